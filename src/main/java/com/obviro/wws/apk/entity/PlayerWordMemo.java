/*
 * One row of a user's word review record: dictionary and word, level and rank values, state,
 * hardness, next review dates, mode, history and answer counters, loaded through NDBaseClass.
 * String fields default to empty, and the constructor sets sWord and sMode to empty again.
 */
package com.obviro.wws.apk.entity;

/**
 * player_word_memo 表结构，用户回忆词表
 */
public class PlayerWordMemo extends NDBaseClass {
	/**
	 * 记录主键
	 */
	public int lID;

	public int lDictID;

	public String sWord = "";

	/**
	 * Declared int, so the loaders parse it as a number rather than through the boolean branch.
	 */
	public int bDictID;

	public int lLevel;

	public int lRank;

	public int lPreRank;

	public int lState;

	public int lHard;

	/**
	 * 下次回忆日期
	 */
	public String dNext = "";

	public String dMdDate = "";

	/**
	 * 回忆模式
	 */
	public String sMode = "";

	/**
	 * 历史记忆状态
	 */
	public String sHisState = "";

	/**
	 * 用户自定义解释
	 */
	public String sUserExplain = "";

	public boolean bPass;

	/**
	 * 有记录开始到现在总共错误次数
	 */
	public int iTotalWrongTimes;

	/**
	 * 有记录开始到现在总共回答次数
	 */
	public int iTotalAnsTimes;

	/**
	 * 最大连续回忆错误次数
	 */
	public int iSeqWrongTimes;

	/**
	 * 错题本下次回忆日期
	 */
	public String dWrongNext = "";

	/**
	 * PlayerWordMemo的构造函数
	 */
	public PlayerWordMemo() {
		sWord = "";
		sMode = "";
	}

}
