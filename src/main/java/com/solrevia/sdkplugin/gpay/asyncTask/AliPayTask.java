/*
 * A PayTask fixed to Constants.ALIPAY_URL, so an order goes through the shared post-and-open-link
 * flow at the Alipay address.
 */
package com.solrevia.sdkplugin.gpay.asyncTask;

import android.app.Activity;

import com.solrevia.sdkplugin.gpay.Constants;
import com.solrevia.sdkplugin.gpay.GPay;

/**
 * 支付宝下单
 * 
 */
public class AliPayTask extends PayTask {

	public AliPayTask(Activity context, GPay.JPayListener payListener) {
		super(context, payListener, Constants.ALIPAY_URL);
	}

}
