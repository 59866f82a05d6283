/*
 * Holds the app's custom permission name strings as constants, grouped under a nested permission
 * class.
 */
package com.calnovo.ibxmobile;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.calnovo.ibxmobile.permission.C2D_MESSAGE";
        public static final java.lang.String MAPS_RECEIVE = "com.calnovo.ibxmobile.permission.MAPS_RECEIVE";
    }
}
