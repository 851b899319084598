/*
 * A LinearLayout subclass that has both the code and the XML-inflation constructors. Each one
 * passes straight to LinearLayout and adds no behaviour.
 */
package com.dalvavo.nfc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 底部選單列，activity_home 裡放五個 btn_underbar_* 按鈕
 */
public class UnderBarLayout extends LinearLayout {

	public UnderBarLayout(Context context) {
		super(context);
	}

	public UnderBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
