/*
 * Extends SparkWord with explanations, answer options, related words, usage frequency, a short
 * explanation and extension text. Options, Words and Explains start null, unlike the inherited
 * Examples list, and rememberState starts at -1.
 */
package com.obviro.wws.apk.entity;

import java.util.ArrayList;

/**
 * 记忆的一些词语 这个对象比较重
 * 
 *
 */

public class WordInfo extends SparkWord {
	public WordInfo() {
	}

	private static final long serialVersionUID = 1432122330159513851L;

	/**
	 * 基本解释
	 */
	public String sExplain = "";

	/**
	 * 选项词组
	 */
	public ArrayList<OptionInfo> Options;

	/**
	 * 同义反义词
	 */
	public ArrayList<DictWord> Words;

	/**
	 * 释义
	 */
	public ArrayList<DictExplain> Explains;

	/**
	 * 单词使用频率
	 */
	public int lUseFreq;

	/**
	 * 简短解释
	 */
	public String sShortExplain;

	/**
	 * 实时记忆状态，默认为-1
	 */
	public int rememberState = -1;

	/**
	 * 本词汇的扩展信息
	 */
	public String sExtInfo;
}
