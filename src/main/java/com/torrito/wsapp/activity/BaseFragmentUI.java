/*
 * Base FragmentActivity that gives screens a loading dialog, an inflater, screen metrics and a
 * Handler, plus helpers for toasts, dimension lookup and reaching WsApplication. BaseWebView casts
 * its context to this type, so any activity hosting that view must extend it.
 */
package com.torrito.wsapp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torrito.wsapp.WsApplication;
import com.torrito.wsapp.activity.dialog.FlippingLoadingDialog;

public class BaseFragmentUI extends FragmentActivity {
    public FlippingLoadingDialog mLoadingDialog;

    public View leftBtn;
    public TextView rightBtn;

    public View slipperPanel;

    public LayoutInflater layoutInflater;

    public DisplayMetrics dm = new DisplayMetrics();

    /**
     * Bound to the looper of the thread that builds the activity.
     */
    protected android.os.Handler baseHandler = new android.os.Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created here, so showCustomDialog and dismissCustomDialog only work after onCreate.
        mLoadingDialog = new FlippingLoadingDialog(this);

        layoutInflater = LayoutInflater.from(this);
        // Fills dm with the default display's size and density.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
    }
    @Override
    public void onAttachedToWindow() {
        // Overridden without calling super; it only logs.
        TLog.i("onAttachedToWindow Fragment");
    }

	public void showCustomDialog() {
		mLoadingDialog.show();
    }

	public void dismissCustomDialog() {
		mLoadingDialog.dismiss();
	}

	/**
	 * The cast assumes the process's application object is a WsApplication.
	 */
	public WsApplication getQSApplication() {
        return ((WsApplication) getApplication());
    }

	public void showToastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Converts a dimension resource to whole pixels at the current density.
	 */
	public int getDimensionPixelSize(int id){
		return getResources().getDimensionPixelSize(id);
	}
}
