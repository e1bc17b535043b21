/*
 * Hosts four WebView pages in a pager and routes outside events into whichever page is current.
 * Push notifications, pass-through messages, QR scan results and uploaded photos all end at
 * curSelectedWebView's JavaScript interface object. onCreate also starts ResourceSynService, and
 * starts AutoUpdateService with checkversion "1". The static instance is how other code reaches
 * the live activity.
 */
package com.torrito.wsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.torrito.util.JPushMsgUtil;
import com.torrito.util.PhotoUtils;
import com.torrito.wsapp.fourfive.R;
import com.torrito.wsapp.service.AutoUpdateService;
import com.torrito.wsapp.service.ImgUploadTask;
import com.torrito.wsapp.service.ResourceSynService;
import com.torrito.wsapp.ui.NotifycationApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、购物车、我的、资讯 四个 WebView 标签页
 */
public class MainTabActivity extends TabActivity {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null before the first create and after
	 * destruction; callers must check for null.
	 */
	public static MainTabActivity instance;

	/**
	 * 拍照保存路径
	 */
	public static String cameraPath;

	public static MainTabActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.tab);

		List<View> views = new ArrayList<View>();
		// Each page is inflated from its own layout. List order is tab order, so tab1 at index 0
		// is the page setCurPoint(0) shows first.
		oneWebView = (BaseWebView) layoutInflater.inflate(R.layout.tab1, null);
		twoWebView = (BaseWebView) layoutInflater.inflate(R.layout.tab2, null);
		threeWebView = (BaseWebView) layoutInflater.inflate(R.layout.tab3, null);
		fourWebView = (BaseWebView) layoutInflater.inflate(R.layout.tab4, null);
		views.add(oneWebView);
		views.add(twoWebView);
		views.add(threeWebView);
		views.add(fourWebView);
		initViewPager(this, views);
		setCurPoint(0);

		startService(new Intent(this, ResourceSynService.class));
		startService(new Intent(this, AutoUpdateService.class).putExtra("checkversion", "1"));
		// A notification tap that launched the activity arrives in the start intent.
		handleNotification(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() pointing at the latest intent once the activity is already
		// running.
		setIntent(intent);
		handleNotification(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the field, so it is cleared only while it
		// still points here.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void callBackSelect(int pos) {
		TLog.i("selected tab " + pos);
	}

	/**
	 * 点击通知栏消息打开：消息数据交给当前页面
	 */
	private void handleNotification(Intent intent) {
		// Only intents that carry the "notify" extra count as notification taps. The JPush extras
		// text is converted by JPushMsgUtil before the page receives it.
		if (intent.getBooleanExtra("notify", false)) {
			NotifycationApi.clearNotifycationTip(this);
			String data = JPushMsgUtil.handleNotificationMsg(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			curSelectedWebView.getJavascriptInterfaceObj().recevieMessage(data);
		}
	}

	/**
	 * 透传消息：交给当前页面并显示通知
	 */
	public void setCustomMsg(final String msg) {
		// Posted through handler, so a caller on another thread does not touch the WebView
		// directly. The page used is the one current when the runnable runs, not when it was
		// posted.
		handler.post(new Runnable() {
			public void run() {
				curSelectedWebView.getJavascriptInterfaceObj().recevieMessage(JPushMsgUtil.handleMsg(msg));
				NotifycationApi.showNotifycationTip(MainTabActivity.this, msg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped for every request code.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Request code 11 is answered with the text QRCodeScanUI returns under RESULT.
		if (requestCode == 11 && data != null) {
			curSelectedWebView.getJavascriptInterfaceObj().receviceScanResult(data.getStringExtra(QRCodeScanUI.RESULT));
		} else if (requestCode == PhotoUtils.TAKE_PICTURE) {
			// No data intent is needed here, because the camera wrote into the file whose path
			// cameraPath holds, such as the path PhotoUtils.takePicture returned.
			uploadPhoto(BitmapFactory.decodeFile(cameraPath));
		} else if (requestCode == PhotoUtils.SELECT_PHOTO && data != null) {
			try {
				// The picked image comes as a content URI read through the ContentResolver; if it
				// cannot be opened, the error is logged and nothing is uploaded.
				uploadPhoto(BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())));
			} catch (Exception e) {
				TLog.w("read photo failed: " + e);
			}
		}
	}

	private void uploadPhoto(Bitmap bitmap) {
		// decodeFile and decodeStream return null for an image they cannot read; nothing is
		// uploaded in that case.
		if (bitmap == null) {
			return;
		}
		// Taken now, so the answer reaches the page that started the upload even if the user
		// switches tabs meanwhile.
		final JavaScriptInterfaceObj js = curSelectedWebView.getJavascriptInterfaceObj();
		new ImgUploadTask() {
			@Override
			public void callback(String result) {
				try {
					JSONObject obj = JSONObject.parseObject(result);
					// Only an answer whose type is "1" shows the photo, with data as its address.
					// Other answers are ignored, and unreadable ones are logged.
					if (obj != null && "1".equals(obj.getString("type"))) {
						js.showPhoto(obj.getString("data"), js.pickPhotoCallbackFn);
					}
				} catch (Exception e) {
					TLog.w("upload answer unreadable: " + result);
				}
			}
		}.execute(bitmap);
	}
}
