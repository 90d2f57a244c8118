package com.obviro.wws.apk.entity;

/**
 * player_plan_para 表结构
 * 
 */
public class PlayerPlanPara extends NDBaseClass {
	/**
	 * 计划主键
	 */
	public int lID;

	/**
	 * 用户 ID
	 */
	public int lNo;

	/**
	 * 当前背的词语ID
	 */
	public int lWordID;

	/**
	 * 当前背的词语词库ID
	 */
	public int lDictID;

	/**
	 * 计划学习天数
	 */
	public int lDay;

	/**
	 * 所选词语数
	 */
	public int lDayWord;

	/**
	 * 所选词语总百分比
	 */
	public int lTotal;

	/**
	 * 融会贯通 所占百分比
	 */
	public int lAbility;

	/**
	 * 熟悉记忆 所占百分比
	 */
	public int lRevise;

	/**
	 * 初识学习 所占百分比
	 */
	public int lLearn;

	/**
	 * 创建时间
	 */
	public String dCrDate;

	/**
	 * 更新时间
	 */
	public String dMdDate;

	/**
	 * 学习进度最后更新时间
	 */
	public String dLearnDate;

	/**
	 * 词库名称
	 */
	public String sDict;

	/**
	 * PC电脑是否有效计划
	 */
	public boolean bPlan4PC;

	/**
	 * 手机是否有效计划
	 */
	public boolean bPlan4Mobile;

	/**
	 * PlayerPlanPara对象的构造函数
	 */
	public PlayerPlanPara() {
		// These placeholder dates and the empty name remain whenever a load finds the column
		// empty, since the loaders skip empty values instead of overwriting.
		dCrDate = "1900-01-01";
		dMdDate = "1900-01-01";
		dLearnDate = "1900-01-01";
		sDict = "";
	}
}
