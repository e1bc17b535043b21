/*
 * WebView that must be created inside a BaseFragmentUI. The constructor stores that activity, sets
 * up caching, file access, JavaScript and the page clients, then exposes a JavaScriptInterfaceObj
 * to page scripts under the name "demo". The back key steps back through page history before
 * falling through to default handling.
 */
package com.torrito.wsapp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torrito.wsapp.activity.webview.MyWebChromeClient;
import com.torrito.wsapp.activity.webview.MyWebClient;

public class BaseWebView extends WebView {

	protected JavaScriptInterfaceObj javascriptInterfaceObj;
	protected BaseFragmentUI activity;
	
	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Throws ClassCastException if the context is not a BaseFragmentUI. This must run before
		// initViews, because initConfig and init both read activity.
		this.activity=(BaseFragmentUI) context; 
		initViews(context);
	}

	private void initViews(Context context) {
	    // Settings and clients are set up first, then the JavaScript bridge is created.
	    initConfig();
		init();
	}
	
	public void setActivity(BaseFragmentUI activity){
		// Replacing the activity later does not update the bridge object, which keeps the activity
		// it was built with.
		this.activity = activity;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
	    
		javascriptInterfaceObj = new JavaScriptInterfaceObj(this, activity);
		// Page scripts reach the bridge's @JavascriptInterface methods as demo.methodName(...).
		addJavascriptInterface(javascriptInterfaceObj, "demo");

	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while there is history; otherwise default key handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("SetJavaScriptEnabled")
    public void initConfig() {
        // 设置缓存大小为8M
        getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        // 设置缓存文件存放的路径 
        String appCacheDir = activity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();

        getSettings().setAppCachePath(appCacheDir);

        // 允许访问文件并启用应用缓存
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(true);

        // 指示WebView启用对JavaScript的支持
        getSettings().setJavaScriptEnabled(true);

        // 使用默认缓存模式
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        
        setWebViewClient(new MyWebClient());
        setWebChromeClient(new MyWebChromeClient(this));
    }
	
	public JavaScriptInterfaceObj getJavascriptInterfaceObj(){
	    return javascriptInterfaceObj;
	}

    public void setJavascriptInterfaceObj(
            JavaScriptInterfaceObj javascriptInterfaceObj) {
        this.javascriptInterfaceObj = javascriptInterfaceObj;
    }
}
