/*
 * Base plain Activity with a loading dialog, an inflater and toast helpers. It also has a static
 * bridge that runs a JavaScript expression in the main tab's selected web view.
 */
package com.torrito.wsapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.torrito.wsapp.WsApplication;
import com.torrito.wsapp.activity.dialog.FlippingLoadingDialog;

public class BaseUI extends Activity {
	FlippingLoadingDialog mLoadingDialog;
	LayoutInflater layoutInflater;
	View slipperPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The dialog exists only after onCreate, so the show and dismiss helpers must not be
		// called earlier.
		mLoadingDialog = new FlippingLoadingDialog(this);

		layoutInflater = getLayoutInflater();
	}

	public void showCustomDialog() {
		mLoadingDialog.show();
	}

	public void dismissCustomDialog() {
		mLoadingDialog.dismiss();
	}

	public WsApplication getWsApp() {
		return ((WsApplication) getApplication());
	}

	/**
	 * Shows a long toast, unlike BaseFragmentUI, which uses short ones.
	 */
	public static void showToastMsg(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

	public void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	} 
	
	/**
	 * callbackfn is prefixed with "javascript:" and loaded unchanged, so it must be a complete
	 * expression such as "done()". Nothing happens when MainTabActivity has no instance.
	 */
	public static void invokerCallbackFn(String callbackfn){
		if (MainTabActivity.getInstance() != null) {
			MainTabActivity.getInstance().curSelectedWebView.loadUrl("javascript:"+callbackfn);
		}
	}
}
