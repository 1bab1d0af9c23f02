/*
 * Runs both app channels against one local pay server shared by the whole class. Each test opens
 * the pay center and taps 确认支付 on a channel row, then uses await until the AsyncTask result
 * reaches the main looper. It then toggles window focus as if returning from the pay app and
 * checks whether the result query closes the center.
 */
package com.solrevia.sdkplugin;

import static com.solrevia.sdkplugin.Views.await;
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
import android.os.Looper;

import com.solrevia.sdkplugin.gpay.GPayInterface;
import com.solrevia.sdkplugin.gpay.dialog.GPayCenterDialog;
import com.solrevia.sdkplugin.gpay.entity.Order;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import paystub.PayServer;

/** Alipay, WeChat and the result query against the pay server stand-in, which Constants' URLs point at. */
@RunWith(RobolectricTestRunner.class)
public class PayServerTest {

    private static PayServer server;

    private final Activity activity = Robolectric.buildActivity(ShowActivity.class).setup().get();
    private final ShadowApplication application = shadowOf(activity.getApplication());
    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PayServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Taps 确认支付 with the given channel checked; returns the spinner. */
    private Dialog pay(GPayCenterDialog center, String channel) {
        // row climbs two parents from the channel label to its clickable row.
        row(center, channel).performClick();
        find(center, "确认支付").performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertTrue(texts(spinner).contains("正在加载"));
        return spinner;
    }

    private GPayCenterDialog toPay(Order order) {
        assertTrue(GPayInterface.toPay(activity, order, (code, message) -> results.add(code + " " + message)));
        return (GPayCenterDialog) ShadowDialog.getLatestDialog();
    }

    /** The pay app leaves, and focus comes back to the pay center with no callback. */
    private void returnFromPayApp(GPayCenterDialog center) {
        // Idling moves the paused main looper's clock forward, running any delayed main-thread
        // work due within 29 seconds.
        center.onWindowFocusChanged(false);
        center.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
    }

    @Test
    public void alipayOpensThePayLinkAndAPaidOrderClosesThePayCenter() throws Exception {
        GPayCenterDialog center = toPay(new Order("100金币", 1999, "ali-1", null));
        Dialog spinner = pay(center, "支付宝");
        await(() -> application.peekNextStartedActivity() != null);
        Intent link = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The expected link holds this order's userData and fee.
        assertEquals("alipays://pay?userData=ali-1&totalFee=1999&payMethod=11", link.getDataString());

        returnFromPayApp(center);
        // Paid only after focus returns: the center stays open until another second of main-looper
        // time passes. It then closes with the spinner gone and a single 1000.
        server.markPaid("ali-1");
        assertTrue(center.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !center.isShowing());
        assertFalse(spinner.isShowing());
        assertEquals(List.of("1000 "), results);
    }

    @Test
    public void cancelAndTheQueuedQueryReportOneResultBetweenThem() throws Exception {
        GPayCenterDialog center = toPay(new Order("100金币", 1999, "ali-2", null));
        pay(center, "支付宝");
        // getNextStartedActivity removes the intent it returns, unlike peek, so this await both
        // waits for the link and clears it.
        await(() -> application.getNextStartedActivity() != null);
        returnFromPayApp(center);
        // Cancel is confirmed before the order is marked paid, so the query that runs afterwards
        // must not add a second result; the sleep and idle give it time to arrive.
        find(center, "").performClick();
        find(ShadowDialog.getLatestDialog(), "取消").performClick();
        server.markPaid("ali-2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1001 "), results);

        results.clear();
        GPayCenterDialog paid = toPay(new Order("100金币", 1999, "ali-3", null));
        pay(paid, "支付宝");
        await(() -> application.getNextStartedActivity() != null);
        returnFromPayApp(paid);
        // Here the cancel question is still open when payment lands. The query closes the center
        // with 1000, and confirming 取消 afterwards reports nothing more.
        find(paid, "").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        server.markPaid("ali-3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !paid.isShowing());
        find(ask, "取消").performClick();
        assertEquals(List.of("1000 "), results);
    }

    @Test
    public void wechatOrderThatIsNotPaidKeepsThePayCenter() throws Exception {
        GPayCenterDialog center = toPay(new Order("100金币", 1999, "wx-1", null));
        Dialog spinner = pay(center, "微信支付");
        await(() -> application.peekNextStartedActivity() != null);
        assertEquals("weixin://pay?userData=wx-1&totalFee=1999&payMethod=12",
                application.getNextStartedActivity().getDataString());

        returnFromPayApp(center);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An unpaid order leaves the center open and reports nothing; only the loading spinner
        // goes away.
        await(() -> !spinner.isShowing());
        assertTrue(center.isShowing());
        assertEquals(List.of(), results);
    }

    @Test
    public void refusedOrderToastsAndKeepsThePayCenter() throws Exception {
        // An empty userData is refused: no link opens, the spinner closes, a toast shows, and no
        // result reaches the listener.
        GPayCenterDialog center = toPay(new Order("100金币", 1999, "", null));
        Dialog spinner = pay(center, "支付宝");
        await(() -> !spinner.isShowing());
        assertEquals("支付失败>确认是否安装微信或支付宝", ShadowToast.getTextOfLatestToast());
        assertTrue(center.isShowing());
        assertEquals(null, application.peekNextStartedActivity());
        assertEquals(List.of(), results);
    }
}
