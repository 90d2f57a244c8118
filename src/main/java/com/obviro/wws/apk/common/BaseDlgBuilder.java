/*
 * Wraps a titleless Dialog plus the input map handed in by the caller. Subclasses call setContent
 * with a layout and wire their buttons to dismissThenDo, which closes the dialog and passes a
 * result map to the listener. The back key and dismiss() pass null instead. An activity shows the
 * dialog with BaseDlgActivity.showCustomDlg.
 */
package com.obviro.wws.apk.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import java.util.HashMap;

/**
 * 自定义对话框基类，关闭时把结果数据交给OnDismissDlgListener
 */
public class BaseDlgBuilder {
	public interface OnDismissDlgListener {
		void onDismissDlg(HashMap<String, Object> data);
	}

	protected Context context;
	/**
	 * Input supplied by the caller and read by subclasses, as UpGradeVersion does for downUrl;
	 * results travel back in a separate map.
	 */
	protected HashMap<String, Object> data;
	protected View content;
	protected Dialog dialog;
	private OnDismissDlgListener onDismissDlgListener;

	public BaseDlgBuilder(Context context, HashMap<String, Object> data,
			OnDismissDlgListener onDismissDlgListener) {
		this.context = context;
		this.data = data;
		this.onDismissDlgListener = onDismissDlgListener;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 返回键关闭时不带数据
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				dismissThenDo(null);
			}
		});
	}

	public void setContent(int layoutId) {
		// Subclasses look up their views in content, so setContent must run before they do.
		content = LayoutInflater.from(context).inflate(layoutId, null);
		dialog.setContentView(content);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void dismiss() {
		dismissThenDo(null);
	}

	/**
	 * 关闭对话框，然后把数据交给监听者处理
	 */
	public void dismissThenDo(HashMap<String, Object> data) {
		// The listener runs after the dialog is gone; dismiss does not fire the cancel listener,
		// so each close reports once, and a null listener means the dialog just closes.
		dialog.dismiss();
		if (onDismissDlgListener != null) {
			onDismissDlgListener.onDismissDlg(data);
		}
	}
}
