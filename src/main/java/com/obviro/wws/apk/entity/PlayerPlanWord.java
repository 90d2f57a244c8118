package com.obviro.wws.apk.entity;

/**
 * player_plan_word 表结构
 * 
 */
public class PlayerPlanWord extends NDBaseClass {
	/**
	 * 记录主键
	 */
	public int lID;

	/**
	 * 学习计划 ID
	 */
	public int lPlanID;

	/**
	 * 词语ID
	 */
	public int lWordID;

	/**
	 * 词语词库ID
	 */
	public int lDictID;

	/**
	 * 学习状态,参照LearnState
	 */
	public int lState;

	/**
	 * 学习日期
	 */
	public String dDate;

	/**
	 * 词语
	 */
	public String wWord;

	/**
	 * 解释
	 */
	public String xExplain;

	/**
	 * 语音
	 */
	public String sPron;

	/**
	 * Placeholders survive loads that find empty values; xExplain has no default and stays null in
	 * that case.
	 */
	public PlayerPlanWord() {
		wWord = "";
		dDate = "1900-01-01";
		sPron = "";
	}
}
