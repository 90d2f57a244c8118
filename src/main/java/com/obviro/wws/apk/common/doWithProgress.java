/*
 * Runs doProcedure on a new thread behind a progress dialog that cannot be cancelled, then posts
 * the result back through messageHandler to choose doSuccess or doFail. Subclasses fill mErrorMsg
 * during doProcedure so that the default doFail can show it.
 */
package com.obviro.wws.apk.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 显示进度框，在后台线程中执行doProcedure，结束后在UI线程中调用doSuccess或doFail
 */
public abstract class doWithProgress {
	protected Context mContext;
	protected ProgressDialog progressDialog;
	protected StringBuffer mErrorMsg = null;

	/**
	 * 后台步骤通过本Handler报告进度，msg.what为已完成的步骤数
	 */
	protected Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.setProgress(msg.what);
		}
	};

	public doWithProgress(Context context, int resId) {
		mContext = context;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(resId));
		progressDialog.setCancelable(false);
	}

	/**
	 * 后台执行的操作
	 * @return 0 成功，其他为失败
	 */
	public abstract int doProcedure();

	public void doSuccess() {
	}

	public void doFail(int ireturn) {
		// A null or empty message makes the failure silent.
		if (mErrorMsg != null && mErrorMsg.length() > 0) {
			Toast.makeText(mContext, mErrorMsg.toString(), Toast.LENGTH_LONG).show();
		}
	}

	public void Execute() {
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				// doProcedure runs off the UI thread and must not touch views; its return value
				// picks the callback.
				final int ireturn = doProcedure();
				messageHandler.post(new Runnable() {
					public void run() {
						// The dialog is dismissed before either callback, so doSuccess may finish
						// the activity.
						progressDialog.dismiss();
						if (ireturn == 0) {
							doSuccess();
						} else {
							doFail(ireturn);
						}
					}
				});
			}
		}.start();
	}
}
