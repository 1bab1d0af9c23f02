/*
 * Form-posts to the pay server and returns the reply text: payOrder sends an order's JSON to a
 * channel URL, and queryOrderInfo sends a userData to Constants.QUERY_ORDER_URL. Both catch any
 * exception, log it and return null. post also returns null for a non-200 status or an empty body,
 * so null is the only failure signal callers see.
 */
package com.solrevia.sdkplugin.gpay.service;

import android.content.Context;
import android.util.Log;

import com.solrevia.sdkplugin.gpay.Constants;
import com.solrevia.sdkplugin.gpay.entity.Order;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 与支付服务器的通讯
 */
public class IPayLogic {

	private static IPayLogic sInstance;

	private IPayLogic() {
	}

	/**
	 * The context is unused and the instance holds no state; synchronized stops racing first calls
	 * from creating two instances.
	 */
	public static synchronized IPayLogic getIntance(Context context) {
		if (sInstance == null) {
			sInstance = new IPayLogic();
		}
		return sInstance;
	}

	/** 下单：订单 JSON 以 orderInfo 表单字段提交到支付地址，返回服务器的应答 */
	public String payOrder(String url, Order order) {
		try {
			return post(url, Constants.ORDER_INFO, order.toJson());
		} catch (Exception e) {
			Log.e("PAY_POST", "异常：" + e.getMessage());
			return null;
		}
	}

	/** 查询订单支付结果，应答中 code 为 1000 表示已支付 */
	public String queryOrderInfo(String userData) {
		try {
			return post(Constants.QUERY_ORDER_URL, "userData", userData);
		} catch (Exception e) {
			Log.e("PAY_QUERY", "异常：" + e.getMessage());
			return null;
		}
	}

	private String post(String url, String name, String value) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			// A null value is sent as an empty field, and the value is URL-encoded as UTF-8; e.g.
			// userData a&b is posted as userData=a%26b.
			out.write((name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8")).getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.size() == 0 ? null : body.toString("UTF-8");
		} finally {
			// Runs on every path, including the non-200 return and exceptions, which propagate to
			// the callers' catch blocks.
			connection.disconnect();
		}
	}
}
