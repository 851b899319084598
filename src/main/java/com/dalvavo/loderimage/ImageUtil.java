/*
 * Decodes the image file at a path into a thumbnail of exactly the requested size. It reads the
 * bounds first so that a large image is decoded at a reduced sample size rather than in full.
 */
package com.dalvavo.loderimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

public class ImageUtil  
{  

  public static Bitmap getImageThumbnail(String uri, int width, int high) 
  {  
    Bitmap bitmap = null;  
    BitmapFactory.Options options = new BitmapFactory.Options(); 
    //只解码图片的边界，不解码图片本身
    options.inJustDecodeBounds = true;  
    bitmap = BitmapFactory.decodeFile(uri, options);      
        
    //计算缩放比  
    int h = options.outHeight;  
    int w = options.outWidth;  

    int beWidth = w / width;  
    int beHeight = h / high;  

    int be = 1;  

    //取宽、高两个缩放比中较小的一个
    if (beWidth < beHeight) {  
      be = beWidth;  
    } else {  
      be = beHeight;  
    }  
    // A file smaller than the target gives a ratio of 0, which is clamped to 1 so the file is
    // decoded in full.
    if (be <= 0) {  
      be = 1;  
    }  

    //设置为false才,允许decode  
    options.inJustDecodeBounds = false;  

    //inSampleSize 即压缩比
    options.inSampleSize = be;  
	bitmap = BitmapFactory.decodeFile(uri, options);  
    // Scales and center-crops to width by high, recycling the sampled bitmap.
    bitmap = ThumbnailUtils.extractThumbnail(bitmap, width,  
                    high, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);  

    return bitmap;  
  } 
  
  
}
