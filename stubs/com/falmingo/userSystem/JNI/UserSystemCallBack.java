// Stand-in for the publisher's purchase callback into the game's native code (not rebuilt here): logs.
package com.falmingo.userSystem.JNI;

import android.util.Log;

public class UserSystemCallBack {
	public static void paySuccessCallBack() {
		Log.d("UserSystemCallBack", "paySuccessCallBack");
	}
}
