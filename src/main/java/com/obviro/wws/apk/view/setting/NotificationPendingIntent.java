/*
 * Activity that shows the upgrade dialog built from the downUrl and detail extras of its launching
 * intent, then acts on the operator code the dialog returns and always finishes. Code 14 starts a
 * DownloadModule for the app's APK in the 591Up folder; any other code simply closes the activity.
 */
package com.obviro.wws.apk.view.setting;

import android.os.Bundle;
import android.view.Window;

import com.obviro.wws.apk.R;
import com.obviro.wws.apk.common.BaseDlgActivity;

import java.util.HashMap;

public class NotificationPendingIntent extends BaseDlgActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("downUrl", this.getIntent().getStringExtra("downUrl"));
        UpGradeVersion dlg = new UpGradeVersion(this, data, this);
        dlg.setTitle(R.string.update);
        dlg.setMessage(this.getIntent().getStringExtra("detail"));
        dlg.setBtnDownload(R.string.upgrade_btn);
        showCustomDlg(dlg);
	}

	@Override
	protected void afterDismiss() {
		// Stays -1 when there is no dismiss data or no OPERATOR entry, so no case matches and the
		// activity just finishes; a present entry must be an Integer for the cast.
		int operator = -1;
		if (dismissData != null) {
			Object valOperator = dismissData.get("OPERATOR");
			if (valOperator != null) {
				operator = (Integer) valOperator;
			}
		}
		
		switch (operator) {
		case 14:
			// 应用升级
			DownloadModule downloadMdl = new DownloadModule(ctx);
			downloadMdl.setSoftName( ctx.getString( R.string.app_name) );
			downloadMdl.setDownloadDirPath("591Up");
			downloadMdl.setDownloadFileName(ctx.getString( R.string.app_name) );
			downloadMdl.setIntentClassName(null);
			// The URL is read back from the dismiss data, not from this activity's intent extras.
			downloadMdl.setSoftUrl( (String)dismissData.get("downUrl"));
			downloadMdl.setDownloadIco(R.drawable.icon);
			downloadMdl.setSoftUid(10001);
			downloadMdl.Start();
			break;
		case 15:
			if (dismissData != null) {
				finish();
				return;
			} else {
				if (dialog != null)
					dialog.dismiss();
			}
			break;
		}
		finish();
	}

}
