/*
 * Bottom action menu built entirely in code as a Fragment laid over android.R.id.content. Builder
 * puts the titles and the outside-touch flag into the fragment's arguments, attaches the listener
 * directly and shows the sheet; onCreateView reads those arguments back. Every button, and a
 * background tap when enabled, leads to dismiss. dismiss removes the fragment and tells the
 * listener whether the sheet ended as a cancel.
 */
package com.torrito.wsapp.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 底部弹出的操作菜单
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	private static final String ARG_CANCEL_TITLE = "cancel_title";
	private static final String ARG_OTHER_TITLES = "other_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
	/**
	 * Cancel gets this id and the other buttons get 101, 102 and so on in title order, so any id
	 * above 100 is an other button.
	 */
	private static final int CANCEL_BUTTON_ID = 100;

	private ActionSheetListener mListener;
	/**
	 * Starts true so a new sheet can be shown. With the checks in show and dismiss, each show adds
	 * the fragment once and each dismiss removes it once.
	 */
	private boolean mDismissed = true;
	/**
	 * Stays true unless an other button was pressed, so the cancel button and a background tap
	 * both report a cancel.
	 */
	private boolean isCancel = true;

	public interface ActionSheetListener {

		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	public void show(FragmentManager manager, String tag) {
		if (!mDismissed) {
			return;
		}
		mDismissed = false;
		// commit is asynchronous, so the sheet appears when the transaction runs, not on return.
		manager.beginTransaction().add(android.R.id.content, this, tag).commit();
	}

	public void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		// The listener is told at once, before the queued removal has run.
		getFragmentManager().beginTransaction().remove(this).commit();
		if (mListener != null) {
			mListener.onDismiss(this, isCancel);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		// Arguments must be set, as Builder.show does; a sheet created without them fails here.
		Bundle args = getArguments();
		FrameLayout bg = new FrameLayout(context);
		// An alpha of 0x88 over black dims the screen behind the panel.
		bg.setBackgroundColor(0x88000000);
		if (args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
			// A background tap dismisses the sheet only when this flag was enabled.
			bg.setOnClickListener(this);
		}
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.LTGRAY);
		String[] titles = args.getStringArray(ARG_OTHER_TITLES);
		for (int i = 0; titles != null && i < titles.length; i++) {
			// Other buttons go above the cancel button, which is always added last, in red. Titles
			// {"A","B"} get ids 101 and 102.
			panel.addView(createButton(context, titles[i], CANCEL_BUTTON_ID + i + 1, Color.BLACK));
		}
		panel.addView(createButton(context, args.getString(ARG_CANCEL_TITLE), CANCEL_BUTTON_ID, Color.RED));
		bg.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return bg;
	}

	private Button createButton(Context context, String title, int id, int textColor) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(title);
		button.setTextColor(textColor);
		button.setBackgroundColor(Color.WHITE);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View v) {
		// The background has no id, so its id is View.NO_ID (-1) and it dismisses as a cancel. Id
		// 102 maps to index 102 - 100 - 1 = 1.
		if (v.getId() > CANCEL_BUTTON_ID) {
			isCancel = false;
			if (mListener != null) {
				mListener.onOtherButtonClick(this, v.getId() - CANCEL_BUTTON_ID - 1);
			}
		}
		// For an other button, onOtherButtonClick runs before onDismiss.
		dismiss();
	}

	public static class Builder {

		private FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		public ActionSheet show() {
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
			args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
			args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			ActionSheet actionSheet = new ActionSheet();
			actionSheet.setArguments(args);
			// The listener is kept in a field, not in the arguments bundle.
			actionSheet.mListener = mListener;
			// Every sheet is added under the tag "actionSheet".
			actionSheet.show(mFragmentManager, "actionSheet");
			return actionSheet;
		}
	}
}
