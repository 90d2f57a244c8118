package com.obviro.wws.apk.common;

import android.os.Handler;

/**
 * 词库下载消息处理，需在UI线程中初始化
 */
public class DownDictHandler extends Handler {
	/**
	 * A single lazily created Handler, bound to the Looper of the thread that first calls
	 * getInstance.
	 */
	private static DownDictHandler instance = null;

	public static DownDictHandler getInstance() {
		if (instance == null) {
			instance = new DownDictHandler();
		}
		return instance;
	}
}
