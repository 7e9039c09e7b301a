/*
 * Downloads the update package over HTTP in a background task, saves it to ProtocolDef.UPDATE_ADDR
 * and shows progress in a status-bar notification. A client binds, gets the service from the
 * binder and calls down(), and the downing flag stops a second call from starting another task
 * while one is running. While the file is written, a FileHelper listener adds the written bytes to
 * cur, and a Timer regularly publishes cur against total to the notification. Results are posted
 * as message codes to mHandler, which stops the timer and then shows a toast or starts
 * InstallActivity.
 */
package cn.evtalia.travelkm.activity.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.evtalia.travelkm.R;
import cn.evtalia.travelkm.activity.functionalmodule.toolbar.InstallActivity;
import cn.evtalia.travelkm.protocol.ProtocolDef;
import cn.evtalia.travelkm.service.VersionBean;
import cn.evtalia.utils.FileHelper;

import java.io.File;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AppVersionDownLoadService extends Service {
	
	/**
	 * Message codes for mHandler; DOWN_OK reuses the HTTP OK value, and the two error codes are
	 * negative so they cannot clash with it.
	 */
	public static final int SDCARD_SATUS_ERR = -1 ;
	public static final int DATA_ERR = -2 ;
	public static final int DOWN_OK = 200 ;

	Timer mTimer;

	/**
	 * total is the response's declared content length and cur the bytes written so far; the
	 * download thread writes them while the timer thread and onProgressUpdate read them.
	 */
	long total = 0;
	long cur = 0;

	private IBinder binder = new AppVersionDownLoadBinder();
	
	/**
	 * Set in onPreExecute and cleared in onPostExecute's finally block, so it is true for the
	 * whole life of one task.
	 */
	boolean downing = false ;
	
	Notification notification ;
	NotificationManager nm ;
	RemoteViews contentViews;

	public class AppVersionDownLoadBinder extends Binder {
		public AppVersionDownLoadService getService() {
			return AppVersionDownLoadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	/**
	 * Created while the service is constructed on the main thread, so toasts and startActivity run
	 * there even when notifyStatus is called from doInBackground.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDCARD_SATUS_ERR:
					if(mTimer != null)
						mTimer.cancel();
					Toast.makeText(AppVersionDownLoadService.this, R.string.sdcard_satus_err, Toast.LENGTH_SHORT).show();
					break;
				case DATA_ERR:
					Toast.makeText(AppVersionDownLoadService.this, R.string.update_err_1, Toast.LENGTH_SHORT).show();
					if(mTimer != null)
						mTimer.cancel();
					break;
				case DOWN_OK:
					if(mTimer != null)
						mTimer.cancel();
					Intent i = new Intent(AppVersionDownLoadService.this, InstallActivity.class);
					// Needed because the activity is started from a Service context, which has no
					// task of its own.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					break;
				default:
					break;
			}
			
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		nm = (NotificationManager)getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}

	public void down() {
		// Without mounted external storage no task starts, and only the storage error toast is
		// shown.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			notifyStatus(SDCARD_SATUS_ERR);
		} else {
			if(!downing)
				new downTask().execute();
		}
	}
	
	public boolean downing(){
		return downing ;
	}
	

	public void notifyStatus(int what) {
		mHandler.sendEmptyMessage(what);
	}
	
	public void cancelAll(){
		if(nm != null)
			nm.cancelAll();
	}

	class downTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground; resetting cur makes each run start from
			// zero, and the bar starts with a maximum of 100 that later updates replace with
			// total.
			downing = true ;
			cur = 0 ;
			notification = new Notification();
			notification.icon = R.drawable.icon;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			contentViews = new RemoteViews(getPackageName(), R.layout.content_down_notify);
			contentViews.setTextViewText(R.id.complited, "0%");
			contentViews.setTextViewText(R.id.name, getString(R.string.app_name));
			contentViews.setImageViewResource(R.id.icon, R.drawable.icon);
			contentViews.setProgressBar(R.id.progress, 100, 0, false);
			notification.contentView = contentViews;
		}
		
		

		@Override
		protected Boolean doInBackground(Void... arg0) {
			try {
				// A new Timer is made for each run; the handler and onPostExecute both cancel it,
				// and a second cancel has no effect.
				mTimer = new Timer();
				HttpParams httpParams = new BasicHttpParams();
				// Only the socket read timeout is set, to 5 seconds; the connection timeout keeps
				// its default.
				HttpConnectionParams.setSoTimeout(httpParams, 5000);

				HttpClient httpclient = new DefaultHttpClient(httpParams);
				HttpPost httppost = new HttpPost(VersionBean.instance.getUrl());
                HttpResponse response = httpclient.execute(httppost); 
                
                if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                {
					InputStream is = response.getEntity().getContent();
					
					if(is == null){
						notifyStatus(DATA_ERR);
						return false ;
					}
					
					total = response.getEntity().getContentLength();
					FileHelper.OnWriteListener listener = new FileHelper.OnWriteListener() {

						@Override
						public void write(int count) {
							cur += count;
						}
					};
					
					// First publish after 500 ms, then every 5000 ms; for example cur 2,500,000 of
					// total 10,000,000 gives 2,500,000*100f/10,000,000 = 25, shown as 25%.
					mTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							downTask.this.publishProgress((int)((cur * 100f) / total));
						}
					},500,5000);
					
					// DOWN_OK is sent only when the whole stream was written to the file.
					if(FileHelper.writeStream2File(is, ProtocolDef.UPDATE_ADDR, listener)){
						notifyStatus(DOWN_OK);
						return true;
					}

                }   
				// Reached when the status is not 200 or writing the file failed.
				notifyStatus(DATA_ERR);
			} catch (Exception e) {
				e.printStackTrace();
				notifyStatus(DATA_ERR);
				return false ;
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
			try{
				contentViews.setTextViewText(R.id.complited, values[0]+"%");
				// The bar is set from raw byte counts with (int)total as its maximum, while the
				// text shows the rounded percentage.
				contentViews.setProgressBar(R.id.progress, (int)total, (int)cur, false);
				notification.contentView = contentViews;
				PendingIntent contentIntent = PendingIntent.getActivity(AppVersionDownLoadService.this.getApplicationContext(), 0, new Intent(), 0);
				notification.contentIntent = contentIntent;
				// R.string.app_name is used as the notification id, so every update and the final
				// result replace the same entry.
				nm.notify(R.string.app_name,notification);
			}catch(Exception e){
				
			}
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			try{
				mTimer.cancel();
				if(result){
					contentViews.setTextViewText(R.id.complited, "100%");
					contentViews.setProgressBar(R.id.progress, (int)total, (int)total, false);
					
					contentViews.setTextViewText(R.id.name, getString(R.string.app_name) + " 下载完成");
					notification.contentView = contentViews;
					
					// On success, tapping the notification opens the saved file with the
					// package-archive MIME type.
					Uri uri = Uri.fromFile(new File(ProtocolDef.UPDATE_ADDR));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					PendingIntent pIntent = PendingIntent.getActivity(AppVersionDownLoadService.this.getApplicationContext(), 0, intent, 0);
					notification.contentIntent = pIntent;
					notification.defaults = Notification.DEFAULT_SOUND;
					
				}else{
					
					contentViews.setTextViewText(R.id.name, getString(R.string.app_name) + " 下载失败");
					notification.contentView = contentViews;
					notification.flags = Notification.FLAG_AUTO_CANCEL;
				}
				nm.notify(R.string.app_name,notification);
			}catch(Exception e){
				
			}finally{
				// In finally, so downing is reset even if building the notification throws, and
				// down() can start a new task.
				downing = false ;
			}
			
		}

	}
}
