/*
 * Small string helpers: underline a whole string as a span, test for null or empty, and parse a
 * double with a fallback of 0.
 */
package com.nd.android.common;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;

/**
 * 字符串函数
 */
public class StrFun {
	/**
	 * 带下划线的文字
	 */
	public static CharSequence getUnderlineStr(String str) {
		SpannableString span = new SpannableString(str);
		span.setSpan(new UnderlineSpan(), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static boolean StringIsNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 字符串转double，转换失败时返回0
	 */
	public static double StringToDouble(String str) {
		try {
			// Null, blank and malformed input all end in the catch and return 0, so a parsed 0
			// looks the same as a failure.
			return Double.parseDouble(str);
		} catch (Exception e) {
			return 0;
		}
	}
}
