/*
 * Shows and clears the app's single push notification. showNotifycationTip parses the pushed JSON
 * into a JPushMessages and builds a notification whose tap opens MainTabActivity with the raw
 * message. It posts that notification under APP_ID, and clearNotifycationTip cancels the same id.
 */
package com.torrito.wsapp.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.torrito.util.FastJsonUtils;
import com.torrito.wsapp.activity.MainTabActivity;
import com.torrito.wsapp.entity.JPushMessages;
import com.torrito.wsapp.fourfive.R;

/**
 * 消息提醒推送
 *
 */
public class NotifycationApi {

	/**
	 * 清除通知提示
	 * @param pContext
	 */
	public static void clearNotifycationTip(Context pContext){
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) pContext.getSystemService(ns);
		mNotificationManager.cancel(APP_ID);
	}
	/**
	 * One fixed id for every notification, so a new push replaces the one shown and
	 * clearNotifycationTip removes it.
	 */
	public static final int APP_ID=1111;
	
	/**
	 * 有新消息到来时，显示通知提示
	 * @param pContext
	 */
	@SuppressLint("NewApi")
	public static void showNotifycationTip(Context pContext,String msg){
		JPushMessages message=null;
		// Parse errors are swallowed; unparseable input leaves message null and no notification is
		// shown.
		try{
			message=FastJsonUtils.toBean(msg, JPushMessages.class);
		}catch(Exception e){
		}
		
		if(message==null)
		    return;
		
		Notification.Builder mNoBuilder=new Notification.Builder(pContext);
		
		Intent i = new Intent(pContext, MainTabActivity.class);
	    i.putExtra(JPushInterface.EXTRA_EXTRA,msg); //将推送消息原文传给主Activity
	    i.putExtra("notify", true);
	    
	    String title=message.getTitle();
	    String content=message.getAlert();
	    
	    // With request code 0 and FLAG_UPDATE_CURRENT, the existing pending intent takes this
	    // push's extras, so tapping opens the latest message.
	    PendingIntent appIntent = PendingIntent.getActivity(pContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        
        mNoBuilder.setContentIntent(appIntent);
        mNoBuilder.setContentTitle(title);
        mNoBuilder.setContentText(content);
        mNoBuilder.setAutoCancel(true);
        mNoBuilder.setSmallIcon(R.drawable.logo);
        Notification notification = mNoBuilder.build();
        
        // These fields are set directly on the built notification and override what the builder
        // produced.
        notification.icon = R.drawable.logo;
        // The pattern is off for 1000 ms, then vibrate for 500 ms.
        long[] vibrate={1000,500};
        notification.vibrate =vibrate;
        notification.when=System.currentTimeMillis();
        notification.tickerText = content;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        notification.defaults = 21;
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) pContext.getSystemService(ns);
        mNotificationManager.notify(APP_ID, notification);
	}
	
	
}
