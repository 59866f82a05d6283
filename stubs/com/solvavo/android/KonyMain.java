/*
 * Stand-in for the app runtime's main activity, a host program that no registry serves: only the
 * members that this project calls. It remembers the application and the running activity.
 */
package com.solvavo.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class KonyMain extends Activity {

    /** The runtime's state; 1 means geofence events are no longer queued. */
    public static int am;

    private static Context appContext;
    private static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        activity = this;
    }

    public static Context getAppContext() { return appContext; }

    public static Activity getActivityContext() { return activity; }
}
