package com.dalvavo.loderimage;

import android.app.Application;

public class VolleyApplication extends Application{
	 @Override  
	 public void onCreate() {  
	  super.onCreate();  
	  // Application.onCreate runs once per process, before any activity is created.
	  RequestManager.initVolley(this);  
	 } 
}
