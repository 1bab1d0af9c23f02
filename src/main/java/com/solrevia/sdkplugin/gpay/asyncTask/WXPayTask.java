/*
 * A PayTask fixed to Constants.WXPAY_URL, so an order goes through the shared post-and-open-link
 * flow at the WeChat address.
 */
package com.solrevia.sdkplugin.gpay.asyncTask;

import android.app.Activity;

import com.solrevia.sdkplugin.gpay.Constants;
import com.solrevia.sdkplugin.gpay.GPay;

/**
 * 微信下单
 * 
 */
public class WXPayTask extends PayTask {

	public WXPayTask(Activity context, GPay.JPayListener payListener) {
		super(context, payListener, Constants.WXPAY_URL);
	}

}
