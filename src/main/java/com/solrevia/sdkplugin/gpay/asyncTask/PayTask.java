/*
 * Posts one order off the main thread and acts on the reply. doInBackground sends it through the
 * IPayLogic singleton to the subclass's URL, and onPostExecute parses the JSON reply on the main
 * thread. Code 1000 opens the reply's url in an ACTION_VIEW intent, and any other code goes to
 * onPayError with msg.
 */
package com.solrevia.sdkplugin.gpay.asyncTask;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.solrevia.sdkplugin.gpay.GPay;
import com.solrevia.sdkplugin.gpay.entity.Order;
import com.solrevia.sdkplugin.gpay.service.IPayLogic;

import org.json.JSONObject;

/**
 * 异步下单：订单发到支付地址，应答中的支付链接交给支付宝或微信打开
 * 
 */
public abstract class PayTask extends AsyncTask<Order, Integer, String> {

	private Activity mContext = null;
	private GPay.JPayListener mPayListener = null;
	private String mPayUrl = null;

	protected PayTask(Activity context, GPay.JPayListener payListener, String payUrl) {
		mContext = context;
		mPayListener = payListener;
		mPayUrl = payUrl;
	}

	@Override
	protected String doInBackground(Order... params) {
		// Only params[0] is posted, so execute needs at least one order.
		return IPayLogic.getIntance(mContext).payOrder(mPayUrl, params[0]);
	}

	@Override
	protected void onPostExecute(String retString) {
		try {
			if (retString == null)
				throw new Exception("get pay url exception, is null");

			JSONObject retObject = new JSONObject(retString);

			int code = retObject.getInt("code");

			if (code != 1000) {
				mPayListener.onPayError(code, retObject.optString("msg"));
			} else {
				// 支付宝或微信接手支付，结果由支付中心在重新获得焦点时查询
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(retObject.getString("url")));
				mContext.startActivity(intent);
			}

		} catch (Exception e) {
			// Code 6 covers a null reply, unparsable JSON, a missing code or url field, or a
			// failed startActivity.
			mPayListener.onPayError(6, e.getMessage());
			Log.e("PAY_GET", "异常：" + e.getMessage());

		}

		super.onPostExecute(retString);
	}

}
