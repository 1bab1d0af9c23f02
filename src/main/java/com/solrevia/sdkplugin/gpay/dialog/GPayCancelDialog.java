/*
 * Builds a centered modal prompt entirely in code. It asks the user whether to abandon a payment
 * and shows a title, a message and two buttons. The constructor sets up a dimmed, translucent
 * window and turns off back-key and outside-touch cancelling, then initView assembles the view
 * tree, so the dialog closes only through its buttons. The green continue-paying button just
 * dismisses it. The grey cancel button dismisses it and then reports GPayListener.CANCEL with an
 * empty string to the listener that was passed in, if there is one.
 */
package com.solrevia.sdkplugin.gpay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrevia.sdkplugin.gpay.GPayListener;
import com.solrevia.sdkplugin.utils.DensityUtil;
import com.solrevia.sdkplugin.utils.NinePatchUtils;
import com.solrevia.sdkplugin.utils.SelectorUtils;

public class GPayCancelDialog extends Dialog {
	/**
	 * Receiver of the cancel result; it may be null, and then the cancel button only closes the
	 * dialog.
	 */
	private GPayListener mPayDialogListener;
	public GPayCancelDialog(Context context, GPayListener payDialogListener) {
		// The translucent theme lets the screen behind show around the box, darkened by the dim
		// settings below.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mPayDialogListener = payDialogListener;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// A dimAmount of 0.5 darkens the content behind by half, but only together with the
		// FLAG_DIM_BEHIND added below.
		lp.dimAmount = 0.5f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Neither the back key nor a tap outside closes the dialog, so the listener hears CANCEL
		// only from an explicit press of the cancel button.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// initView runs inside the constructor because its requestWindowFeature call is only
		// allowed before any content is set.
		initView();
	}

	private void initView() {
		// This must come before setContentView; requesting a window feature after content has been
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// If any step throws, the exception is printed and the dialog keeps only the views added
		// before the failure.
		try {
			RelativeLayout mainLayout = new RelativeLayout(getContext());
			android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			mainLayout.setLayoutParams(layoutParams);
			setContentView(mainLayout);

			RelativeLayout mainLayout2 = new RelativeLayout(getContext());
			// The side margin is 10dp converted to pixels, and it is used three times in the box
			// width below.
			int margin = DensityUtil.DipToPixels(getContext(), 10);
			WindowManager windowManager = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			float width = dm.widthPixels;
			float height = dm.heightPixels;
			// The shorter screen side is used so the box has the same width in portrait and
			// landscape; on a 1920x1080 landscape screen, width becomes 1080.
			if (width > height) {
				width = height;
			}
			// The box width is the shorter side minus three margins; if margin comes out as 30 px,
			// 1080 - 90 = 990 px wide, and the height follows the content.
			android.widget.RelativeLayout.LayoutParams layoutParams1 = new android.widget.RelativeLayout.LayoutParams(
					(int) width - margin * 3,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
			mainLayout2.setLayoutParams(layoutParams1);

			LinearLayout contentLayout = new LinearLayout(getContext());
			contentLayout.setBackgroundDrawable(NinePatchUtils.decodeDrawableFromAsset(getContext(), "solrevia/gpay_boxbg.9.png"));
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			// The content column fills mainLayout2's fixed width, so the width computed above sets
			// the visible box width.
			android.widget.RelativeLayout.LayoutParams layoutParams2 = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
			contentLayout.setLayoutParams(layoutParams2);
			mainLayout2.addView(contentLayout);
			mainLayout.addView(mainLayout2);
			
			RelativeLayout mainTitle = new RelativeLayout(getContext());
			// The title bar has a fixed height of 45dp, and the title text is centered inside it.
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
			// same params object before any layout pass.
			paytitlelayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			mainTitle.addView(paytitle);

			// A 1dp-high TextView with a light grey background serves as the divider under the
			// title.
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
			// The message asks the user to reconsider, warning that cancelling loses a better game
			// experience.
			nametext.setText("取消支付您将失去更好的游戏体验，再想想?");
			nametext.setTextSize(14);
			nametext.setTextColor(Color.parseColor("#ff333333"));
			nametext.setPadding(DensityUtil.DipToPixels(getContext(), 5), 0, 0, 0);
			contentLayout.addView(nametext);
			
			
			LinearLayout buttonLayout = new LinearLayout(getContext());
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			// The button row is 45dp high, with 10dp at the sides, 15dp above it and 10dp below
			// it.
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
			// Both buttons have MATCH_PARENT width and weight 1, so the row's overflow is split
			// evenly and they come out the same width, separated by this 10dp right margin plus
			// the right button's 10dp left margin.
			leftbuttonLayoutParams.weight = 1;
			leftButton.setBackgroundDrawable(SelectorUtils.getButtonDrawable(
					NinePatchUtils.decodeDrawableFromAsset(getContext(), "solrevia/gpay_greenbutton.9.png"), 
					NinePatchUtils.decodeDrawableFromAsset(getContext(), "solrevia/gpay_greenbuttonpress.9.png")));
			leftButton.setGravity(Gravity.CENTER);
			leftButton.setText("继续支付");
			leftButton.setTextColor(Color.WHITE);
			leftButton.setTextSize(14);
			leftButton.getPaint().setFakeBoldText(true);
			buttonLayout.addView(leftButton, leftbuttonLayoutParams);
			// Continue paying only closes this prompt; the listener is not called.
			leftButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GPayCancelDialog.this.dismiss();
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
			rightButton.setTextSize(14);
			rightButton.getPaint().setFakeBoldText(true);
			buttonLayout.addView(rightButton, rightButtonLayoutParams);
			rightButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog is dismissed first, and only then is CANCEL reported with an
					// empty message; the null check lets a dialog built without a listener still
					// close.
					GPayCancelDialog.this.dismiss();
					if (mPayDialogListener != null) {
						mPayDialogListener.onDialogReuslt(GPayListener.CANCEL, "");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
