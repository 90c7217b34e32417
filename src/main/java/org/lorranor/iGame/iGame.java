/*
 * Main game activity that hosts the Cocos2d-x native library and offers static helpers, most of
 * which work through the single stored instance me. onCreate must run first: it takes the shared
 * WandouGamesApi from MyApplication, records me, computes the hashed device ID once, initialises
 * purchases and starts an update check. Before that, helpers that use me throw or fall back to
 * their defaults. Lifecycle calls are forwarded to the Wandou API, and activity results go to
 * UserSystemCallBack. Download state lives in two static fields written by update and read through
 * getters.
 */
package org.lorranor.iGame;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.falmingo.userSystem.JNI.UserSystemCallBack;
import com.falmingo.userSystem.JNI.UserSystemPurchaseUtil;
import com.flamingo.IAutoGetUpdateInfo.IAutoGetUpdateMain;
import com.flamingo.IAutoGetUpdateInfo.util.CheckVersionCallBack;
import com.flamingo.util.Configuration;
import com.flamingo.util.MessageHandler;
import com.flurry.android.FlurryAgent;
import com.wandoujia.mariosdk.plugin.api.CallbackAdapter;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.lorranor.VideoPlay.MediaView;
import org.lorranor.VideoPlay.VideoPlayActivity;

public class iGame extends Cocos2dxActivity implements Configuration {
	private WandouGamesApi wandouGamesApi;
	final String secretkey = "YOUR_SECRET_KEY";
	static {
		// Loads the native game library when the class is first loaded, before any instance
		// exists.
		System.loadLibrary("game");
	}

	/**
	 * Assigned only in onCreate and never cleared, so it points at the most recently created
	 * instance.
	 */
	private static iGame me = null;
	/**
	 * Created lazily by keepScreenOn and set back to null when a held lock is released.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	/**
	 * Filled once in onCreate and read by getMD5DeviceId, which returns the empty string before
	 * then.
	 */
	private static String m_szUniqueMD5ID = ""; // md5处理过的设备id

	/**
	 * Written together with strDownloadUrl by update and read through isDownload and
	 * getDownloadUrl.
	 */
	private static boolean isDownload = false;
	private static String strDownloadUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on MyApplication.onCreate having built the shared API; the application's
		// onCreate runs before any activity is created.
		wandouGamesApi = MyApplication.getWandouGamesApi();
		wandouGamesApi.init(this);

		me = this;
		m_szUniqueMD5ID = getCombinedDeviceID();
		System.out.println("onCreate");
		UserSystemPurchaseUtil.init(this);
		
		//检查升级
	IAutoGetUpdateMain  iAutoGetUpdateMain = new IAutoGetUpdateMain(this, 
			"YOUR_GAME_ID"/*游戏id*/, 
			"000116"/*渠道号*/, 
			0L, 
			true /*是否自动更新*/,
			"ljk"/*签名*/, 
			"乱斗堂"/*游戏名称*/, 
			"发现新版本，点击确定下载，抢先体验！"/*升级提示语*/ );
	// The callback ignores the reported state, so nothing here waits on or reacts to the check.
	iAutoGetUpdateMain.checkVersion(new CheckVersionCallBack() {
		
		@Override
		public void getState(boolean arg1) {
		}
	});

	}

	/**
	 * Does nothing if no instance has been created yet.
	 */
	public static void playVideo() {
		if (me != null) {
			MediaView.videoPlayFinish();
			// The launch is posted to the UI thread, so playVideo may be called from any thread.
			me.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(me, VideoPlayActivity.class);
					me.startActivity(intent);
				}

			});
		}
	}
	
	/**
	 * Reads an integer from the application's manifest meta-data. A missing key gives Bundle's
	 * default of 0. Any exception, including null meta-data, is printed and also yields 0.
	 */
	public static int getActivityInfo(String sKey)
	{
		int iKey = 0;
		try {
			ApplicationInfo info = me.getPackageManager()
					.getApplicationInfo(me.getPackageName(),
							PackageManager.GET_META_DATA);
			iKey = info.metaData.getInt(sKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iKey;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and never reaches Cocos2dxActivity; leaving needs confirmation in
		// the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showTips();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void closeKeyBoard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive() reports whether an input method is in use; hiding is attempted only then.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static boolean isTablet() {
		// Masks out the screen-size bits. LARGE and XLARGE, the two highest size values, return
		// true, while SMALL and NORMAL return false.
		return (getContext().getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean curLanguageIsCN() {
		Locale loc = Locale.getDefault();
		String language = loc.getLanguage();
		// Country is lower-cased so a default locale of zh_CN matches, while zh_TW or en_CN give
		// false.
		String country = loc.getCountry().toLowerCase();
		boolean isCN = "zh".equals(language) && "cn".equals(country);
		return isCN;
	}

	/**
	 * Confirming shuts down MessageHandler and then ends the process through terminateProcess;
	 * cancelling only dismisses the dialog.
	 */
	private void showTips() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定离开游戏吗？");
		builder.setTitle("乱斗堂");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 关闭消息中心循环
						MessageHandler.shutDown();
						terminateProcess();
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * Stops all audio, then kills this process. It is reached both from the exit dialog and from
	 * exitGame.
	 */
	public static void terminateProcess() {
		Cocos2dxHelper.stopAllEffects();
		Cocos2dxHelper.stopBackgroundMusic();

		android.os.Process.killProcess(android.os.Process.myPid());// 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
		((iGame) getContext()).finish();
	}

	/**
	 * Hands the URL to whatever app can view it. A malformed URL or no matching app only logs the
	 * exception.
	 */
	public static void openURL(String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			me.startActivity(i);
		} catch (Exception e) {
			Log.e("openURL", "Exception", e);
		}
	}

	// 获取手机的IMEI号
	public static String getIMEI() {
		// The value stays "0" only when an exception is thrown. A null from getDeviceId is
		// returned as is.
		String szImei = "0";
		try {
			TelephonyManager TelephonyMgr = (TelephonyManager) me
					.getSystemService(Context.TELEPHONY_SERVICE);
			szImei = TelephonyMgr.getDeviceId();
			System.out.println("szImei = " + szImei);
		} catch (Exception e) {
			System.out.println("error at getIMEI");
		}

		return szImei;
	}

	// 获取一个短的唯一ID，取得是一些系统常量字符串的长度，有可能是有重复的。
	public static String getUniqueID() {
		String m_szDevIDShort = "0";
		try {
			// Each Build field adds one digit, its length modulo 10. A 7-character BOARD adds 7,
			// and a 12-character one adds 2.
			m_szDevIDShort = "35" + (Build.BOARD.length() % 10)
					+ (Build.BRAND.length() % 10)
					+ (Build.CPU_ABI.length() % 10)
					+ (Build.DEVICE.length() % 10)
					+ (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
					+ (Build.ID.length() % 10)
					+ (Build.MANUFACTURER.length() % 10)
					+ (Build.MODEL.length() % 10)
					+ (Build.PRODUCT.length() % 10)
					+ (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
					+ (Build.USER.length() % 10); // "35" followed by 13 digits
			System.out.println("m_szDevIDShort = " + m_szDevIDShort);
		} catch (Exception e) {
			m_szDevIDShort = "0";
			System.out.println("error at getUniqueID");
		}

		return m_szDevIDShort;
	}

	// 获取石一个Android的识别码，一个设备必定是相同的。恢复出厂设置，会变。
	public static String getAndroidID() {
		String m_szAndroidID = "0";
		try {
			m_szAndroidID = Settings.Secure.getString(me.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			System.out.println("m_szAndroidID = " + m_szAndroidID);
		} catch (Exception e) {
			m_szAndroidID = "0";
			System.out.println("error at getAndroidID");
		}

		return m_szAndroidID;
	}

	// 获取自己的wlan mac address
	public static String getWLanMacAddress() {
		String m_szWLANMAC = "0";
		try {
			WifiManager wifi = (WifiManager) me.getSystemService(Context.WIFI_SERVICE);
			// A null service or connection info makes this throw, which is caught and turns into
			// "0".
			m_szWLANMAC = wifi.getConnectionInfo().getMacAddress();
			System.out.println("wlan mac address = " + m_szWLANMAC);
		} catch (Exception e) {
			m_szWLANMAC = "0";
			System.out.println("error at getWLanMacAddress");
		}

		return m_szWLANMAC;
	}

	// 获取自己的bt mac address
	public static String getBTMacAddress() {
		String m_szBTMAC = "0";
		try {
			BluetoothAdapter m_BluetoothAdapter = null; // Local Bluetooth
														// adapter
			m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// getDefaultAdapter returns null on devices without Bluetooth; the resulting exception
			// is caught and yields "0".
			m_szBTMAC = m_BluetoothAdapter.getAddress();
			System.out.println("m_szBTMAC = " + m_szBTMAC);
		} catch (Exception e) {
			m_szBTMAC = "0";
			System.out.println("error at getBTMacAddress");
		}

		return m_szBTMAC;
	}

	// 将所有的取到的ID号都集合在一起再取MD5值，拼接成一个完整的ID。
	public static String getCombinedDeviceID() {
		String m_szUniqueID = "0";
		try {
			MessageDigest m = null;

			// Each getter returns "0" on failure, and a null result concatenates as the text
			// "null", so every part adds something to the long ID.
			String m_szImei = getIMEI(); // Requires READ_PHONE_STATE
			String m_szDevIDShort = getUniqueID(); // "35" followed by 13 digits
			String m_szAndroidID = getAndroidID(); // Hex64 bit number

			// Requires ACCESS_WIFI_STATE
			String m_szWLANMAC = getWLanMacAddress(); // Hex
			String m_szBTMAC = getBTMacAddress(); // Hex

			// The parts are joined in a fixed order. Changing the order or any part changes the
			// hash, and so the value getMD5DeviceId reports.
			String m_szLongID = m_szImei + m_szDevIDShort + m_szAndroidID
					+ m_szWLANMAC + m_szBTMAC;
			// compute md5
			try {
				m = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			// The character count is passed as the byte length, which matches while the combined
			// text is ASCII.
			m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
			// get md5 bytes
			byte p_md5Data[] = m.digest();
			// create a hex string
			m_szUniqueID = new String();
			// The 16-byte MD5 digest becomes 32 hex digits, two per byte.
			for (int i = 0; i < p_md5Data.length; i++) {
				// 拼接
				int b = p_md5Data[i] & 0xFF;
				// Masking turns a negative byte such as -1 into 255. Values up to 0xF get a
				// leading zero, so 10 becomes "0a" rather than "a".
				if (b <= 0xF)
					m_szUniqueID += "0";
				m_szUniqueID = m_szUniqueID + Integer.toHexString(b);
			}

			// Upper-casing gives the final form, so "0a" becomes "0A".
			m_szUniqueID = m_szUniqueID.toUpperCase();
			System.out.println("m_szUniqueID = " + m_szUniqueID);
		} catch (Exception e) {
			// Any failure along the way makes the whole ID "0".
			m_szUniqueID = "0";
			System.out.println("error at getCombinedDeviceID");
		}

		return m_szUniqueID;
	}

	/**
	 * Prefers the telephony device ID, then falls back to the Android ID, then to the empty
	 * string. An exception leaves id at whatever it held, initially empty.
	 */
	public static String getDeviceId_2() {
		String id = "";
		try {
			TelephonyManager tm = (TelephonyManager) me.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
			if (id == null) {
				id = Settings.Secure.getString(me.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			if (id == null) {
				id = "";
			}
			System.out.println("getDeviceId = " + id);
		} catch (Exception e) {
		}

		return id;
	}

	/**
	 * Tries the Wi-Fi MAC first, then the Bluetooth MAC. getBTMacAddress returns "0" rather than
	 * null when it throws, so the all-zero address is used only when the adapter itself reports
	 * null.
	 */
	public static String getMacAddress() {
		String macAddress = "";
		try {
			WifiManager wifi = (WifiManager) me
					.getSystemService(Context.WIFI_SERVICE);
			macAddress = wifi.getConnectionInfo().getMacAddress();
			if (macAddress == null) {
				macAddress = getBTMacAddress();
			}
			if (macAddress == null) {
				macAddress = "00:00:00:00:00:00";
			}
		} catch (Exception e) {
		}
		return macAddress;
	}

	public static String getMD5DeviceId() {
		return m_szUniqueMD5ID;
	}

	/**
	 * Falls back to "1.0" if the package lookup throws, for example before onCreate has set me.
	 */
	public static String getVersionName() {
		String versionName = "1.0";
		try {
			// ---get the package info---
			PackageManager pm = me.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(me.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	/**
	 * Same lookup as getVersionName, returning 1 on failure.
	 */
	public static int getVersionCode() {
		int iVerCode = 1;
		try {
			// ---get the package info---
			PackageManager pm = me.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(me.getPackageName(), 0);
			iVerCode = pi.versionCode;
		} catch (Exception e) {
		}
		return iVerCode;
	}

	public static void keepScreenOn(boolean on) {
		System.out.println("on =" + on);
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) me
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "iGame");
			// Not reference counted, so repeated acquire calls need only one release.
			wakeLock.setReferenceCounted(false);
		}

		if (null != wakeLock) {
			if (on) {
				System.out.println("on");
				wakeLock.acquire();
			} else {
				// Turning off releases and drops the lock only while it is held; the next call
				// with true creates a fresh lock.
				if (wakeLock.isHeld()) {
					System.out.println("off");
					wakeLock.release();
					wakeLock = null;
				}
			}
		}
	}

	/**
	 * Asks for DownloadActivity, then records the URL and raises the download flag; isDownload and
	 * getDownloadUrl expose both.
	 */
	public static void update(String sUrl) {
		Intent intent = new Intent(me, DownloadActivity.class);
		me.startActivity(intent);

		strDownloadUrl = sUrl;
		setDownload(true);
	}

	/**
	 * Reflectively calls expand on the status bar service to pull the notification shade down. Any
	 * failure, such as the method not existing, is ignored.
	 */
	public static void showNotification() {
		try {
			Object service = me.getSystemService("statusbar");
			if (service != null) {
				Method expand = service.getClass().getMethod("expand");
				expand.invoke(service);
			}
		} catch (Exception ex) {
		}
	}

	public static boolean isDownload() {
		return isDownload;
	}

	public static void setDownload(boolean isDownload) {
		iGame.isDownload = isDownload;
	}

	public static String getDownloadUrl() {
		return strDownloadUrl;
	}

	public static void exitGame() {
		terminateProcess();
	}

	/**
	 * The confirm button re-runs isConnectNetwork, and its boolean result is not used here.
	 */
	public static void showNetWorkTips() {
		AlertDialog.Builder builder = new AlertDialog.Builder(me);
		builder.setMessage("检查网络链接");
		builder.setTitle("点击确定重新连接");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isConnectNetwork();
			}
		});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * Returns true only when there is an active network that reports itself available; having no
	 * active network counts as failure.
	 */
	public static boolean isConnectNetwork() {
		boolean ok = true;
		ConnectivityManager cManager = (ConnectivityManager) me
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			System.out.println("network ok");
		} else {
			System.out.println("network fail");
			ok = false;
		}
		return ok;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded after super, paired with onPause below.
		wandouGamesApi.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		wandouGamesApi.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every result is wrapped. Only those the adapter marks as handled are printed and passed
		// to paySuccessCallBack, whatever their status.
		CallbackAdapter callbackAdapter = new CallbackAdapter(data);
		if (callbackAdapter.isHandled()) {
			System.out.println(callbackAdapter.type + " --> " + callbackAdapter.status + " : "
					+ callbackAdapter.message + " : " + callbackAdapter.data);
			UserSystemCallBack.paySuccessCallBack();
		}
		// super still receives every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns the device's API level, for example 19 on Android 4.4.
	 */
	public static int getVersionNum()
	{
		return Build.VERSION.SDK_INT;
	}
}
