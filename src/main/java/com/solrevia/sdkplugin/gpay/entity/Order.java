/*
 * Order sent to the pay server. Subject, fee in fen, telephone and userData are fixed by the
 * constructor, while payMethod is a public field that stays 0 until the caller sets it. toJson
 * writes all five into one JSON object for the order form post.
 */
package com.solrevia.sdkplugin.gpay.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单
 * 
 */
public class Order {

	private String subject;
	/** 金额，单位：分 */
	private int totalFee;
	private String telephone;
	/** 应用的订单标识，查询支付结果时使用 */
	private String userData;
	/** 支付方式，见 Constants.PAY_ALIPAY、Constants.PAY_WX */
	public int payMethod;

	public Order(String subject, int totalFee, String userData, String telephone) {
		this.subject = subject;
		this.totalFee = totalFee;
		this.userData = userData;
		this.telephone = telephone;
	}

	public String getSubject() {
		return subject;
	}

	public int getTotalFee() {
		return totalFee;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getUserData() {
		return userData;
	}

	public String toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("subject", subject);
		json.put("totalFee", totalFee);
		// JSONObject.put with a null value removes the key, so a null telephone or userData is
		// left out of the JSON.
		json.put("telephone", telephone);
		json.put("userData", userData);
		json.put("payMethod", payMethod);
		return json.toString();
	}
}
