/*
 * One row describing a table column and up to four values with their descriptions, plus type,
 * system, state and hide markers. IS_HIDE is the only int; every other field is a String that the
 * loaders store as raw text, and STATE_DATE defaults to 1900-01-01.
 */
package com.obviro.wws.apk.entity;

/**
 * cppV20.db体系中money_dict表的对应实体类
 * 
 */
public class MoneyDict extends NDBaseClass {

	public MoneyDict() {
	}

	public String TABLE_NAME = "";

	public String COL_NAME = "";

	public String COL_DESC = "";

	public String VAL1 = "";

	public String VAL1_DESC = "";

	public String VAL2 = "";

	public String VAL2_DESC = "";

	public String VAL3 = "";

	public String VAL3_DESC = "";

	public String VAL4 = "";

	public String VAL4_DESC = "";

	public String COMMON_TYPE = "";

	public String ISSYSTEM = "";

	public String UPDATE_CHECK = "";

	public String STATE = "";

	public String STATE_DATE = "1900-01-01";
	
	public int IS_HIDE;
}
