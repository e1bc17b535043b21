/*
 * Guide pager adapter. It pages like MyPagerAdapter, but the start button on the last page opens
 * MainTabActivity and finishes the guide activity.
 */
package com.torrito.wsapp.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.torrito.wsapp.activity.MainTabActivity;
import com.torrito.wsapp.fourfive.R;

import java.util.List;

/**
 * 引导页适配器：最后一页的开始按钮进入主界面
 */
public class ViewPagerAdapter extends MyPagerAdapter {

	private Activity activity;

	public ViewPagerAdapter(List<View> views, Activity activity) {
		super(views);
		this.activity = activity;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		// With a single page, page 0 is also the last one. The listener is set again each time the
		// page is instantiated, and the last view must contain R.id.iv_start_weibo.
		if (position == views.size() - 1) {
			views.get(position).findViewById(R.id.iv_start_weibo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, MainTabActivity.class));
					// Finishing the guide keeps the back button from returning to it.
					activity.finish();
				}
			});
		}
		return item;
	}
}
