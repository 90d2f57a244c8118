/*
 * Downloads an APK over HTTP into a folder on external storage while a custom notification shows
 * progress, then offers and launches the package installer. Callers set the name, URL, folder,
 * file name, icon and notification id through the setters, then call Start. Start resolves the
 * target file, builds the notification and hands the transfer to a background thread. That thread
 * runs downloadFile, which streams into the file and updates the same notification. It then
 * reports the outcome as a Message to downloadHandler, which switches the notification to a
 * finished or failed state.
 */
package com.obviro.wws.apk.view.setting;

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

import com.obviro.wws.apk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/*使用downloadhandler对结果操作*/
public class DownloadModule {
	private Context mContext = null;
	private Class<?> className;
	private String softName = null;
	private String softUrl;
	private String downloadDirPath = null;
	private String downloadFileName;
	private int downloadIco = 0;
	/**
	 * Every notify call posts under this id, so progress, completion and failure all update one
	 * notification entry.
	 */
	private int notificationId = 0;
	private File downloadDir = null;
	private File downloadFile = null;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private Intent downloadIntent = null;
	private PendingIntent downloadPendingIntent = null;
	
	public void setSoftName(String softName){
		this.softName = softName;
	}
	public void setSoftUrl(String softUrl){
		this.softUrl = softUrl;
	}
 
	public void setDownloadDirPath(String downloadDirPath){
		this.downloadDirPath = downloadDirPath;
	}
	public void setDownloadFileName(String downloadFileName){
		this.downloadFileName = downloadFileName;
	}
	
	public void setDownloadIco(int downloadIco){
		this.downloadIco = downloadIco; 
	}
	public void setSoftUid(int notificationId){
		this.notificationId = notificationId;
	}
 
	public void setIntentClassName(Class<?> className){
		this.className = className;
	}
	
	public DownloadModule(Context context){  
		mContext = context;
	}
	
	/**
	 * Returns the external storage root, or an empty string when storage is not mounted; Start
	 * treats the empty string as no storage.
	 */
	public static String getSDPath(){  
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在  
        return sdCardExist ? Environment.getExternalStorageDirectory().toString():"";   //获取根目录 
	}
   
	/**
	 * 必备参数： 软件名称 softname，软件连接 softurl。
	 * 非必备参数：软件下载的路径、软件图标softico,软件的记录编号softuid
	 * */
	public void  Start(){
		String strSdPath = getSDPath();
		if (strSdPath.length() > 0) {
			// downloadDirPath and downloadFileName must be set before Start; the file always gets
			// an .apk suffix, e.g. folder "591Up" and name "App" give <root>/591Up/App.apk.
			downloadDir = new File(strSdPath,downloadDirPath);  
			downloadFile = new File(downloadDir.getPath(),downloadFileName + ".apk");  
		} else {
			Toast.makeText(mContext, "未检测到SD存储卡，无法下载", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Without a target class, a tap on the notification carries an empty intent; with one, it
		// reopens that activity in a new task and clears the activities above it.
		if (className == null) {
			downloadIntent = new Intent() ;
		}else {
			downloadIntent = new Intent(mContext,className);
			downloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		// Request code 1 with FLAG_UPDATE_CURRENT makes a repeated Start reuse and refresh the
		// same pending intent instead of creating another.
		downloadPendingIntent = PendingIntent.getActivity(mContext, 1, 
				downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notification = new Notification(downloadIco, softName +" 开始下载",System.currentTimeMillis());  
        // The notification body is the app's own notification layout, so each later change goes
        // through contentView followed by a fresh notify call.
        notification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification);
        InitNotificationView();
         
		// The transfer runs off the calling thread; downloadHandler carries the result back.
		new Thread(new downloadRunnable()).start();//开始异步下载
	}
	

	/**
	 * Resets the layout to 0%, shows the progress block and posts it; this runs once in Start and
	 * again when downloadFile begins.
	 */
	void InitNotificationView(){
		notification.contentView.setProgressBar(
				R.id.download_notification_down_progress_bar, 100, 0, false);
		notification.contentView.setTextViewText(
	    		   R.id.download_notification_down_progress,"0%");
		notification.contentView.setTextViewText(
	    		   R.id.download_notification_soft, softName);
		notification.contentView.setViewVisibility(R.id.download_notification_progressblock,View.VISIBLE);
		notification.contentView.setImageViewResource(R.id.imgV_ico, downloadIco);
	    notification.contentIntent = downloadPendingIntent;
	    // Clears any notification with id 1 before posting under notificationId.
	    notificationManager.cancel(1);
	    notificationManager.notify(notificationId, notification);
	}
	
    /**
     * Builds an HTTP proxy from the system default host and port, or returns null when no default
     * host is set so the connection goes direct.
     */
    static Proxy GetProxy(){
    	Proxy proxy = null;
    	if (android.net.Proxy.getDefaultHost() != null) {
    		proxy = new Proxy(
                    Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(),
                    		android.net.Proxy.getDefaultPort()));
    	}
    	return proxy;
    }
    
	/**
	 * Streams downloadUrl into saveFile in 4 KB chunks and returns the number of bytes written; a
	 * 404 throws, and other errors propagate from the connection or stream calls after the finally
	 * block closes everything.
	 */
	public long downloadFile(String downloadUrl, File saveFile) throws Exception {  
        int downloadCount = 0;  
        int currentSize = 0;  
        long totalSize = 0;  
        int updateTotalSize = 0;
        
        HttpURLConnection httpConnection = null;  
        InputStream is = null;  
        FileOutputStream fos = null;  
        
        int iProgress=0;//进度
		InitNotificationView();
        try {  
            URL url = new URL(downloadUrl);
            Proxy proxy = GetProxy();
            if (proxy != null){
            	httpConnection = (HttpURLConnection)url.openConnection(proxy);  
            }else{
            	httpConnection = (HttpURLConnection)url.openConnection();  
            }  
            if (currentSize > 0) {  
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");  
            }  
            httpConnection.setConnectTimeout(10000);  
            httpConnection.setReadTimeout(20000);  
            // Content length is -1 when the server sends none, and progress then stays at 0%.
            updateTotalSize = httpConnection.getContentLength();  
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {  
                throw new Exception("fail!");  
            }  
            is = httpConnection.getInputStream();  
            // Opening with append false truncates whatever an earlier attempt left in the file.
            fos = new FileOutputStream(saveFile, false);  
            byte[] buffer = new byte[4096];  
            int readsize = 0;  
            while ((readsize = is.read(buffer)) > 0) {  
                fos.write(buffer, 0, readsize);  
                totalSize += readsize;  
                // totalSize is a long, so totalSize * 100 cannot overflow on large files; e.g.
                // 50,000 of 200,000 bytes gives 25.
                iProgress = updateTotalSize > 0 ? (int) (totalSize * 100 / updateTotalSize) : 0;
                // Throttles notify calls: the first chunk always posts, and after that a post
                // happens once progress reaches downloadCount + 10. After the first chunk
                // downloadCount is 10, so the next post waits for 20%. Because downloadCount grows
                // only 10 per post, a jump straight to 55% posts on each following chunk until
                // downloadCount reaches 50.
                if (downloadCount == 0 || (iProgress - 10) >= downloadCount) { 
                	downloadCount += 10;  
                	notification.contentView.setProgressBar(
                				R.id.download_notification_down_progress_bar, 100, iProgress, false);
            	    notification.contentView.setTextViewText(
            	    			R.id.download_notification_down_progress,iProgress+"%" );
            	    notificationManager.notify(notificationId, notification);
                } 
            }
        } finally {  
            if (httpConnection != null) {  
                httpConnection.disconnect();
            }  
            if (is != null) {  
                is.close();  
            }  
            if (fos != null) {  
                fos.close();  
            }  
        }  
        return totalSize;  
    } 

	/**
	 * Values of Message.what, set by downloadRunnable and switched on by downloadHandler.
	 */
	protected static final int DOWNLOAD_COMPLETE = 0;  
	protected static final int DOWNLOAD_FAIL = 1;  
	
 	/**
 	 * 使用自定义线程，完成异步下载、更新任务栏进度条、先期处理任务栏布局等操作 
 	 * */
	
	class downloadRunnable implements Runnable {  
	    /**
	     * The Message is obtained when Start constructs the runnable on the caller's thread, and
	     * filled in later on the worker thread.
	     */
	    Message message = downloadHandler.obtainMessage();  
	    public void run() {  
	        message.what = DOWNLOAD_COMPLETE;  
	        try {  
	            // Creates the folder and an empty file before writing; if the folder cannot be
	            // created, the failure surfaces as an exception when downloadFile opens the
	            // stream.
	            if (!downloadDir.exists()) {  
	                downloadDir.mkdirs();  
	            }  
	            if(!downloadFile.exists()){  
	                downloadFile.createNewFile();   //生成文件  
	            }
	            long size = downloadFile(softUrl, downloadFile);
	            // Only a non-empty download counts as complete; zero bytes without an exception
	            // sends no message, so the notification stays in its progress state.
	            if(size > 0){  
	                downloadHandler.sendMessage(message);  
	            }  
	        } catch (Exception ex) {  
	            ex.printStackTrace();  
	            message.what = DOWNLOAD_FAIL;  
	            downloadHandler.sendMessage(message);  
	        }  
	    }  
	}
	
	/*使用downloadhandler对结果操作*/
	private Handler downloadHandler = new Handler() {
	    public void handleMessage(Message msg) {
	    	// Both outcomes hide the progress block and leave only the status text.
	    	notification.contentView.setViewVisibility(R.id.download_notification_progressblock,View.GONE);
	    	switch (msg.what) {  
            case DOWNLOAD_COMPLETE:  
            	//下载完成，点击安装  
                Uri uri = Uri.fromFile(downloadFile);  
                Intent intent = new Intent(Intent.ACTION_VIEW);  
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                		Intent.FLAG_ACTIVITY_NEW_TASK);  
                intent.setDataAndType(uri, "application/vnd.android.package-archive");   //apk包的格式  
                // Replaces the earlier pending intent so a tap on the finished notification opens
                // the installer; FLAG_AUTO_CANCEL removes the notification after that tap.
                downloadPendingIntent = PendingIntent.getActivity(
                		mContext, 0, intent, 0);  
                notification.contentView.setTextViewText(
                		R.id.download_notification_down_progress,"下载完成，点击安装。");
                notification.contentIntent = downloadPendingIntent;  
                notification.tickerText = softName+" 下载完成";  
                notification.flags |= Notification.FLAG_AUTO_CANCEL;  
                notificationManager.notify(notificationId, notification);
                // The installer is also launched at once, without waiting for a tap.
                mContext.startActivity(intent);  
                	break;  
            case DOWNLOAD_FAIL:  
                // A failure keeps the earlier content intent, so a tap does what it did during the
                // download.
                notification.contentView.setTextViewText(
                		R.id.download_notification_down_progress,"下载失败，请重新下载。");
                notificationManager.notify(notificationId, notification);
                break;  
            		}
    	}
    };
}
