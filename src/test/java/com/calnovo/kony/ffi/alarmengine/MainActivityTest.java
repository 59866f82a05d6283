/*
 * Opens MainActivity once and checks three effects: an alarm has been scheduled shortly ahead of
 * the clock, clicking open_pdf starts a VIEW intent for the sample PDF, and the options menu is
 * created.
 */
package com.calnovo.kony.ffi.alarmengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.calnovo.ibxmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensStartsTheSampleAlarmOpensThePdfLinkAndInflatesItsMenu() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.uptimeMillis();
        // The alarm time must lie between 0 and 59760 ms after the clock reading.
        assertTrue(alarm >= 0 && alarm <= 59760);
        activity.findViewById(R.id.open_pdf).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // Only the end of the link is checked, so the host part can change.
        assertTrue(viewer.getDataString().endsWith("goodytwoshoes00newyiala.pdf"));
        // onCreateOptionsMenu must answer true for the menu to be shown.
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
    }
}
