/*
 * LinearLayout that keeps at most one RadioButton checked among all radio buttons inside the views
 * added to it, at any depth. addView walks each added subtree once and gives every RadioButton one
 * shared listener. That listener tracks the checked button in mChecked and unchecks the previous
 * one.
 */
package com.solrevia.sdkplugin.gpay.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton 可以放在加入的行布局里，不必是直接子视图；所有行中始终只有一个选中
 */
public class ComplexRadioGroup extends LinearLayout {

	private RadioButton mChecked;

	private final CompoundButton.OnCheckedChangeListener mCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			if (!isChecked) {
				if (button == mChecked) {
					mChecked = null;
				}
				return;
			}
			RadioButton previous = mChecked;
			// Set before unchecking the previous button: that setChecked(false) re-enters this
			// listener, and the button == mChecked test then leaves the new button tracked.
			mChecked = (RadioButton) button;
			if (previous != null && previous != button) {
				previous.setChecked(false);
			}
		}
	};

	public ComplexRadioGroup(Context context) {
		super(context);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Only the subtree present at this moment is walked, so radio buttons added to a row later
		// are not tracked.
		watch(child);
	}

	/** 选中的 RadioButton 的 id，没有选中时为 -1 */
	public int getCheckedRadioButtonId() {
		return mChecked == null ? -1 : mChecked.getId();
	}

	private void watch(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			// This replaces any listener the button already had.
			button.setOnCheckedChangeListener(mCheckedListener);
			if (button.isChecked()) {
				mCheckedListener.onCheckedChanged(button, true);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				watch(group.getChildAt(i));
			}
		}
	}

	public static class LayoutParams extends LinearLayout.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
