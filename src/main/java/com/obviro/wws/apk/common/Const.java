/*
 * Enum constants shared by the app, each enum currently holding one value.
 */
package com.obviro.wws.apk.common;

/**
 * 常量定义
 */
public class Const {
	/**
	 * 数据操作来源
	 */
	public enum OPER_SOURCE {
		USER_OPER
	}

	/**
	 * 词库下载状态
	 */
	public enum DownState {
		stop
	}
}
