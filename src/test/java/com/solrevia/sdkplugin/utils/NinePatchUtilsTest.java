/*
 * Checks, under Robolectric, that NinePatchUtils turns a nine-patch asset into a drawable whose
 * padding comes from the content marks and which, when drawn larger, keeps its corners at their
 * own size while the middle stretches.
 */
package com.solrevia.sdkplugin.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NinePatchUtilsTest {

    /**
     * The Robolectric application supplies the asset manager that the decode reads the solrevia
     * asset from.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * gpay_greenbutton.9.png: 24 x 24 rounded green box with corners of radius 5, stretch marks over
     * x and y 6 to 17, content marks over 4 to 19.
     */
    @Test
    public void marksGiveTheStretchAreasAndTheContentPadding() throws Exception {
        Drawable drawable = NinePatchUtils.decodeDrawableFromAsset(context, "solrevia/gpay_greenbutton.9.png");
        Rect padding = new Rect();
        drawable.getPadding(padding);
        // Content marks over 4 to 19 in a 24-pixel box leave 4 on the left and 24 - 1 - 19 = 4 on
        // the right, and likewise vertically.
        assertEquals(new Rect(4, 4, 4, 4), padding);
        assertEquals(24, drawable.getIntrinsicWidth());

        // At 120 by 60, five times and two and a half times the box, both axes must stretch.
        Bitmap bitmap = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 120, 60);
        drawable.draw(new Canvas(bitmap));
        // the corners keep their size, the border is gone, and the middle stretches
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(119, 59));
        assertEquals(Color.parseColor("#2E9E44"), bitmap.getPixel(3, 1));
        assertEquals(Color.parseColor("#2E9E44"), bitmap.getPixel(1, 2));
        assertEquals(Color.parseColor("#2E9E44"), bitmap.getPixel(116, 58));
        assertEquals(Color.parseColor("#2E9E44"), bitmap.getPixel(118, 57));
        // The middle of the top and bottom rows lies in the stretched span, so it only stays green
        // if the stretch reaches the outer edge.
        assertEquals(Color.parseColor("#2E9E44"), bitmap.getPixel(60, 0));
        assertEquals(Color.parseColor("#2E9E44"), bitmap.getPixel(60, 59));
    }
}
