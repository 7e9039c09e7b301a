/*
 * Bound service whose binder returns the service object itself, letting the binding activity call
 * start directly in the same process.
 */
package cn.evtalia.travelkm.activity.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 欢迎图片下载服务，由欢迎界面绑定后调用 start()
 */
public class DownloadWelcomeService extends Service {

	/**
	 * One binder per service instance, returned to every client that binds.
	 */
	private IBinder binder = new MyBinder();

	public class MyBinder extends Binder {
		public DownloadWelcomeService getService() {
			return DownloadWelcomeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * 开始更新欢迎图片。代码中没有给出新图片的来源地址，这里不做任何事
	 */
	public void start() {
	}
}
