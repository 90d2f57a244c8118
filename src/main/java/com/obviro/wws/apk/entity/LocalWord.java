/*
 * A user's word entry that adds dictionary ID, explanation texts, study dates, level and error
 * count to SparkWord; favorite toggles the inherited bFavorite through MainPro.
 */
package com.obviro.wws.apk.entity;

import com.obviro.wws.apk.bussiness.MainPro;

import java.io.Serializable;

/**
 * localword 表结构，用户个人词表
 */
public class LocalWord extends SparkWord implements Serializable {
	private static final long serialVersionUID = -6733258587252274599L;

	public LocalWord() {
	}

	public int lDictID;

	public String xAnton = "";

	public String xExplain = "";

	public String sAddWordDate = "";

	public String sStudyDate = "";

	public int lLevel;

	public int lErrorCount;

	public String sLangType;

	/**
	 * 收藏或取消收藏本词语
	 * 
	 * @return 执行是否成功，0执行成功
	 */
	public int favorite() {
		int iReturn;
		// When bFavorite is already set, the word is passed by sWord to DelFavoriteWord; otherwise
		// it goes to CancelDelFavoriteWord. bFavorite flips only on a 0 result, so a failed call
		// leaves the flag as it was.
		if (bFavorite) {
			iReturn = MainPro.DelFavoriteWord(sWord);
		} else {
			iReturn = MainPro.CancelDelFavoriteWord(sWord);
		}
		if (0 == iReturn) {
			bFavorite = !bFavorite;
		}

		return iReturn;
	}
}
