// Stand-in for the publisher's SDK message loop (not rebuilt here): logs what it is asked.
package com.flamingo.util;

import android.util.Log;

public class MessageHandler {
	public static void shutDown() {
		Log.d("MessageHandler", "shutDown");
	}
}
