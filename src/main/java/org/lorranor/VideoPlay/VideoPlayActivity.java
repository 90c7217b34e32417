package org.lorranor.VideoPlay;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

// 全屏播放游戏的片头视频
public class VideoPlayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(new MediaView(this));
	}
}
