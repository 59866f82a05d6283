/*
 * Runs as a sticky started service that, on each start, saves the application context for
 * getActContext, passes it to AlarmController and calls AlarmController.nextUp(false).
 */
package com.calnovo.kony.ffi.alarmengine;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class AlarmService extends Service {

    private static Context context;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("StandardLib", ">>> AlarmService: in the service");

        context = getApplicationContext();

        Log.d("StandardLib", ">>> AlarmService: Got service context");

        AlarmController.setContext(context);

        AlarmController.nextUp(false);

        // START_STICKY asks the system to recreate the service after it is killed, running
        // onStartCommand again.
        return Service.START_STICKY;

    }

    /**
     * Returns null until onStartCommand has run once.
     */
    public static Context getActContext() { return context; }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind; the service works only when started.
        return null;
    }

}
