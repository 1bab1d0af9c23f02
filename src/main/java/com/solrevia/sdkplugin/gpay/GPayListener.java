package com.solrevia.sdkplugin.gpay;

/**
 * SDK 结果回调
 * 
 */
public interface GPayListener {

	/** 支付成功 */
	public static final int SUCCESS = 1000;
	/** 取消支付 */
	public static final int CANCEL = 1001;
	/** 支付错误 */
	public static final int ERROR = 1002;
	/** 启动短信计费 */
	public static final int SMS_PAY = 1003;

	/**
	 * 支付结果回调
	 * 
	 * @param code
	 *            返回结果code，取值见上面的常量
	 * @param message
	 *            结果信息
	 */
	void onDialogReuslt(int code, String message);

}
