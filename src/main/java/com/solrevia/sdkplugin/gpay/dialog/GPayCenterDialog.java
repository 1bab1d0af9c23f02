/*
 * Shows a modal pay center for one order, lets the user pick WeChat, Alipay or phone-bill payment,
 * and reports the outcome to a GPayListener. The constructor builds the whole view tree in code.
 * The confirm button passes the checked radio id to onPay, which either starts an AliPayTask or
 * WXPayTask on the shared GPayInterface.sPool or hands the order to the host for SMS payment. A
 * success callback, or the window regaining focus with no callback received, queues mRunnable; it
 * runs a QueryTask on the order's user data, and only that query's success closes the dialog and
 * reports SUCCESS. The isCallback and isPaying flags are shared by the pay listener and
 * onWindowFocusChanged, and decide whether that fallback query is needed.
 */
package com.solrevia.sdkplugin.gpay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrevia.sdkplugin.gpay.Constants;
import com.solrevia.sdkplugin.gpay.GPay;
import com.solrevia.sdkplugin.gpay.GPayInterface;
import com.solrevia.sdkplugin.gpay.GPayListener;
import com.solrevia.sdkplugin.gpay.asyncTask.AliPayTask;
import com.solrevia.sdkplugin.gpay.asyncTask.QueryTask;
import com.solrevia.sdkplugin.gpay.asyncTask.WXPayTask;
import com.solrevia.sdkplugin.gpay.entity.Order;
import com.solrevia.sdkplugin.gpay.view.ComplexRadioGroup;
import com.solrevia.sdkplugin.utils.DensityUtil;
import com.solrevia.sdkplugin.utils.NinePatchUtils;
import com.solrevia.sdkplugin.utils.SelectorUtils;

/**
 * Uses a translucent, title-less theme so the centered panel floats over the dimmed activity. The
 * constructor takes an Activity because the pay tasks, query task and failure toast all receive
 * it.
 */
public class GPayCenterDialog extends Dialog {

    /**
     * Host activity, passed to each pay and query task and used for the failure toast.
     */
    private Activity mContext;
    /**
     * Order being paid. onPay writes its payMethod before starting a task, and initView reads its
     * subject, total fee and telephone.
     */
    private Order mOrder;
    /**
     * Non-null only while a spinner created here may be showing; dismissProgressDialog resets it
     * to null.
     */
    private GPayProgressDialog mProgressDialog;
    private boolean isTimeoutCallback = false;
    /**
     * True once any pay callback has arrived for the current attempt, or once the fallback query
     * has been scheduled. onPay clears it at the start of each attempt, and onWindowFocusChanged
     * reads it to decide whether to schedule the delayed query.
     */
    private boolean isCallback = false;
    /**
     * True while this window is out of focus, which is the case while the pay app or any other
     * window is in front. When focus comes back, it tells onWindowFocusChanged that the user is
     * returning from somewhere else.
     */
    private boolean isPaying = false;


    /**
     * Receives the final result of the pay center: SUCCESS, CANCEL, SMS_PAY with the order JSON,
     * or ERROR with an exception message. Every report checks it for null first, so a null
     * listener only loses the reports.
     */
    private GPayListener mGPayDialogListener;

    /**
     * Callbacks from AliPayTask and WXPayTask. Each one sets isCallback, so the focus handler does
     * not schedule its own delayed query for this attempt.
     */
    GPay.JPayListener mPayListener = new GPay.JPayListener() {

        @Override
        public void onPaySuccess() {
            isCallback = true;
            // A success from the pay app is not reported directly. It posts mRunnable to the main
            // looper so the query result decides. Because the same Runnable object is used,
            // dismiss can remove it while it is still queued.
            mHandler.post(mRunnable);
        }

        @Override
        public void onPayError(int error_code, String message) {
            isCallback = true;
            // An error keeps the pay center open for another try. It closes only the spinner and
            // shows a toast asking the user to check that WeChat or Alipay is installed.
            dismissProgressDialog();
            Toast.makeText(mContext, "支付失败>确认是否安装微信或支付宝", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPayCancel() {
            isCallback = true;
            // A cancel only closes the spinner. The pay center stays open and the listener is told
            // nothing.
            dismissProgressDialog();
        }
    };
    /**
     * Bound to the main looper, so mRunnable runs on the UI thread whichever thread posts it. That
     * matters because mRunnable starts a QueryTask and may dismiss the dialog.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared query step. It is posted at once on a pay success, or 30 seconds after focus returns
     * with no callback.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The query is keyed by the order's user data and runs on the same pool as the pay
            // tasks.
            new QueryTask(mContext, mOrder.getUserData(), new GPay.JPayListener() {

                @Override
                public void onPaySuccess() {
                    // Only a confirmed query closes both the spinner and the pay center, then
                    // reports SUCCESS with an empty message.
                    dismissProgressDialog();
                    GPayCenterDialog.this.dismiss();

                    if (mGPayDialogListener != null) {
                        mGPayDialogListener.onDialogReuslt(GPayListener.SUCCESS, "");
                    }
                }

                @Override
                public void onPayError(int error_code, String message) {//支付失败
                    // A failed or cancelled query leaves the pay center open, so the user can pick
                    // a method and pay again. The listener hears nothing in this case.
                    dismissProgressDialog();
                }

                @Override
                public void onPayCancel() {//支付取消
                    dismissProgressDialog();
                }

            }).executeOnExecutor(GPayInterface.sPool);
        }

    };


    private void showProgressDialog() {

        // Creates a new spinner only when none is showing, so a second tap on confirm while a task
        // runs does not stack spinners.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new GPayProgressDialog(getContext());
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Does nothing when no spinner is showing, so every exit path can call it without
        // checking. The reference is cleared so the next showProgressDialog builds a new one.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Every way out of the pay center drops a query that is still queued, so no result follows
     * the one already reported.
     */
    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mRunnable);
        super.dismiss();
    }

    /**
     * Back never closes the dialog directly. It asks for confirmation through the same cancel
     * dialog that the close button opens.
     */
    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    private void showCancelDialog() {
        // The cancel dialog is built on this dialog's context and reports the user's choice
        // through an anonymous GPayListener.
        new GPayCancelDialog(getContext(), new GPayListener() {

            @Override
            public void onDialogReuslt(int code, String message) {
                // Only code 1001 from the cancel dialog closes the pay center. Any other code
                // leaves it open, and a pay center that a paid query already closed reports
                // nothing more.
                if (code == GPayListener.CANCEL && isShowing()) {
                    // The spinner is closed before the pay center, so it does not stay on screen
                    // after the pay center is gone.
                    dismissProgressDialog();
                    GPayCenterDialog.this.dismiss();
                    if (mGPayDialogListener != null) {
                        mGPayDialogListener.onDialogReuslt(GPayListener.CANCEL, "");
                    }
                }
            }
        }).show();
    }

    /**
     * The fields are assigned before initView runs, because the view tree reads the order's
     * subject, fee and telephone.
     */
    public GPayCenterDialog(final Activity context, Order order, GPayListener gPayDialogListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        mGPayDialogListener = gPayDialogListener;
        mOrder = order;
        //设置窗口正中央显示
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Half-strength dim over the activity. It only takes effect because FLAG_DIM_BEHIND is
        // added below.
        lp.dimAmount = 0.5f;
        lp.alpha = 1.0f;
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Taps outside the panel are ignored. The dialog closes only through the cancel dialog, a
        // confirmed query, SMS hand-off or an error in onPay.
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Dispatches on the checked radio id. The two app methods run asynchronously and report
     * through mPayListener, while SMS hands off at once. An id matching no case does nothing, so
     * the dialog stays open with no spinner.
     */
    public void onPay(int buttonId) {
        try {
            // Cleared first, so that this attempt's callbacks decide whether the focus handler
            // schedules a fallback query, not an earlier attempt's.
            isCallback = false;
            switch (buttonId) {
                case Constants.ALIPAY_RADIO_ID: {
                    showProgressDialog();
                    // payMethod is set on the shared order before the task receives it, so the
                    // order passed on records which app was chosen.
                    mOrder.payMethod = Constants.PAY_ALIPAY;
                    // The order is passed as the task's parameter. Results come back only through
                    // mPayListener.
                    new AliPayTask(mContext, mPayListener).executeOnExecutor(GPayInterface.sPool, mOrder);
                    break;
                }
                case Constants.WXPAY_RADIO_ID: {
                    showProgressDialog();
                    mOrder.payMethod = Constants.PAY_WX;
                    new WXPayTask(mContext, mPayListener).executeOnExecutor(GPayInterface.sPool, mOrder);
                    break;
                }
                case Constants.SMSPAY_RADIO_ID: {
                    // Phone-bill payment is not run here. The dialog closes and the host receives
                    // SMS_PAY with the order as JSON, to carry out the payment itself.
                    dismissProgressDialog();
                    this.dismiss();
                    if (mGPayDialogListener != null) {
                        mGPayDialogListener.onDialogReuslt(GPayListener.SMS_PAY, mOrder.toJson());
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception while starting a payment, including one from toJson, closes the pay
            // center and reports ERROR. The exception's message may be null.
            dismissProgressDialog();
            this.dismiss();
            if (mGPayDialogListener != null) {
                mGPayDialogListener.onDialogReuslt(GPayListener.ERROR, e.getMessage());
            }
        }
    }

    /**
     * Builds the view tree in code, from the centered panel down to the confirm button and the
     * optional hotline row. Any exception stops the build and is logged under the tag "@@". The
     * dialog then keeps only the views added before the exception.
     */
    public void initView() {
        try {
            RelativeLayout mainLayout = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mainLayout.setLayoutParams(layoutParams);
            // The root wraps its content; the visible panel is its centered child.
            setContentView(mainLayout);

            RelativeLayout mainLayout2 = new RelativeLayout(getContext());
            int margin = DensityUtil.DipToPixels(getContext(), 10);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            float width = dm.widthPixels;
            float height = dm.heightPixels;
            // The panel width comes from the screen's shorter side, so it is the same in portrait
            // and landscape.
            float shortSide = width > height ? height : width;
            // Worked example: on a 1080×1920 display where DipToPixels turns 10 dp into 30 px, the
            // panel is 1080 − 30 = 1050 px wide.
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((int) shortSide - margin, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            mainLayout2.setLayoutParams(layoutParams1);

            // 内容布局
            LinearLayout contentLayout = new LinearLayout(getContext());
            // The panel background is a nine-patch loaded from assets, so it stretches around
            // however many rows are added.
            contentLayout.setBackgroundDrawable(NinePatchUtils.decodeDrawableFromAsset(getContext(), "solrevia/gpay_boxbg.9.png"));
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.setLayoutParams(layoutParams2);
            mainLayout2.addView(contentLayout);

            mainLayout.addView(mainLayout2);

            // 标题栏布局
            RelativeLayout mainTitle = new RelativeLayout(getContext());
            // The title bar is a fixed 45 dp row at the top of the vertical content layout.
            LinearLayout.LayoutParams mainTitleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(getContext(), 45));
            mainTitle.setLayoutParams(mainTitleLayoutParams);
            contentLayout.addView(mainTitle);

            // 关闭按钮
            Button backbutton = new Button(getContext());
            RelativeLayout.LayoutParams backbuttonLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.DipToPixels(getContext(), 25),
                    DensityUtil.DipToPixels(getContext(), 25));
            // The close button sits at the right edge, vertically centered with a 10 dp inset. Its
            // selector switches to the pressed image while touched.
            backbuttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            backbuttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            backbuttonLayoutParams.rightMargin = DensityUtil.DipToPixels(getContext(), 10);
            backbutton.setBackgroundDrawable(SelectorUtils.getButtonDrawable(
                    NinePatchUtils.decodeDrawable(getContext(), "solrevia/gpay_close.png"),
                    NinePatchUtils.decodeDrawable(getContext(), "solrevia/gpay_closepress.png")));
            backbutton.setLayoutParams(backbuttonLayoutParams);
            mainTitle.addView(backbutton);

            // 关闭按钮事件监听
            backbutton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closing only asks. The pay center stays open until the cancel dialog answers
                    // with CANCEL.
                    showCancelDialog();
                }
            });

            // 支付标示
            TextView paytitle = new TextView(getContext());
            RelativeLayout.LayoutParams paytitlelayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paytitle.setLayoutParams(paytitlelayoutParams);
            paytitle.setGravity(Gravity.CENTER);
            paytitle.setText("支付中心");
            paytitle.setTextSize(18);
            paytitle.setTextColor(Color.parseColor("#ff333333"));
            // The title is centered in the bar independently of the close button on the right.
            paytitlelayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mainTitle.addView(paytitle);

            LinearLayout logoLayout = new LinearLayout(getContext());
            RelativeLayout.LayoutParams logoLayoutLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            logoLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            logoLayoutLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            logoLayoutLayoutParams.rightMargin = DensityUtil.DipToPixels(getContext(), 10);
            logoLayout.setOrientation(LinearLayout.HORIZONTAL);
            logoLayout.setLayoutParams(logoLayoutLayoutParams);
            mainTitle.addView(logoLayout);

            // 线
            TextView line = new TextView(getContext());
            RelativeLayout.LayoutParams linelayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(getContext(), 1));
            line.setLayoutParams(linelayoutParams);
            line.setBackgroundColor(Color.parseColor("#ffededed"));
            contentLayout.addView(line);

            // The radio group holds the order summary row, then one divider and one row per
            // enabled pay method. The confirm button reads its checked id.
            ComplexRadioGroup payRadioGroup = new ComplexRadioGroup(getContext());
            LinearLayout.LayoutParams payRadioGroupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            payRadioGroup.setOrientation(LinearLayout.VERTICAL);
            payRadioGroupParams.setMargins(DensityUtil.DipToPixels(getContext(), 20), DensityUtil.DipToPixels(getContext(), 5),
                    DensityUtil.DipToPixels(getContext(), 20), 0);
            payRadioGroup.setLayoutParams(payRadioGroupParams);
            contentLayout.addView(payRadioGroup);

            LinearLayout itemLinearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams itemLinearLayoutLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
            itemLinearLayout.setLayoutParams(itemLinearLayoutLayoutParams);
            // The summary row is the group's first child and has no radio button.
            payRadioGroup.addView(itemLinearLayout);

            // 应用名
            TextView appname = new TextView(getContext());
            LinearLayout.LayoutParams itemnameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            appname.setLayoutParams(itemnameLayoutParams);
            appname.setGravity(Gravity.LEFT);
            appname.setText(mOrder.getSubject());
            appname.setTextSize(18);
            appname.setTextColor(Color.parseColor("#ff333333"));
            itemLinearLayout.addView(appname);

            // 价格
            TextView priceText = new TextView(getContext());
            LinearLayout.LayoutParams priceTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            priceText.setLayoutParams(priceTextLayoutParams);
            priceText.setGravity(Gravity.RIGHT);
            // The total fee is divided by 100 and shown with two decimals. A fee of 1999 shows as
            // ￥19.99, and a fee of 5 shows as ￥0.05.
            priceText.setText(String.format("￥%.2f", mOrder.getTotalFee() / 100.0));
            priceText.setTextSize(26);
            priceText.setTextColor(Color.parseColor("#FFA500"));
            itemLinearLayout.addView(priceText);

            // Rows appear in the order WeChat, Alipay, phone bill, each only when its
            // GPayInterface flag is set. The default check goes to the first row shown.
            if (GPayInterface.isShowWXpay) {
                TextView line1 = new TextView(getContext());
                ComplexRadioGroup.LayoutParams linelayoutParams1 = new ComplexRadioGroup.LayoutParams(ComplexRadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(getContext(), 1));
                line1.setLayoutParams(linelayoutParams1);
                // This is set after setLayoutParams, but on the same params object, so the 5 dp
                // gap above the first divider still applies.
                linelayoutParams1.topMargin = DensityUtil.DipToPixels(getContext(), 5);
                line1.setBackgroundColor(Color.parseColor("#ffededed"));
                payRadioGroup.addView(line1);

                RelativeLayout payItemChooseLayout = new RelativeLayout(getContext());
                ComplexRadioGroup.LayoutParams payItemChooseParams = new ComplexRadioGroup.LayoutParams(ComplexRadioGroup.LayoutParams.MATCH_PARENT, ComplexRadioGroup.LayoutParams.WRAP_CONTENT);
                payItemChooseLayout.setPadding(0, 0, 0, DensityUtil.DipToPixels(getContext(), 5));
                // The row background turns light gray while pressed, so the whole row gives tap
                // feedback.
                payItemChooseLayout.setBackgroundDrawable(SelectorUtils.getButtonDrawable(new ColorDrawable(Color.WHITE),
                        new ColorDrawable(Color.parseColor("#ffF5F5F5"))));
                payItemChooseLayout.setLayoutParams(payItemChooseParams);

                LinearLayout payItemLayout = new LinearLayout(getContext());
                RelativeLayout.LayoutParams payItemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                payItemLayoutParams.topMargin = DensityUtil.DipToPixels(getContext(), 5);
                payItemLayout.setGravity(Gravity.CENTER_VERTICAL);
                payItemLayout.setLayoutParams(payItemLayoutParams);
                payItemChooseLayout.addView(payItemLayout);

                ImageView logo2View = new ImageView(getContext());
                RelativeLayout.LayoutParams logo2ViewLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.DipToPixels(getContext(), 35), DensityUtil
                        .DipToPixels(getContext(), 35));
                logo2View.setLayoutParams(logo2ViewLayoutParams);
                logo2View.setImageDrawable(NinePatchUtils.decodeDrawable(getContext(), "solrevia/wx_icon.png"));
                payItemLayout.addView(logo2View);

                TextView nameText = new TextView(getContext());
                RelativeLayout.LayoutParams nameTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                nameText.setLayoutParams(nameTextLayoutParams);
                nameText.setGravity(Gravity.CENTER_VERTICAL);
                nameText.setText("微信支付");
                nameText.setTextSize(16);
                nameText.setTextColor(Color.BLACK);
                nameText.setPadding(DensityUtil.DipToPixels(getContext(), 10), 0, 0, 0);
                payItemLayout.addView(nameText);

                final RadioButton radioButton = new RadioButton(getContext());
                // onPay switches on this id, so it must stay equal to Constants.WXPAY_RADIO_ID.
                radioButton.setId(Constants.WXPAY_RADIO_ID);
                RelativeLayout.LayoutParams radioButtonParams = new RelativeLayout.LayoutParams(DensityUtil.DipToPixels(getContext(), 25), DensityUtil.DipToPixels
                        (getContext(), 25));
                radioButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                radioButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
                // The default radio glyph is hidden. The background selector shows the select or
                // unselect image for the checked state instead.
                radioButton.setButtonDrawable(android.R.color.transparent);

                Drawable checkDra = NinePatchUtils.decodeDrawable(getContext(), "solrevia/radio_select.png");
                Drawable uncheckDra = NinePatchUtils.decodeDrawable(getContext(), "solrevia/radio_unselect.png");
                radioButton.setBackgroundDrawable(SelectorUtils.getRadioButtonDrawable(uncheckDra, checkDra));

                radioButtonParams.setMargins(0, 0, DensityUtil.DipToPixels(getContext(), 10), 0);
                radioButton.setLayoutParams(radioButtonParams);
                payItemChooseLayout.addView(radioButton);
                payRadioGroup.addView(payItemChooseLayout);
                // When the WeChat row is shown, it is the default choice, because the later rows
                // check themselves only if WeChat is absent.
                radioButton.setChecked(true);

                // A tap anywhere on the row checks its radio, not only a tap on the small button.
                payItemChooseLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        radioButton.setChecked(true);
                    }
                });
            }

            if (GPayInterface.isShowAlipay) {
                // Unlike the WeChat divider, this divider has no top margin.
                TextView line1 = new TextView(getContext());
                ComplexRadioGroup.LayoutParams linelayoutParams1 = new ComplexRadioGroup.LayoutParams(ComplexRadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(getContext(), 1));
                line1.setLayoutParams(linelayoutParams1);
                line1.setBackgroundColor(Color.parseColor("#ffededed"));
                payRadioGroup.addView(line1);

                RelativeLayout payItemChooseLayout = new RelativeLayout(getContext());
                ComplexRadioGroup.LayoutParams payItemChooseParams = new ComplexRadioGroup.LayoutParams(ComplexRadioGroup.LayoutParams.MATCH_PARENT, ComplexRadioGroup.LayoutParams.WRAP_CONTENT);
                payItemChooseLayout.setPadding(0, 0, 0, DensityUtil.DipToPixels(getContext(), 5));
                payItemChooseLayout.setBackgroundDrawable(SelectorUtils.getButtonDrawable(new ColorDrawable(Color.WHITE),
                        new ColorDrawable(Color.parseColor("#ffF5F5F5"))));
                payItemChooseLayout.setLayoutParams(payItemChooseParams);

                LinearLayout payItemLayout = new LinearLayout(getContext());
                RelativeLayout.LayoutParams payItemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                payItemLayoutParams.topMargin = DensityUtil.DipToPixels(getContext(), 5);
                payItemLayout.setGravity(Gravity.CENTER_VERTICAL);
                payItemLayout.setLayoutParams(payItemLayoutParams);
                payItemChooseLayout.addView(payItemLayout);

                ImageView logo2View = new ImageView(getContext());
                RelativeLayout.LayoutParams logo2ViewLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.DipToPixels(getContext(), 35), DensityUtil
                        .DipToPixels(getContext(), 35));
                logo2View.setLayoutParams(logo2ViewLayoutParams);
                logo2View.setImageDrawable(NinePatchUtils.decodeDrawable(getContext(), "solrevia/alipay_icon.png"));
                payItemLayout.addView(logo2View);

                TextView nameText = new TextView(getContext());
                RelativeLayout.LayoutParams nameTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                nameText.setLayoutParams(nameTextLayoutParams);
                nameText.setGravity(Gravity.CENTER_VERTICAL);
                nameText.setText("支付宝");
                nameText.setTextSize(16);
                nameText.setTextColor(Color.BLACK);
                nameText.setPadding(DensityUtil.DipToPixels(getContext(), 10), 0, 0, 0);
                payItemLayout.addView(nameText);

                final RadioButton radioButton = new RadioButton(getContext());
                // Must match Constants.ALIPAY_RADIO_ID in onPay.
                radioButton.setId(Constants.ALIPAY_RADIO_ID);
                RelativeLayout.LayoutParams radioButtonParams = new RelativeLayout.LayoutParams(DensityUtil.DipToPixels(getContext(), 25), DensityUtil.DipToPixels
                        (getContext(), 25));
                radioButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                radioButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
                radioButton.setButtonDrawable(android.R.color.transparent);
                Drawable checkDra = NinePatchUtils.decodeDrawable(getContext(), "solrevia/radio_select.png");
                Drawable uncheckDra = NinePatchUtils.decodeDrawable(getContext(), "solrevia/radio_unselect.png");
                radioButton.setBackgroundDrawable(SelectorUtils.getRadioButtonDrawable(uncheckDra, checkDra));

                radioButtonParams.setMargins(0, 0, DensityUtil.DipToPixels(getContext(), 10), 0);
                radioButton.setLayoutParams(radioButtonParams);
                payItemChooseLayout.addView(radioButton);
                payRadioGroup.addView(payItemChooseLayout);

                payItemChooseLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        radioButton.setChecked(true);
                    }
                });
                // Alipay becomes the default only when there is no WeChat row above it.
                if (!GPayInterface.isShowWXpay) {
                    radioButton.setChecked(true);
                }
            }

            if (GPayInterface.isShowSmspay) {
                TextView line1 = new TextView(getContext());
                ComplexRadioGroup.LayoutParams linelayoutParams1 = new ComplexRadioGroup.LayoutParams(ComplexRadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(getContext(), 1));
                line1.setLayoutParams(linelayoutParams1);
                line1.setBackgroundColor(Color.parseColor("#ffededed"));
                payRadioGroup.addView(line1);

                RelativeLayout payItemChooseLayout = new RelativeLayout(getContext());
                ComplexRadioGroup.LayoutParams payItemChooseParams = new ComplexRadioGroup.LayoutParams(ComplexRadioGroup.LayoutParams.MATCH_PARENT, ComplexRadioGroup.LayoutParams.WRAP_CONTENT);
                payItemChooseLayout.setPadding(0, 0, 0, DensityUtil.DipToPixels(getContext(), 5));
                payItemChooseLayout.setBackgroundDrawable(SelectorUtils.getButtonDrawable(new ColorDrawable(Color.WHITE),
                        new ColorDrawable(Color.parseColor("#ffF5F5F5"))));
                payItemChooseLayout.setLayoutParams(payItemChooseParams);

                LinearLayout payItemLayout = new LinearLayout(getContext());
                RelativeLayout.LayoutParams payItemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                payItemLayoutParams.topMargin = DensityUtil.DipToPixels(getContext(), 5);
                payItemLayout.setGravity(Gravity.CENTER_VERTICAL);
                payItemLayout.setLayoutParams(payItemLayoutParams);
                payItemChooseLayout.addView(payItemLayout);

                ImageView logo2View = new ImageView(getContext());
                RelativeLayout.LayoutParams logo2ViewLayoutParams = new RelativeLayout.LayoutParams(DensityUtil.DipToPixels(getContext(), 35), DensityUtil
                        .DipToPixels(getContext(), 35));
                logo2View.setLayoutParams(logo2ViewLayoutParams);
                logo2View.setImageDrawable(NinePatchUtils.decodeDrawable(getContext(), "solrevia/sms_icon.png"));
                payItemLayout.addView(logo2View);

                TextView nameText = new TextView(getContext());
                RelativeLayout.LayoutParams nameTextLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                nameText.setLayoutParams(nameTextLayoutParams);
                nameText.setGravity(Gravity.CENTER_VERTICAL);
                nameText.setText("话费支付");
                nameText.setTextSize(16);
                nameText.setTextColor(Color.BLACK);
                nameText.setPadding(DensityUtil.DipToPixels(getContext(), 10), 0, 0, 0);
                payItemLayout.addView(nameText);

                final RadioButton radioButton = new RadioButton(getContext());
                // Must match Constants.SMSPAY_RADIO_ID in onPay, which hands the order to the host
                // instead of starting a task.
                radioButton.setId(Constants.SMSPAY_RADIO_ID);
                RelativeLayout.LayoutParams radioButtonParams = new RelativeLayout.LayoutParams(DensityUtil.DipToPixels(getContext(), 25), DensityUtil.DipToPixels
                        (getContext(), 25));
                radioButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                radioButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
                radioButton.setButtonDrawable(android.R.color.transparent);
                Drawable checkDra = NinePatchUtils.decodeDrawable(getContext(), "solrevia/radio_select.png");
                Drawable uncheckDra = NinePatchUtils.decodeDrawable(getContext(), "solrevia/radio_unselect.png");
                radioButton.setBackgroundDrawable(SelectorUtils.getRadioButtonDrawable(uncheckDra, checkDra));

                radioButtonParams.setMargins(0, 0, DensityUtil.DipToPixels(getContext(), 10), 0);
                radioButton.setLayoutParams(radioButtonParams);
                payItemChooseLayout.addView(radioButton);
                payRadioGroup.addView(payItemChooseLayout);

                payItemChooseLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        radioButton.setChecked(true);
                    }
                });
                // This row is the default only when neither app row is shown. If no method flag is
                // set, no row exists and nothing is checked.
                if (!GPayInterface.isShowWXpay && !GPayInterface.isShowAlipay) {
                    radioButton.setChecked(true);
                }
            }
            // 线
            TextView line2 = new TextView(getContext());
            ComplexRadioGroup.LayoutParams line2layoutParams = new ComplexRadioGroup.LayoutParams(ComplexRadioGroup.LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(getContext(), 1));
            line2.setLayoutParams(line2layoutParams);
            line2.setBackgroundColor(Color.parseColor("#ffededed"));
            // A closing divider below the last method row, or below the summary when no method is
            // enabled.
            payRadioGroup.addView(line2);

            Button rightButton = new Button(getContext());
            LinearLayout.LayoutParams rightButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.DipToPixels(getContext(),
                    45));

            // 20 dp side and top margins separate the button from the rows, and a 10 dp bottom
            // margin separates it from the hotline row or the panel edge.
            rightButtonLayoutParams.setMargins(DensityUtil.DipToPixels(getContext(), 20),
                    DensityUtil.DipToPixels(getContext(), 20),
                    DensityUtil.DipToPixels(getContext(), 20), DensityUtil.DipToPixels(getContext(), 10));
            rightButton.setBackgroundDrawable(SelectorUtils
                    .getButtonDrawable(NinePatchUtils.decodeDrawableFromAsset(getContext(), "solrevia/gpay_greenbutton.9.png"),
                            NinePatchUtils.decodeDrawableFromAsset(getContext(), "solrevia/gpay_greenbuttonpress.9.png")));
            rightButton.setGravity(Gravity.CENTER);
            rightButton.setText("确认支付");
            rightButton.setTextColor(Color.WHITE);
            rightButton.setTextSize(20);
            rightButton.getPaint().setFakeBoldText(true);
            contentLayout.addView(rightButton, rightButtonLayoutParams);
            rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The checked id is read at click time, so the row the user selected last is
                    // the one that gets paid.
                    int buttonId = payRadioGroup.getCheckedRadioButtonId();
                    GPayCenterDialog.this.onPay(buttonId);
                }
            });

            // The hotline row is added only when the order has a telephone. TextUtils.isEmpty
            // treats null and the empty string alike.
            if (!TextUtils.isEmpty(mOrder.getTelephone())) {
                LinearLayout itemLinearLayout1 = new LinearLayout(getContext());
                LinearLayout.LayoutParams itemLinearLayoutLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                itemLinearLayout1.setGravity(Gravity.CENTER);
                itemLinearLayoutLayoutParams1.bottomMargin = DensityUtil.DipToPixels(getContext(), 10);
                itemLinearLayout1.setLayoutParams(itemLinearLayoutLayoutParams1);
                contentLayout.addView(itemLinearLayout1);

                // 客服电话标签
                TextView nametext = new TextView(getContext());
                LinearLayout.LayoutParams promptLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                nametext.setLayoutParams(promptLayoutParams);
                nametext.setGravity(Gravity.LEFT);
                nametext.setText("客服电话：");
                nametext.setTextSize(14);
                nametext.setTextColor(Color.GRAY);
                itemLinearLayout1.addView(nametext);

                // 客服电话号码
                TextView phoneTextView = new TextView(getContext());
                LinearLayout.LayoutParams itemnameLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                phoneTextView.setLayoutParams(itemnameLayoutParams1);
                phoneTextView.setGravity(Gravity.LEFT);
                // Wrapped in <u> and rendered through Html.fromHtml, so the number appears
                // underlined like a link.
                phoneTextView.setText(Html.fromHtml("<u>" + mOrder.getTelephone() + "</u>"));
                phoneTextView.setTextSize(14);
                phoneTextView.setTextColor(Color.BLUE);
                phoneTextView.setPadding(0, 0, DensityUtil.DipToPixels(getContext(), 5), 0);
                itemLinearLayout1.addView(phoneTextView);

                phoneTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // -----用intent启动拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mOrder.getTelephone()));
                        // The intent uses ACTION_DIAL, which only opens the dialer with the number
                        // filled in; the user still places the call.
                        getContext().startActivity(intent);
                    }
                });
            }

        } catch (Exception e) {
            // Logged with its full stack trace. The dialog is still shown with whatever views were
            // built.
            Log.e("@@", Log.getStackTraceString(e));
        }
    }

    /**
     * Detects a return from the pay app when no callback arrived. Losing focus sets isPaying, and
     * the next focus gain with isPaying set checks isCallback. If no callback came, it sets
     * isCallback so later focus changes in this attempt do not schedule again, then queues
     * mRunnable to run 30 seconds later.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isPaying) {
            if (isCallback) {
                Log.e("@@", hasFocus + "=====已经调用回掉");
            } else {
                Log.e("@@", hasFocus + "=====未调用回掉");
                isCallback = true;
                // Worked example: the user switches to WeChat, so focus is lost and isPaying
                // becomes true. The user returns with no callback, so on the focus gain isCallback
                // is false and the query runs 30 000 ms later, unless dismiss removes it first.
                mHandler.postDelayed(mRunnable, 30000);
            }
        }

        // Updated after the check above, so that check sees the state left by the previous focus
        // change.
        if (!hasFocus) {
            isPaying = true;
        } else {
            isPaying = false;
        }
    }

}
