/*
 * Offers a newer app build from the server. checkUpdateInfo reads the server's version number and
 * compares it with the installed versionCode, and only a larger server number opens a dialog.
 * Choosing download shows a progress dialog while a background thread writes the package to
 * car.apk under SDFileHelper's car root. The result is posted back through the Handler, which
 * dismisses the progress dialog and launches the package installer only if Download returned
 * normally.
 */
package com.synenix.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.synenix.car.R;
import com.synenix.data.Constants;
import com.synenix.helper.SDFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UpdateUtil {

	private Context mContext;
	/**
	 * new Handler() binds to the looper of the thread that constructs this object, and that thread
	 * must have one; the download's outcome runs back on that thread.
	 */
	private Handler mHandler = new Handler();
	private ProgressDialog pd;

	public UpdateUtil(Context context) {
		this.mContext = context;
	}

	// 服务器上的版本号比本应用的新时，提示下载更新
	public void checkUpdateInfo() {
		String result = RestClient.GetHttpResponse(Constants.root + Constants.getAppVersionNumber);
		int currentVersion, latestVersion;
		try {
			// The body must be an integer apart from surrounding whitespace. A failed request
			// gives an empty string, which fails here and ends the check without a dialog.
			latestVersion = Integer.parseInt(result.trim());
			currentVersion = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (NumberFormatException | NameNotFoundException e) {
			Log.e("checkUpdateInfo", e.toString());
			return;
		}
		// For example, server 2 against installed 1 shows the dialog, while 1 against 1 does
		// nothing.
		if (latestVersion > currentVersion) {
			showUpdateDialog(currentVersion, latestVersion);
		}
	}

	private void showUpdateDialog(int currentVersion, int latestVersion) {
		String message = mContext.getString(R.string.updateMessage) + "\n"
				+ mContext.getString(R.string.currentVersion) + currentVersion + "\n"
				+ mContext.getString(R.string.latestVersion) + latestVersion;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.updateTitle).setMessage(message)
				.setPositiveButton(R.string.download, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk();
					}
				})
				.setNegativeButton(R.string.later, new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 在后台下载安装包到SD卡的car目录，完成后打开安装程序
	private void downloadApk() {
		pd = ProgressDialog.show(mContext, null, mContext.getString(R.string.waiting));
		SDFileHelper.initialize();
		final File apkFile = new File(SDFileHelper.getCarRootPath(), "car.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isDownloaded = false;
				try {
					RestClient.Download(Constants.root + Constants.getAppFile, new FileOutputStream(apkFile));
					isDownloaded = true;
				} catch (IOException e) {
					Log.e("downloadApk", e.toString());
				}
				// A final copy lets the posted Runnable capture the outcome.
				final boolean isInstall = isDownloaded;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						if (isInstall) {
							installApk(apkFile);
						}
					}
				});
			}
		}).start();
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
