/*
 * Full-screen page that loads the URL from the starting intent into a WebView, with JavaScript and
 * DOM storage turned on, and offers a button that closes the page. Subclasses change only which
 * intent extra holds the URL, by overriding getUrlKey.
 */
package com.dalvavo.nfc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

/**
 * 以WebView開啟網址 (線上訂購、商店頁)。CardWebViewActivity、WebViewDiscountActivity 共用這頁，
 * 只改讀網址的 extra key。
 */
public class OrderWebViewActivity extends Activity {
	WebView web_webview_order;
	Button btn_webview_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview_order);

		web_webview_order = (WebView) findViewById(R.id.web_webview_order);
		btn_webview_return = (Button) findViewById(R.id.btn_webview_return);

		//回上頁
		btn_webview_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the whole page; the WebView's own back history is not walked back first.
				finish();
			}
		});

		web_webview_order.getSettings().setJavaScriptEnabled(true);
		web_webview_order.getSettings().setDomStorageEnabled(true);
		// 連結在本頁開啟，不跳到瀏覽器
		web_webview_order.setWebViewClient(new WebViewClient());
		// 加載網頁
		web_webview_order.loadUrl(getIntent().getStringExtra(getUrlKey()));
	}

	/**
	 * 網址所在的 extra key
	 */
	protected String getUrlKey() {
		// Read only once, in onCreate, so the key a subclass returns must be the one its callers
		// put the URL under.
		return Util.EXTRA_Orde_URL;
	}
}
