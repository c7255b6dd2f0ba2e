/*
 * Finds a readable and writable external-storage root, builds app folders and subfolders beneath
 * it, and copies streams or assets into files. It also maps URLs to local file paths in
 * SharedPreferences. getSdDir caches the root it finds in the static SDPath. getAppDir and
 * getApp2Dir record the folder name they settle on in ValueStorage, so later calls reuse the same
 * name. When a folder cannot be created, they switch to a name with a time suffix.
 */
package com.dh.appcore.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DHFileUtil {

	/**
	 * Cached storage root. It stays null until a usable directory is found, and each getSdDir call
	 * re-checks it before reusing it.
	 */
	private static String SDPath;

	public static final String UrlFilePath = "UrlFilePath4";

	/**
	 * First tries the cached path, then the platform external-storage directory. If neither exists
	 * and can be read and written, it scans /mnt and then / for a writable directory whose
	 * lower-cased path contains "sdcard" or "storage". The first match in listing order wins.
	 * Returns null when nothing qualifies.
	 */
	public static String getSdDir() {
		// 有可能没设置到SDPath里，作缓存获取
		if (SDPath != null) {
			File SDFile = new File(SDPath);
			if (SDFile.exists() && SDFile.canRead() && SDFile.canWrite()) {
				return SDPath;
			}
		}

		File sdFile = Environment.getExternalStorageDirectory().getAbsoluteFile();
		if (!sdFile.exists() || !sdFile.canRead() || !sdFile.canWrite()) {
			String dir = "/mnt";
			File dirFile = new File(dir);
			File[] files = dirFile.listFiles();
			// listFiles gives null for a folder that cannot be listed; it is then passed over.
			int fileSize = files == null ? 0 : files.length;
			for (int i = 0; i < fileSize; i++) {
				File file = files[i];
				if (file.isDirectory() && file.canWrite()) {
					String path = file.getAbsolutePath();
					// For example, /mnt/sdcard matches through "sdcard", while /mnt/usb is
					// skipped.
					if (path.toLowerCase().contains("sdcard") || path.toLowerCase().contains("storage")) {
						SDPath = path;
						return SDPath;
					}
				}
			}

			dir = "/";
			dirFile = new File(dir);
			files = dirFile.listFiles();
			fileSize = files == null ? 0 : files.length;
			for (int i = 0; i < fileSize; i++) {
				File file = files[i];
				if (file.isDirectory() && file.canWrite()) {
					if (file.isDirectory() && file.canWrite()) {
						String path = file.getAbsolutePath();
						if (path.toLowerCase().contains("sdcard") || path.toLowerCase().contains("storage")) {
							SDPath = path;
							return SDPath;
						}
					}
				}
			}
			return null;
		} else {
			SDPath = sdFile.getAbsolutePath().toString();
			return SDPath;
		}
	}

	/**
	 * 在sd卡获取app的路径 并保持
	 */
	public static String getAppDir(String folder) {

		// The stored name is read under the key folder and defaults to folder itself. If that
		// directory cannot be made, the name becomes folder plus epoch seconds, e.g. "img" at
		// second 1234 gives "img1234". The chosen name is saved even if the retry also fails, so
		// the next call starts from it.
		String temp = ValueStorage.getString(folder, folder);
		if (temp == null) {
			temp = folder;
		}

		String dir = getAppDirTemp(temp);
		if (dir == null) {
			temp = folder + System.currentTimeMillis() / 1000;
			dir = getAppDirTemp(temp);
		}
		ValueStorage.put(folder, temp);

		return dir;
	}

	/**
	 * Appends the name to the storage root and creates any missing directories. Returns null when
	 * there is no root or mkdirs fails. A path that already exists is returned as is.
	 */
	private static String getAppDirTemp(String appDir) {
		String sd = getSdDir();
		String appDirTemp;
		if (sd == null) {
			appDirTemp = null;
		} else {
			appDirTemp = sd + "/" + appDir;
			File appFile = new File(appDirTemp);
			if (!appFile.exists()) {
				boolean created = appFile.mkdirs();
				if (!created) {
					appDirTemp = null;
				}
			}
		}
		return appDirTemp;
	}

	/**
	 * 获取sd卡的App下的一级目录
	 * 
	 * @param appDir
	 *            应用目录名称
	 * @param folder
	 *            一级目录名称
	 * @return
	 */
	public static String getApp2Dir(String appDir, String folder) {
		// The ValueStorage key is only the subfolder name, not appDir, so it shares its key space
		// with getAppDir for the same name.
		String temp = ValueStorage.getString(folder, folder);
		if (temp == null) {
			temp = folder;
		}

		String dir = getApp2DirTemp(appDir, temp);
		if (dir == null) {
			temp = folder + System.currentTimeMillis() / 1000;
			dir = getApp2DirTemp(appDir, temp);
		}
		ValueStorage.put(folder, temp);

		return dir;
	}

	/**
	 * 获取APP2级目录
	 * 
	 * @param appDir
	 * @param folder
	 * @return
	 */
	public static String getApp2DirTemp(String appDir, String folder) {
		// Resolves the parent through getAppDir, which also records the parent's name, then
		// creates the subfolder beneath it.
		String dir = getAppDir(appDir) + "/" + folder;
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			boolean created = dirFile.mkdirs();
			if (!created) {
				dir = null;
			}
		}
		return dir;
	}

	/**
	 * 获取Dcim公共的路径
	 * 
	 * @return
	 */
	public static String getMyDCIMPath(String appDir) {
		// The result of mkdirs is ignored here. The folder is judged only by canRead and canWrite
		// afterwards, and the method gives null if either fails.
		String picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + appDir;
		File picDirFile = new File(picDir);
		if (!picDirFile.exists()) {
			picDirFile.mkdirs();
		}
		if (!picDirFile.canRead() || !picDirFile.canWrite()) {
			picDir = null;
		}
		return picDir;

	}

	/**
	 * 把asset下的文件复制到sd卡
	 * 
	 * @param context
	 * @param assetpath
	 *            asset下的路径
	 * @param filePath
	 *            sd卡的路径
	 */
	public static boolean copyFile(Context context, String assetpath, String filePath) {
		// Returns false on any IOException, including a missing asset. The delegate closes the
		// asset stream once the target is created.
		boolean copy = false;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
			InputStream is = context.getAssets().open(assetpath);
			copy = copyFile(is, filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copy;
	}

	/**
	 * 保存指定流到指定文件中
	 * 
	 * @param is
	 * @param filePath
	 * @throws IOException
	 */
	public static boolean copyFile(InputStream is, String filePath) throws IOException {
		// Deletes the target and recreates it empty, then copies in 1024-byte chunks. It returns
		// true only after the whole stream is written. If the file is not writable, it closes the
		// input and returns false. Read or write errors propagate after both streams are closed in
		// the finally block.
		boolean copy = false;
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		if (file.canWrite()) {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[1024];
				int len = is.read(buffer);
				// read returns -1 at end of stream. A 0-byte read also ends the loop.
				while (len > 0) {
					fos.write(buffer, 0, len);
					len = is.read(buffer);
				}
				fos.flush();
			} finally {
				fos.close();
				is.close();
			}
			copy = true;
		} else {
			is.close();
		}
		return copy;
	}
	
	/**
	 * 根据url保存其文件路径
	 * 
	 * @param context
	 * @param url
	 * @param filePath
	 */
	public static void saveUrlFilePath(Context context, String url, String filePath){
		// Uses the private preferences file named by UrlFilePath with the URL as key. commit
		// writes synchronously, and a later save for the same URL replaces the path.
		SharedPreferences sharedPreferences =  context.getSharedPreferences(UrlFilePath, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(url, filePath);
		editor.commit();
	}
	
	/**
	 * 根据参数获取url对应的文件路径
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public static String getUrlFilePath(Context context, String url){
		String filePath = null;
		// Yields null for a null url or context, or for a URL never saved.
		if (url != null && context != null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(UrlFilePath, Context.MODE_PRIVATE);
			filePath = sharedPreferences.getString(url, null);
		}
		return filePath;
	}
}
