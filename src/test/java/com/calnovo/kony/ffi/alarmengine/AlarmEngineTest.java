/*
 * Tests AlarmController through the N_AlarmEngine FFI entry, called by method name turned into an
 * index, and through broadcasts to AlarmReceiver and AlarmService. ShadowAlarmManager records the
 * scheduled alarms for inspection. Tests that switch auto-scheduling on let alarms fire as idleFor
 * advances the main looper. Every test starts at 08:00 in the default time zone, with the launcher
 * activity created and AlarmController's context cleared.
 */
package com.calnovo.kony.ffi.alarmengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.calnovo.ibxmobile.ibxmobile;
import com.solvavo.ffi.N_AlarmEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmEngineTest {

    private final N_AlarmEngine engine = new N_AlarmEngine();
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws ParseException {
        SystemClock.setCurrentTimeMillis(time("01/01/2027 08:00:00"));
        // The activity records the runtime's context, which the FFI calls use while
        // AlarmController's own context is null.
        Robolectric.buildActivity(ibxmobile.class).setup();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // A new process: until a receiver runs, the FFI calls use the runtime's context.
        AlarmController.setContext(null);
    }

    private static long time(String dateTime) throws ParseException {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(dateTime).getTime();
    }

    private Object call(String method, Object... params) {
        // The method index is the name's position in getMethods(); only the first element of the
        // answer array is returned.
        return engine.execute(Arrays.asList(engine.getMethods()).indexOf(method), params)[0];
    }

    private Object add(String id, String start, String end, String frequency) {
        return call("addMed", "Aspirin", "100 mg", start, end, frequency, id, "with water");
    }

    private long nextAlarm() {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // peek leaves the alarm in place; -1 means no alarm is scheduled.
        return alarm == null ? -1 : alarm.getTriggerAtMs();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void addMedSetsAlarmForReceiverAtStart() throws ParseException {
        // "Once" does not start with Repeating-, so the reminder fires only at its start.
        assertEquals("true", add("m1", "01/01/2027 08:30:00", "", "Once"));
        assertEquals(time("01/01/2027 08:30:00"), nextAlarm());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void addMedRejectsBadDateEmptyIdAndWrongArgumentCount() {
        // Rejected in turn: a start in the wrong format, an impossible end date under strict
        // parsing, and an empty id. None of them schedules anything.
        assertEquals("false", add("m1", "2027-01-01 08:30", "", "Once"));
        assertEquals("false", add("m1", "01/01/2027 08:30:00", "13/45/2027 08:30:00", "Once"));
        assertEquals("false", add("", "01/01/2027 08:30:00", "", "Once"));
        assertEquals(-1, nextAlarm());
        // execute is given argument counts that the methods at indexes 0 and 2 do not take, and it
        // answers 100.0 with "Invalid Params".
        assertArrayEquals(new Object[]{100.0, "Invalid Params"}, engine.execute(0, new Object[6]));
        assertArrayEquals(new Object[]{100.0, "Invalid Params"}, engine.execute(2, new Object[1]));
    }

    @Test
    public void delMedCancelsItsAlarm() {
        add("m1", "01/01/2027 08:30:00", "", "Once");
        assertEquals("true", call("delMed", "m1"));
        assertEquals(-1, nextAlarm());
        assertEquals("false", call("delMed", "m1"));
    }

    @Test
    public void startAlarmSchedulesFromStoredRemindersInANewProcess() throws ParseException {
        assertEquals("false", call("startAlarm"));
        add("m1", "01/01/2027 08:30:00", "", "Once");
        // Taking the alarm off the shadow imitates a restart that lost it. Clearing the context
        // then forces startAlarm to use the runtime's context.
        alarms.getNextScheduledAlarm();
        AlarmController.setContext(null);
        assertEquals("true", call("startAlarm"));
        assertEquals(time("01/01/2027 08:30:00"), nextAlarm());
    }

    @Test
    public void delMedTimeSkipsOneOccurrenceAndTheNextStillFires() throws ParseException {
        ShadowAlarmManager.setAutoSchedule(true);
        add("m1", "01/01/2027 08:30:00", "", "Repeating-1");
        assertEquals("false", call("delMedTime", "m1", "01/01/2027 08:45:00"));
        // 08:30:20 falls within the 08:30 minute, so that occurrence is skipped and the next alarm
        // is 09:30.
        assertEquals("true", call("delMedTime", "m1", "01/01/2027 08:30:20"));
        assertEquals(time("01/01/2027 09:30:00"), nextAlarm());
        // 95 minutes runs the clock to 09:35, passing only the 09:30 alarm. That gives one
        // notification, after which the alarm moves to 10:30.
        idleFor(Duration.ofMinutes(95));
        assertEquals(1, notifications().size());
        assertEquals(time("01/01/2027 10:30:00"), nextAlarm());
    }

    @Test
    public void modifyMedTimeMovesTheAlarm() throws ParseException {
        add("m1", "01/01/2027 08:30:00", "", "Once");
        assertEquals("true", call("modifyMedTime", "m1", "01/01/2027 09:15:00"));
        assertEquals(time("01/01/2027 09:15:00"), nextAlarm());
        assertEquals("false", call("modifyMedTime", "m2", "01/01/2027 09:15:00"));
        assertEquals("false", call("modifyMedTime", "m1", "tomorrow"));
    }

    @Test
    public void alarmPostsOneNotificationWakesTheDeviceAndSetsTheNextAlarm() throws ParseException {
        ShadowAlarmManager.setAutoSchedule(true);
        // Repeating-0.5 is every 30 minutes from 08:01, and the note carries a comma into the
        // text.
        call("addMed", "Aspirin", "100 mg", "01/01/2027 08:01:00", "", "Repeating-0.5", "m1", "with water, after food");
        // 61 seconds reaches 08:01:01, just past the first occurrence.
        idleFor(Duration.ofSeconds(61));
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Time to take your medication", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Aspirin 100 mg with water, after food", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.calnovo.ibxmobile.ibxmobile",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(time("01/01/2027 08:31:00"), nextAlarm());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // The lock is held right after the alarm and is gone 20 seconds later.
        assertTrue(wakeLock.isHeld());
        idleFor(Duration.ofSeconds(20));
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void alarmWithNothingDuePostsNothing() {
        // With nothing stored, a broadcast straight to the receiver posts nothing. idleFor(ZERO)
        // runs the queued broadcast.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        idleFor(Duration.ZERO);
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void bootStartsAlarmServiceWhichSetsTheAlarmAgain() throws ParseException {
        add("m1", "01/01/2027 08:30:00", "", "Once");
        // The alarm is removed so the assertion after boot can only pass if AlarmService schedules
        // it again.
        alarms.getNextScheduledAlarm();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idleFor(Duration.ZERO);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        // The started service is only recorded, so its start command is run here by hand.
        Robolectric.buildService(AlarmService.class, started).startCommand(0, 1);
        assertEquals(time("01/01/2027 08:30:00"), nextAlarm());
    }

    @Test
    public void dueWindowIsTheMinuteUpToNow() throws ParseException {
        add("m1", "01/01/2027 08:30:00", "", "Once");
        call("addMed", "Vitamin D", "", "01/01/2027 08:30:30", "", "Once", "m2", null);
        // At 08:30:59 both 08:30:00 and 08:30:30 are due. They are joined in id order, and m2's
        // null note is left out.
        assertEquals("Time to take your medication,Aspirin 100 mg with water; Vitamin D",
                AlarmController.whatNotification(time("01/01/2027 08:30:59")));
        assertEquals(",", AlarmController.whatNotification(time("01/01/2027 08:29:59")));
        // The window (08:30:30, 08:31:30] starts strictly after m2's time.
        assertEquals(",", AlarmController.whatNotification(time("01/01/2027 08:31:30")));
        call("addMed", "", "", "01/01/2027 08:40:00", "", "Once", "m3", "");
        // With every field empty, nothing follows the comma.
        assertEquals("Time to take your medication,", AlarmController.whatNotification(time("01/01/2027 08:40:00")));
    }

    @Test
    public void sameIdReplacesTheReminder() throws ParseException {
        add("m1", "01/01/2027 08:30:00", "", "Once");
        call("addMed", "Ibuprofen", "200 mg", "01/01/2027 08:45:00", "", "Once", "m1", "");
        // m1 now holds only the 08:45 reminder, so 08:30 is no longer due.
        assertEquals(",", AlarmController.whatNotification(time("01/01/2027 08:30:00")));
        assertEquals("Time to take your medication,Ibuprofen 200 mg",
                AlarmController.whatNotification(time("01/01/2027 08:45:00")));
    }

    @Test
    public void repeatingStopsAtItsEnd() throws ParseException {
        add("m1", "01/01/2027 08:30:00", "01/01/2027 09:45:00", "Repeating-1");
        SystemClock.setCurrentTimeMillis(time("01/01/2027 09:30:00"));
        assertEquals("true", call("startAlarm"));
        // next() counts an occurrence at exactly from, so 09:30 itself is chosen.
        assertEquals(time("01/01/2027 09:30:00"), nextAlarm());
        AlarmController.whatNotification(time("01/01/2027 09:30:00"));
        // After firing, the search starts just past 09:30, and 10:30 is beyond the 09:45 end, so
        // the alarm is cancelled.
        assertEquals(-1, nextAlarm());
        assertEquals(",", AlarmController.whatNotification(time("01/01/2027 10:30:00")));
    }
}
