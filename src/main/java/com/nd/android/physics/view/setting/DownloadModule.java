/*
 * Downloads an APK to external storage on a worker thread while showing its progress in a custom
 * notification. The caller sets name, URL, directory, file name, icon, id and tap target through
 * the setters, then calls Start, which reads them once. Start builds the file paths and
 * notification and launches downloadRunnable. That runnable creates the directory and file and
 * calls downloadFile, which streams the body in 4 KB chunks and refreshes the notification in 10
 * percent steps. It then posts DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to downloadHandler, which
 * switches the notification to an install or failure state.
 */
package com.nd.android.physics.view.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nd.android.physics.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * 功能：该类可以通过Notification显示下载进度，
 * 需要同时设定ico文件，以及要下载的文件和配置项。
 * 使用方法：
 * 1.new Download对象后在Oncreate中调用setSoftUid、setSoftName、
 * setIntentClassName、setDownloadIco、setDownloadDirPath、
 * setDownloadFileName、setSoftUrl根据参数需要可以不设置
 * 2.调用Start方法
 */
public class DownloadModule {
	private Context mContext;
	private String softName = null;
	private String softUrl;
	private String downloadDirPath = null;
	private String downloadFileName;
	private int downloadIco = 0;
	/**
	 * Id under which every progress and result update is posted, so later notify calls replace the
	 * same notification.
	 */
	private int notificationId = 0;
	private Class<?> className;
	private File downloadDir = null;
	/**
	 * Target file, always the chosen name plus ".apk" inside downloadDir.
	 */
	private File downloadFile = null;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private Intent downloadIntent = null;
	private PendingIntent downloadPendingIntent = null;
	
	public DownloadModule(Context context) {
		mContext=context;
	}
	/**
	 * 软件名称
	 */
	public void setSoftName(String softName) {
		this.softName = softName;
	}
	/**
	 * 下载url 完整路径
	 */
	public void setSoftUrl(String softUrl) {
		this.softUrl = softUrl;
	}
	/**
	 * 保存文件路径
	 */
	public void setDownloadDirPath(String downloadDirPath) {
		this.downloadDirPath = downloadDirPath;
	}
	/**
	 * 保存文件名称
	 */
	public void setDownloadFileName(String downloadFileName) {
		this.downloadFileName = downloadFileName;
	}
	/**
	 * 下载时指定需要显示的ID
	 */
	public void setDownloadIco(int downloadIco) {
		this.downloadIco = downloadIco;
	}
	/**
	 * 下载时需要唯一的ID号
	 */
	public void setSoftUid(int notificationId) {
		this.notificationId = notificationId;
	}
	/**
	 * 下载过程中点击通知时打开指定的类（注：需要在AndroidManifest中注册）
	 */
	public void setIntentClassName(Class<?> className) {
		this.className = className;
	}
	//获取SD卡根目录路径，不存在时返回空串
	public static String getSDPath(){
		// An empty string means storage is not mounted, and Start checks its length to decide
		// whether to download.
		String strPath = "";
		boolean sdCardExist = Environment.getExternalStorageState()   
		.equals(android.os.Environment.MEDIA_MOUNTED);	 //判断sd卡是否存在
		if (sdCardExist){   
			strPath = Environment.getExternalStorageDirectory().toString();//获取根目录 
		}
		return strPath;
	}
	
	public void Start(){
	    //获取存储卡的路径
		String strSdPath = getSDPath();
		//判断是否有存储卡，下载时需要存储卡
		if(strSdPath.length() > 0){
	    	// The directory is relative to the storage root, e.g. root "/mnt/sdcard", dir
	    	// "physics" and name "update" give "/mnt/sdcard/physics/update.apk".
	    	downloadDir = new File(strSdPath,downloadDirPath);
	    	downloadFile = new File(downloadDir.getPath(), downloadFileName + ".apk");
	    	
	    	// Without a class the pending intent wraps an empty Intent.
	    	if(className == null)
	    		downloadIntent = new Intent();
	    	else{
	    		downloadIntent = new Intent(mContext,className);
	    		downloadIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
	    	}
	    	// FLAG_UPDATE_CURRENT lets a repeated Start refresh the extras of an existing pending
	    	// intent with request code 1.
	    	downloadPendingIntent = PendingIntent.getActivity(mContext, 1 , downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification(downloadIco, softName + " 开始下载", System.currentTimeMillis());
			notification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification);
			//初始化状态栏
			InitNotificationView();
			
			new Thread(new downloadRunnable()).start();//另开线程下载
		}else{
			Toast.makeText(mContext, "未检测到SD存储卡，无法下载", Toast.LENGTH_LONG).show();
		}

	}
	
	/*
	 * 状态栏界面参数的初始化
	 */
	void InitNotificationView() {
		// Resets the bar to 0 of 100 and the text to "0%"; downloadFile calls this again so each
		// download starts from zero.
		notification.contentView.setProgressBar(R.id.download_notification_down_progress_bar, 100, 0, false);
		notification.contentView.setTextViewText(R.id.download_notification_down_progress, "0%");
		notification.contentView.setTextViewText(R.id.download_notification_soft, softName);
		notification.contentView.setViewVisibility(R.id.download_notification_progressblock, View.VISIBLE);
		notification.contentView.setImageViewResource(R.id.imgV_ico, downloadIco);
		notification.contentIntent = downloadPendingIntent;
		notificationManager.cancel(1);
		notificationManager.notify(notificationId, notification);
	}
	
	
	/**
	  * 根据指定的URL下载文件到指定的文件句柄中
	  * @param downloadUrl
	  * @param saveFile
	  * @return 已下载的字节数
	  * @throws Exception
	  */
	public long downloadFile(String downloadUrl,File saveFile) throws Exception
	{
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos= null;
		InitNotificationView();
		try
		{
			URL url = new URL(downloadUrl);
			Proxy proxy = GetProxy();
			if(proxy != null)
				httpConnection = (HttpURLConnection) url.openConnection(proxy);
			else
				httpConnection = (HttpURLConnection) url.openConnection();
			if(currentSize > 0)
			{
				httpConnection.setRequestProperty(
						"RANGE", "bytes=" + currentSize + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			// getContentLength gives -1 when the server sends no length, and progress then stays
			// at 0 percent.
			updateTotalSize = httpConnection.getContentLength();
			// A 404 becomes an exception, which downloadRunnable turns into DOWNLOAD_FAIL.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
			{
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			// Passing false overwrites any earlier partial file instead of appending.
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while((readsize = is.read(buffer)) > 0)
			{
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 百分比增加10才更新一次进度
				int iProgress = updateTotalSize > 0 ? (int) (totalSize * 100 / updateTotalSize) : 0;
				// downloadCount is the last shown step. The first chunk always updates and sets it
				// to 10, and after that an update needs iProgress at least ten above it. So the
				// display shows 0%, then 20%, 30% and so on, moving at most one step per chunk.
				if ((downloadCount == 0)
						|| iProgress - 10 >= downloadCount) {
					//进度条100%长度，当前长度，式/虚
					notification.contentView.setProgressBar(R.id.download_notification_down_progress_bar, 100, iProgress, false);
					notification.contentView.setTextViewText(R.id.download_notification_down_progress, iProgress + "%");
					downloadCount += 10;
					notificationManager.notify(notificationId, notification);
				}
			}
		}
		finally
		{
			// Cleanup runs on success and failure alike, and any exception still reaches the
			// caller.
			if(httpConnection != null)
			{
				httpConnection.disconnect();
			}
			if(is != null)
			{
				is.close();
			}
			if(fos != null)
			{
				fos.close();
			}
		}
		// Returns the bytes written, 0 for an empty body.
		return totalSize;
	}
	
	class downloadRunnable implements Runnable {
        /**
         * The message is obtained once, when the runnable is built, and is sent at most once with
         * either result code.
         */
        Message message = downloadHandler.obtainMessage(); 
		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				// 创建下载目录和文件
				if (!downloadDir.exists())
					downloadDir.mkdirs();
				if (!downloadFile.exists()) {
					downloadFile.createNewFile();
				}
				// A zero-byte result sends no message, so the notification keeps its progress
				// view.
				if (downloadFile(softUrl, downloadFile) > 0) {
					downloadHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any failure, including storage or connection errors, is reported the same way.
				message.what = DOWNLOAD_FAIL;
				downloadHandler.sendMessage(message);
			}
		}
	}
	//下载状态
	protected static final int DOWNLOAD_COMPLETE = 0;
	protected static final int DOWNLOAD_FAIL = 1;
	
	//使用系统默认代理
	static Proxy GetProxy()
	{
		Proxy proxy = null;
		// Uses the system-wide proxy host and port when one is set, otherwise a direct connection.
		if(android.net.Proxy.getDefaultHost()!=null)
		{
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(),android.net.Proxy.getDefaultPort()));
		}
		return proxy;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread constructing this module, so the
	 * module must be built on a Looper thread such as the main thread. Results are then handled on
	 * that thread.
	 */
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//下载完毕时不显示进度条
			notification.contentView.setViewVisibility(R.id.download_notification_progressblock, View.GONE); 
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				Uri uri = Uri.fromFile(downloadFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
				// The package-archive MIME type makes ACTION_VIEW open the system installer for
				// the saved file.
				installIntent.setDataAndType(uri,"application/vnd.android.package-archive");
				downloadPendingIntent = PendingIntent.getActivity(mContext, 0,installIntent, 0);
				notification.contentView.setTextViewText(R.id.download_notification_down_progress, "下载完成，点击安装。");
				notification.contentIntent = downloadPendingIntent;
				notification.tickerText = softName + " 下载完成";
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(notificationId, notification);
				//安装应用程序
				mContext.startActivity(installIntent);
				break;
			case DOWNLOAD_FAIL:
				// On failure the earlier contentIntent stays in place and only the text changes.
				notification.contentView.setTextViewText(R.id.download_notification_down_progress, "下载失败，请重新下载。");
				notificationManager.notify(notificationId, notification);
				break;
			}
		}
	};
}
