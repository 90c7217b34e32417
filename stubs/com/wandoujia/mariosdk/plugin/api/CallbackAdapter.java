// Stand-in for the Wandoujia games SDK's result reader: takes the SDK's result fields from the
// result Intent's extras; only an Intent that carries them is handled.
package com.wandoujia.mariosdk.plugin.api;

import android.content.Intent;

public class CallbackAdapter {
	public String type;
	public String status;
	public String message;
	public String data;
	private final boolean handled;

	public CallbackAdapter(Intent intent) {
		handled = intent != null && intent.hasExtra("type");
		if (handled) {
			type = intent.getStringExtra("type");
			status = intent.getStringExtra("status");
			message = intent.getStringExtra("message");
			data = intent.getStringExtra("data");
		}
	}

	public boolean isHandled() {
		return handled;
	}
}
