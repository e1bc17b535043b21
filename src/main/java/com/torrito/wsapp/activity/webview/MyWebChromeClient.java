/*
 * Chrome client that keeps its BaseWebView in a protected field for subclasses; it changes no
 * WebChromeClient behaviour itself.
 */
package com.torrito.wsapp.activity.webview;

import android.webkit.WebChromeClient;

import com.torrito.wsapp.activity.BaseWebView;

public class MyWebChromeClient extends WebChromeClient {

	protected BaseWebView webView;

	public MyWebChromeClient(BaseWebView webView) {
		this.webView = webView;
	}
}
