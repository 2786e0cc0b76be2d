package com.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {
	/**
	 * Scales the bitmap to the given width and height. A side given as 0 follows the other one's
	 * scale, so the aspect ratio is kept: (bm, 1080, 0) gives a bitmap 1080 wide.
	 */
	public static Bitmap setImgSize(Bitmap bm, int newWidth, int newHeight) {
		if (bm == null || (newWidth <= 0 && newHeight <= 0)) {
			return bm;
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = newWidth > 0 ? (float) newWidth / width : (float) newHeight / height;
		float scaleHeight = newHeight > 0 ? (float) newHeight / height : scaleWidth;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}
}
