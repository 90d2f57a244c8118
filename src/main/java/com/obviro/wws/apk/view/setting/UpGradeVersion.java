/*
 * Dialog offering an update: after construction the caller fills the title, message and button
 * text through the setters, and it passes the download address in data under downUrl. Each button
 * closes the dialog with a result map. The back key closes it with null, which the activity's
 * getOperator reads as -1.
 */
package com.obviro.wws.apk.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obviro.wws.apk.R;
import com.obviro.wws.apk.common.BaseDlgBuilder;

import java.util.HashMap;

/**
 * 版本更新对话框，下载时返回OPERATOR 14及下载地址，取消时返回OPERATOR 15
 */
public class UpGradeVersion extends BaseDlgBuilder {

	private TextView tvTitle;
	private TextView tvMessage;
	private Button btnDownload;

	public UpGradeVersion(Context context, HashMap<String, Object> data,
			OnDismissDlgListener onDismissDlgListener) {
		super(context, data, onDismissDlgListener);

		setContent(R.layout.upgrade_version);

		tvTitle = (TextView) content.findViewById(R.id.tvTitle);
		tvMessage = (TextView) content.findViewById(R.id.tvMessage);
		btnDownload = (Button) content.findViewById(R.id.btnDownload);
		btnDownload.setOnClickListener(onDownload);
		content.findViewById(R.id.btnCancel).setOnClickListener(onCancel);
	}

	/**
	 * The setters rely on the views the constructor looked up, so they can be called any time
	 * after construction.
	 */
	public void setTitle(int resId) {
		tvTitle.setText(resId);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	public void setBtnDownload(int resId) {
		btnDownload.setText(resId);
	}

	private View.OnClickListener onDownload = new View.OnClickListener() {
		public void onClick(View v) {
			HashMap<String, Object> result = new HashMap<String, Object>();
			result.put("OPERATOR", 14);
			// The address is copied from the input map into the result, so the receiver gets it
			// from the returned map alone; it is null if the caller supplied none.
			result.put("downUrl", data.get("downUrl"));
			dismissThenDo(result);
		}
	};

	private View.OnClickListener onCancel = new View.OnClickListener() {
		public void onClick(View v) {
			HashMap<String, Object> result = new HashMap<String, Object>();
			result.put("OPERATOR", 15);
			dismissThenDo(result);
		}
	};
}
