/*
 * Copies the URL's stream straight to a file on this thread, names the file from the URL's MD5,
 * then posts the path. Callers create and start the thread with the network state already checked.
 */
package com.weltatra.android.sdk.internal;

import android.os.Handler;

import com.weltatra.android.sdk.util.ActivityHelper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Fetches an image (the banner ad's) into saveDir ("" = the app's cache folder) and hands its path
 * to the handler as message -9999. Without network, or when the fetch fails, nothing is sent.
 */
public class ImageDownloadThread extends Thread {

	public String url;
	public Handler handler;
	public String saveDir;
	public boolean networkAvailable;

	public ImageDownloadThread(String url, Handler handler, String saveDir, boolean networkAvailable) {
		this.url = url;
		this.handler = handler;
		this.saveDir = saveDir;
		this.networkAvailable = networkAvailable;
	}

	@Override
	public void run() {
		if (!networkAvailable) {
			return;
		}
		File dir = CommonUtils.isEmpty(saveDir) ? ActivityHelper.getGlobalApplicationContext().getCacheDir() : new File(saveDir);
		// The name depends only on the URL, "img_" followed by 32 hex digits, so fetching the same
		// image again overwrites the same file.
		File file = new File(dir, "img_" + Codec.md5(url));
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			// The path is sent only after the copy completes, so the receiver never gets a partly
			// written file.
			MessageSender.send(handler, -9999, file.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
