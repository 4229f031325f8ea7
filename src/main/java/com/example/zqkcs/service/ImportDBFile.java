/*
 * Puts android.db into the app's database folder once. The constructor sets the static DB_PATH
 * that other code opens the database from. importDB copies the raw resource there only when no
 * file exists yet, so a copy already on the device is kept.
 */
package com.example.zqkcs.service;

import android.content.Context;

import com.example.shlxgj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundled res/raw/android.db into the app's database folder, DB_PATH, when it is not
 * there yet.
 */
public class ImportDBFile {
	public static String DB_PATH;
	private final Context context;

	public ImportDBFile(Context context) {
		this.context = context;
		// DB_PATH is static, so building one instance, as Location.onCreate does, sets it for the
		// whole process.
		DB_PATH = context.getDatabasePath("android.db").getParent();
	}

	public void importDB() {
		File db = new File(DB_PATH, "android.db");
		if (db.exists()) {
			return;
		}
		db.getParentFile().mkdirs();
		try (InputStream in = context.getResources().openRawResource(R.raw.android);
				OutputStream out = new FileOutputStream(db)) {
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
