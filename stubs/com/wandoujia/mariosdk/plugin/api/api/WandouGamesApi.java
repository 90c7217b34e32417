// Stand-in for the Wandoujia games SDK (billing and sign-in are not rebuilt here): logs what it is asked.
package com.wandoujia.mariosdk.plugin.api.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class WandouGamesApi {
	private static final String TAG = "WandouGamesApi";

	public static void initPlugin(Context context, long appKey, String securityKey) {
		Log.d(TAG, "initPlugin " + appKey);
	}

	public void setLogEnabled(boolean enabled) {
		Log.d(TAG, "setLogEnabled " + enabled);
	}

	public void init(Activity activity) {
		Log.d(TAG, "init " + activity.getLocalClassName());
	}

	public void onResume(Activity activity) {
		Log.d(TAG, "onResume " + activity.getLocalClassName());
	}

	public void onPause(Activity activity) {
		Log.d(TAG, "onPause " + activity.getLocalClassName());
	}

	public static class Builder {
		public Builder(Context context, long appKey, String securityKey) {
			Log.d(TAG, "Builder " + appKey);
		}

		public WandouGamesApi create() {
			return new WandouGamesApi();
		}
	}
}
