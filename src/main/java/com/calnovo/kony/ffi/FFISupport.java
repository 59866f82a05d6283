package com.calnovo.kony.ffi;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.solvavo.android.KonyMain;

/**
 * Implements static methods for use as Foreign Functions <br>
 * There is no constructor for this class; all functions are static <br>
 */
public class FFISupport {


  /**
   * Delete the cookies for the application. Useful to clear session cookies when
   * logging out.
   */
  public static void deleteCookies() {
    // Begin and end are logged so the foreign-function call can be traced.
    Log.d("StandardLib", ">>> Android FFI function deleteCookies - BEGIN");

    /*
     * We need a context to create a CookieSyncManager. So just grab the Kony
     * context.
     */
    Context appContext = KonyMain.getAppContext();

    // removeAllCookies and flush exist from API 21, but this check uses 22, so API 21 takes the
    // older branch.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      Log.d("StandardLib",
          "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
      // This pulls the default cookie manager 
      CookieManager.getInstance().removeAllCookies(null);
      // Passing null skips the completion callback. flush writes the now-empty cookie store to
      // persistent storage, so the removal survives a restart.
      CookieManager.getInstance().flush();
    } else {
      Log.d("StandardLib",
          "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
      // Older APIs need the cookies synced through a CookieSyncManager
      CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(appContext);
      // Sync runs around the removal, and sync() afterwards pushes the cleared state to storage.
      cookieSyncMngr.startSync();
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.removeAllCookie();
      cookieManager.removeSessionCookie();
      cookieSyncMngr.stopSync();
      cookieSyncMngr.sync();

    }

    Log.d("StandardLib", "<<< Android FFI function deleteCookies - END");
  }

  /**
   * Use the Android KeyguardManager to see if the device is configured with a Pin/Pattern/Password/SIM card lock<br>
   * 
   * @return true == user has set a Pin/Pattern/Password/SIM card lock<br>
   *         false == device (likely) not secure
   */
  public static boolean isDeviceSecure() {
    // Any exception, including a null system service, gives false. The finally log runs on every
    // return path.
    try {
      Log.d("StandardLib", ">>> Android FFI function isDeviceSecure - BEGIN");

      KeyguardManager km = (KeyguardManager) KonyMain.getAppContext()
          .getSystemService(Context.KEYGUARD_SERVICE);

      // From API 23 only a PIN, pattern or password counts. A device locked only by SIM reports
      // false here but true on API 16 to 22.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        /*
         * Checks a PIN, Pattern or Password but not a SIM card
         */
        boolean osReturn = km.isDeviceSecure();
        Log.d("StandardLib", "-- 23 <= SDK, isDeviceSecure by PIN/pattern/password returns " + osReturn);
        return osReturn ;
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        // Checks a PIN, Pattern, Password or SIM card
        boolean osReturn = km.isKeyguardSecure();
        Log.d("StandardLib", "-- 16 <= SDK < 23, isKeyguardSecure by PIN/pattern/password/SIMcard returns " + osReturn);
        return osReturn ;
      } else {
        Log.d("StandardLib", "-- SDK < 16, unable to tell if device is secure, so assume " + false);
        return false;
      }
    } catch (Exception e) {
      // In case we had a glitch assume insecure device
      Log.d("StandardLib", "*** Exception caught, assume not secure: " + e.getMessage());
      return false;
    } finally {
      Log.d("StandardLib", "<<< Android FFI function isDeviceSecure - END");
    }

  }

  /**
   * 
   * Invoke Fingerprint Authentication natively on Android devices.
   * <br> 
   * Return a string like this:
   * <ul>
   * <li>0|Authenticated</li>
   * <li>1|some error message</li></ul>
   * 0 And 1 Are Return Codes:
   * <ul> 
   * <li>0 -> successfully authenticated</li>
   * <li>1 -> something went wrong, need to do an app logout at this point</li></ul>
   * Not implemented yet; always returns code 1.
   * 
   * @return String return code and message<code>
   * 0|Authenticated 
   * 1|some error message
   * </code>
   */
  public static String invokeFingerprintAuthentication() {
    Log.d("StandardLib", ">>> Android FFI function invokeFingerprintAuthentication - BEGIN");

    KonyMain.getAppContext();

    Log.d("StandardLib", "-- This function has not yet been implemented");
    Log.d("StandardLib", "<<< Android FFI function invokeFingerprintAuthentication - END");
    // Callers split on '|'. Code 1 tells them to log the user out.
    return "1|Function not yet implemented";

  } 
}
