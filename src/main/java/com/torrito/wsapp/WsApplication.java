/*
 * Process-wide application object. On start it initializes JPush, records the registration ID,
 * registers the device alias and registers with the WeChat SDK. It publishes itself through a
 * static instance that toasts and pages rely on. Alias results arrive in mAliasCallback: success
 * is saved in shared preferences so later launches skip registration, and a timeout is retried
 * through handler after 60 s while a network is up. It also waits for one DownloadManager
 * completion matching a stored id, then opens the package installer on the downloaded file.
 */
package com.torrito.wsapp;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrito.util.DeviceUtil;
import com.torrito.util.SharedPreferencesUtil;
import com.torrito.wsapp.activity.TLog;
import com.torrito.wsapp.activity.context.ConstantKey;
import com.torrito.wsapp.ui.AndroidUtil;

import java.util.Set;

public class WsApplication extends Application {

    /**
     * Assigned in onCreate, so getInstance and showToast see null before the application has been
     * created.
     */
    static WsApplication instance;
    
    Handler msgHandler = new Handler();

    /**
     * Static, so getRegistrationID returns only the value captured at startup.
     */
    private static String regId;

    public void onCreate() {
        super.onCreate();

        // 初始化 JPush
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Only the ID available at this moment is stored; setRegistrationID ignores its context
        // argument.
        setRegistrationID(this, JPushInterface.getRegistrationID(this));

        // Set before registerJPushAlias and the WeChat setup, so code reached from here can
        // already use getInstance.
        instance = this;

        // Runs on every launch; the alias call itself is skipped once a previous launch has saved
        // success.
        registerJPushAlias();
        // One request object per application; getPayReq always hands out this shared instance.
        req = new PayReq();
        //将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static WsApplication getInstance() {
        return instance;
    }

    //微信支付信息
    private PayReq req;
    /**
     * A field initializer, so it runs at construction, before onCreate.
     */
    public final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    public PayReq getPayReq(){
        return req;
    }

    public static void showToast(String msg){
        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * -1 means no download is being tracked.
     */
    long mDownloadId = -1;


    /**
     * Records the id to match and starts listening; the receiver removes itself once that id
     * completes.
     */
    public void regDownloadReceiver(long mDownloadId) {
        this.mDownloadId = mDownloadId;
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, filter);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                TLog.i("下载完成!");
                // A missing extra reads as 0.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                // Completions of other downloads are only logged, and the receiver stays
                // registered for the tracked one.
                if (mDownloadId != downloadId) {
                    TLog.i("mDownloadId!=downloadId!");
                } else {
                    // Unregistered before the query, so the install step runs at most once per
                    // tracked download.
                    unregisterReceiver(receiver);
                    TLog.i("start Query");
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor c = dm.query(query);
                    // If the query finds no row, nothing is installed, but the cursor is still
                    // closed below.
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        TLog.i("start moveToFirst-->" + columnIndex);
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            TLog.i("地址" + uriString);
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            // Required because startActivity is called from the application
                            // context, outside any activity task.
                            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            install.setDataAndType(Uri.parse(uriString),
                                    "application/vnd.android.package-archive");
                            startActivity(install);
                        }
                    }
                    c.close();
                }
            }
        }
    };

    /**
     * The `what` code for delayed alias retries handled by handler.
     */
    final int MSG_SET_ALIAS = 12;

    /**
     * Bound to the looper of the thread that constructs the application, so retries run on that
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // 调用 JPush 接口来设置别名。
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj,
                            null,
                            mAliasCallback);

                    break;
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                // Saving "true" under JPUSH_SET_TAG is what makes registerJPushAlias skip
                // registration on later launches.
                case 0:
                    logs = "Set tag and alias success";
                    SharedPreferencesUtil.putString(ConstantKey.JPUSH_SET_TAG, "true");
                    TLog.i(logs);
                    break;

                // On a timeout, the same alias is re-sent after 1000 * 60 = 60 000 ms, but only if
                // a network is connected right now; otherwise no retry is scheduled during this
                // run.
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    TLog.i(logs);

                    if (DeviceUtil.isConnected(getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        TLog.i("No network");
                    }
                    break;

                // Other codes are only logged, and the flag stays unset, so the next launch tries
                // again.
                default:
                    logs = "Failed with errorCode = " + code;
                    TLog.i(logs);
            }

        }

    };

    /**
     * The Android ID used as the JPush alias. It is empty until registerJPushAlias runs.
     */
    public static String aliasID = "";

    private void registerJPushAlias() {
        // Refreshed on every launch, even when registration is skipped, so getAliasID always has a
        // value for pages.
        aliasID = AndroidUtil.getAndroidId(this);
        String setFlag = SharedPreferencesUtil.getString(ConstantKey.JPUSH_SET_TAG, "");
        TLog.i("setFlag:" + setFlag);
        // Any stored value other than "true", including the default "", triggers registration.
        if (!"true".equals(setFlag)) {
            setPushAliasTag(aliasID);
        }
    }

    /**
     * Sends the alias with null tags; the outcome arrives asynchronously in mAliasCallback.
     */
    public void setPushAliasTag(String androidid) {
        JPushInterface.setAliasAndTags(getApplicationContext(),
                androidid,
                null,
                mAliasCallback);
        return;
    }

    public static String getAliasID() {
        return aliasID;
    }

    public static void setRegistrationID(Context context, String id) {
        regId = id;
    }

    public static String getRegistrationID() {
        return regId;
    }

    /**
     * Defaults to a Handler bound to the constructing thread; screens can swap in their own with
     * setMsgHandler.
     */
    public Handler getMsgHandler() {
        return msgHandler;
    }

    public void setMsgHandler(Handler msgHandler) {
        this.msgHandler = msgHandler;
    }
}
