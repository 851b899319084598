/*
 * ListView that measures itself at the full height of all its rows instead of scrolling on its
 * own.
 */
package com.dalvavo.nfc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView裡的ListView，量出全部項目的高度，不自己捲動
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度給到最大，讓每一列都被量到
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// A MeasureSpec keeps its size in the low 30 bits, so MAX_VALUE >> 2 is the largest size
		// that fits. With AT_MOST the list takes its rows' total height, up to that bound.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
