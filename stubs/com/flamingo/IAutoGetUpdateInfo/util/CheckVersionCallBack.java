// Stand-in for the publisher's update service callback: told whether a new version was found.
package com.flamingo.IAutoGetUpdateInfo.util;

public interface CheckVersionCallBack {
	void getState(boolean hasNewVersion);
}
