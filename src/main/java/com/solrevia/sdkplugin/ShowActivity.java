/*
 * Demo screen for the pay center. Tapping button1 copies the two radio buttons into
 * GPayInterface's channel flags, builds a fixed order and calls toPay, and each code and message
 * the listener receives is shown in a toast.
 */
package com.solrevia.sdkplugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.solrevia.sdkplugin.gpay.GPayInterface;
import com.solrevia.sdkplugin.gpay.GPayListener;
import com.solrevia.sdkplugin.gpay.entity.Order;

/**
 * 演示：选择支付渠道，调起支付中心
 */
public class ShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show);
		final RadioButton alipayRadio = findViewById(R.id.alipay_radio_id);
		final RadioButton wxpayRadio = findViewById(R.id.wxpay_radio_id);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flags are static, so this choice also holds for any later toPay call until
				// it is changed.
				GPayInterface.isShowAlipay = alipayRadio.isChecked();
				GPayInterface.isShowWXpay = wxpayRadio.isChecked();
				// 1999 is in fen and shows as ￥19.99, and the time suffix gives each tap its own
				// userData.
				Order order = new Order("100金币", 1999, "demo" + System.currentTimeMillis(), "4000000000");
				GPayInterface.toPay(ShowActivity.this, order, new GPayListener() {

					@Override
					public void onDialogReuslt(int code, String message) {
						Toast.makeText(ShowActivity.this, code + " " + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
