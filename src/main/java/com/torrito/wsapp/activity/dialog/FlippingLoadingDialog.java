/*
 * A full-screen loading dialog that starts its flipping icon animation as soon as it is built.
 */
package com.torrito.wsapp.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.torrito.wsapp.fourfive.R;

/**
 * Dialog for requesting server data
 * 
 * Loading动画Dialog，用以加载数据或在请求网络时使用。
 * 
 * 
 */
public class FlippingLoadingDialog extends Dialog {

	private FlippingImageView mFivIcon;

	/**
	 * Constructor
	 */
	public FlippingLoadingDialog(Context context)
	{
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		// The layout must be set here before the icon can be found and animated.
		init();
		// Touches outside the dialog do not close it, so it stays until dismiss is called.
		setCanceledOnTouchOutside(false);
	}

	private void init()
	{
		// Base
		setContentView(R.layout.common_flipping_loading_dialog);
		mFivIcon = (FlippingImageView) findViewById(R.id.loadingdialog_fiv_icon);
		mFivIcon.startAnimation();
		// Window
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.NO_GRAVITY);
		lp.x = 0;
		lp.y = -100;
	}

	public void setText(String strMessage){
		
	}
	@Override
	public void dismiss()
	{
		// Calling dismiss on a dialog that is not showing does nothing, so repeated calls are
		// harmless.
		if(isShowing()){
			super.dismiss();
		}
	}

}
