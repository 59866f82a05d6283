/*
 * Tests KonyGeoTransitionsJobIntentService, which turns a geofence transition intent into one
 * callback per geofence on the c singleton. With no callback set, it instead queues the event in
 * c.lG and sets c.lD. setUp clears c's fields and KonyMain.am, because both are static and are
 * read by every test. Intents are built as Play services would send them, and they are passed
 * straight to onHandleWork rather than through the job scheduler.
 */
package com.solvavo.api.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.solvavo.android.KonyMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KonyGeoTransitionsJobIntentServiceTest {

    private final List<Object[]> delivered = new ArrayList<>();
    private KonyGeoTransitionsJobIntentService service;

    @Before
    public void setUp() {
        c.di().lC = null;
        c.di().lD = false;
        c.di().lG.clear();
        KonyMain.am = 0;
        service = Robolectric.buildService(KonyGeoTransitionsJobIntentService.class).create().get();
    }

    /** A transition as Play services delivers it: two geofences entered at one location. */
    private static Intent enter() {
        ArrayList<byte[]> geofences = new ArrayList<>();
        for (String id : new String[]{"home", "office"}) {
            // serializeToBytes takes a SafeParcelable, while Geofence.Builder.build returns the
            // Geofence interface, hence the cast.
            geofences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) new Geofence.Builder().setRequestId(id)
                    .setCircularRegion(52.5, 13.4, 100).setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()));
        }
        Location location = new Location("fused");
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        return new Intent().putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
    }

    @Test
    public void enqueuedTransitionReachesTheCallbackOncePerGeofence() {
        Application app = RuntimeEnvironment.getApplication();
        KonyGeoTransitionsJobIntentService.enqueue(app, enter());
        // enqueue must have scheduled a job whose id is that string's hashCode.
        assertEquals("com.calnovo.ibxmobileKonyGeoTxIntentService".hashCode(),
                app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getId());
        // The callback is set only after enqueue, so the check below counts just the direct
        // onHandleWork call.
        c.di().lC = delivered::add;
        service.onHandleWork(enter());
        assertEquals(2, delivered.size());
        // Each delivery is the array that c.a builds: request id, latitude, longitude, the
        // transition as text, then two nulls.
        assertArrayEquals(new Object[]{"home", 52.5, 13.4, "ENTER", null, null}, delivered.get(0));
        assertEquals("office", delivered.get(1)[0]);
    }

    @Test
    public void withoutCallbackTheEventWaitsUnlessTheRuntimeSaysNoAndErrorsAreDropped() {
        service.onHandleWork(enter());
        // With no callback, the event waits in lG and lD is set.
        assertTrue(c.di().lD);
        assertEquals(1, c.di().lG.size());
        c.di().lG.clear();
        // With am at 1 the event is not queued.
        KonyMain.am = 1;
        service.onHandleWork(enter());
        KonyMain.am = 0;
        // An event carrying an error code is dropped even when am is 0.
        service.onHandleWork(enter().putExtra("gms_error_code", 1000));
        assertTrue(c.di().lG.isEmpty());
    }
}
