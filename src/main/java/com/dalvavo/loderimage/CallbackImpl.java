/*
 * Shows a bitmap delivered by AsyncImageLoader as the background of the ImageView given at
 * construction, wrapped in a BitmapDrawable.
 */
package com.dalvavo.loderimage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class CallbackImpl implements AsyncImageLoader.ImageCallback {
	private ImageView mImageView;
	
	public CallbackImpl( ImageView view) {
		this.mImageView = view;

	}

	public void imageLoaded(Bitmap bitmap) {
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		mImageView.setBackgroundDrawable(bd);
	}

}
