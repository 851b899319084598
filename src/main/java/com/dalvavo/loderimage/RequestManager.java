/*
 * Holds one Volley RequestQueue; getRequestQueue returns null until initVolley runs, and each
 * initVolley call replaces the queue.
 */
package com.dalvavo.loderimage;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager{

	private static RequestQueue mRequestQueue;
	
    public static void initVolley(Context ctx){
    	mRequestQueue = Volley.newRequestQueue(ctx);
    }

    public static RequestQueue getRequestQueue(){
    	return mRequestQueue;
    }
}
