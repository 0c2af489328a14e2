/*
 * Decodes the image file at a path into a Bitmap through BitmapFactory.
 */
package com.elvetro.offerwall.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	public static Bitmap getBitmapFromPath(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
