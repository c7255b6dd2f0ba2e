/*
 * Writes bitmaps to disk and passes ImageView loading requests to AsyncHttpUtil; each shorter
 * setImageBitmap overload fills in null or 0 for what it omits and ends in the four-argument form.
 */
package com.dh.appcore.bitmap;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dh.appcore.asyncwork.AsyncHttpUtil;
import com.dh.appcore.util.DHFileUtil;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

	
	/**
	 * 保存位图到本地
	 * @param bitmap 位图
	 * @param path 本地路径，如果不带后缀名，必须指定type，否则都默认存为jpg
	 * @param type 位图类型
	 * @return path 本地路径
	 */
	public static String saveBitmap(Bitmap bitmap, String path, String type) {
		if(bitmap != null) {
			String pathTmp = path;
			if(pathTmp == null) {
				// Without a path, a timestamp-named .jpg in the app's .pic directory is used, so
				// JPEG is chosen below unless type says png.
				pathTmp = DHFileUtil.getApp2Dir("llOrderGoods", ".pic")+File.separator+System.currentTimeMillis()+".jpg";
			}
			// Only the last directory level is created if missing; its parent must already exist.
			File file4Path = new File(pathTmp.substring(0, pathTmp.lastIndexOf(File.separator)));
			if(!file4Path.exists()) {
				file4Path.mkdir();
			}
			File file = new File(pathTmp);
			FileOutputStream fOut;
			try {
				fOut = new FileOutputStream(file);
				// An explicit type wins over the extension; anything but png, in any case, is
				// written as JPEG at quality 100.
				String imageType = type == null ? pathTmp.substring(pathTmp.lastIndexOf(".")+1) : type;
				if(imageType.equalsIgnoreCase("png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				} else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				}
				fOut.flush();
				fOut.close();
				return pathTmp;
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		// Null is returned both for a null bitmap and for any write failure.
		return null;
	}
	
	public static void setImageBitmap(ImageView imageView, String imageURL, String imagePath, int localResId) {
		AsyncHttpUtil.asyncImageRequest(null, null, imageView, imageURL, imagePath, localResId, null);
	}
	
	public static void setImageBitmap(ImageView imageView, String imageURL, String imagePath) {
		setImageBitmap(imageView, imageURL, imagePath, 0);
	}
	
	public static void setImageBitmap(ImageView imageView, String imageURL, int localResId) {
		setImageBitmap(imageView, imageURL, null, localResId);
	}
	
	public static void setImageBitmap(ImageView imageView, String imageURL) {
		setImageBitmap(imageView, imageURL, null);
	}
}
