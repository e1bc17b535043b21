/*
 * An ImageView that spins in place without end once startAnimation() is called; only the
 * constructor used for XML inflation exists.
 */
package com.torrito.wsapp.activity.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 不停转动的加载图标
 */
public class FlippingImageView extends ImageView {

	public FlippingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAnimation() {
		// A pivot of 0.5f relative to itself is the view's centre. One turn takes 1000 ms and
		// repeats forever, and the linear interpolator keeps the speed constant. Calling this
		// again replaces the running animation.
		RotateAnimation rotate = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		startAnimation(rotate);
	}
}
