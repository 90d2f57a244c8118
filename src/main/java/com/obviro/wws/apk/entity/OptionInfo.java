/*
 * A word and its explanation used as one entry of WordInfo.Options; it is outside NDBaseClass, so
 * it has no loaders.
 */
package com.obviro.wws.apk.entity;

/**
 * 选项词语和翻译的实体类
 * 
 */
public class OptionInfo {

	public OptionInfo() {
	}

	public String sWord = "";
	public String sExplain = "";
}
