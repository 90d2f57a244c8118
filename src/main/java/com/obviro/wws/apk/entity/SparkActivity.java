/*
 * Title and URL pair for one promotional entry, a plain holder outside the NDBaseClass hierarchy.
 */
package com.obviro.wws.apk.entity;

/**
 * 广告内容实体类
 * 
 */
public class SparkActivity {
	public SparkActivity() {
	}

	public String Title = "";
	public String Url = "";

}
