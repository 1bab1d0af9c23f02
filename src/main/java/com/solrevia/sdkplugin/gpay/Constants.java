/*
 * Holds shared settings for the payment dialog: radio option IDs, server endpoint URLs, image
 * asset paths and payment-type codes. The three URLs are read from JVM system properties when the
 * class initializes and fall back to built-in defaults, and every image path is built by prefixing
 * IMG_DIR.
 */
package com.solrevia.sdkplugin.gpay;

public class Constants {

	public static final String ORDER_INFO = "orderInfo";
	public static final int ALIPAY_RADIO_ID = 10001;
	public static final int WXPAY_RADIO_ID = 10002;
	public static final int SMSPAY_RADIO_ID = 10003;	
	
	/**
	 * Each property is read only once, at class initialization; since the field is static final,
	 * setting the property later has no effect, so overrides must be in place before Constants is
	 * first used.
	 */
	public static final String ALIPAY_URL = System.getProperty("gpay.ALIPAY_URL", "http://203.0.113.1:6678/zfb/pay.php");
	public static final String WXPAY_URL = System.getProperty("gpay.WXPAY_URL", "http://203.0.113.2:9448/mgame/wx.php");
	public static final String QUERY_ORDER_URL = System.getProperty("gpay.QUERY_ORDER_URL", "http://203.0.113.2:9448/mgame/chorder.php");
	
	/** 资源文件存放文件夹名称 */
	public static final String IMG_DIR = "solrevia";
	
	/** 背景box */
	public static final String gpay_boxbg = IMG_DIR+"/gpay_boxbg.9.png";
	
	/** 有效按钮 */
	public static final String gpay_greenbutton = IMG_DIR+"/gpay_greenbutton.9.png";
	/** 有效按钮点击状态图片 */
	public static final String gpay_greenbuttonpress = IMG_DIR+"/gpay_greenbuttonpress.9.png";
	
	/** 无效按钮 */
	public static final String gpay_greybutton = IMG_DIR+"/gpay_greybutton.9.png";
	/** 无效按钮点击 */
	public static final String gpay_greybutton_press = IMG_DIR+"/gpay_greybutton_press.9.png";
	
	/** 选择框选中图片 */
	public static final String radio_select = IMG_DIR+"/radio_select.png";
	/** 选择框未选中图片 */	
	public static final String radio_unselect = IMG_DIR+"/radio_unselect.png";
	
	/**
	 * Icon paths are relative to the same folder, so sms_icon resolves to IMG_DIR followed by
	 * "/sms_icon.png".
	 */
	public static final String alipay_icon = IMG_DIR+"/alipay_icon.png";
	public static final String sms_icon = IMG_DIR+"/sms_icon.png";
	public static final String wx_icon = IMG_DIR+"/wx_icon.png";

	/** 关闭按钮 */
	public static final String gpay_close = IMG_DIR+"/gpay_close.png";
	/** 关闭按钮 点击状态*/
	public static final String gpay_closepress = IMG_DIR+"/gpay_closepress.png";
	/** 加载进度条 */
	public static final String gpay_loading = IMG_DIR+"/gpay_loading.png";
	
	/** SDK中定义支付方式的参数 */
	public static final int PAY_ALIPAY = 0x0b;
	public static final int PAY_WX = 0x0c;
}
