/*
 * Exposes three device-security operations to a script runtime under the namespace FFISupport,
 * none taking arguments. Following the order of methods, execute maps index 0 to deleteCookies, 1
 * to isDeviceSecure and 2 to invokeFingerprintAuthentication. Passing any argument makes it return
 * 100.0 with "Invalid Params".
 */
package com.solvavo.ffi;

import com.calnovo.kony.ffi.FFISupport;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaNil;

public class N_FFISupport extends JSLibrary {
	public static final String deleteCookies = "deleteCookies";
	public static final String isDeviceSecure = "isDeviceSecure";
	public static final String invokeFingerprintAuthentication = "invokeFingerprintAuthentication";



	String methods[] = {
		deleteCookies,
		isDeviceSecure,
		invokeFingerprintAuthentication
	};


	Library libs[] = null;

	public Library[] getClasses() {
		libs = new Library[0];
		return libs;
	}

	public Object[] execute(int index, Object[] params) {
		Object[] ret = null;
		int paramLen = params.length;

		switch (index) {
			case 0 :
			if (paramLen != 0) {
				return new Object[]{new Double(100.0), "Invalid Params"};
			}



			ret = deleteCookies();


			break;
			case 1 :
			if (paramLen != 0) {
				return new Object[]{new Double(100.0), "Invalid Params"};
			}



			ret = isDeviceSecure();


			break;
			case 2 :
			if (paramLen != 0) {
				return new Object[]{new Double(100.0), "Invalid Params"};
			}



			ret = invokeFingerprintAuthentication();


			break;


		default :
		// unknown index: returns null

		}

		return ret;
	}

	public String[] getMethods() {
		return methods;
	}

	/**
	 * The call's outcome is not reported: element 0 is LuaNil.nil so the script receives nil, with
	 * 0.0 as the second value.
	 */
	public final Object[] deleteCookies() {
		Object[] ret = new Object[2];

		FFISupport.deleteCookies();
		ret[0] = LuaNil.nil;
		ret[1] = new Double(0.0);

		return ret;
	}

	public final Object[] isDeviceSecure() {
		Object[] ret = new Object[2];

		// Wrapped in a Boolean so the result fits the Object array.
		ret[0] = new Boolean(FFISupport.isDeviceSecure());
		ret[1] = new Double(0.0);

		return ret;
	}

	public final Object[] invokeFingerprintAuthentication() {
		Object[] ret = new Object[2];

		ret[0] = FFISupport.invokeFingerprintAuthentication();
		ret[1] = new Double(0.0);

		return ret;
	}


	public String getNameSpace() {
		return "FFISupport";
	}
}
