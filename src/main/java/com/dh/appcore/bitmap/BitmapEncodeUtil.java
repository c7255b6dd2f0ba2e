/*
 * Turns a bitmap into a one-line Base64 string of its JPEG bytes.
 */
package com.dh.appcore.bitmap;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapEncodeUtil {

	/**
	 * 图片压缩成JPEG后转成Base64字符串（不换行），用于上传
	 */
	public static String convertIconToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		// NO_WRAP keeps the result on a single line, with no breaks inserted.
		return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
	}
}
