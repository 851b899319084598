/*
 * Shows the logged-out start screen: a window with no title, a welcome background decoded as
 * RGB_565 through ZipBitmap, and a start button in the title font. Pressing start opens
 * WebviewActivity and finishes this activity.
 */
package com.dalvavo.nfc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvavo.newfleisch.R;

/**
 * 尚未登入時的開始畫面。按下開始後交給WebviewActivity取得場域編號再到登入頁，這頁就結束。
 */
public class ViewpagerActivity extends Activity {
	LinearLayout layout_viewpager_bg;
	Button btn_viewpager_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_viewpager);

		layout_viewpager_bg = (LinearLayout) findViewById(R.id.layout_viewpager_bg);
		btn_viewpager_start = (Button) findViewById(R.id.btn_viewpager_start);

		// 背景與歡迎頁相同
		layout_viewpager_bg.setBackgroundDrawable(new BitmapDrawable(getResources(),
				ZipBitmap.readBitMap(this, R.mipmap.welcome_bg)));
		btn_viewpager_start.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/font_title.ttf"));

		// 開始
		btn_viewpager_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ViewpagerActivity.this, WebviewActivity.class);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so pressing back from the
				// next screen does not return here.
				finish();
			}
		});
	}
}
