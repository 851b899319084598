/*
 * A LinearLayout subclass with only the XML-inflation constructor, so it is used from layout files
 * and adds no behaviour.
 */
package com.dalvavo.nfc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 標題列
 */
public class TitleBarLayout extends LinearLayout {

	public TitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
