/*
 * Process-wide static state shared by the screens and MainPro: current dictionary, logged-in user,
 * server address, activities and the application context.
 */
package com.obviro.wws.apk.common;

import android.content.Context;

import com.obviro.wws.apk.entity.SparkActivity;
import com.obviro.wws.apk.entity.UserInfo;

import java.util.ArrayList;

/**
 * 全局变量
 */
public class GlobalVar {
	/**
	 * 当前学习的词库ID，未选择时为0
	 */
	public static int CurrDictID = 0;

	/**
	 * 当前登录的用户
	 */
	public static UserInfo userinfo = new UserInfo();

	/**
	 * 活动公告，由检查更新时服务器返回
	 */
	public static ArrayList<SparkActivity> SparkAcitvitys = new ArrayList<SparkActivity>();

	/**
	 * 服务器地址，启动时从资源server_url读取
	 */
	public static String ServerUrl = null;

	/**
	 * Set in BaseDlgActivity.onCreate; MainPro's database, preferences and resource strings all
	 * depend on it.
	 */
	public static Context AppContext = null;
}
