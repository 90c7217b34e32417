/*
 * Serves a 100000-byte body from a loopback HTTP server on a free port and points iGame.update at
 * it. Each test runs the DownloadActivity that update started and waits until the activity
 * finishes. One test checks the installer Intent, the final progress text and the saved bytes. The
 * other requests a missing path and checks for the failure toast.
 */
package org.lorranor.iGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
	private final byte[] apk = new byte[100000];
	private HttpServer server;
	private iGame game;

	@Before
	public void serveAndLaunch() throws Exception {
		Arrays.fill(apk, (byte) 7);
		// Port 0 lets the system pick a free port, read back through getAddress when building the
		// URL.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/game.apk");
			// A length of -1 sends the 404 with no body, while the exact length for the APK lets
			// DownloadActivity count percentages up to 100.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
			if (found) {
				exchange.getResponseBody().write(apk);
			}
			exchange.close();
		});
		server.start();
		game = Robolectric.buildActivity(iGame.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private DownloadActivity download(String path) throws InterruptedException {
		iGame.update("http://127.0.0.1:" + server.getAddress().getPort() + path);
		assertTrue(iGame.isDownload());
		Intent started = shadowOf(game).getNextStartedActivity();
		DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class, started).setup().get();
		// The download runs on its own thread and posts its results to the main looper, so the
		// loop idles the looper every 10 ms until finish() is called or 10 seconds pass.
		for (long end = System.currentTimeMillis() + 10000; !activity.isFinishing()
				&& System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		assertFalse(iGame.isDownload());
		return activity;
	}

	@Test
	public void downloadedFileGoesToInstaller() throws Exception {
		DownloadActivity activity = download("/game.apk");
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		TextView progress = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("正在下载 100%", progress.getText().toString());
		// The installer Intent's file URI points at the saved file, whose bytes must equal the
		// served ones.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void httpErrorTellsThePlayer() throws Exception {
		DownloadActivity activity = download("/missing.apk");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("下载失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}
}
