/*
 * Reuses OrderWebViewActivity and only changes the intent extra key that holds the URL.
 */
package com.dalvavo.nfc;

/**
 * 活動優惠頁，網址放在 "extra_newURL"。
 */
public class WebViewDiscountActivity extends OrderWebViewActivity {

	@Override
	protected String getUrlKey() {
		return "extra_newURL";
	}
}
