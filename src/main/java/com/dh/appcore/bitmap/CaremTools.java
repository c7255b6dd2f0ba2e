/*
 * Launches the camera or the image picker from an activity and hands the result, decoded small and
 * turned upright, to the activity's PhotoBack. For the camera, the target file path is kept in
 * photoPath between doTakePhoto and onActivityResult; a picked image is first copied to a cache
 * file. Both routes meet in decodePhoto.
 */
package com.dh.appcore.bitmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.dh.appcore.util.DHFileUtil;

import java.io.File;

/**
 * 拍照或从相册选图，结果通过 PhotoBack.getPhoto 返回。
 * Activity 须实现 PhotoBack，并把 RESULT_OK 的 onActivityResult 转给这里。
 */
public class CaremTools {

	public interface PhotoBack {
		void getPhoto(Bitmap photo);
	}

	/**
	 * The two request codes tell onActivityResult which route produced a result; any other code
	 * delivers nothing.
	 */
	private static final int CAMERA_REQUEST_CODE = 0x3101;
	private static final int GALLERY_REQUEST_CODE = 0x3102;

	private Activity activity;
	private PhotoBack photoBack;
	// 拍照时照片的保存路径
	private String photoPath;

	public CaremTools(Activity activity) {
		this.activity = activity;
		// An activity without PhotoBack leaves photoBack null, and onActivityResult then returns
		// before decoding anything.
		if (activity instanceof PhotoBack) {
			photoBack = (PhotoBack) activity;
		}
	}

	/**
	 * 拍照，照片存到 DCIM/llOrderGoods 下
	 */
	public void doTakePhoto() {
		// The millisecond timestamp gives each shot its own name; the camera result is read back
		// from this path, not from the returned Intent.
		photoPath = DHFileUtil.getMyDCIMPath("llOrderGoods") + "/" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
	}

	/**
	 * 从相册选图
	 */
	public void doPickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, GALLERY_REQUEST_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || photoBack == null) {
			return;
		}
		try {
			Bitmap bitmap = null;
			if (requestCode == CAMERA_REQUEST_CODE) {
				bitmap = decodePhoto(photoPath);
			} else if (requestCode == GALLERY_REQUEST_CODE && data != null && data.getData() != null) {
				// The picked image may be any content Uri, so it is copied to a file first.
				File copy = new File(activity.getCacheDir(), System.currentTimeMillis() + ".jpg");
				DHFileUtil.copyFile(activity.getContentResolver().openInputStream(data.getData()), copy.getPath());
				bitmap = decodePhoto(copy.getPath());
				copy.delete();
			}
			if (bitmap != null) {
				photoBack.getPhoto(bitmap);
			}
		} catch (Exception e) {
			// Failures are only printed, so a failed copy or decode delivers no photo at all.
			e.printStackTrace();
		}
	}

	/**
	 * 缩小解码，并按照片的旋转角度转正
	 */
	private Bitmap decodePhoto(String path) throws Exception {
		Bitmap bitmap = BitmapDecodeUtil.decodeBitmap2Smaller(path);
		int degree = BitmapDecodeUtil.readPictureDegree(path);
		if (degree != 0) {
			bitmap = BitmapDecodeUtil.rotaingImageView(degree, bitmap);
		}
		return bitmap;
	}
}
