/*
 * Builds drawables from asset images. decodeDrawable wraps a plain PNG. decodeDrawableFromAsset
 * turns an uncompiled .9.png into a NinePatchDrawable: marks reads its four border lines, the
 * border is cropped off, and the stretch marks and padding are packed into the binary chunk
 * NinePatchDrawable takes.
 */
package com.solrevia.sdkplugin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 从 assets 读取图片
 */
public class NinePatchUtils {

	/** Res_png_9patch 中表示该区域无单一颜色 */
	private static final int NO_COLOR = 0x00000001;

	/** 普通 png */
	public static BitmapDrawable decodeDrawable(Context context, String path) throws IOException {
		return new BitmapDrawable(context.getResources(), decodeBitmap(context, path));
	}

	/**
	 * 未编译的 .9.png：去掉 1 像素边框，上边、左边的黑线为拉伸区域，下边、右边的黑线为内容区域
	 */
	public static NinePatchDrawable decodeDrawableFromAsset(Context context, String path) throws IOException {
		Bitmap source = decodeBitmap(context, path);
		// Size without the border; e.g. a 22×12 source gives 20×10. Below 3 pixels on a side,
		// createBitmap rejects the crop.
		int width = source.getWidth() - 2;
		int height = source.getHeight() - 2;
		// Stretch lines are the top row and the left column. Content lines are the bottom row at y
		// height + 1 and the right column at x width + 1.
		int[] xDivs = marks(source, 1, 0, 1, 0, width);
		int[] yDivs = marks(source, 0, 1, 0, 1, height);
		int[] xContent = marks(source, 1, height + 1, 1, 0, width);
		int[] yContent = marks(source, width + 1, 1, 0, 1, height);
		// The first content start and the last content end set the padding; e.g. width 20 with
		// bottom marks [4, 16] gives left 4 and right 20 - 16 = 4, and no content line gives 0.
		Rect padding = new Rect(xContent.length > 0 ? xContent[0] : 0, yContent.length > 0 ? yContent[0] : 0,
				xContent.length > 0 ? width - xContent[xContent.length - 1] : 0,
				yContent.length > 0 ? height - yContent[yContent.length - 1] : 0);
		Bitmap bitmap = Bitmap.createBitmap(source, 1, 1, width, height);

		int colors = (xDivs.length + 1) * (yDivs.length + 1);
		// Four count bytes and seven ints make the 32-byte header, followed by four bytes per div
		// and per colour. Padding goes in left, right, top, bottom order.
		ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors)).order(ByteOrder.nativeOrder());
		chunk.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
		chunk.putInt(0).putInt(0);
		chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
		chunk.putInt(0);
		for (int div : xDivs) {
			chunk.putInt(div);
		}
		for (int div : yDivs) {
			chunk.putInt(div);
		}
		for (int i = 0; i < colors; i++) {
			chunk.putInt(NO_COLOR);
		}
		return new NinePatchDrawable(context.getResources(), bitmap, chunk.array(), padding, path);
	}

	private static Bitmap decodeBitmap(Context context, String path) throws IOException {
		InputStream in = context.getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * 边框上一条线的黑色段，从 (x, y) 起沿 (dx, dy) 读 length 个像素；
	 * 返回各段的起点与终点（不含），坐标不计边框
	 */
	private static int[] marks(Bitmap bitmap, int x, int y, int dx, int dy, int length) {
		int[] found = new int[length + 1];
		int count = 0;
		boolean inside = false;
		for (int i = 0; i <= length; i++) {
			// Only exact opaque black counts, and index length counts as not black, so a line
			// running to the edge is closed; e.g. W B B W B gives [1, 3, 4, 5].
			boolean black = i < length && bitmap.getPixel(x + i * dx, y + i * dy) == Color.BLACK;
			if (black != inside) {
				found[count++] = i;
				inside = black;
			}
		}
		int[] divs = new int[count];
		System.arraycopy(found, 0, divs, 0, count);
		return divs;
	}
}
