/*
 * Keeps link navigation inside the same WebView: the URL is loaded here and true is returned, so
 * the system does not handle it.
 */
package com.torrito.wsapp.activity.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 链接在当前 WebView 内打开
 */
public class MyWebClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
