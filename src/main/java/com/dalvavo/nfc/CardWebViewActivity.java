package com.dalvavo.nfc;

/**
 * 卡片頁，網址同樣放在 Util.EXTRA_Orde_URL。
 */
public class CardWebViewActivity extends OrderWebViewActivity {
}
