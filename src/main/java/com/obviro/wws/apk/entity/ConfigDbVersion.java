/*
 * Plain record of a numeric version, a version string and a modification date, defaulting to 1 and
 * 1900-01-01, filled by the NDBaseClass loaders.
 */
package com.obviro.wws.apk.entity;

/**
 * config_db_version 表结构实体类
 * 软件需要使用的词库辞典,记录其版本号
 *
 */
public class ConfigDbVersion extends NDBaseClass {
	public ConfigDbVersion() {
	}

	public int lVersion = 1;

	public String strVersion = "";

	public String dModDate = "1900-01-01";
}
