/*
 * Stand-in for the app's launcher activity, which the app runtime generates: a KonyMain.
 */
package com.calnovo.ibxmobile;

import com.solvavo.android.KonyMain;

public class ibxmobile extends KonyMain {
}
