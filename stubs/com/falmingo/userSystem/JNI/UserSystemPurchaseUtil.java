// Stand-in for the publisher's purchase SDK (billing is not rebuilt here): logs what it is asked.
package com.falmingo.userSystem.JNI;

import android.app.Activity;
import android.util.Log;

public class UserSystemPurchaseUtil {
	public static void init(Activity activity) {
		Log.d("UserSystemPurchaseUtil", "init " + activity.getLocalClassName());
	}
}
