// Stand-in for the Cocos2d-x engine's helper (the engine and its sound are not rebuilt here): logs what it is asked.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {
	private static final String TAG = "Cocos2dxHelper";

	public static void stopAllEffects() {
		// Stops nothing, unlike Cocos2d-x.
		Log.d(TAG, "stopAllEffects");
	}

	public static void stopBackgroundMusic() {
		Log.d(TAG, "stopBackgroundMusic");
	}
}
