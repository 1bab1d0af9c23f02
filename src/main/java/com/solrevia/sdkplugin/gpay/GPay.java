/*
 * Callback through which channel pay tasks report success, an error code with its message, or
 * cancellation.
 */
package com.solrevia.sdkplugin.gpay;

/**
 * 支付渠道结果
 * 
 */
public class GPay {

	/**
	 * 支付宝、微信支付任务的结果回调
	 */
	public interface JPayListener {

		void onPaySuccess();

		void onPayError(int error_code, String message);

		void onPayCancel();
	}
}
