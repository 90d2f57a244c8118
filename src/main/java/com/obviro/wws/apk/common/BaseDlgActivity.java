/*
 * Base for the app's screens: onCreate records the application context and server address in
 * GlobalVar and then calls init, which subclasses override to build their views. It also hosts
 * BaseDlgBuilder dialogs: showCustomDlg shows one, and when it closes onDismissDlg stores the
 * returned map and calls afterDismiss. There getFrom and getOperator read the map's FROM and
 * OPERATOR entries.
 */
package com.obviro.wws.apk.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.obviro.wws.apk.R;

import java.util.HashMap;

/**
 * 可显示自定义对话框的Activity基类
 */
public class BaseDlgActivity extends Activity implements BaseDlgBuilder.OnDismissDlgListener {
	protected Context ctx;
	protected Dialog dialog;
	protected HashMap<String, Object> dismissData;
	protected boolean allowExitApplication = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// Set before init, so MainPro calls made while building views already find a context.
		GlobalVar.AppContext = getApplicationContext();
		// Read from resources only once; activities started later keep the first value.
		if (GlobalVar.ServerUrl == null) {
			GlobalVar.ServerUrl = getString(R.string.server_url);
		}
		init();
	}

	protected void init() {
	}

	public void SetAllowExitApplication(boolean allow) {
		allowExitApplication = allow;
	}

	public void showCustomDlg(BaseDlgBuilder builder) {
		dialog = builder.getDialog();
		dialog.show();
	}

	public void onDismissDlg(HashMap<String, Object> data) {
		dismissData = data;
		afterDismiss();
	}

	/**
	 * 对话框关闭后的处理，dismissData为对话框交回的数据
	 */
	protected void afterDismiss() {
	}

	protected int getFrom() {
		return getDismissInt("FROM");
	}

	protected int getOperator() {
		return getDismissInt("OPERATOR");
	}

	/**
	 * Gives -1 when the dialog returned no map (back key or plain dismiss) or lacks the key; a
	 * present value must be an Integer or the cast throws.
	 */
	private int getDismissInt(String key) {
		if (dismissData != null && dismissData.get(key) != null) {
			return (Integer) dismissData.get(key);
		}
		return -1;
	}
}
