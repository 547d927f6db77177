/*
 * Each call starts a background thread that streams the URL to a file, reports progress through
 * MessageSender and then launches the system installer; the handler processes the updates on its
 * own thread.
 */
package com.weltatra.android.sdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an APK (ui.dialog.DownloadDialog's game) into the app's folder "niuniuapk", telling the
 * handler the percentage as message 2 and then 1 (100) once done, and asks the system to install it
 * through the FileProvider <package>.file_provider. A failed download sends nothing.
 */
public class ApkDownloader {

	public static void download(final Context context, final String url, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The file is named after the text following the URL's last slash, so
				// ".../game.apk" gives game.apk, and it replaces an earlier download of the same
				// name.
				File file = new File(context.getExternalFilesDir("niuniuapk"), url.substring(url.lastIndexOf("/") + 1));
				try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
						ResponseBody body = response.body(); InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
					if (!response.isSuccessful()) {
						return;
					}
					long total = body.contentLength(), done = 0;
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1; ) {
						out.write(buffer, 0, n);
						done += n;
						// Sent after every chunk of up to 8192 bytes: with 2,000,000 bytes in
						// total and 500,000 done it sends 25. An unknown length (contentLength -1)
						// sends 0 throughout.
						MessageSender.send(handler, 2, (int) (total > 0 ? done * 100 / total : 0));
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				MessageSender.send(handler, 1, 100);
				// Reached only after the whole stream is copied. FLAG_ACTIVITY_NEW_TASK lets a
				// non-Activity context start the installer, and the read grant lets the installer
				// open the content URI.
				Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(context,
						context.getPackageName() + ".file_provider", file), "application/vnd.android.package-archive");
				context.startActivity(install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
			}
		}).start();
	}
}
