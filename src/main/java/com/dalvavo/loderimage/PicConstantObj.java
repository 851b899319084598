/*
 * Shared static state: one AsyncImageLoader, the 200x200 thumbnail size read by
 * AsyncImageLoader.loadImageFromUrl, and parallel name and path lists filled by getFileDir.
 */
package com.dalvavo.loderimage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicConstantObj {
	public static  AsyncImageLoader loader = new AsyncImageLoader();
	 public static  int width=200;
	 public static  int height=200;
	
	//图片列表项
	public static List<String> PicItemsObj = null;
	// 图片路径数组
	public static List<String> PicPathsObj = null;
	
	 /**
	  * Each call replaces both lists, and index i in each names and locates the same file, in
	  * listFiles order. Both lists are null before the first call.
	  */
	 public static void getFileDir(String filePath)  
	 {  
		 PicItemsObj = new ArrayList<String>();  
		 PicPathsObj = new ArrayList<String>();  
		 File f = new File(filePath);   
	     File[] files=f.listFiles();// 列出所有文件   
	     // null when the path is no readable folder: both lists then stay empty
	     if (files == null) return;
	        // 将所有文件存入list中   
	     for(int i=0;i<files.length;i++)   
	     {   
	         File file = files[i];   
	         PicItemsObj.add(file.getName());   
	         PicPathsObj.add(file.getPath());   
	     }   
	 } 
}
