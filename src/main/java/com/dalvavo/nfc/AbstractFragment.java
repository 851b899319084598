/*
 * Base fragment that caches its host as a MapActivity in onCreate. Subclasses supply a title-bar
 * resource, which setTitleBarImageResource forwards to that activity.
 */
package com.dalvavo.nfc;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

public abstract class AbstractFragment extends Fragment {
	
	// Fields
	protected MapActivity mActivity;
	
	// Methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This cast throws ClassCastException if the fragment is attached to any other activity.
		// mActivity stays null until this line runs.
		mActivity = (MapActivity)getActivity();
	}


	
	public void setTitleBarImageResource() {
		// Calling this before onCreate fails, because mActivity is still null then.
		mActivity.setTitleImageResource(getTitleBarResource());
	}
	protected abstract int getTitleBarResource();
	
	
	public interface OnSidebarListener {
		public void onDrawerClosed(View drawerView);
		public void onDrawerOpened(View drawerView);
		public void onItemClick(AdapterView<?> parent, View view, int position, long id);
		public void onDrawerSlide(View drawerView, float slideOffset);
		public void onDrawerStateChanged(int newState);
		public void onBackClick(View v);
	}
}
