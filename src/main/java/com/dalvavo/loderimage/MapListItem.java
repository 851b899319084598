/*
 * Keeps a map entry's id, name, image URL and notes as strings behind getters and setters; nothing
 * is validated or derived.
 */
package com.dalvavo.loderimage;

import android.content.Context;

/**
 * Holder for one map row.
 */
public class MapListItem {

	private String mMapListID;
	private String mMapListName;
	private String mMapListNotes;
	private Context mContext;
	private String mMapListimageUrl;
	
	/**
	 * Leaves all fields null so the setters can fill them.
	 */
	public MapListItem() {
		
	}
	
	/**
	 * Notes are not taken here; they come only from setMapListNotes.
	 */
	public MapListItem(Context mContext,String mMapListID,String mMapListName,String mMapListimageUrl) {
		super();
		this.mContext = mContext;
		this.mMapListID = mMapListID;
		this.mMapListName = mMapListName;
		this.mMapListimageUrl = mMapListimageUrl;
	}
	
	
	public String getMapListID() {
		return mMapListID;
	}
	public void setMapListID(String mMapListID) {
		this.mMapListID = mMapListID;
	}
	
	public String getMapListname() {
		return mMapListName;
	}
	public void setMapListname(String mMapListName) {
		this.mMapListName = mMapListName;
	}
	
	/**
	 * Returns the URL exactly as stored, or null if it was never set.
	 */
	public String getMapListImageUrl() {

		
		return mMapListimageUrl;
	}
	public void setMapListImageUrl(String mMapListimageUrl) {

		
		this.mMapListimageUrl = mMapListimageUrl;

	}
	
	public String getMapListNotes() {
		return mMapListNotes;
	}
	public void setMapListNotes(String mMapListNotes) {
		this.mMapListNotes = mMapListNotes;
	}

}
