/*
 * Bridge object that BaseWebView exposes to page JavaScript. Its @JavascriptInterface methods let
 * pages read app and push IDs, store preferences, hash passwords, navigate between activities,
 * pick photos, share and start WeChat pay. These calls arrive on a WebView background thread, so
 * UI work is posted to mHandler. Results go back to the page by loading "javascript:" URLs into
 * the owning view, with string arguments escaped.
 */
package com.torrito.wsapp.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.sharesdk.js.ShareSdkUtil;

import com.torrito.util.DeviceUtil;
import com.torrito.util.PhotoUtils;
import com.torrito.util.SecureUtil;
import com.torrito.util.SharedPreferencesUtil;
import com.torrito.util.StringUtils;
import com.torrito.wsapp.WsApplication;
import com.torrito.wsapp.activity.launch.LoginActivity;
import com.torrito.wsapp.activity.widget.ActionSheet;
import com.torrito.wsapp.wxpay.SendWxPayTask;

public class JavaScriptInterfaceObj {

	/**
	 * Bound to the thread that builds this object, which is BaseWebView's constructor thread.
	 */
	protected Handler mHandler = new Handler();

	protected MediaPlayer mMediaPlayer = new MediaPlayer();

	// 每隔多少时间轮询一次
	public static final int POLL_INTERVAL = 300;

	public static final String CURRENT_USER_KEY = "currentUserStr";

	Context context;

	public BaseFragmentUI activity;

	protected BaseWebView view;
	
	DatePickerDialog pickerDialog = null;
	
	public  JavaScriptInterfaceObj(BaseWebView view, BaseFragmentUI activity) {
		this.view = view;
		this.context=view.getContext();
		this.activity = activity;
	}

	@JavascriptInterface
    public void clickOnAndroid() {
        mHandler.post(new Runnable() {
            public void run() {
                WsApplication.showToast("测试一下");
            }
        });
    }

	@JavascriptInterface
	public void finishActivity() {
		// Called straight from the bridge thread, not posted to mHandler.
		activity.finish();
	}
	@JavascriptInterface
	public String getVersionCode() {
        // Returns "0" to the page when the version lookup fails.
        return String.valueOf(DeviceUtil.getAppVersionCode(WsApplication.getInstance()));
	}
	@JavascriptInterface
	public void startQrcodeUI(){
		Intent intent = new Intent(activity, QRCodeScanUI.class);
		// The scan result comes back to the activity under request code 11.
		activity.startActivityForResult(intent, 11);
	}
	@JavascriptInterface
	public String encodePwd(String userid,String pwd,String pubkey){
		// A null or empty argument returns null to the page without hashing.
		if(userid==null || "".equals(userid) || pwd==null ||"".equals(pwd) || pubkey==null || "".equals(pubkey)){
			return null;
		}
		 // Two rounds: pwd is hashed with userid, then that result is hashed with pubkey.
		 String encodestr=SecureUtil.encodeMD5(pwd,userid);
		 encodestr=SecureUtil.encodeMD5(encodestr,pubkey);
		 return encodestr;
	}
	@JavascriptInterface
	public void onJsAlert(final String info) {
		mHandler.post(new Runnable() {
			public void run() {
				WsApplication.showToast(info);
			}
		});
	}

	@JavascriptInterface
	public void clearHistory() {
		mHandler.post(new Runnable() {
			public void run() {
				view.clearHistory();
				Log.i(null, "clearHistory");
			}
		});
	}
	@JavascriptInterface
	public void putSystemString(String key,String value) {
        // Pages can write and read any preference key; reading a missing key returns "".
        SharedPreferencesUtil.putString(key, value);
	}
	@JavascriptInterface
	public String getSystemString(String key) {
		return SharedPreferencesUtil.getString(key,"");
	}


	@JavascriptInterface
	public void goHomePage() {
		mHandler.post(new Runnable() {
			public void run() {
				Intent intent = new Intent(activity, MainTabActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		});
	}

	@JavascriptInterface
	public void goLoginPage() {
		mHandler.post(new Runnable() {
			public void run() {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}
		});
	}

	@JavascriptInterface
    public String getJPushAliasID(){
        return WsApplication.getAliasID();
    }

	@JavascriptInterface
	public String getJPushRegistrationID(){
		return WsApplication.getRegistrationID();
	}

	@JavascriptInterface
	public void testCallMsg(String msg) {
		// Runs on the bridge thread and assumes MainTabActivity has already set its static
		// instance.
		MainTabActivity.instance.setCustomMsg(msg);
	}

	/**
	 * Not exposed to pages; native code calls it to push a scan result into the page. It logs the
	 * current thread because loadUrl belongs on the UI thread.
	 */
	public void receviceScanResult(String msg){
		TLog.i("threadname:"+Thread.currentThread().getName());
		// For example, the message it's becomes app_receiveScanResult('it\'s').
		view.loadUrl("javascript:app_receiveScanResult('"+escapeJs(msg)+"');");
	}

	public void recevieMessage(String msg){
		TLog.i("threadname:"+Thread.currentThread().getName());
		view.loadUrl("javascript:app_receiveMsg('"+escapeJs(msg)+"');");
	}

	// 转义后可安全放入单引号JS字符串
	private static String escapeJs(String s){
		if(s==null){
			return null;
		}
		// Backslashes are escaped first, so the escapes added afterwards are not doubled. For
		// example, a'b followed by a newline becomes a\'b\n.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Holds the page callback for the photo flow. pickPhoto and takePhoto both overwrite it, so
	 * only the latest callback is kept.
	 */
	protected String pickPhotoCallbackFn;
	
	/**
	 * 弹出拍照/相册选择上传
	 * @param callbackFn
	 */
	@JavascriptInterface
	public void pickPhoto(String callbackFn){
		this.pickPhotoCallbackFn = callbackFn;
		uploadImg();
	}
	/**
	 * 弹出拍照/相册选择上传
	 * @param callbackFn
	 */
	@JavascriptInterface
	public void takePhoto(String callbackFn){
		// Shows the same sheet as pickPhoto; the sheet, not this method, chooses camera or album.
		this.pickPhotoCallbackFn = callbackFn;
		uploadImg();
	}

	/**
	 * Sheet index 0 starts the camera and index 1 opens the album; cancel does nothing.
	 */
	private void uploadImg(){
		ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("拍照上传", "从相册选择")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						if(index==0){
							// Stores the camera file path in MainTabActivity.cameraPath so it can
							// be read when the photo result arrives.
							MainTabActivity.cameraPath = PhotoUtils.takePicture(view.activity);
						}else if(index==1){
							PhotoUtils.selectPhoto(view.activity);
						}
					}
					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					}
				}).show();
	}

	@JavascriptInterface
	public void showPhoto(final String picPath, final String callbackFn){
		mHandler.post(new Runnable() {
			public void run() {
				// When no callback name is given, the page function showPhoto is called instead.
				if (callbackFn!=null) {
					view.loadUrl("javascript:" + callbackFn +"('"+escapeJs(picPath)+ "')");
				}else {
					view.loadUrl("javascript:showPhoto('"+escapeJs(picPath)+"')");
				}
			}
		});
	}


	/**
	 * 分享功能
	 * @param title   分享标题
	 * @param description   分享内容
	 * @param url   分享链接
	 * @param shareImg   分享图片
	 * @param callbackfn  回调方法
	 */
	@JavascriptInterface
	public void shareSdk(String title, String description, String url, String shareImg, String callbackfn){
		TLog.i("分享!");
		ShareSdkUtil.showShare(activity, title, description, url, shareImg, callbackfn);
	}

	@JavascriptInterface
	public void wxpay(String orderid,String userid,String plattype,String callbackfn){
     // A separate local holds the platform type that is handed to the pay task.
     String fplattype=StringUtils.or(plattype,"0");
		mHandler.post(new Runnable() {
			public void run() {
				// The pay task is created and started from mHandler's thread rather than the
				// bridge thread.
				new SendWxPayTask(orderid,userid,fplattype,callbackfn).execute();
			}
		});

	}
}
