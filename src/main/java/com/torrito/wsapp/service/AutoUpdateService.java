/*
 * Checks the server for a newer app version when started with checkversion set to 1, and opens the
 * update screen if one exists. The request runs on a worker thread, and its result is posted
 * through a main-thread handler so the activity is started from the UI thread.
 */
package com.torrito.wsapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torrito.util.DeviceUtil;
import com.torrito.util.WebUtils;
import com.torrito.wsapp.activity.NewVersionUI;
import com.torrito.wsapp.activity.TLog;
import com.torrito.wsapp.activity.context.UrlContext;
import com.torrito.wsapp.entity.Version;

import java.util.HashMap;

/**
 * 版本号自动更新服务
 */
public class AutoUpdateService extends Service implements Runnable{

	/**
	 * Created with the service on the main thread, so posted work runs there even after stopSelf.
	 */
	Handler handler = new Handler();

	String type, msg; 

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		String flag=intent.getStringExtra("checkversion");
		if("1".equals(flag)){
			new Thread(this).start();
		}
		 
		// Stopping right away does not stop the thread already started, which finishes the check
		// on its own.
		this.stopSelf();
		return Service.START_NOT_STICKY;
	}


	@Override
	public void run() {
		String url=UrlContext.BASE_URL+"appUpdate.do";
	
		HashMap<String,String> mParams = new HashMap<String,String>();
	    
		int versionCode=DeviceUtil.getAppVersionCode(this);
		mParams.put("clientVersion",versionCode+"");
		mParams.put("clientOsType","1");
		JSONObject obj=WebUtils.sendReqJson(url, mParams);
		
		if(obj!=null){
			type=obj.getString("type");
			msg=obj.getString("msg");
			if("1".equals(type)){
				JSONObject data=obj.getJSONObject("data");
				final Version version= JSON.toJavaObject(data, Version.class);
				// Only a higher server code opens the screen, e.g. server 12 against installed 11;
				// an equal or lower code does nothing.
				if(version.version > versionCode){
					TLog.i("调用自动更新接口,发现新版本:"+version.versionname);
					handler.post(new Runnable(){
							public void run(){
								Intent intent = new Intent(AutoUpdateService.this,NewVersionUI.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("version",version);
								startActivity(intent);
							}
	
						});
				}
			}
		}


	}

}
