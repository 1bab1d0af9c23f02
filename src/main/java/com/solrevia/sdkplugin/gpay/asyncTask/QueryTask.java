/*
 * Checks an order's payment result in the background: doInBackground asks IPayLogic for the order
 * info using the stored user data, then onPostExecute parses the reply as JSON on the UI thread
 * and calls onPaySuccess or onPayError.
 */
package com.solrevia.sdkplugin.gpay.asyncTask;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.solrevia.sdkplugin.gpay.GPay;
import com.solrevia.sdkplugin.gpay.service.IPayLogic;

import org.json.JSONObject;

/**
 * 异步查询订单支付结果
 * 
 */
public class QueryTask extends AsyncTask<Object, Integer, String> {

	private Activity mContext = null;
	private GPay.JPayListener mPayListener = null;
	private String mUserData = null;

	public QueryTask(Activity context, String userData,
			GPay.JPayListener payListener) {
		mContext = context;
		mPayListener = payListener;
		mUserData = userData;
	}

	@Override
	protected String doInBackground(Object... params) {
		return IPayLogic.getIntance(mContext).queryOrderInfo(mUserData);
	}

	@Override
	protected void onPostExecute(String retString) {
		try {
			if (retString == null)
				throw new Exception("get  AliPay exception, is null");

			JSONObject retObject = new JSONObject(retString);

			int code = retObject.getInt("code");

			// Only code 1000 counts as success; a null reply, malformed JSON, a missing code or
			// any other value lands in the catch, which reports error code 6 with the exception
			// message.
			if (code != 1000) {
				throw new Exception("支付失败");
			}

			mPayListener.onPaySuccess();

		} catch (Exception e) {
			mPayListener.onPayError(6, e.getMessage());
			Log.e("PAY_GET", "异常：" + e.getMessage());

		}

		super.onPostExecute(retString);
	}

}
