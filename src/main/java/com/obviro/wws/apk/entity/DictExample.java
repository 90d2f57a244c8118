/*
 * Holds one example sentence and its translation for a word ID; it is serializable and is filled
 * by the NDBaseClass loaders through matching field names.
 */
package com.obviro.wws.apk.entity;

import java.io.Serializable;

/**
 * dict_example表结构，辞典对象，例句表
 */
public class DictExample extends NDBaseClass implements Serializable {

	private static final long serialVersionUID = 8365155891010453715L;

	public DictExample() {
	}

	public int lWordID;

	public String sExample = "";

	public String sExampleTran = "";
}
