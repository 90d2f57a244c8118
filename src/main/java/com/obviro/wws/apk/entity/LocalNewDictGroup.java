/*
 * Record for a locally created word list: its ID, name, parent, language (defaulting to ENG), and
 * its word and sync counts.
 */
package com.obviro.wws.apk.entity;

public class LocalNewDictGroup extends NDBaseClass {

	public LocalNewDictGroup() {
	}

	public int lDictID;

	public String sDictName = "";

	public String sDictParent = "";

	public String sLangType = "ENG";

	public int lWCount;

	public int lSynCnt;
	
	public String sCommend = "";
}
