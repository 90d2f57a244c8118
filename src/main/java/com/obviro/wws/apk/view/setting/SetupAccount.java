/*
 * Dialog builder for the account options. The back button closes it without operator data, while
 * the change-account and register rows close it through dismissThenDo with OPERATOR 6 or 7.
 * SetupMain.afterDismiss turns those codes into the login or registration screen.
 */
package com.obviro.wws.apk.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obviro.wws.apk.R;
import com.obviro.wws.apk.common.BaseDlgBuilder;

import java.util.HashMap;

public class SetupAccount extends BaseDlgBuilder {

	private Button btnBack;
	private RelativeLayout rlAccountChange;
	private RelativeLayout rlAccountRegist;

	public SetupAccount(Context context, HashMap<String, Object> data,
			OnDismissDlgListener onDismissDlgListener) {
		super(context, data, onDismissDlgListener);
		
		// The layout must be set before the lookups below, since they search content.
		setContent(R.layout.setup_account);
		
		btnBack = (Button) content.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onBack);
		
		rlAccountChange = (RelativeLayout) content.findViewById(R.id.rlAccountChange);
		rlAccountChange.setOnClickListener(onAccountChange);
		
		rlAccountRegist = (RelativeLayout) content.findViewById(R.id.rlAccountRegist);
		rlAccountRegist.setOnClickListener(onAccountRegist);
	}

	private View.OnClickListener onBack = new View.OnClickListener() {
		public void onClick(View v) {
			dismiss();
		}
	};
	
	private View.OnClickListener onAccountChange = new View.OnClickListener() {
		public void onClick(View v) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("OPERATOR", 6);
			dismissThenDo(data);
		}
	};

	private View.OnClickListener onAccountRegist = new View.OnClickListener() {
		public void onClick(View v) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("OPERATOR", 7);
			dismissThenDo(data);
		}
	};
}
