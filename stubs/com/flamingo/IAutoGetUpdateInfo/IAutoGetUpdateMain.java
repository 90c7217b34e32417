// Stand-in for the publisher's update service: there is no update server here, so checkVersion
// reports no new version.
package com.flamingo.IAutoGetUpdateInfo;

import android.content.Context;
import android.util.Log;

import com.flamingo.IAutoGetUpdateInfo.util.CheckVersionCallBack;

public class IAutoGetUpdateMain {
	private final String gameId;
	private final String channel;

	public IAutoGetUpdateMain(Context context, String gameId, String channel, long version,
			boolean autoUpdate, String sign, String gameName, String tip) {
		this.gameId = gameId;
		this.channel = channel;
	}

	public void checkVersion(CheckVersionCallBack callBack) {
		Log.d("IAutoGetUpdateMain", "checkVersion " + gameId + " " + channel + ": no new version");
		callBack.getState(false);
	}
}
