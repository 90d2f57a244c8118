/*
 * A word with its ID, unit, pronunciation, favourite flag and a list of example sentences;
 * LocalWord and WordInfo extend it. Examples starts as an empty list, and LoadFormJson leaves
 * ArrayList fields untouched.
 */
package com.obviro.wws.apk.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * red_word 表结构，用户个人词表
 */
public class SparkWord extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = 8646678081233418445L;

	public SparkWord() {
	}

	public int lWordID;

	public int lUnit;

	public String sWord = "";
	public String sPron = "";

	/**
	 * 本词汇所在句子的例句，默认为空数组
	 */
	public ArrayList<DictExample> Examples = new ArrayList<DictExample>();

	public boolean bFavorite;
}
