/*
 * Same form as Login, with the button relabelled and submit sending the account to MainPro.Regist
 * instead.
 */
package com.obviro.wws.apk.view;

import com.obviro.wws.apk.R;
import com.obviro.wws.apk.bussiness.MainPro;

/**
 * 注册界面，与登录界面相同，提交到注册
 */
public class Regist extends Login {
	@Override
	protected void init() {
		super.init();
		btnLogin.setText(R.string.regist);
	}

	@Override
	protected int submit(String userName, String password, StringBuffer errMsg) {
		return MainPro.Regist(userName, password, errMsg);
	}
}
