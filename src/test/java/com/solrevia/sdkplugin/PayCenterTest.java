/*
 * Exercises the pay center without a network. The tests cover opening it through toPay or
 * ShowActivity's button, its texts and channel rows, the single checked button, cancel
 * confirmation, dialing, the phone-bill handoff and the sure dialog. Each test records listener
 * results as "code message" strings and matches them. The channel flags are static, so @After
 * restores the values the other tests assume.
 */
package com.solrevia.sdkplugin;

import static com.solrevia.sdkplugin.Views.find;
import static com.solrevia.sdkplugin.Views.row;
import static com.solrevia.sdkplugin.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.solrevia.sdkplugin.gpay.GPayInterface;
import com.solrevia.sdkplugin.gpay.dialog.GPayCancelDialog;
import com.solrevia.sdkplugin.gpay.dialog.GPayCenterDialog;
import com.solrevia.sdkplugin.gpay.dialog.GPaySureDialog;
import com.solrevia.sdkplugin.gpay.entity.Order;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {

    /**
     * A fresh ShowActivity per test, since JUnit makes a new instance for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(ShowActivity.class).setup().get();
    private final Order order = new Order("100金币", 1999, "u1", "4000000000");
    /** code and message of each result the listener got */
    private final List<String> results = new ArrayList<>();

    /**
     * The static flags outlive each test, and ShowActivity's button overwrites two of them, so
     * they are set back here.
     */
    @After
    public void resetChannels() {
        GPayInterface.isShowAlipay = true;
        GPayInterface.isShowWXpay = true;
        GPayInterface.isShowSmspay = false;
    }

    private GPayCenterDialog toPay(Order order) {
        // toPay returns true when it opens the pay center, and the newest dialog is then that
        // center.
        assertTrue(GPayInterface.toPay(activity, order, (code, message) -> results.add(code + " " + message)));
        return (GPayCenterDialog) ShadowDialog.getLatestDialog();
    }

    private RadioButton radio(Dialog center, int id) {
        return (RadioButton) center.findViewById(id);
    }

    @Test
    public void startOffersTheCheckedChannelAndToastsTheResult() {
        activity.findViewById(R.id.button1).performClick();
        GPayCenterDialog center = (GPayCenterDialog) ShadowDialog.getLatestDialog();
        assertTrue(center.isShowing());
        assertTrue(texts(center).contains("支付宝"));
        assertFalse(texts(center).contains("微信支付"));
        // The close button has no text, so the empty string finds it; the cancel question then
        // opens and 取消 confirms it.
        find(center, "").performClick();
        find(ShadowDialog.getLatestDialog(), "取消").performClick();
        // Cancelling reports 1001 with an empty message, and ShowActivity's toast joins code and
        // message with a space.
        assertEquals("1001 ", ShadowToast.getTextOfLatestToast());

        // Checking WeChat in ShowActivity leaves Alipay unchecked there, so the next center offers
        // only WeChat.
        activity.findViewById(R.id.wxpay_radio_id).performClick();
        activity.findViewById(R.id.button1).performClick();
        center = (GPayCenterDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(center).contains("微信支付"));
        assertFalse(texts(center).contains("支付宝"));
    }

    @Test
    public void nullOrderIsAParameterError() {
        // A null order is refused before any dialog opens: toPay returns false, one 1002 result is
        // reported, and getLatestDialog stays null.
        assertFalse(GPayInterface.toPay(activity, null, (code, message) -> results.add(code + " " + message)));
        assertEquals(Arrays.asList("1002 参数错误"), results);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void payCenterShowsTheOrderAndOneCheckedRowPerChannel() {
        GPayInterface.isShowSmspay = true;
        GPayCenterDialog center = toPay(order);
        // 1999 fen shows as ￥19.99, and the customer service line appears because the order has a
        // telephone.
        assertEquals(Arrays.asList("支付中心", "100金币", "￥19.99", "微信支付", "支付宝", "话费支付", "确认支付",
                "客服电话：", "4000000000"), texts(center));
        // The first listed channel starts checked, and tapping the Alipay row moves the single
        // check to its button.
        assertTrue(radio(center, 10002).isChecked());

        row(center, "支付宝").performClick();
        assertTrue(radio(center, 10001).isChecked());
        assertFalse(radio(center, 10002).isChecked());
        assertFalse(radio(center, 10003).isChecked());
    }

    @Test
    public void firstEnabledChannelIsCheckedAndThePhoneLineNeedsATelephone() {
        GPayInterface.isShowWXpay = false;
        // With WeChat off, Alipay comes first and is checked, and an empty telephone drops the
        // 客服电话 line.
        GPayCenterDialog center = toPay(new Order("100金币", 1999, "u1", ""));
        assertEquals(Arrays.asList("支付中心", "100金币", "￥19.99", "支付宝", "确认支付"), texts(center));
        assertTrue(radio(center, 10001).isChecked());
    }

    @Test
    public void phoneBillClosesThePayCenterAndHandsOnTheOrder() throws Exception {
        GPayInterface.isShowSmspay = true;
        GPayCenterDialog center = toPay(order);
        row(center, "话费支付").performClick();
        find(center, "确认支付").performClick();

        assertFalse(center.isShowing());
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("1003 "));
        // substring(5) skips the four-digit code and its space, leaving the message, which carries
        // the order as JSON.
        JSONObject json = new JSONObject(results.get(0).substring(5));
        assertEquals("u1", json.getString("userData"));
        assertEquals(1999, json.getInt("totalFee"));
    }

    @Test
    public void cancelAsksFirstAndReportsOnlyWhenConfirmed() {
        GPayCenterDialog center = toPay(order);
        find(center, "").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof GPayCancelDialog);
        assertTrue(texts(ask).contains("温馨提示"));
        find(ask, "继续支付").performClick();
        assertFalse(ask.isShowing());
        assertTrue(center.isShowing());

        // A full Back press, down then up, asks the same cancel question as the close button.
        center.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        center.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof GPayCancelDialog);
        find(ask, "取消").performClick();
        assertFalse(ask.isShowing());
        assertFalse(center.isShowing());
        // Only the confirmed cancel reports; choosing 继续支付 first adds nothing.
        assertEquals(Arrays.asList("1001 "), results);
    }

    @Test
    public void servicePhoneDials() {
        GPayCenterDialog center = toPay(order);
        // Tapping the number starts an ACTION_DIAL intent, which opens the dialer without placing
        // the call.
        find(center, "4000000000").performClick();
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void sureDialogClosesThePayCenterOnlyWhenConfirmed() {
        GPayCenterDialog center = toPay(order);
        // Built directly with a null last argument. Back is ignored while it shows, 取消 closes only
        // it, and 确定 closes it together with the center.
        GPaySureDialog sure = new GPaySureDialog(activity, order, center, null);
        sure.show();
        sure.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sure.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(sure.isShowing());
        find(sure, "取消").performClick();
        assertFalse(sure.isShowing());
        assertTrue(center.isShowing());

        sure = new GPaySureDialog(activity, order, center, null);
        sure.show();
        find(sure, "确定").performClick();
        assertFalse(sure.isShowing());
        assertFalse(center.isShowing());
    }
}
