/*
 * Builds two-state StateListDrawables in code: one drawable for pressed or checked, the other for
 * every other state.
 */
package com.solrevia.sdkplugin.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 代码生成的状态选择器
 */
public class SelectorUtils {

	/** 按钮：按下时显示 pressed */
	public static StateListDrawable getButtonDrawable(Drawable normal, Drawable pressed) {
		return getDrawable(android.R.attr.state_pressed, normal, pressed);
	}

	/** 单选框：选中时显示 checked */
	public static StateListDrawable getRadioButtonDrawable(Drawable unchecked, Drawable checked) {
		return getDrawable(android.R.attr.state_checked, unchecked, checked);
	}

	private static StateListDrawable getDrawable(int state, Drawable normal, Drawable inState) {
		StateListDrawable drawable = new StateListDrawable();
		// Order matters: StateListDrawable uses the first matching entry, and the empty state set
		// matches everything, so adding it first would hide the state image.
		drawable.addState(new int[] { state }, inState);
		drawable.addState(new int[] {}, normal);
		return drawable;
	}
}
