/*
 * Exposes five alarm operations to a script runtime under the namespace AlarmEngine and forwards
 * each call to a static method of AlarmController. The runtime reads the names from getMethods,
 * then calls execute with a position in that list and an argument array. execute checks the
 * argument count, turns each argument into a String or null, and calls the matching wrapper. Each
 * wrapper returns a two-element array: the controller's result, then 0.0.
 */
package com.solvavo.ffi;

import com.calnovo.kony.ffi.alarmengine.AlarmController;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaNil;

public class N_AlarmEngine extends JSLibrary {
	public static final String addMed = "addMed";
	public static final String delMed = "delMed";
	public static final String startAlarm = "startAlarm";
	public static final String delMedTime = "delMedTime";
	public static final String modifyMedTime = "modifyMedTime";



	/**
	 * This order is the index contract with execute: addMed is 0, delMed 1, startAlarm 2,
	 * delMedTime 3 and modifyMedTime 4. Reordering entries without changing the switch sends calls
	 * to the wrong operation.
	 */
	String methods[] = {
		addMed,
		delMed,
		startAlarm,
		delMedTime,
		modifyMedTime
	};


	Library libs[] = null;

	/**
	 * Allocates a new empty array on every call and stores it in libs, so this library offers no
	 * nested classes.
	 */
	public Library[] getClasses() {
		libs = new Library[0];
		return libs;
	}

	/**
	 * Arity is checked before any argument is read, so a wrong count never reaches
	 * AlarmController. For example, index 3 with three arguments returns 100.0 and "Invalid
	 * Params" at once.
	 */
	public Object[] execute(int index, Object[] params) {
		Object[] ret = null;
		Object tmp;
		String tmp0;
		String tmp1;
		String tmp2;
		String tmp3;
		String tmp4;
		String tmp5;
		String tmp6;
		int paramLen = params.length;

		switch (index) {
			case 0 :
			if (paramLen != 7) {
				return new Object[]{new Double(100.0), "Invalid Params"};
			}

			// Java null and LuaNil.nil both become null. Any other value is cast to String, which
			// throws ClassCastException if it is not a String.
			tmp = params[0];
			if (tmp == null || tmp == LuaNil.nil) {
				tmp0 = null;
			} else {
				tmp0 = (String)tmp;
			}

			tmp = params[1];
			if (tmp == null || tmp == LuaNil.nil) {
				tmp1 = null;
			} else {
				tmp1 = (String)tmp;
			}

			tmp = params[2];
			if (tmp == null || tmp == LuaNil.nil) {
				tmp2 = null;
			} else {
				tmp2 = (String)tmp;
			}

			tmp = params[3];
			if (tmp == null || tmp == LuaNil.nil) {
				tmp3 = null;
			} else {
				tmp3 = (String)tmp;
			}

			tmp = params[4];
			if (tmp == null || tmp == LuaNil.nil) {
				tmp4 = null;
			} else {
				tmp4 = (String)tmp;
			}

			tmp = params[5];
			if (tmp == null || tmp == LuaNil.nil) {
				tmp5 = null;
			} else {
				tmp5 = (String)tmp;
			}

			tmp = params[6];
			if (tmp == null || tmp == LuaNil.nil) {
				tmp6 = null;
			} else {
				tmp6 = (String)tmp;
			}


			ret = addMed(tmp0,tmp1,tmp2,tmp3,tmp4,tmp5,tmp6);


			break;
			case 1 :
			if (paramLen != 1) {
				return new Object[]{new Double(100.0), "Invalid Params"};
			}

			tmp = params[0];
			if (tmp == null || tmp == LuaNil.nil) {
				tmp0 = null;
			} else {
				tmp0 = (String)tmp;
			}


			ret = delMed(tmp0);


			break;
			case 2 :
			if (paramLen != 0) {
				return new Object[]{new Double(100.0), "Invalid Params"};
			}



			ret = startAlarm();


			break;
			case 3 :
			if (paramLen != 2) {
				return new Object[]{new Double(100.0), "Invalid Params"};
			}

			tmp = params[0];
			if (tmp == null || tmp == LuaNil.nil) {
				tmp0 = null;
			} else {
				tmp0 = (String)tmp;
			}

			tmp = params[1];
			if (tmp == null || tmp == LuaNil.nil) {
				tmp1 = null;
			} else {
				tmp1 = (String)tmp;
			}


			ret = delMedTime(tmp0,tmp1);


			break;
			case 4 :
			if (paramLen != 2) {
				return new Object[]{new Double(100.0), "Invalid Params"};
			}

			tmp = params[0];
			if (tmp == null || tmp == LuaNil.nil) {
				tmp0 = null;
			} else {
				tmp0 = (String)tmp;
			}

			tmp = params[1];
			if (tmp == null || tmp == LuaNil.nil) {
				tmp1 = null;
			} else {
				tmp1 = (String)tmp;
			}


			ret = modifyMedTime(tmp0,tmp1);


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
	 * Element 0 holds whatever AlarmController.addMed returns and element 1 is always 0.0. In the
	 * error array built by execute, 100.0 comes first instead.
	 */
	public final Object[] addMed(String param_0,String param_1,String param_2,String param_3,String param_4,String param_5,String param_6) {
		Object[] ret = new Object[2];

		ret[0] = AlarmController.addMed(param_0,param_1,param_2,param_3,param_4,param_5,param_6);
		ret[1] = new Double(0.0);

		return ret;
	}

	public final Object[] delMed(String param_0) {
		Object[] ret = new Object[2];

		ret[0] = AlarmController.delMed(param_0);
		ret[1] = new Double(0.0);

		return ret;
	}

	public final Object[] startAlarm() {
		Object[] ret = new Object[2];

		ret[0] = AlarmController.startAlarm();
		ret[1] = new Double(0.0);

		return ret;
	}

	public final Object[] delMedTime(String param_0,String param_1) {
		Object[] ret = new Object[2];

		ret[0] = AlarmController.delMedTime(param_0,param_1);
		ret[1] = new Double(0.0);

		return ret;
	}

	public final Object[] modifyMedTime(String param_0,String param_1) {
		Object[] ret = new Object[2];

		ret[0] = AlarmController.modifyMedTime(param_0,param_1);
		ret[1] = new Double(0.0);

		return ret;
	}


	public String getNameSpace() {
		return "AlarmEngine";
	}
}
