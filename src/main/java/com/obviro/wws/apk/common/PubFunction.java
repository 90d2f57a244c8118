/*
 * Reads a string resource through GlobalVar.AppContext, so it works only after an activity has set
 * that context.
 */
package com.obviro.wws.apk.common;

/**
 * 公共函数
 */
public class PubFunction {
	public static String getResourcesString(int resId) {
		return GlobalVar.AppContext.getString(resId);
	}
}
