/*
 * Defines an alarm work service type whose constructor and every method throw an Error as soon as
 * they run, each carrying a fixed message string. No work is queued or handled here, so creating
 * an instance or calling enqueueWork gives that Error instead of a result.
 */
package com.calnovo.kony.ffi.alarmengine;

import android.content.Context;
import android.content.Intent;

public class AlarmJobIntentService {

    public static final int JOB_ID = 1337;

    public AlarmJobIntentService() {
        throw new Error("Unresolved compilation problems: \n\tThe import android.support.v4.app.JobIntentService cannot be resolved\n\tJobIntentService cannot be resolved to a type\n\tThe method enqueueWork(Context, Intent) in the type AlarmJobIntentService is not applicable for the arguments (Context, Class<AlarmJobIntentService>, int, Intent)\n\tThe method onHandleWork(Intent) of type AlarmJobIntentService must override or implement a supertype method\n\tThe method onDestroy() of type AlarmJobIntentService must override or implement a supertype method\n\tJobIntentService cannot be resolved to a type\n");
    }

    /**
     * Static, so the Error is thrown without any instance; the context and intent arguments are
     * never read.
     */
    public static void enqueueWork(Context context, Intent intent) {
        throw new Error("Unresolved compilation problem: \n\tThe method enqueueWork(Context, Intent) in the type AlarmJobIntentService is not applicable for the arguments (Context, Class<AlarmJobIntentService>, int, Intent)\n");
    }

    /**
     * Protected, so only subclasses and classes in this package can call it, and it throws like
     * the rest.
     */
    protected void onHandleWork(Intent intent) {
        throw new Error("Unresolved compilation problem: \n\tThe method onHandleWork(Intent) of type AlarmJobIntentService must override or implement a supertype method\n");
    }

    public void onDestroy() {
        throw new Error("Unresolved compilation problems: \n\tThe method onDestroy() of type AlarmJobIntentService must override or implement a supertype method\n\tJobIntentService cannot be resolved to a type\n");
    }
}
