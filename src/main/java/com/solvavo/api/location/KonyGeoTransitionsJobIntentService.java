/*
 * Handles geofence transition events as queued background work. enqueue sends each intent to one
 * job id derived from the package name. onHandleWork parses the event and either forwards every
 * triggering geofence to c.di().a at once or, when c.di().lC is null and KonyMain.am is not 1,
 * stores the whole event in c.di().lG for later.
 */
package com.solvavo.api.location;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.solvavo.android.KonyMain;

public class KonyGeoTransitionsJobIntentService extends JobIntentService {
    private static int geofenceJobId = -1;

    public static void enqueue(Context context, Intent intent) {
        // Computed once per process and reused, so every enqueue uses the same id and all geofence
        // work shares one queue; -1 marks not yet computed.
        if (geofenceJobId == -1) {
            geofenceJobId = (context.getApplicationContext().getPackageName() + "KonyGeoTxIntentService").hashCode();
        }
        enqueueWork(context, KonyGeoTransitionsJobIntentService.class, geofenceJobId, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // An event with an error is logged and ignored; likewise, when lC is null and am is 1, the
        // event is neither forwarded nor stored.
        if (geofencingEvent.hasError()) {
            Log.e("KonyGeoTxIntentService", "geofencingEvent_Error");
            return;
        }

        // geofenceTransition 1 = ENTER, 2 = EXIT
        if (c.di().lC != null) { // handle geofence notification
            for(Geofence geofence: geofencingEvent.getTriggeringGeofences()) {
                // Passes the geofence's request id, the triggering location's latitude and
                // longitude and the transition name; the last two arguments are null.
                c.di().a(geofence.getRequestId(), geofencingEvent.getTriggeringLocation().getLatitude(), geofencingEvent.getTriggeringLocation().getLongitude(), transitionName(geofencingEvent.getGeofenceTransition()), null, null);
            }
        } else if (KonyMain.am != 1) {
            // No listener yet: queue the event for later delivery
            c.di().lD = true;
            // Holding the lock on lG serializes this add with any other code that synchronizes on
            // the same list.
            synchronized (c.di().lG) {
                c.di().lG.add(geofencingEvent);
            }
        }
    }

    /**
     * Maps the enter code to "ENTER" and the exit code to "EXIT"; any other code, such as dwell,
     * gives null, which is passed on to c.di().a as is.
     */
    public static String transitionName(int transition) {
        switch (transition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return "ENTER";
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return "EXIT";
            default:
                return null;
        }
    }
}
