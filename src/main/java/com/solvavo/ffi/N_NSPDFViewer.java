/*
 * Exposes PDF saving and opening to a script runtime under the namespace NSPDFViewer, delegating
 * to CustomPDF. execute uses index 0 for savepdf with two arguments and 1 for openpdf with one. It
 * converts null or LuaNil.nil to null and casts other values to String, and it answers a wrong
 * count with 100.0 and "Invalid Params".
 */
package com.solvavo.ffi;

import com.wellato.custom.pdf.CustomPDF;
import com.solvavo.libintf.JSLibrary;
import com.solvavo.libintf.Library;
import com.solvavo.vm.LuaNil;

public class N_NSPDFViewer extends JSLibrary {
	public static final String savepdf = "savepdf";
	public static final String openpdf = "openpdf";



	String methods[] = {
		savepdf,
		openpdf
	};


	Library libs[] = null;

	public Library[] getClasses() {
		libs = new Library[0];
		return libs;
	}

	public Object[] execute(int index, Object[] params) {
		Object[] ret = null;
		Object tmp;
		String tmp0;
		String tmp1;
		int paramLen = params.length;

		switch (index) {
			case 0 :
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


			ret = savepdf(tmp0,tmp1);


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


			ret = openpdf(tmp0);


			break;


		default :
		// unknown index: returns null

		}

		return ret;
	}

	public String[] getMethods() {
		return methods;
	}

	public final Object[] savepdf(String param_0,String param_1) {
		Object[] ret = new Object[2];

		// The numeric result of CustomPDF.savePDF is boxed as a Double, so the script always
		// receives a number in element 0.
		ret[0] = new Double(CustomPDF.savePDF(param_0,param_1));
		ret[1] = new Double(0.0);

		return ret;
	}

	public final Object[] openpdf(String param_0) {
		Object[] ret = new Object[2];

		// Opening yields no value to the script: element 0 is LuaNil.nil.
		CustomPDF.openPDF(param_0);
		ret[0] = LuaNil.nil;
		ret[1] = new Double(0.0);

		return ret;
	}


	public String getNameSpace() {
		return "NSPDFViewer";
	}
}
