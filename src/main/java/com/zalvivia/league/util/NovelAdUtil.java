/*
 * Gathers ad-click helpers behind a lazily created singleton. They check whether a package is
 * installed and pick an installed app from a candidate list. They also open a URL as an intent,
 * build an intent from a package name, open an external view, start the in-app WebActivity or
 * start a download. Most launchers return silently on an empty URL or package name, and the two
 * that build intents from fixed actions print and ignore failures.
 */
package com.zalvivia.league.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvivia.league.ApplicationHolder;
import com.zalvivia.league.StringDecryptor;
import com.zalvivia.league.ui.phone.WebActivity;

import java.util.List;

public class NovelAdUtil {

	private static NovelAdUtil instance = null;

	/**
	 * The inner check under the class lock keeps two threads that both saw null from creating two
	 * instances.
	 */
	public static NovelAdUtil getInstance() {
		if (instance == null) {
			synchronized (NovelAdUtil.class) {
				if (instance == null) {
					instance = new NovelAdUtil();
				}
			}
		}
		return instance;
	}

	public boolean checkPackInfo(Context context, String packname) {
		if (TextUtils.isEmpty(packname)) {
			return false;
		}
		PackageInfo info = null;
		try {
			// Flags 0 asks for basic info only; NameNotFoundException leaves info null, so the
			// result is false.
			info = context.getPackageManager().getPackageInfo(packname, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info != null;
	}

	public void startApp(Context context, String url) {
		Intent intent = new Intent();
		intent.setData(Uri.parse(url));
		// NEW_TASK is needed because the context may not be an Activity, and startActivity from a
		// non-Activity context requires it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	public void launchMarket(Context context, String packname, String marketPackage) {
		try {
			if(TextUtils.isEmpty(packname)) {
				return;
			}
			Uri uri = Uri.parse(StringDecryptor.decrypt("")+packname);
			String action = StringDecryptor.decrypt("");
			Intent intent = new Intent(action, uri);
			// With a target package the intent goes only to that app; otherwise the system chooses
			// a handler.
			if (!TextUtils.isEmpty(marketPackage)) {

				intent.setPackage(marketPackage);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getAppMarket(Context ctx, List<String> list) {
		String result = "";
		PackageManager pm = ctx.getPackageManager();
		List<PackageInfo> appList = pm
				.getInstalledPackages(0);
		if (appList != null) {
			// The scan follows installed-package order rather than the candidate list order, so
			// the first installed match wins; a null or empty list, or no match, returns the empty
			// string.
			for (int i = 0; i < appList.size(); i++) {
				PackageInfo packageInfo = appList.get(i);
				String pkgName = packageInfo.packageName;
				if (list == null || list.size() <= 0) {
					continue;
				}
				if (list.contains(pkgName)) {
					result = pkgName;
					break;
				}
			}
		}
		return result;
	}

	public void launchExternalWeb(String clickUrl) {
		if(TextUtils.isEmpty(clickUrl)) {
			return;
		}
		try {
			Uri uri = Uri.parse(clickUrl);
			String action = StringDecryptor.decrypt("");
			Intent intent = new Intent(action, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Started from the application context, which is why NEW_TASK is added.
			ApplicationHolder.getApplication().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void launchWeb(Context context, String clickUrl) {
		if (TextUtils.isEmpty(clickUrl)) {
			return;
		}
		WebActivity.launch(context, clickUrl);
	}
	public void launchApk(Context context, String clickUrl) {
		if (TextUtils.isEmpty(clickUrl)) {
			return;
		}
		Utility.downloadFile(context,clickUrl);
	}
	private String pv = StringDecryptor.decrypt("");
	public String getPv() {
    	return pv;
    }
	public void setPv(String pv) {
    	this.pv = pv;
    }
}
