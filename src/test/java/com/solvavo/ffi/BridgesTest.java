/*
 * Tests the N_FFISupport and N_NSPDFViewer bridges through execute with fixed method indexes,
 * against a launcher activity built in setUp. N_FFISupport index 0 clears cookies, 1 reports the
 * lock screen and 2 is fingerprint. N_NSPDFViewer index 0 saves a base64 PDF under a name and 1
 * opens it.
 */
package com.solvavo.ffi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.CookieManager;

import com.calnovo.ibxmobile.ibxmobile;
import com.solvavo.vm.LuaNil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BridgesTest {

    private final N_FFISupport support = new N_FFISupport();
    private final N_NSPDFViewer viewer = new N_NSPDFViewer();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ibxmobile.class).setup().get();
    }

    @Test
    public void deleteCookiesClearsTheAppsCookies() {
        CookieManager.getInstance().setCookie("https://example.org", "session=1");
        // Clearing cookies answers LuaNil.nil, and the cookie set just before is gone afterwards.
        assertEquals(LuaNil.nil, support.execute(0, new Object[0])[0]);
        assertNull(CookieManager.getInstance().getCookie("https://example.org"));
    }

    @Test
    public void isDeviceSecureFollowsTheLockScreen() {
        assertEquals(false, support.execute(1, new Object[0])[0]);
        // The answer follows the keyguard shadow, so it turns true once the device is marked
        // secure.
        shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        assertEquals(true, support.execute(1, new Object[0])[0]);
    }

    @Test
    public void fingerprintAnswersNotImplemented() {
        assertEquals("1|Function not yet implemented", support.execute(2, new Object[0])[0]);
    }

    @Test
    public void savedPdfOpensInAViewerThroughTheFileProvider() throws Exception {
        // Success answers 1.0, and the file is written as name.pdf at the root of external storage
        // with the decoded bytes checked next.
        assertEquals(1.0, viewer.execute(0, new Object[]{"JVBERi0xLjQK", "report"})[0]);
        File file = new File(Environment.getExternalStorageDirectory(), "report.pdf");
        assertEquals("%PDF-1.4\n", new String(Files.readAllBytes(file.toPath())));
        assertEquals(LuaNil.nil, viewer.execute(1, new Object[]{"report"})[0]);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
        // The file is opened through a content URI under the app's provider with the external
        // path, and the viewer is given read access.
        assertEquals("content://com.calnovo.ibxmobile/external/report.pdf", opened.getDataString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void badPdfInputWritesNothingAndOpensNothing() {
        // A malformed payload and a name holding a path both answer 0.0 and write nothing, not
        // even next to the storage directory.
        assertEquals(0.0, viewer.execute(0, new Object[]{"JVBERi0xLjQK=A", "bad"})[0]);
        assertEquals(0.0, viewer.execute(0, new Object[]{"JVBERi0xLjQK", "../x"})[0]);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "bad.pdf").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory().getParentFile(), "x.pdf").exists());
        // Asking to open a file that was never saved starts no activity.
        viewer.execute(1, new Object[]{"missing"});
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongArgumentCountIsInvalidParams() {
        Object[] invalid = {100.0, "Invalid Params"};
        // Wrong argument counts answer 100.0 with "Invalid Params" for both bridges.
        assertArrayEquals(invalid, support.execute(0, new Object[1]));
        assertArrayEquals(invalid, viewer.execute(0, new Object[1]));
        assertArrayEquals(invalid, viewer.execute(1, new Object[0]));
    }
}
