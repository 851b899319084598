/*
 * Shows the about screen. The layout is inflated once and cached in mView. On each view creation
 * the image background is rebuilt from a bitmap, and the title font is reloaded from assets.
 * Through the parent class, the under bar is shown and title resource 0 is applied before this
 * view is returned.
 */
package com.dalvavo.nfc;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavo.newfleisch.R;

public class AbutusFragment  extends AbstractHasUnderBarFragment{
	
	
	private View mView;
	ImageView img_aboutus_images ;
	TextView tv_aboutus_title;
	private Drawable drawableAbout = null;
	
	/**
	 * The arguments Bundle is empty, so the fragment reads no creation parameters.
	 */
	public static  AbutusFragment newInstance() {
		AbutusFragment fragment = new AbutusFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	 
	@Override
	public View onCreateNewView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Later calls reuse the cached view and its widget references instead of inflating again.
		if(mView == null){
			mView = inflater.inflate(R.layout.fragment_abutus, container, false);
			img_aboutus_images = (ImageView) mView.findViewById(R.id.img_aboutus_images);
			tv_aboutus_title = (TextView) mView.findViewById(R.id.tv_aboutus_title);
		}
		
		// A new BitmapDrawable is built on every call, including when the cached view already has
		// one.
		if(null != img_aboutus_images){
			drawableAbout = new BitmapDrawable(getActivity().getResources(),ZipBitmap.readBitMap(getActivity(),R.mipmap.about));	
			img_aboutus_images.setBackgroundDrawable(drawableAbout);
		}
		// The typeface is created from the asset file on every call. A missing asset would make
		// this fail.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
		                                         "fonts/font_title.ttf");
		tv_aboutus_title.setTypeface(font);
		return mView;
	}

	@Override
	protected int getTitleBarResource() {
	// The 0 returned here is passed to MapActivity.setTitleImageResource by the parent class.
	return 0;
	}
}
