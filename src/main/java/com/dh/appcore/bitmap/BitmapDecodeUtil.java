/*
 * Decodes images from raw resources, assets and file paths into Bitmaps using several sizing
 * rules, and keeps results in static maps of soft references keyed by resource id or path. Several
 * decode methods look up their map first and return the cached bitmap only if the reference still
 * holds it and it is not recycled; otherwise they decode, store a new soft reference and return.
 * Sample sizes come either from the file's byte length or from a bounds-only pass in
 * setBitmapOption that compares the image's real size with target dimensions. Three methods share
 * the imagePathBitmaps map, so what one stores, the others return.
 */
package com.dh.appcore.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapDecodeUtil {

	/**
	 * Soft references let the garbage collector reclaim cached bitmaps under memory pressure, so
	 * every lookup must check get() for null.
	 */
	public static SparseArray<SoftReference<Bitmap>> resIdBitmaps = new SparseArray<SoftReference<Bitmap>>();
	public static HashMap<String, SoftReference<Bitmap>> imageAssetPathBitmaps = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Shared by decodeBitmap, decodeBitmapRGB_565 and getCacheBitmap4ImagePath; an entry does not
	 * record the width or config it was decoded with.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imagePathBitmaps = new HashMap<String, SoftReference<Bitmap>>();
	public static HashMap<String, SoftReference<Bitmap>> facePathBitmaps = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Holds the two-thirds scaled results of decodeBitmap2Smaller, kept apart from
	 * imagePathBitmaps so one path can have both a full and a reduced entry.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imagePathSmallerBitmaps = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Bytes per kilobyte; the file-size based methods divide a length by it to get kilobytes.
	 */
	private static final int dataLength = 1024;

	public static Bitmap decodeResIdBitmap(Context context, int id) throws IOException {
		SoftReference<Bitmap> bitmapSr = resIdBitmaps.get(id);
		if (bitmapSr != null) {
			Bitmap bitmap = bitmapSr.get();
			// A recycled bitmap can no longer be drawn, so it counts as a cache miss and is
			// decoded again.
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		InputStream inputStream = context.getResources().openRawResource(id);
		if (inputStream == null) {
			return null;
		}
		// Decoded at full size with no sampling; a null result is still cached, and the next call
		// then misses because get() returns null.
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		inputStream.close();
		resIdBitmaps.put(id, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}

	public static Bitmap decodeAssetBitmap(Context context, String path) throws IOException {
		if (path == null) {
			return null;
		}

		SoftReference<Bitmap> bitmapSr = imageAssetPathBitmaps.get(path);
		if (bitmapSr != null) {
			Bitmap bitmap = bitmapSr.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		InputStream inputStream = context.getAssets().open(path);
		if (inputStream == null) {
			return null;
		}
		// available() bytes are turned into whole megabytes: 3,500,000 bytes gives 3, which
		// BitmapFactory rounds down to the power of two 2, halving width and height, while
		// anything under 2 MB decodes at full size.
		int size = inputStream.available() / 1024 / 1024;
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = size;
		if (size > 1) {
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} else {
			bitmap = BitmapFactory.decodeStream(inputStream);
		}
		inputStream.close();
		imageAssetPathBitmaps.put(path, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}

	/**
	 * Lookup-only counterpart of decodeBitmap: it never decodes, and returns null when the path
	 * has no '/', nothing is cached, or the cached bitmap was reclaimed or recycled.
	 */
	public static Bitmap getCacheBitmap4ImagePath(String path) {
		if (path == null) {
			return null;
		}
		if (!path.contains("/")) {
			return null;
		}
		SoftReference<Bitmap> bitmapSr = imagePathBitmaps.get(path);
		if (bitmapSr == null) {
			return null;
		}
		Bitmap bitmap = bitmapSr.get();
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}
		return null;
	}

	/**
	 * Uses 640 as the maximum decoded width.
	 */
	public static Bitmap decodeBitmap(String path) throws IOException {
		return decodeBitmap(path, 640);
	}

	public static Bitmap decodeBitmap(String path, int width) throws IOException {
		if (path == null) {
			return null;
		}
		// Only strings containing '/' are treated as file paths; anything else returns null
		// without touching the cache.
		if (!path.contains("/")) {
			return null;
		}
		// A hit returns whatever is cached for the path, even if decodeBitmapRGB_565 stored it or
		// it was decoded for another width.
		SoftReference<Bitmap> bitmapSr = imagePathBitmaps.get(path);
		if (bitmapSr != null) {
			Bitmap bitmap = bitmapSr.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		InputStream inputStream = new FileInputStream(file);
		// A negative width would pass setBitmapOption's non-zero check and give a negative sample
		// size, so non-positive widths are replaced first.
		if (width <= 0) {// 默认宽为640
			width = 640;
		}
		// The bounds pass reads the file by path on its own, apart from the stream opened above.
		BitmapFactory.Options options = setBitmapOption(path, width);
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		inputStream.close();
		imagePathBitmaps.put(path, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}

	public static Bitmap decodeBitmap4Wx(String path) throws IOException {
		if (path == null) {
			return null;
		}
		if (!path.contains("/")) {
			return null;
		}
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		// The sample size is the length in kilobytes divided by 14: a 100 KB file gives 100 / 14 =
		// 7, used as 4 after power-of-two rounding, and files under 28 KB decode at full size. The
		// result is not cached.
		int size = (int) (file.length() / dataLength / 14);
		InputStream inputStream = new FileInputStream(file);
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = size;
		if (size > 1) {
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} else {
			bitmap = BitmapFactory.decodeStream(inputStream);
		}
		inputStream.close();
		return bitmap;
	}

	public static Bitmap decodeBitmapRGB_565(String path) throws IOException {
		if (path == null) {
			return null;
		}
		if (!path.contains("/")) {
			return null;
		}
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		// Sampling starts at 2 MB: a 5 MB file gives 5, used as 4. RGB_565 stores two bytes per
		// pixel instead of four.
		int size = (int) (file.length() / dataLength / 1024);
		InputStream inputStream = new FileInputStream(file);
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = size;
		if (size > 1) {
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} else {
			// Unlike the other file-size methods, the small-file branch still passes the options
			// so the RGB_565 config applies, with the size reset from 0 or 1 to 1.
			options.inSampleSize = 1;
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		}
		inputStream.close();
		// Stored in the same map as decodeBitmap, so a later decodeBitmap call for this path
		// returns this RGB_565 bitmap.
		imagePathBitmaps.put(path, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}

	/**
	 * Always halves width and height whatever the file size, and caches in its own map; a missing
	 * file throws FileNotFoundException from the stream constructor.
	 */
	public static Bitmap decodeFaceBitmap(String path) throws IOException {
		SoftReference<Bitmap> bitmapSr = facePathBitmaps.get(path);
		if (bitmapSr != null) {
			Bitmap bitmap = bitmapSr.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		InputStream inputStream = new FileInputStream(path);
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		inputStream.close();
		facePathBitmaps.put(path, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// A missing orientation tag reads as ORIENTATION_NORMAL, and every value other than
			// the three plain rotations, flipped ones included, leaves degree at 0.
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			// An unreadable file is logged, not thrown, so the caller gets 0 and cannot tell it
			// from an upright image.
			e.printStackTrace();
		}
		return degree;
	}

	/*
	 * 旋转图片
	 * 
	 * @param angle
	 * 
	 * @param bitmap
	 * 
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The input is recycled, so callers must use only the returned bitmap. For an angle of 0
		// createBitmap may return the input itself, which is then kept.
		if (resizedBitmap != bitmap) {
			bitmap.recycle();
		}
		return resizedBitmap;
	}

	/**
	 * 
	 * @param path
	 *            本地文件的路径
	 * 
	 * @param outWidth
	 *            可容纳图片的宽高
	 * @param outHeight
	 * 
	 * @return Bitmap 按宽高缩小采样后的图片
	 */
	public static Bitmap getBitmap(String path, int outWidth, int outHeight) {
		return readBitmapAutoSize(path, outWidth, outHeight);
	}

	/**
	 * 读取许可大小的图片
	 * 
	 * @param filePath
	 * 
	 * @param outWidth
	 * @param outHeight
	 * @return
	 */
	public static Bitmap readBitmapAutoSize(String filePath, int outWidth,
			int outHeight) {
		// outWidth和outHeight是目标图片的最大宽度和高度，用以限制不必要的图片显示
		FileInputStream fs = null;
		Bitmap bitmap = null;
		try {
			// The options come from a separate bounds-only read of the same path; any exception, a
			// missing file included, is logged and the method returns null.
			BitmapFactory.Options options = setBitmapOption(filePath, outWidth,
					outHeight);
			fs = new FileInputStream(filePath);
			bitmap = BitmapFactory.decodeStream(fs, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 
	 * @param filePath
	 * 
	 * @param outWidth
	 * @param outHeight
	 */
	private static BitmapFactory.Options setBitmapOption(String filePath,
			int outWidth, int outHeight) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// 将BitmapFactory.Options的inJustDecodeBounds参数设置为true以后调用decodeFile并不会真正的去解析图片，而是快速地返回一个null的Bitmap，
		// 但是可以获得图片的大小信息存放到options里
		opt.inJustDecodeBounds = true;
		Bitmap bitmapTmp = BitmapFactory.decodeFile(filePath, opt);
		if (bitmapTmp != null) {
			bitmapTmp.recycle();
		}
		// If the bounds are unknown or the image already fits, the sample size stays 1 below.
		int outWidthTmp = opt.outWidth, outHeightTmp = opt.outHeight;
		// 不抖动，按RGB_565解码
		opt.inDither = false;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = 1;
		if (outWidthTmp != 0 && outHeightTmp != 0 && outWidth != 0
				&& outHeight != 0
				&& (outWidthTmp > outWidth || outHeightTmp > outHeight)) {
			// Each ratio is rounded up and the larger wins, so the result fits both limits:
			// 1000x800 into 300x300 gives 1000/300 = 3 remainder 100, so 4, and 800/300 = 2
			// remainder 200, so 3; the sample is 4.
			int outWidthSample = outWidthTmp / outWidth;
			int outHeightSample = outHeightTmp / outHeight;
			outWidthSample = (outWidthTmp % outWidth) == 0 ? outWidthSample
					: outWidthSample + 1;
			outHeightSample = (outHeightTmp % outHeight) == 0 ? outHeightSample
					: outHeightSample + 1;
			opt.inSampleSize = outWidthSample > outHeightSample ? outWidthSample
					: outHeightSample;
		}
		// 这里一定要将其设置为false，因为之前我们将其设置成了true
		opt.inJustDecodeBounds = false;
		return opt;
	}

	private static BitmapFactory.Options setBitmapOption(String filePath,
			int outWidth) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// 将BitmapFactory.Options的inJustDecodeBounds参数设置为true以后调用decodeFile并不会真正的去解析图片，而是快速地返回一个null的Bitmap，
		// 但是可以获得图片的大小信息存放到options里
		opt.inJustDecodeBounds = true;
		Bitmap bitmapTmp = BitmapFactory.decodeFile(filePath, opt);
		if (bitmapTmp != null) {
			bitmapTmp.recycle();
		}
		int outWidthTmp = opt.outWidth, outHeightTmp = opt.outHeight;
		// 不抖动，按RGB_565解码
		opt.inDither = false;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = 1;
		// Only the width limit is applied, so a tall narrow image is not reduced by height: a
		// width of 1920 against 640 gives exactly 3, while 2000 gives 3 remainder 80, rounded up
		// to 4.
		if (outWidthTmp != 0 && outHeightTmp != 0 && outWidth != 0
				&& outWidthTmp > outWidth) {
			int outWidthSample = outWidthTmp / outWidth;
			outWidthSample = ((outWidthTmp % outWidth) == 0) ? outWidthSample
					: outWidthSample + 1;
			opt.inSampleSize = outWidthSample;
		}
		// 这里一定要将其设置为false，因为之前我们将其设置成了true
		opt.inJustDecodeBounds = false;
		return opt;
	}

	public static Bitmap decodeBitmap2Smaller(String path) throws IOException {
		if (path == null) {
			return null;
		}
		if (!path.contains("/")) {
			return null;
		}
		SoftReference<Bitmap> bitmapSr = imagePathSmallerBitmaps.get(path);
		if (bitmapSr != null) {
			Bitmap bitmap = bitmapSr.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			}
		}
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		// Sampling starts at 2 MB of file length, and the decoded image is then scaled again with
		// filtering to two thirds of each side, so a 900x600 decode becomes 600x400.
		int size = (int) (file.length() / dataLength / 1024);
		InputStream inputStream = new FileInputStream(file);
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = size;
		if (size > 1) {
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} else {
			bitmap = BitmapFactory.decodeStream(inputStream);
		}
		inputStream.close();
		if (bitmap == null) {
			return null;
		}
		Bitmap bmpCompress = Bitmap.createScaledBitmap(bitmap,
				bitmap.getWidth() * 2 / 3, bitmap.getHeight() * 2 / 3, true);
		imagePathSmallerBitmaps.put(path, new SoftReference<Bitmap>(
				bmpCompress));
		// The intermediate decode is recycled once the scaled copy exists; the cache and the
		// caller keep only bmpCompress.
		bitmap.recycle();
		return bmpCompress;
	}

}
