/*
 * Template for fragments that show the activity's under bar. It shows the bar, applies the
 * subclass title image, then builds the view through onCreateNewView.
 */
package com.dalvavo.nfc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractHasUnderBarFragment extends AbstractFragment {
	
	// Methods
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Both activity calls rely on mActivity, which the parent sets in onCreate, so onCreate
		// must have run first.
		mActivity.setUnderBarLayoutVisibility(View.VISIBLE);
		setTitleBarImageResource();
		return onCreateNewView(inflater, container, savedInstanceState);
	}
	
	public abstract View onCreateNewView(LayoutInflater inflater, ViewGroup container,
	                                     Bundle savedInstanceState);
}
