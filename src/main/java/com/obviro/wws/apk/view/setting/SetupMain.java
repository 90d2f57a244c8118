/*
 * Settings screen showing the current course, account, last sync time and app version, with rows
 * that open the plan and account dialogs, run a data sync or check for an update. Dialog results
 * come back through afterDismiss as operator codes. Login and registration screens report back
 * through onActivityResult with request codes 1001, 1003 and 1007. Sync and the update check run
 * as doWithProgress subclasses, whose success handlers refresh labels or open the upgrade dialog.
 * setView reruns on every resume and after a successful login or registration, so the labels
 * follow the global user and plan state.
 */
package com.obviro.wws.apk.view.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.obviro.wws.apk.R;
import com.obviro.wws.apk.bussiness.DataSynchronize;
import com.obviro.wws.apk.bussiness.MainPro;
import com.obviro.wws.apk.common.BaseDlgActivity;
import com.obviro.wws.apk.common.DownDictHandler;
import com.obviro.wws.apk.common.GlobalVar;
import com.obviro.wws.apk.common.PubFunction;
import com.obviro.wws.apk.common.doWithProgress;
import com.obviro.wws.apk.entity.PlayerPlanPara;
import com.obviro.wws.apk.view.Login;
import com.obviro.wws.apk.view.Regist;

import java.util.HashMap;

public class SetupMain extends BaseDlgActivity {
	
	private Context ctx;
	private String courseName;
    private RelativeLayout rlSettingCourse;
    private RelativeLayout rlSettingWordsNum;
    private RelativeLayout rlSyncAuto;
    private RelativeLayout rlUpGrade;
    private TextView tvVersion;
    private TextView tvCourse;
    private TextView tvAccount;
    private TextView tvSyncAutoTime;
    
    @Override
	protected void onResume() {
		super.onResume();
		
		setView();
	}

    @Override
	protected void init() {
    	FlurryAgent.onEvent( "[设置][主界面]" );
		super.init();
		setContentView(R.layout.setup_main);
		
  		SetAllowExitApplication(true);
  		
		ctx = this;
		
		initView();
		setView();
	}

	private void initView() {
		tvCourse = (TextView)findViewById(R.id.tvCourse);
		tvAccount = (TextView)findViewById(R.id.tvAccount);
		tvSyncAutoTime = (TextView)findViewById(R.id.tvSyncAutoTime);
		
		rlSettingWordsNum = (RelativeLayout) findViewById(R.id.rlSettingWordsNum);
		rlSettingWordsNum.setOnClickListener(onSettingWordsNum);
		
		rlSettingCourse = (RelativeLayout) findViewById(R.id.rlSettingCourse);
		rlSettingCourse.setOnClickListener(onSettingCourse);
		
		rlSyncAuto = (RelativeLayout) findViewById(R.id.rlSyncAuto);
		rlSyncAuto.setOnClickListener(onSyncAuto);
		
		rlUpGrade = (RelativeLayout) findViewById(R.id.rlUpGrade);
		rlUpGrade.setOnClickListener(onUpGrade);
		
		tvVersion = (TextView)findViewById(R.id.tvVersion);
	}
    
	/**
	 * The account label shows the not-logged-in text when GlobalVar.userinfo.USER_ID is null or
	 * empty, and the user name otherwise.
	 */
	private void setView() {
		setPlanInfo();
		
		//设置账户
		if ( StrFun.StringIsNullOrEmpty(GlobalVar.userinfo.USER_ID) )
			tvAccount.setText(R.string.not_logined);
		else
			tvAccount.setText(GlobalVar.userinfo.USER_NAME);
		
		// 设置同步时间
		setSyncTime();
		// 显示版本号
		tvVersion.setText("V" + PubFun.getAppVersionName(this));
	}
    
    /**
     * Reads the plan for GlobalVar.CurrDictID; the words-per-day row is clickable only while a
     * plan exists, and its listener is attached again whenever a plan reappears.
     */
    private void setPlanInfo() {
		// 设置课程信息
		PlayerPlanPara plan = MainPro.GetPlayerPlanPara(GlobalVar.CurrDictID);
		if (plan != null) {
			courseName = plan.sDict;
			tvCourse.setText(courseName);
			rlSettingWordsNum.setOnClickListener(onSettingWordsNum);
		}
		else {
			tvCourse.setText(R.string.not_active_plan);
			// 未设置课程信息，不可设置每日单词量
			rlSettingWordsNum.setOnClickListener(null);
		}
	}

	private void setSyncTime() {
    	String syctime = MainPro.GetLastSyncTime();
		if ( StrFun.StringIsNullOrEmpty(syctime) ) {
			tvSyncAutoTime.setText(this.getString(R.string.not_sync));
		}
		else {
			tvSyncAutoTime.setText(syctime);
		}
	}
    /**
     * A logged-out user is sent to Login with request 1003 first, prefilled with the stored user
     * name; onActivityResult runs the sync after a successful login.
     */
    private View.OnClickListener onSyncAuto = new View.OnClickListener() {
		public void onClick(View v) {
			if (MainPro.IsLogin())
				doSyn();			
			else {
				Intent intent=new Intent(ctx, Login.class);
				intent.putExtra("USERNAME", GlobalVar.userinfo.USER_NAME);
				startActivityForResult(intent, 1003);
			}
		}
	};
    
    //同步/////////////////////////////////////////////////////
    private void doSyn() {
    	FlurryAgent.onEvent( "[设置][同步]" );
    	
    	// 同步，显示进度条
		DataSynProgress syn = new DataSynProgress(this, R.string.dispose_study_data);
		syn.Execute();
    }
    
	public class DataSynProgress extends doWithProgress {
		private DataSynchronize syn = null;

		/**
		 * Horizontal determinate bar with a maximum of 3, starting at 0.
		 */
		public DataSynProgress(Context context, int resId) {
			super(context, resId);
			// 设置progressDialog属性，为了精确显示数据下载过程， 设置进度条为条形的，且有明确的数据总量及当前下载的操作步骤
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(3);
			progressDialog.setProgress(0);

			// getInstance is called here only to create the DownDictHandler singleton.
			DownDictHandler.getInstance();// 在此初始化静态对象1次
		}

		@Override
		public int doProcedure() {
			// DataSynchronize receives this helper's messageHandler; a non-zero result replaces
			// any earlier error text with the synchronizer's message and is returned as the
			// failure code.
			syn = new DataSynchronize(messageHandler);
			int ireturn = syn.doSynchronize();
			if (ireturn != 0) {
				if (mErrorMsg == null) {
					mErrorMsg = new StringBuffer();
				} else {
					mErrorMsg.delete(0, mErrorMsg.length());
				}
				mErrorMsg.append(syn.GetErrorMsg());
			}
			return ireturn;
		}

		@Override
		public void doSuccess() {
			PubFun.ShowToast(mContext, R.string.sync_success);
			
			// 设置同步时间
			setSyncTime();
			setPlanInfo();
		}
	}
    //同步/////////////////////////////////////////////////////
	
    private View.OnClickListener onSettingCourse = new View.OnClickListener() {
		public void onClick(View v) {
			FlurryAgent.onEvent( "[设置][切换帐户]" );
			ShowDialog_loSettingCourse();
		}
	};

	private View.OnClickListener onUpGrade = new View.OnClickListener() {
		public void onClick(View v) {
			// 检查更新
			FlurryAgent.onEvent( "[设置][检查更新]" );	
			CheckUpGradeProgress upgrade = new CheckUpGradeProgress(ctx, R.string.check_version);
			upgrade.Execute();
		}
	};
	
    /**
     * 检查更新进度条
     * 
     */
	private class CheckUpGradeProgress extends doWithProgress {
		private StringBuffer downUrl = new StringBuffer();
		private StringBuffer detail = new StringBuffer();

		public CheckUpGradeProgress(Context context, int resId) {
			super(context, resId);
		}

		@Override
		public int doProcedure() {
			String curVer = PubFun.getAppVersionName(ctx);
			return MainPro.GetNewVersion(curVer, downUrl, new StringBuffer(), detail);
		}

		@Override
		public void doSuccess() {
			HashMap<String, Object> data = new HashMap<String, Object>();
			// afterDismiss case 14 later reads the download URL from the dismiss data under this
			// same key.
			data.put("downUrl", downUrl.toString());
			
			UpGradeVersion dlg = new UpGradeVersion(ctx, data, SetupMain.this);
			dlg.setTitle(R.string.update);
	        dlg.setMessage(detail.toString());
	        dlg.setBtnDownload(R.string.upgrade_btn);
	        
	        showCustomDlg(dlg);
		}
		
		@Override
		public void doFail(int ireturn) {
			// The downUrl buffer becomes the error text, so whatever GetNewVersion wrote into it
			// is logged and passed to the base failure handling.
			mErrorMsg = downUrl;
			Log.e("tag", mErrorMsg.toString());
			super.doFail(ireturn);
		}		
	}
    
    // 设置每日单词量->设置计划
  	private View.OnClickListener onSettingWordsNum = new View.OnClickListener() {
 		public void onClick(View v) {
 			ShowDialog_SettingWordsNum();
 		}
 	};
 	
    private void ShowDialog_SettingWordsNum() {
    	FlurryAgent.onEvent( "[设置][设置课程]" );
    	
    	HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("data", "dismiss");
		
		SetupPlan dlg = new SetupPlan(this, data, SetupMain.this);
		showCustomDlg(dlg);
	}
    
    private void ShowDialog_loSettingCourse() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("data", "dismiss");
		
		SetupAccount dlg = new SetupAccount(this, data, SetupMain.this);
		showCustomDlg(dlg);
	}
    
    @Override
    protected void afterDismiss() {
    	super.afterDismiss();
    	
    	int fromMode = getFrom();
    	// When getFrom reports 13, nothing else happens after the base handling.
    	if (fromMode == 13) {
    		return;
    	}
    	
    	int operator = getOperator();
    	
    	Intent intent = new Intent();
    	
    	// Codes: 6 opens Login (request 1001); 7 opens Regist (1007); 8 refreshes only the course
    	// label; 14 starts the APK download under notification id 10001; 15 closes the open dialog
    	// when no dismiss data came back.
    	switch (operator) {
    	case 6:
			// 变更用户，跳转登录界面
    		intent.setClass(this, Login.class);
    		startActivityForResult(intent, 1001);
			break;
		case 7:
			// 注册,跳转注册界面
			intent.setClass(this, Regist.class);
    		startActivityForResult(intent, 1007);
			break;
		case 8:
			PlayerPlanPara plan = MainPro.GetPlayerPlanPara(GlobalVar.CurrDictID);
    		if (plan != null) {
    			courseName = plan.sDict;
    			tvCourse.setText(courseName);
    		}
    		break;
		case 14:
			// 应用升级
			DownloadModule downloadMdl = new DownloadModule(ctx);
			downloadMdl.setSoftName(PubFunction.getResourcesString( R.string.app_name) );
			downloadMdl.setDownloadDirPath("591Up");
			downloadMdl.setDownloadFileName(PubFunction.getResourcesString( R.string.app_name) );
			downloadMdl.setIntentClassName(null);
			downloadMdl.setSoftUrl( (String)dismissData.get("downUrl"));
			downloadMdl.setDownloadIco(R.drawable.icon);
			downloadMdl.setSoftUid(10001);
			downloadMdl.Start();
			break;
		case 15:
			if (dismissData != null) {
				break;
			} else {
				if (dialog != null)
					dialog.dismiss();
			}
			break;
		} 
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Each case refreshes the labels only on RESULT_OK; 1003 also starts the sync the user
    	// asked for before logging in.
    	switch (requestCode) {
		case 1001:
			// 登录后返回
			if (resultCode == Activity.RESULT_OK) {
				setView();
			}
			break;
		case 1003:
			// 登录后返回
			if (resultCode == Activity.RESULT_OK) {
				setView();
				doSyn();
			}
			break;
		case 1007:
			// 注册后返回
			if (resultCode == Activity.RESULT_OK) {
				setView();
			}
			break;
		}
    }
}
