/*
 * Turns an alarm broadcast into a status-bar notification. The receiver hands its context to
 * AlarmController, asks it which notification is due now, and, unless the answer is a bare comma,
 * builds a notification whose title and text come from that answer and whose tap opens the app's
 * main activity. A wake lock from WakeLocker is taken before posting, and a delayed task releases
 * it later.
 */
package com.calnovo.kony.ffi.alarmengine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {

    // For each different notification we send new ID
    private static int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Done first so AlarmController holds this receiver's context before whatNotification is
        // called below.
        AlarmController.setContext(context);

        Log.d("StandardLib", ">>> Entered AlarmReceiver");

        String taskInfo = AlarmController.whatNotification(System.currentTimeMillis());

        Log.d("StandardLib", ">>> AlarmReceiver: " + taskInfo);

        // Trimming first means spaces around a single comma also count as nothing due; any other
        // string is shown.
        if(!taskInfo.trim().equals(",")) {  // Make sure there is a notification to alert

            try {

                WakeLocker.acquire(context);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                int notificationIcon =  appInfo.icon;

                // Index 0 is the title, up to the first comma, and index 1 the text after it.
                String[] notificationContent = taskInfo.split(",", 2);

                Intent mainActivityIntent = new Intent(Intent.ACTION_MAIN, null);
                mainActivityIntent.setComponent(new ComponentName("com.calnovo.ibxmobile", "com.calnovo.ibxmobile.ibxmobile"));
                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The current NOTIFICATION_ID is the request code, so each notification gets its
                // own PendingIntent; the counter is bumped only at notify below, so the first
                // alarm uses 1 for both and the next uses 2.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, mainActivityIntent, 0);

                NotificationCompat.Builder  notBuilder = new NotificationCompat.Builder(context);
                // A string with no comma splits into one element, so reading index 1 throws and
                // the outer catch logs it before anything is posted. From Lollipop on, the small
                // icon is the system alarm drawable; earlier versions use the app icon read from
                // ApplicationInfo.
                notBuilder.setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentTitle(notificationContent[0])
                        .setContentText(notificationContent[1])
                        .setSmallIcon(  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? android.R.drawable.ic_lock_idle_alarm : notificationIcon  )
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis());

                // Kept in its own try so a failure here is only logged and the notification is
                // still built and posted.
                try {
                    notBuilder.setPriority(Notification.PRIORITY_MAX);
                } catch (Exception e) {
                    Log.d("StandardLib", ">>> AlarmReceiver: Exception: " + e);
                }

                Log.d("StandardLib", ">>> AlarmReceiver: Notification created");

                Log.d("StandardLib", ">>> AlarmReceiver: Notification content intent created");

                Log.d("StandardLib", ">>> AlarmReceiver: Notification: Latest Event Info");

                notificationManager.notify(NOTIFICATION_ID++, notBuilder.build());

                // Release the wake lock after 20 seconds
                new Handler().postDelayed(new Runnable() {
                    // Runs 20000 ms, that is 20 seconds, after posting, on the looper of the
                    // thread that created the Handler.
                    @Override
                    public void run() {
                        WakeLocker.release();
                    }
                }, 20000);

            }
            catch (Exception e) {

                Log.d("StandardLib", ">>> AlarmReceiver: Exception: " + e);

            }

        }

    }

}
