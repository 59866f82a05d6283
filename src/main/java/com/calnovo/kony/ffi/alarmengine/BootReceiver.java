/*
 * Reacts to its broadcast by giving AlarmController the receiver's context and starting
 * AlarmService; any exception from either step is logged, so the receiver returns normally.
 */
package com.calnovo.kony.ffi.alarmengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("StandardLib", ">>> BootReceiver: Entered");

        try {

            AlarmController.setContext(context);

            // onStartCommand in AlarmService sets the controller context again, this time from the
            // application context.
            context.startService(new Intent(context, AlarmService.class));

        }
        catch(Exception e) {
            Log.e("StandardLib", ">>> BootReceiver: Exception caught: ", e);
        }

        Log.d("StandardLib", ">>> BootReceiver: Entered");

    }
}
