/*
 * Shows a modal loading indicator that cannot be cancelled. It is a dimmed, translucent window
 * with a centered box holding a spinning icon and a loading label. The constructor builds the
 * whole view tree and the rotation, and dismiss stops the rotation before closing. The user has no
 * way to close it, so the code that shows it must call dismiss.
 */
package com.solrevia.sdkplugin.gpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrevia.sdkplugin.utils.DensityUtil;
import com.solrevia.sdkplugin.utils.NinePatchUtils;

/**
 * 正在加载提示
 */
public class GPayProgressDialog extends Dialog {

	private Context mContext;
	/**
	 * Created in the constructor; it stays null if building throws before it is made, which is why
	 * dismiss checks it.
	 */
	RotateAnimation mRotateAnimation;
	public GPayProgressDialog(Context context) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Back presses and outside taps are ignored, so only a dismiss() call closes this dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// An exception ends building silently and leaves only the views added so far.
		try {
		    RelativeLayout mainLayout = new RelativeLayout(mContext);
		    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
		            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		    mainLayout.setLayoutParams(layoutParams);
			setContentView(mainLayout);
			
			LinearLayout linearLayout = new LinearLayout(mContext);
			android.widget.RelativeLayout.LayoutParams mlayoutParams = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			mlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			linearLayout.setBackgroundDrawable(NinePatchUtils.decodeDrawableFromAsset(mContext,"solrevia/gpay_boxbg.9.png"));
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER);
			mainLayout.addView(linearLayout,mlayoutParams);
			
			ImageView progress = new ImageView(mContext);
			// The icon is 36x36dp, with 10dp on its left and 5dp above and below, which sets the
			// box's height.
			android.widget.LinearLayout.LayoutParams layoutParams1 = new android.widget.LinearLayout.LayoutParams(
					DensityUtil.DipToPixels(getContext(), 36), DensityUtil.DipToPixels(getContext(), 36));
			layoutParams1.gravity = Gravity.CENTER;
			layoutParams1.leftMargin = DensityUtil.DipToPixels(getContext(), 10);
			layoutParams1.topMargin = DensityUtil.DipToPixels(getContext(), 5);
			layoutParams1.bottomMargin = DensityUtil.DipToPixels(getContext(), 5);
			linearLayout.addView(progress, layoutParams1);
			progress.setImageDrawable(NinePatchUtils.decodeDrawable(getContext(), "solrevia/gpay_loading.png"));
			
			// One full turn about the icon's own center, at 0.5 of its width and height; repeated
			// forever at 1000 ms per turn with a linear interpolator, it spins at a steady 360
			// degrees per second.
			mRotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			mRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
			mRotateAnimation.setDuration(1000);
			mRotateAnimation.setInterpolator(new LinearInterpolator());
			// The animation is attached, not started; with no start time set, it begins on the
			// first frame in which the icon is drawn.
			progress.setAnimation(mRotateAnimation);
			
			TextView textView = new TextView(mContext);
			android.widget.LinearLayout.LayoutParams layoutParams2 = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.gravity = Gravity.CENTER;
			layoutParams2.leftMargin = DensityUtil.DipToPixels(getContext(), 5);
			layoutParams2.rightMargin = DensityUtil.DipToPixels(getContext(), 20);
			textView.setText("正在加载");
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(16);
			linearLayout.addView(textView, layoutParams2);
		}catch (Exception e) {
		}
	}
	
	@Override
	public void dismiss() {
		// The endless rotation is cancelled before closing; the null check covers a constructor
		// that failed before creating it.
		if(mRotateAnimation != null) {
			mRotateAnimation.cancel();
		}
		super.dismiss();
	}

}
