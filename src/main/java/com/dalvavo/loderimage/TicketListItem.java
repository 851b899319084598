/*
 * Holds one ticket list entry as strings: ID, name, thumbnail URL, start and end dates, notes and
 * a point value. The constructor fills only the first three. The rest are set afterwards through
 * setters and read back through getters. No field is parsed or checked.
 */
package com.dalvavo.loderimage;

import android.content.Context;

public class TicketListItem {

	/** 缩略图链接 */
	private String mTicketListimageUrl;
	/** 标题 */
	private String mTicketListName;
	private String mTicketListListstartDate;
	/** ID */
	private String mTicketListID;
	private String mTicketListendDate;
	private String mTicketListNotes;
	private String mTicketListPoint;
	private Context mContext;

	public TicketListItem() {

	}

	/**
	 * Start date, end date, notes and point are not set here and stay null until their setters are
	 * called.
	 */
	public TicketListItem(Context ctx, String id, String name, String url) {
		super();
		mContext = ctx;

		mTicketListID = id;
		mTicketListName = name;
		mTicketListimageUrl = url;
	}

	public String getTicketListID() {
		return mTicketListID;
	}

	public void setTicketListID(String mTicketListID) {
		this.mTicketListID = mTicketListID;
	}

	public String getTicketListname() {
		return mTicketListName;
	}

	public void setTicketListname(String mTicketListname) {
		this.mTicketListName = mTicketListname;
	}

	public String getTicketListListImageUrl() {
		return mTicketListimageUrl;
	}

	public void setTicketListListImageUrl(String mTicketListImageUrl) {
		this.mTicketListimageUrl = mTicketListImageUrl;
	}

	/**
	 * The getter is spelled getTicketListStarDate while its setter is setTicketListStartDate. The
	 * date is kept as the raw string passed in.
	 */
	public String getTicketListStarDate() {
		return mTicketListListstartDate;
	}

	public void setTicketListStartDate(String cDate) {
		this.mTicketListListstartDate= cDate;
	}
	
	
	public String getTicketListEndDate() {
		return mTicketListendDate;
	}
	public void setTicketListEndDate(String cDate) {
		this.mTicketListendDate = cDate;
	}
	public String getTicketListNotes() {
		return mTicketListNotes;
	}
	public void setTicketListNotes(String mTicketListNotes) {
		this.mTicketListNotes= mTicketListNotes;
	}
	/**
	 * The point value is held as a String, so any numeric use requires the caller to parse it.
	 */
	public String getTicketListPoint() {
		return mTicketListPoint;
	}
	public void setTicketListPoint(String mTicketListPoint) {
		this.mTicketListPoint= mTicketListPoint;
	}

	
}
