/*
 * Downloads from iGame's download URL on a background thread into update.apk in the app's external
 * files folder, posting percent updates to the TextView through the UI thread. When the copy ends
 * or fails, downloadFinish runs on the UI thread. It clears iGame's download flag, then either
 * opens the package installer on the file or shows a failure toast. It finishes the activity in
 * both cases.
 */
package org.lorranor.iGame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 下载新版本的安装包，显示进度，下载完成后交给系统安装
public class DownloadActivity extends Activity {
	private TextView progressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressText = new TextView(this);
		setContentView(progressText);
		showProgress(0);
		new Thread(new Runnable() {
			public void run() {
				download(iGame.getDownloadUrl());
			}
		}).start();
	}

	/**
	 * Safe to call from the download thread, since the text change is posted to the UI thread.
	 */
	private void showProgress(final int percent) {
		runOnUiThread(new Runnable() {
			public void run() {
				progressText.setText("正在下载 " + percent + "%");
			}
		});
	}

	private void download(String sUrl) {
		File apk = new File(getExternalFilesDir(null), "update.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(sUrl).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the length is unknown, and the total > 0 check then
			// keeps the display at 0%.
			long total = conn.getContentLength();
			long done = 0;
			int percent = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				// Integer division: 8192 of 100000 bytes gives 8, so 8% is posted, and reads that
				// leave the percent unchanged post nothing.
				if (total > 0 && done * 100 / total != percent) {
					percent = (int) (done * 100 / total);
					showProgress(percent);
				}
			}
			out.close();
			in.close();
		} catch (Exception e) {
			Log.e("DownloadActivity", "download failed: " + sUrl, e);
			// A null file makes downloadFinish show the failure toast instead of starting the
			// installer.
			apk = null;
		}
		final File file = apk;
		runOnUiThread(new Runnable() {
			public void run() {
				downloadFinish(file);
			}
		});
	}

	private void downloadFinish(File apk) {
		iGame.setDownload(false);
		if (apk != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			startActivity(intent);
		} else {
			Toast.makeText(this, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
