/*
 * Login details for the current user, loaded like the other entities through NDBaseClass. The
 * constructor calls init, which sets five string fields to empty and LOGIN_TYPE to 1; calling init
 * again resets them the same way.
 */
package com.obviro.wws.apk.entity;

import java.io.Serializable;

/**
 * 用户登录信息类
 * 
 */
public class UserInfo extends NDBaseClass implements Serializable {
	private static final long serialVersionUID = 3393907045580344938L;

	public UserInfo() {
		init();
	}

	public void init() {
		this.USER_ID = "";
		this.USER_NAME = "";
		this.USER_PASS = "";
		this.LOGIN_TYPE = "1";
		this.USER_NICK_NAME = "";
		this.APP_SERVER_URL = "";
	}
	/**
	 * 用户ID
	 */
	public String USER_ID;

	/**
	 * 当前登录账号
	 */
	public String USER_NAME;

	/**
	 * 当前登录密码
	 */
	public String USER_PASS;

	/**
	 * 当前登录方式,参照帐号类型，如:email sina..
	 */
	public String LOGIN_TYPE;

	/**
	 * 当前登录的用户名称 登录名或别名
	 */
	public String USER_NICK_NAME;

	/**
	 * 当前登录的服务器URL地址
	 */
	public String APP_SERVER_URL;

	/**
	 * init does not reset these three fields; they start as false and null.
	 */
	public boolean ISSAVEACCOUNT;
	public String CREATE_DT;
	public String LAST_LOGIN_DT;

}
