/*
 * Builds in code a centered confirmation box that asks whether the user has finished this payment,
 * with an OK and a Cancel button. OK closes this dialog and also the GPayCenterDialog, if one was
 * passed and is still showing. Cancel closes only this dialog. The constructor stores the order,
 * the center dialog and the listener, turns off cancelling, and calls initView, which lays the box
 * out like the cancel prompt, with its width taken from the shorter screen side. The first press
 * of the back key is consumed, so it cannot close the dialog.
 */
package com.solrevia.sdkplugin.gpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrevia.sdkplugin.gpay.GPayListener;
import com.solrevia.sdkplugin.gpay.entity.Order;
import com.solrevia.sdkplugin.utils.DensityUtil;
import com.solrevia.sdkplugin.utils.NinePatchUtils;
import com.solrevia.sdkplugin.utils.SelectorUtils;

/**
 * 确认支付
 */
public class GPaySureDialog extends Dialog {
	private Order mOrder;
	private GPayListener mGPayDialogListener;
	/**
	 * The parent dialog that is closed together with this one on OK; it may be null.
	 */
	private GPayCenterDialog mGPayCenterDialog;

	public GPaySureDialog(Context context, Order order, GPayCenterDialog payCenterDialog,
			GPayListener gPayDialogListener) {
		// Unlike the other two dialogs, no dim amount or FLAG_DIM_BEHIND is set here, so the
		// window relies only on the theme's translucency.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mOrder = order;
		mGPayCenterDialog = payCenterDialog;
		mGPayDialogListener = gPayDialogListener;
		// Back presses and outside taps do not cancel; the buttons are the way out.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		initView();

	}

	private void initView() {
		// This must come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// If any step throws, the exception is printed and the dialog keeps only the views added
		// before the failure.
		try {
			RelativeLayout mainLayout = new RelativeLayout(getContext());
			android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			mainLayout.setLayoutParams(layoutParams);
			setContentView(mainLayout);
			
			RelativeLayout mainLayout2 = new RelativeLayout(getContext());
			int margin = DensityUtil.DipToPixels(getContext(), 10);
			WindowManager windowManager = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			float width = dm.widthPixels;
			float height = dm.heightPixels;
			// The shorter screen side is used so the width is the same in both orientations; a
			// 1920x1080 landscape screen gives 1080.
			if (width > height) {
				width = height;
			}
			// The box width is the shorter side minus three 10dp margins; with a 30 px margin,
			// 1080 - 90 = 990 px.
			android.widget.RelativeLayout.LayoutParams layoutParams1 = new android.widget.RelativeLayout.LayoutParams(
					(int) width - margin * 3,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Only a 20dp left margin is added on top of CENTER_IN_PARENT; the cancel prompt's box
			// has no such margin.
			layoutParams1.setMargins(
					DensityUtil.DipToPixels(getContext(), 20), 
					0, 
					0, 
					0);
			mainLayout2.setLayoutParams(layoutParams1);
			
			LinearLayout contentLayout = new LinearLayout(getContext());
			// The same nine-patch box background as the cancel prompt, stretched to the content
			// column.
			contentLayout.setBackgroundDrawable(NinePatchUtils.decodeDrawableFromAsset(getContext(), "solrevia/gpay_boxbg.9.png"));
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			android.widget.RelativeLayout.LayoutParams layoutParams2 = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
			contentLayout.setLayoutParams(layoutParams2);
			mainLayout2.addView(contentLayout);
			mainLayout.addView(mainLayout2);
			
			RelativeLayout mainTitle = new RelativeLayout(getContext());
			// The title bar has a fixed height of 45dp, with the title text centered inside it.
			LinearLayout.LayoutParams mainTitleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(getContext(), 45));
			mainTitle.setLayoutParams(mainTitleLayoutParams);
			contentLayout.addView(mainTitle);
			
			TextView paytitle = new TextView(getContext());
			android.widget.RelativeLayout.LayoutParams paytitlelayoutParams = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			paytitle.setLayoutParams(paytitlelayoutParams);
			paytitle.setGravity(Gravity.CENTER);
			paytitle.setText("温馨提示");
			paytitle.setTextSize(18);
			paytitle.setTextColor(Color.parseColor("#ff333333"));
			// The rule is added after setLayoutParams but still applies, because it changes the
			// same params object before layout.
			paytitlelayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mainTitle.addView(paytitle);

			TextView line = new TextView(getContext());
			android.widget.RelativeLayout.LayoutParams linelayoutParams = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(getContext(), 1));
			line.setLayoutParams(linelayoutParams);
			line.setBackgroundColor(Color.parseColor("#ffededed"));
			contentLayout.addView(line);

			TextView nametext = new TextView(getContext());
			android.widget.LinearLayout.LayoutParams promptLayoutParams = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			promptLayoutParams.topMargin = DensityUtil.DipToPixels(getContext(), 20);
			promptLayoutParams.bottomMargin = DensityUtil.DipToPixels(getContext(), 20);
			nametext.setLayoutParams(promptLayoutParams);
			nametext.setGravity(Gravity.CENTER);
			// The message asks whether the user has completed this payment.
			nametext.setText("你确认完成本次支付吗?");
			nametext.setTextSize(14);
			nametext.setTextColor(Color.parseColor("#ff333333"));
			nametext.setPadding(DensityUtil.DipToPixels(getContext(), 5), 0, 0, 0);
			contentLayout.addView(nametext);
			
			LinearLayout buttonLayout = new LinearLayout(getContext());
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			// The button row is 45dp high, with 10dp sides, 15dp above it and 10dp below it.
			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(getContext(), 45));
			buttonLayoutParams.setMargins(
					DensityUtil.DipToPixels(getContext(), 10),
					DensityUtil.DipToPixels(getContext(), 15),
					DensityUtil.DipToPixels(getContext(), 10),
					DensityUtil.DipToPixels(getContext(), 10));
			buttonLayout.setLayoutParams(buttonLayoutParams);
			contentLayout.addView(buttonLayout);
			
			Button leftButton = new Button(getContext());
			android.widget.LinearLayout.LayoutParams leftbuttonLayoutParams = new android.widget.LinearLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(getContext(), 45));
			leftbuttonLayoutParams.setMargins(0, 0, DensityUtil.DipToPixels(getContext(), 10), 0);
			// Both buttons have MATCH_PARENT width and weight 1, so the overflow is split evenly
			// and they come out equal, with a 20dp gap made of the two inner margins.
			leftbuttonLayoutParams.weight = 1;
			leftButton.setBackgroundDrawable(SelectorUtils.getButtonDrawable(
					NinePatchUtils.decodeDrawableFromAsset(getContext(), "solrevia/gpay_greenbutton.9.png"), 
					NinePatchUtils.decodeDrawableFromAsset(getContext(), "solrevia/gpay_greenbuttonpress.9.png")));
			leftButton.setGravity(Gravity.CENTER);
			leftButton.setText("确定");
			leftButton.setTextColor(Color.WHITE);
			leftButton.setTextSize(16);
			leftButton.getPaint().setFakeBoldText(true);
			buttonLayout.addView(leftButton, leftbuttonLayoutParams);
			// OK closes this prompt first, then the center dialog if it was given and is still
			// showing; the isShowing check skips one that is already closed, and no listener is
			// called.
			leftButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GPaySureDialog.this.dismiss();
					if(mGPayCenterDialog != null && mGPayCenterDialog.isShowing()) {
						mGPayCenterDialog.dismiss();
					}
				}
			});
			
			Button rightButton = new Button(getContext());
			android.widget.LinearLayout.LayoutParams rightButtonLayoutParams = new android.widget.LinearLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(getContext(), 45));
			rightButtonLayoutParams.setMargins(DensityUtil.DipToPixels(getContext(), 10), 0, 0, 0);
			rightButtonLayoutParams.weight = 1;
			rightButton.setBackgroundDrawable(SelectorUtils.getButtonDrawable(
					NinePatchUtils.decodeDrawableFromAsset(getContext(), "solrevia/gpay_greybutton.9.png"), 
					NinePatchUtils.decodeDrawableFromAsset(getContext(), "solrevia/gpay_greybutton_press.9.png")));
			rightButton.setGravity(Gravity.CENTER);
			rightButton.setText("取消");
			rightButton.setTextColor(Color.GRAY);
			rightButton.setTextSize(16);
			rightButton.getPaint().setFakeBoldText(true);
			buttonLayout.addView(rightButton, rightButtonLayoutParams);
			// Cancel closes only this prompt and leaves the center dialog open.
			rightButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GPaySureDialog.this.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The first back press, with repeat count 0, is consumed by returning true; key repeats and
	 * other keys go to the default handling, which with setCancelable(false) does not close the
	 * dialog either.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
