/*
 * Caches bitmaps by image path in soft references and loads each miss on a new thread.
 * loadDrawable returns a cached bitmap at once, or returns null and later hands the decoded
 * thumbnail, sized by PicConstantObj, to the callback through a Handler.
 */
package com.dalvavo.loderimage;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {
	private Map<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	public Bitmap loadDrawable(final String imageUrl,final ImageCallback callback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		// Created on the calling thread, which therefore needs a Looper; the callback runs on that
		// thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				callback.imageLoaded((Bitmap) message.obj);
				}
		};
		
		new Thread() {
			public void run() {
				Bitmap bitmap = loadImageFromUrl(imageUrl);
				imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	protected Bitmap loadImageFromUrl(String imageUrl) {
		try {   
			return ImageUtil.getImageThumbnail(imageUrl, PicConstantObj.width, PicConstantObj.height);
		} catch (Exception e) {
			// The exception leaves the worker thread's run, so nothing is cached and the callback
			// is not called.
			throw new RuntimeException(e);
		}
	}

	public interface ImageCallback {
		public abstract void imageLoaded(Bitmap bitmap);
	}
}
