/*
 * Loads UrlContext.SERVER_URL into the layout's webview when created; the cast requires that view
 * to be a BaseWebView.
 */
package com.torrito.wsapp.activity.launch;

import android.os.Bundle;

import com.torrito.wsapp.activity.BaseFragmentUI;
import com.torrito.wsapp.activity.BaseWebView;
import com.torrito.wsapp.activity.context.UrlContext;
import com.torrito.wsapp.fourfive.R;

/**
 * 登录页
 */
public class LoginActivity extends BaseFragmentUI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		((BaseWebView) findViewById(R.id.webview)).loadUrl(UrlContext.SERVER_URL);
	}
}
