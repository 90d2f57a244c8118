/*
 * Holds one explanation text keyed by word ID; the NDBaseClass loaders set these public fields by
 * matching their names.
 */
package com.obviro.wws.apk.entity;

import java.io.Serializable;

/**
 * dict_explain表结构，词典对象
 */
public class DictExplain extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = 2851321882945305919L;

	public DictExplain() {
	}

	public int lWordID;

	public String sExplain = "";
}
