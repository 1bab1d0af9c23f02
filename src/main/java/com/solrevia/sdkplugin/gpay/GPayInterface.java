/*
 * Validates an order and opens the payment center dialog for it, reporting problems to the
 * caller's listener as GPayListener.ERROR.
 */
package com.solrevia.sdkplugin.gpay;

import android.app.Activity;

import com.solrevia.sdkplugin.gpay.dialog.GPayCenterDialog;
import com.solrevia.sdkplugin.gpay.entity.Order;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 提供给应用接口
 * 
 */
public final class GPayInterface {
	 
	public static boolean isShowAlipay = true;
	
	public static boolean isShowWXpay = true;
	public static boolean isShowSmspay = false;

	public static ExecutorService sPool = Executors.newCachedThreadPool();

	public GPayInterface() {
		super();
	}

	/**
	 * 
	 * 支付入口
	 * @param activity			当前activity
	 * @param order		支付订单
	 * @param gPayDialogListener	支付结果监听
	 */
	public static boolean toPay(Activity activity,Order order,GPayListener gPayDialogListener){
		boolean result = false;
		try {
			// A null order skips the dialog, reports ERROR and returns false; the listener is
			// called with no null check, so it must be non-null.
			if (order == null) {
	        	gPayDialogListener.onDialogReuslt(GPayListener.ERROR, "参数错误");
			} else {
				GPayCenterDialog dialog = new GPayCenterDialog(activity,order, gPayDialogListener);
				dialog.show();
				result = true;
			}
		} catch (Exception e) {
			// Any exception from building or showing the dialog is reported as ERROR with its
			// message, and false is returned.
			gPayDialogListener.onDialogReuslt(GPayListener.ERROR, e.getMessage());
		}
		return result;
	}
 
}
