/*
 * Drives ShowActivity under Robolectric and prints each stage instead of asserting. The screenshot
 * draws the activity, a dimming layer and the dialog's own window onto one bitmap the size of the
 * activity's decor view.
 */
package com.solrevia.sdkplugin;

import static com.solrevia.sdkplugin.Views.await;
import static com.solrevia.sdkplugin.Views.find;
import static com.solrevia.sdkplugin.Views.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import paystub.PayServer;

/**
 * The start: launches ShowActivity, taps button1, prints what the pay center shows, writes
 * target/paycenter.png, then pays with the checked channel against the pay server stand-in.
 * Run with: mvn -q test -Dtest=Demo
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Demo {

    @Test
    public void start() throws Exception {
        // Started first so the order post later in the run has a server to reach.
        PayServer server = new PayServer();
        Activity activity = Robolectric.buildActivity(ShowActivity.class).setup().get();
        activity.findViewById(R.id.button1).performClick();
        // Drains pending main-looper work so the click's effects are settled before the dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog center = ShadowDialog.getLatestDialog();
        System.out.println("pay center: " + texts(center));

        View screen = activity.getWindow().getDecorView();
        // With w360dp-h640dp at xhdpi, density 2, this is at most 720×1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // 0x80000000 is black at half alpha, dimming the activity beneath the dialog.
        canvas.drawColor(0x80000000);
        center.getWindow().getDecorView().draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/paycenter.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/paycenter.png");

        // Confirms with the channel checked by default, after which the latest dialog is the
        // loading spinner.
        find(center, "确认支付").performClick();
        System.out.println("spinner: " + texts(ShadowDialog.getLatestDialog()));
        ShadowApplication application = shadowOf(activity.getApplication());
        // await keeps draining the main looper, because the order runs on an AsyncTask thread and
        // its result is handled there.
        await(() -> application.peekNextStartedActivity() != null);
        System.out.println("pay link opened: " + application.getNextStartedActivity().getDataString());
        server.stop();
    }
}
