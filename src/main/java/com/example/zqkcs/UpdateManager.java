/*
 * Shows a dialog with the given message. Its download button opens the fixed APK address with an
 * ACTION_VIEW intent, and the other button only dismisses the dialog.
 */
package com.example.zqkcs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Tells the user that a newer version is out and opens its download in the browser. */
public class UpdateManager {
	private static final String apkUrl = "https://www.shop.example/shanghai/shlxgj.apk";
	private final Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * An AlertDialog needs an Activity as its context; the Application will not do.
	 */
	public void checkUpdateInfo(String msg) {
		new AlertDialog.Builder(mContext)
				.setTitle("软件版本更新")
				.setMessage(msg)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
