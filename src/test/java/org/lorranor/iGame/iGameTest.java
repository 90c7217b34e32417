/*
 * Launches iGame under Robolectric before each test and checks its static helpers against
 * Robolectric's shadows: device IDs, app and screen facts, the back-key and network dialogs, the
 * wake lock, browser links and process exit. Calls into the SDK classes are checked through the
 * log lines they write, using logged, so these tests depend on those exact messages.
 */
package org.lorranor.iGame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class iGameTest {
	private iGame game;

	@Before
	public void launch() {
		game = Robolectric.buildActivity(iGame.class).setup().get();
	}

	/**
	 * True if any entry under tag starts with message; a prefix suffices, so "checkVersion
	 * YOUR_GAME_ID 000116" matches a line that goes on with ": no new version".
	 */
	static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void launchStartsSdksAndComputesDeviceId() {
		assertNotNull(MyApplication.getWandouGamesApi());
		assertTrue(logged("WandouGamesApi", "initPlugin"));
		assertTrue(logged("WandouGamesApi", "init iGame"));
		assertTrue(logged("UserSystemPurchaseUtil", "init iGame"));
		assertTrue(logged("IAutoGetUpdateMain", "checkVersion YOUR_GAME_ID 000116"));
		// 32 uppercase hex digits is the form an MD5 digest takes when printed with %032X.
		assertTrue(iGame.getMD5DeviceId().matches("[0-9A-F]{32}"));
		System.out.println("device ID: " + iGame.getMD5DeviceId());
	}

	@Test
	public void deviceIdIsMd5OfItsParts() throws Exception {
		String parts = iGame.getIMEI() + iGame.getUniqueID() + iGame.getAndroidID()
				+ iGame.getWLanMacAddress() + iGame.getBTMacAddress();
		byte[] md5 = MessageDigest.getInstance("MD5").digest(parts.getBytes());
		// BigInteger with signum 1 reads the digest as unsigned, and %032X keeps leading zeros, so
		// a digest starting with a zero byte still gives 32 digits.
		assertEquals(String.format("%032X", new BigInteger(1, md5)), iGame.getCombinedDeviceID());
		assertEquals(iGame.getCombinedDeviceID(), iGame.getMD5DeviceId());
		assertTrue(iGame.getUniqueID().matches("35[0-9]{13}"));
		assertEquals(iGame.getWLanMacAddress(), iGame.getMacAddress());
	}

	@Test
	public void deviceId2IsImeiElseAndroidId() {
		// With neither IMEI nor Android ID set, the result is empty. Setting the Android ID makes
		// it the result, and an IMEI set afterwards takes precedence over it.
		assertEquals("", iGame.getDeviceId_2());
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("9774d56d682e549c", iGame.getDeviceId_2());
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("866123456789012");
		assertEquals("866123456789012", iGame.getDeviceId_2());
		assertEquals("866123456789012", iGame.getIMEI());
	}

	@Test
	public void appAndDeviceFacts() {
		assertEquals("1.1", iGame.getVersionName());
		assertEquals(2, iGame.getVersionCode());
		assertEquals(35, iGame.getVersionNum());
		assertEquals(116, iGame.getActivityInfo("channel"));
		// A meta-data key that is absent reads as 0.
		assertEquals(0, iGame.getActivityInfo("no-such-key"));
		assertFalse(iGame.isTablet());
		Locale locale = Locale.getDefault();
		try {
			// Locale.CHINA counts and Locale.TAIWAN, also language zh, does not; finally restores
			// the default for later tests.
			Locale.setDefault(Locale.CHINA);
			assertTrue(iGame.curLanguageIsCN());
			Locale.setDefault(Locale.TAIWAN);
			assertFalse(iGame.curLanguageIsCN());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void largeScreenIsTablet() {
		assertTrue(iGame.isTablet());
	}

	@Test
	public void backAsksBeforeLeaving() {
		// A full back press, down then up, must only show the confirm dialog and leave the
		// activity running.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(game.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定离开游戏吗？", shadowOf(dialog).getMessage().toString());
		// The negative button keeps the process alive and the activity open. The positive button,
		// clicked below, calls MessageHandler.shutDown, kills the process and finishes the
		// activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertFalse(game.isFinishing());

		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("MessageHandler", "shutDown"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(game.isFinishing());
	}

	@Test
	public void exitGameEndsTheProcess() {
		iGame.exitGame();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(game.isFinishing());
	}

	@Test
	public void networkTipsCheckAgainOnOk() {
		assertTrue(iGame.isConnectNetwork());
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(iGame.isConnectNetwork());

		iGame.showNetWorkTips();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检查网络链接", shadowOf(dialog).getMessage().toString());
		// Pressing OK while still offline prints "network fail", so stdout is captured and
		// restored in finally.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setOut(stdout);
		}
		assertEquals("network fail", printed.toString().trim());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void openUrlOpensBrowser() {
		iGame.openURL("https://example.com/news");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/news", intent.getDataString());
	}

	@Test
	public void keepScreenOnHoldsAndReleasesWakeLock() {
		iGame.keepScreenOn(true);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		iGame.keepScreenOn(false);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void onlyWandoujiaResultReachesPayCallback() {
		// CallbackAdapter handles only an Intent carrying a type extra, so neither a foreign extra
		// nor null reaches paySuccessCallBack, while type PAY with status SUCCESS does.
		game.onActivityResult(1, 0, new Intent().putExtra("other", "x"));
		game.onActivityResult(1, 0, null);
		assertFalse(logged("UserSystemCallBack", "paySuccessCallBack"));
		game.onActivityResult(1, 0, new Intent().putExtra("type", "PAY").putExtra("status", "SUCCESS"));
		assertTrue(logged("UserSystemCallBack", "paySuccessCallBack"));
	}

	@Test
	public void lifecycleReachesSdks() {
		// setup resumes the activity, then pause and stop follow, so both the resume and the pause
		// call are logged.
		Robolectric.buildActivity(iGame.class).setup().pause().stop();
		assertTrue(logged("WandouGamesApi", "onResume iGame"));
		assertTrue(logged("WandouGamesApi", "onPause iGame"));
	}
}
