/*
 * Process-wide Application that starts the Volley request queue when the process starts. It also
 * hands out one shared ImageLoader, built lazily on that queue and backed by an in-memory LRU
 * cache of bitmaps keyed by URL.
 */
package com.dalvavo.loderimage;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class AppController extends Application{

	 /**
	  * Set in onCreate after Volley is set up, so getInstance returns null until onCreate has run.
	  */
	 private static AppController mInstance;
	 private ImageLoader mImageLoader;

	 @Override  
	 public void onCreate() {  
	  super.onCreate();  
	  // Application.onCreate runs once per process, before any activity is created.
	  RequestManager.initVolley(this);  
	  mInstance = this;
	 } 

	 public static synchronized AppController getInstance() {
	  return mInstance;
	 }

	 /**
	  * 圖片讀取共用同一個ImageLoader，建在RequestManager的佇列上，記憶體快取最多20張圖
	  */
	 public ImageLoader getImageLoader() {
	  // Built on the first call and reused afterwards; it needs RequestManager.initVolley to have
	  // run first, which onCreate does.
	  if (mImageLoader == null) {
	   mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), new ImageLoader.ImageCache() {
	    // sizeOf is not overridden, so each entry counts as one whatever the bitmap's byte size.
	    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(20);

	    @Override
	    public Bitmap getBitmap(String url) {
	     return mCache.get(url);
	    }

	    @Override
	    public void putBitmap(String url, Bitmap bitmap) {
	     mCache.put(url, bitmap);
	    }
	   });
	  }
	  return mImageLoader;
	 }
}
