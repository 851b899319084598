package com.dalvavo.loderimage;

import android.content.Context;

/**
 * Holder for one map row. Its TicketList-named accessors read and write the MapList fields.
 */
public class MapListItem {

	private String mMapListID;
	private String mMapListName;
	private String mTicketListNotes;
	private Context mContext;
	private String mMapListimageUrl;
	
	/**
	 * Fields start null until set.
	 */
	public MapListItem() {
		
	}
	
	/**
	 * Notes are not taken here; they come only from setTicketListNotes.
	 */
	public MapListItem(Context mContext,String mMapListID,String mMapListName,String mMapListimageUrl) {
		super();
		this.mContext = mContext;
		this.mMapListID = mMapListID;
		this.mMapListName = mMapListName;
		this.mMapListimageUrl = mMapListimageUrl;
	}
	
	
	public String getTicketListID() {
		return mMapListID;
	}
	public void setTicketListID(String mMapListID) {
		this.mMapListID = mMapListID;
	}
	
	public String getTicketListname() {
		return mMapListName;
	}
	public void setTicketListname(String mMapListName) {
		this.mMapListName = mMapListName;
	}
	
	public String getTicketListListImageUrl() {

		
		return mMapListimageUrl;
	}
	public void setTicketListListImageUrl(String mTicketListImageUrl) {

		
		this.mMapListimageUrl = mTicketListImageUrl;

	}
	
	public String getTicketListNotes() {
		return mTicketListNotes;
	}
	public void setTicketListNotes(String mTicketListNotes) {
		this.mTicketListNotes = mTicketListNotes;
	}

}
