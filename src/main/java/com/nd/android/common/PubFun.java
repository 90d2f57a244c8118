/*
 * Static Android helpers that need only a Context: a short toast from a string resource, a check
 * for a connected network, and the installed app's version name.
 */
package com.nd.android.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * 公共函数
 */
public class PubFun {
	public static void ShowToast(Context ctx, int resId) {
		Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so the null test has to
		// come before isConnected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 获取软件版本名称，获取不到时返回null
	 */
	public static String getAppVersionName(Context ctx) {
		// Any failure, including an unknown package name, is caught and reported as null rather
		// than thrown.
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}
}
