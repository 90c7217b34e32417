/*
 * Each new MediaView replaces the static showing reference, so videoPlayFinish acts only on the
 * newest one and clears it, making a repeat call do nothing; finishing casts the view's context to
 * Activity, so the view must be built with an Activity, as VideoPlayActivity does.
 */
package org.lorranor.VideoPlay;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import org.lorranor.iGame.R;

// 播放片头视频，播完或出错时关闭
public class MediaView extends VideoView implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	private static MediaView showing = null; // 正在播放的视频

	public MediaView(Context context) {
		super(context);
		showing = this;
		setOnCompletionListener(this);
		setOnErrorListener(this);
		setVideoURI(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.intro));
		start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		videoPlayFinish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		videoPlayFinish();
		// Returning true marks the error handled, so the player does not also call onCompletion.
		return true;
	}

	// 结束正在播放的视频并关闭它的界面，没有则什么也不做
	public static void videoPlayFinish() {
		if (showing != null) {
			showing.stopPlayback();
			((Activity) showing.getContext()).finish();
			showing = null;
		}
	}
}
