/*
 * Returns a shlxgj folder under the shared Pictures directory, calling mkdirs every time; a folder
 * that already exists is left as it is.
 */
package com.example.zqkcs;

import android.os.Environment;

import java.io.File;

public class PictureUtil {
	/** The folder that holds the ad pictures, made when missing. */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "shlxgj");
		dir.mkdirs();
		return dir;
	}
}
