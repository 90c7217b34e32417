/*
 * Runs iGame.playVideo under Robolectric, takes the Intent it starts and builds VideoPlayActivity
 * from it. It then checks the MediaView's source URI and started state, that completion finishes
 * the activity, and that a later playback finishes the previous one.
 */
package org.lorranor.VideoPlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorranor.iGame.R;
import org.lorranor.iGame.iGame;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
	private VideoPlayActivity play(iGame game) {
		iGame.playVideo();
		// Drains the main looper so any work playVideo posted there has run before the started
		// Intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
	}

	@Test
	public void playVideoShowsIntroUntilItEnds() {
		iGame game = Robolectric.buildActivity(iGame.class).setup().get();
		VideoPlayActivity first = play(game);
		MediaView view = (MediaView) ((FrameLayout) first.findViewById(android.R.id.content)).getChildAt(0);
		ShadowVideoView video = shadowOf(view);
		assertEquals("android.resource://org.lorranor.iGame/" + R.raw.intro, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// The listener is called directly, because Robolectric's VideoView never plays the clip to
		// its end.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(first.isFinishing());

		VideoPlayActivity second = play(game);
		play(game);
		assertTrue(second.isFinishing());
	}
}
