/*
 * Holds a word text with its ID; it is serializable and is filled by the NDBaseClass loaders
 * through matching public field names.
 */
package com.obviro.wws.apk.entity;

import java.io.Serializable;

/**
 * dict_word表结构，词典对象
 */
public class DictWord extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = -8646866970310409518L;

	public DictWord() {
	}

	public int lWordID;

	public String sWord = "";
}
