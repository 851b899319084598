/*
 * Decodes a local resource into a Bitmap using the RGB_565 config, which keeps no alpha and uses 2
 * bytes per pixel instead of ARGB_8888's 4.
 */
package com.dalvavo.nfc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class ZipBitmap {

	/**
	 * 以最省記憶體的方式讀取本地資源的圖片 (RGB_565，每個像素2 bytes)
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// For a 1080×1920 image this is 2,073,600 px × 2 ≈ 4.1 MB, instead of ≈ 8.3 MB.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// 獲取資源圖片
		InputStream is = context.getResources().openRawResource(resId);
		// decodeStream returns null when the data cannot be decoded.
		return BitmapFactory.decodeStream(is, null, opt);
	}
}
