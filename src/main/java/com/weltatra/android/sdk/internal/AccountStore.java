/*
 * Each call appends one line to weltatra_account.txt, with the account and password separated by a
 * space, so repeated registrations add up.
 */
package com.weltatra.android.sdk.internal;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;

/**
 * Keeps a fast-registered account's name and password in a text file in the app's external files
 * folder, so the player can look them up later.
 */
public class AccountStore {

	public static void saveAccount(Context context, String account, String password) {
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, and then nothing is
		// written.
		if (dir == null) {
			return;
		}
		try (FileWriter writer = new FileWriter(new File(dir, "weltatra_account.txt"), true)) {
			writer.write(account + " " + password + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
