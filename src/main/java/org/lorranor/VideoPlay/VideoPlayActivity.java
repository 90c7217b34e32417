/*
 * Hosts one MediaView built with this activity, which the view finishes when playback stops.
 */
package org.lorranor.VideoPlay;

import android.app.Activity;
import android.os.Bundle;

// 播放游戏的片头视频（全屏由应用的主题决定）
public class VideoPlayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new MediaView(this));
	}
}
