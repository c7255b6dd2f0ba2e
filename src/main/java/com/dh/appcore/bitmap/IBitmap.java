/*
 * Bundles a loaded bitmap with the ImageView it is meant for, held weakly so the view can be
 * collected, and the URL and path that produced it.
 */
package com.dh.appcore.bitmap;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class IBitmap {

	public Bitmap bitmap;
	public WeakReference<ImageView> imageViewWeakReference;
	public String url;
	public String path;
	
	public IBitmap(Bitmap bitmap, WeakReference<ImageView> imageViewWeakReference, String url, String path) {
		this.url = url;
		this.path = path;
		this.bitmap = bitmap;
		this.imageViewWeakReference = imageViewWeakReference;
	}
}
