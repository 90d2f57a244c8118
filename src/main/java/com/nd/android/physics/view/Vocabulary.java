/*
 * Serves as the main menu screen. Four entry views each store the Activity class they open in
 * their view tag. Favourites and Course open directly, while Review and FirstLearn first pass a
 * dictionary-selected check that can redirect to Course. When GlobalVar.SparkAcitvitys has
 * entries, the first title is shown as an underlined link that opens a URL built by MainPro. init
 * also starts a background thread that, when online, asks MainPro for a newer version. If one
 * exists, it posts an upgrade notification leading to NotificationPendingIntent.
 */
package com.nd.android.physics.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.nd.android.common.PubFun;
import com.nd.android.common.StrFun;
import com.nd.android.physics.R;
import com.obviro.wws.apk.bussiness.MainPro;
import com.obviro.wws.apk.common.BaseDlgActivity;
import com.obviro.wws.apk.common.GlobalVar;
import com.nd.android.physics.view.course.Course;
import com.nd.android.physics.view.favorites.Favourites;
import com.nd.android.physics.view.learn.FirstLearn;
import com.nd.android.physics.view.learn.Review;
import com.obviro.wws.apk.view.setting.NotificationPendingIntent;

/**
 * 功能：获取e英信息与更新信息
 */
public class Vocabulary extends BaseDlgActivity{
	private View viewFavourites;
	private View viewReview;
	private View viewCourse;
	private View viewFirstLearn;
	private TextView tvInfo;
	
	@Override
	protected void init()
	{
		super.init();
		setContentView(R.layout.vocabulary);
		SetAllowExitApplication(true);
		
		//我的收藏
		viewFavourites = findViewById(R.id.viewFavourites);
		// The tag holds the Activity class that the click listeners read back and cast, so every
		// view wired to onStartActivity or onLearn must carry a Class tag.
		viewFavourites.setTag(Favourites.class);
		viewFavourites.setOnClickListener(onStartActivity);
		
		//复习
		viewReview = findViewById(R.id.viewReview);
		viewReview.setTag(Review.class);
		// Review and first learn use onLearn rather than onStartActivity, so they open only after
		// a dictionary has been chosen.
		viewReview.setOnClickListener(onLearn);
		
		//课程选择
		viewCourse = findViewById(R.id.viewCourse);
		viewCourse.setTag(Course.class);
		viewCourse.setOnClickListener(onStartActivity);
		
		//第一次学习
		viewFirstLearn = findViewById(R.id.viewFirstLearn);
		viewFirstLearn.setTag(FirstLearn.class);
		viewFirstLearn.setOnClickListener(onLearn);
		
		//界面内容
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		//活动公告
		if(GlobalVar.SparkAcitvitys != null && GlobalVar.SparkAcitvitys.size() > 0)
		{
			// Only the first entry is shown, and onOpenUrl reads the same index 0 entry when the
			// link is clicked.
			tvInfo.setText(StrFun.getUnderlineStr(GlobalVar.SparkAcitvitys.get(0).Title));
			tvInfo.setOnClickListener(onOpenUrl);
		}else{
			// With a null or empty list the view is hidden and gets no listener, so onOpenUrl can
			// only run when an entry exists.
			tvInfo.setVisibility(View.GONE);
		}
		
		//检查更新
		CheckUpdate update = new CheckUpdate();
		// The version check does network work on its own thread; init returns without waiting for
		// it.
		update.start();
	}
	/**
	 * 检查是否已经选择词典
	 * @return
	 */
	private boolean checkSelectedBook(){
		boolean ret = true;
		// A CurrDictID of zero or below counts as no dictionary. The user gets a toast and is sent
		// to Course, and false stops onLearn from opening the learn screen.
		if(GlobalVar.CurrDictID <= 0){
			PubFun.ShowToast(this, R.string.select_book_to_learn_first);
			Intent intent = new Intent(ctx,Course.class);
			startActivity(intent);
			ret = false;		
		}
		return ret;
	}
	private View.OnClickListener onStartActivity = new View.OnClickListener()
								{
										public void onClick(View v)
										{
									        Class<?> cls = (Class<?>) v.getTag();
									        //开始点击的Activity
									        Intent intent = new Intent(ctx, cls);
									        startActivity(intent);
										}
								};
								
	private View.OnClickListener onLearn = new View.OnClickListener()
		{
				public void onClick(View v)
				{
						if(checkSelectedBook()){
					        Class<?> cls = (Class<?>) v.getTag();
					        //开始点击的Activity
					        Intent intent = new Intent(ctx, cls); 
					        startActivity(intent);
						}
				}
		};
		
		private View.OnClickListener onOpenUrl = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// MainPro turns the entry's Url into a Uri, and ACTION_VIEW lets the system choose
				// an app to show it.
				Uri uri = MainPro.GetSparkActivityUrl(GlobalVar.SparkAcitvitys.get(0).Url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri );
				startActivity(intent);
			}		
		};
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch(requestCode){
			// Only request code 1003 is handled, and doSyn runs only when that result is
			// RESULT_OK.
			case 1003:
				if(resultCode == Activity.RESULT_OK){
					this.doSyn();
				}
				break;
			}
		}
	
		private void doSyn(){
		}

	/**
	 * Builds the upgrade notification whose tap opens NotificationPendingIntent with the download
	 * URL, the detail text and an "upgrade" extra. The version gets a "V" prefix, so "2.1" appears
	 * as "V2.1" in the upgrade_hint text.
	 */
	private void setNotice(String url,String ver,StringBuffer detail){  
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);  	    
		Notification notification=new Notification(R.drawable.icon, this.getResources().getString(R.string.upgrade), System.currentTimeMillis());  
		CharSequence contentTitle= getResources().getString(R.string.app_name);//通知栏标题 
		CharSequence contentText=String.format(this.getResources().getString(R.string.upgrade_hint),"V"+ver);//通知栏内容
		Intent m_Intent=new Intent(this, NotificationPendingIntent.class); 
		m_Intent.putExtra("downUrl", url);
		m_Intent.putExtra("detail", detail.toString());
		m_Intent.putExtra("upgrade", 264); 
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent m_PendingIntent=PendingIntent.getActivity(this,0 ,m_Intent, 0); 
		notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, m_PendingIntent); 

		// Auto-cancel removes the notice from the status bar once it is tapped.
		notification.flags|=Notification.FLAG_AUTO_CANCEL;  
		//设置提示音
		notification.defaults|=Notification.DEFAULT_SOUND;  
		// Id 1 is cancelled and reposted, so a later check replaces an earlier notice instead of
		// adding a second one.
		nm.cancel(1);
		nm.notify(1, notification);
	} 

	/**
	 * 检测更新的线程
	 */
	private class CheckUpdate extends Thread{
		@Override
		public void run() {
			// Nothing happens when offline or when the installed version name cannot be read.
			if(PubFun.isOnline(ctx)){
				String curVer = PubFun.getAppVersionName(ctx);
			if (curVer != null) {
				StringBuffer downUrl = new StringBuffer();
				StringBuffer newversion = new StringBuffer();
				StringBuffer detail = new StringBuffer();
				// The three buffers are outputs filled by GetNewVersion. A return of 0 means a
				// newer version exists, and any other value posts nothing.
				int iReturn = MainPro.GetNewVersion(curVer,downUrl,newversion,detail);
				if (iReturn == 0) {//网络发现有新版本
					setNotice(downUrl.toString(),newversion.toString(),detail);
				}
			}
			}//end if(PubFun.isOnline())
		}
		
	}
}
