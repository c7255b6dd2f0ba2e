/*
 * Resumable file download with progress reported through broadcasts limited to this app. The
 * caller gets the total size from getUrlFileLength and passes it to downloadFile, which requests
 * only the bytes past what the file holds and appends them. setPause from another thread stops the
 * read loop, and a later call resumes from the new file length. Each broadcast's length is the
 * count added since the previous one.
 */
package com.dh.appcore.util;

import android.content.Context;
import android.content.Intent;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 断点续传下载文件，进度用广播(action)通知：
 * DownloadFileId = id，DownloadFileState = -1 出错 / 1 下载中 / 2 完成，
 * DownloadFileLength = 距上次广播新下载的字节数。
 * 方法都是阻塞的，要在子线程里调用。
 */
public class DHDownloadFileByUrl {

	private static final int STATE_ERROR = -1;
	private static final int STATE_LOADING = 1;
	private static final int STATE_FINISH = 2;

	/**
	 * 下载中两次进度广播的最小间隔
	 */
	private static final long PROGRESS_INTERVAL = 200;

	private final OkHttpClient client = new OkHttpClient();

	/**
	 * volatile so a setPause call on another thread is seen by the read loop without locking.
	 */
	private volatile boolean pause = false;

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	/**
	 * 获取服务器上文件的大小，获取不到时发出错广播并返回0
	 */
	public long getUrlFileLength(Context context, String action, String url, String path, int id) {
		long length = 0;
		try {
			Response response = client.newCall(new Request.Builder().url(url).build()).execute();
			if (response.isSuccessful()) {
				// A missing length comes back as -1, and a failed response leaves 0; both become 0
				// with an error broadcast below.
				length = response.body().contentLength();
			}
			response.body().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (length <= 0) {
			length = 0;
			sendBroadcast(context, action, id, STATE_ERROR, 0);
		}
		return length;
	}

	/**
	 * 从本地文件已有的长度处继续下载(Range)，追加写入path
	 */
	public void downloadFile(Context context, String action, String url, long fileLength, String path, int id) {
		// getUrlFileLength has already reported the failure
		if (fileLength <= 0) {
			return;
		}
		File file = new File(path);
		// The bytes already on disk set the resume offset: with 3000 of 10000 present, the request
		// asks for bytes=3000- and appends the rest.
		long start = file.exists() ? file.length() : 0;
		if (start >= fileLength) {
			sendBroadcast(context, action, id, STATE_FINISH, 0);
			return;
		}
		long unreported = 0;
		try {
			Request request = new Request.Builder().url(url).header("Range", "bytes=" + start + "-").build();
			Response response = client.newCall(request).execute();
			// A 200 to a range request would be the whole file again, which must not be appended.
			if (!response.isSuccessful() || (start > 0 && response.code() != 206)) {
				response.body().close();
				throw new IOException("http " + response.code() + " " + url);
			}
			InputStream is = response.body().byteStream();
			FileOutputStream fos = new FileOutputStream(file, true);
			try {
				byte[] buffer = new byte[8192];
				long lastTime = System.currentTimeMillis();
				int len;
				while (!pause && (len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					start += len;
					unreported += len;
					long now = System.currentTimeMillis();
					// Throttles progress: bytes pile up in unreported and are broadcast at most
					// every PROGRESS_INTERVAL ms, then the counter restarts at 0.
					if (now - lastTime >= PROGRESS_INTERVAL) {
						lastTime = now;
						fos.flush();
						sendBroadcast(context, action, id, STATE_LOADING, unreported);
						unreported = 0;
					}
				}
			} finally {
				fos.close();
				is.close();
			}
			// Reports what was read since the last timed broadcast, so the listener's sum matches
			// the bytes written.
			if (unreported > 0) {
				sendBroadcast(context, action, id, STATE_LOADING, unreported);
				unreported = 0;
			}
			// A paused download stays quiet; a short body counts as an error.
			if (!pause) {
				sendBroadcast(context, action, id, start >= fileLength ? STATE_FINISH : STATE_ERROR, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Bytes written before the failure are still reported, since they stay in the file and
			// a resume starts after them.
			if (unreported > 0) {
				sendBroadcast(context, action, id, STATE_LOADING, unreported);
			}
			sendBroadcast(context, action, id, STATE_ERROR, 0);
		}
	}

	private void sendBroadcast(Context context, String action, int id, int state, long length) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra("DownloadFileId", id);
		intent.putExtra("DownloadFileState", state);
		intent.putExtra("DownloadFileLength", length);
		context.sendBroadcast(intent);
	}
}
