/*
 * Stand-in for the app runtime's geolocation manager: only the members that
 * KonyGeoTransitionsJobIntentService uses.
 */
package com.solvavo.api.location;

import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class c {

    private static final c instance = new c();

    /** The geofence callback that the script registered; null while none is. */
    public Consumer<Object[]> lC;

    /** True when events wait in lG. */
    public boolean lD;

    /** The events that arrived while no callback was set. */
    public final List<GeofencingEvent> lG = new ArrayList<>();

    public static c di() { return instance; }

    /** Hands one geofence transition to the callback. */
    public void a(String requestId, double latitude, double longitude, String transition, Object arg4, Object arg5) {
        lC.accept(new Object[]{requestId, latitude, longitude, transition, arg4, arg5});
    }
}
