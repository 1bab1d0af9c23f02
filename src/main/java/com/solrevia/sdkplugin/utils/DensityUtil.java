/*
 * Converts dp to whole pixels by the display density; e.g. 10 dp at density 1.5 gives 15.
 */
package com.solrevia.sdkplugin.utils;

import android.content.Context;

public class DensityUtil {

	/** dp 转为整像素，四舍五入 */
	public static int DipToPixels(Context context, int dip) {
		return Math.round(dip * context.getResources().getDisplayMetrics().density);
	}
}
