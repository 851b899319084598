/*
 * Holds one package entry: id, name, small and big image URLs, start and end dates, and notes, all
 * as strings. The constructor sets the id, name and small image URL; the dates, big image URL and
 * notes come only from their setters.
 */
package com.dalvavo.loderimage;

import android.content.Context;

public class PackageListItem {

	private String mPackageListID;
	private String mPackageListName;
	private String mPackageListimageUrl;
	private String mPackageListstartDate;
	private String mPackageListendDate;
	private String mPackageListBigimageUrl;
	private String mPackageListNotes;
	private Context mContext;
	
	public PackageListItem() {
		
	}
	
	public PackageListItem(Context mContext,String mPackageListID,String mPackageListName,String mPackageListimageUrl) {
		super();
		this.mContext = mContext;
		this.mPackageListID = mPackageListID;
		this.mPackageListName = mPackageListName;
		this.mPackageListimageUrl = mPackageListimageUrl;
	}
	
	
	public String getPackageListID() {
		return mPackageListID;
	}
	public void setPackageListID(String mPackageListID) {
		this.mPackageListID = mPackageListID;
	}
	
	public String getPackageListname() {
		return mPackageListName;
	}
	public void setPackageListname(String mPackageListName) {
		this.mPackageListName = mPackageListName;
	}
	
	/**
	 * The small image URL is set by the four-argument constructor or by its setter, and is
	 * separate from the big image URL below.
	 */
	public String getPackageListImageUrl() {

		
		return mPackageListimageUrl;
	}
	public void setPackageListImageUrl(String mPackageListimageUrl) {

		
		this.mPackageListimageUrl = mPackageListimageUrl;

	}
	
	public String getPackageListBigImageUrl() {
		return mPackageListBigimageUrl;
	}
	public void setPackageListBigImageUrl(String mPackageListBigimageUrl) {
		this.mPackageListBigimageUrl = mPackageListBigimageUrl;
	}
	
	/**
	 * The getter is named getPackageListStarDate while its setter is setPackageListStartDate; both
	 * use the same field.
	 */
	public String getPackageListStarDate() {
		return mPackageListstartDate;
	}
	public void setPackageListStartDate(String mPackageListstartDate) {
		this.mPackageListstartDate = mPackageListstartDate;
	}

	/**
	 * Dates are plain strings; nothing checks their format or that the end comes after the start.
	 */
	public String getPackageListEndDate() {
		return mPackageListendDate;
	}
	
	public void setPackageListEndDate(String mPackageListendDate) {
		this.mPackageListendDate = mPackageListendDate;
	}
	
	
	public String getPackageListNotes() {
		return mPackageListNotes;
	}
	public void setPackageListNotes(String mPackageListNotes) {
		this.mPackageListNotes = mPackageListNotes;
	}
}
