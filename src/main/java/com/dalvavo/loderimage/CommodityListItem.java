/*
 * Plain holder for one commodity entry: id, name, money and notes as strings, plus an image URL.
 * The fields are private and are reached only through the accessors below.
 */
package com.dalvavo.loderimage;

import android.content.Context;

public class CommodityListItem {
	private String mCommodityListID;
	private String mCommodityListName;
	private String mCommodityListMoney;
	private String mCommodityListNotes;
	private Context mContext;
	private String mCommodityListUrl;
	
	/**
	 * Leaves every field null until the setters fill it.
	 */
	public CommodityListItem() {
		
	}
	

	/**
	 * The image URL is not taken here; it comes only from setCommodityListListImageUrl.
	 */
	public CommodityListItem(Context mContext, String mCommodityListID,
			String mCommodityListName,
			String mCommodityListMoney,String mCommodityListNotes) {
		super();
		this.mContext = mContext;
		this.mCommodityListID = mCommodityListID;
		this.mCommodityListName = mCommodityListName;
		this.mCommodityListMoney = mCommodityListMoney;
		this.mCommodityListNotes = mCommodityListNotes;
	}

	public String getCommodityListID() {
		return mCommodityListID;
	}

	public void setCommodityListID(String mCommodityListID) {
		this.mCommodityListID = mCommodityListID;
	}
	
	public String getCommodityListName() {
		return mCommodityListName;
	}
	public void setCommodityListName(String mCommodityListName) {
		this.mCommodityListName = mCommodityListName;
	}
	
	/**
	 * Money stays a string exactly as given; nothing here parses it or checks that it is a number.
	 */
	public String getCommodityListMoney() {
		return mCommodityListMoney;
	}
	public void setCommodityListMoney(String mCommodityListMoney) {
		this.mCommodityListMoney = mCommodityListMoney;
	}
	
	public String getCommodityListNotes() {
		return mCommodityListNotes;
	}
	public void setCommodityListNotes(String mCommodityListNotes) {
		this.mCommodityListNotes = mCommodityListNotes;
	}
	public String getCommodityListListImageUrl() {

		
		return mCommodityListUrl;
	}
	public void setCommodityListListImageUrl(String mCommodityListUrl) {

		
		this.mCommodityListUrl = mCommodityListUrl;

	}

}
