/*
 * Returns a same-size ARGB_8888 copy of a bitmap with rounded corners, or null for a null input;
 * the source is not drawn on.
 */
package com.miroro.corelib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理
 */
public class BitmapUtils {
	
	/**
	 * 圆角图片
	 * @param bitmap 原图
	 * @param pixels 圆角半径(px)
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		// Begins fully transparent, so pixels outside the rounded rectangle stay transparent in
		// the result.
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, which clips the
		// corners. The same rect as source and destination means no scaling.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
