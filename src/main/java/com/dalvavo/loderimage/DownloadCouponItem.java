/*
 * Plain holder for one downloadable coupon: name, content, date, URL and sources, all as strings.
 * It is filled either by the full constructor or by the default constructor followed by the
 * setters.
 */
package com.dalvavo.loderimage;

import android.content.Context;

import java.util.ArrayList;

public class DownloadCouponItem {

	private Context mContext;
	
	
	private String mDownloadCouponName;
	private String mDownloadCouponContent;
	/**
	 * Kept as text; no date parsing or format check happens here.
	 */
	private String mDownloadCouponDate;
	private String mDownloadCouponURL;
	private String mDownloadCouponSources;
	private ArrayList<String> mStoreList;
	 
	/**
	 * Every field starts null, so call the setters before reading.
	 */
	public DownloadCouponItem(){
		
	}

	
	/**
	 * The store list reference is kept as passed, not copied, so later changes the caller makes to
	 * it show through.
	 */
	public DownloadCouponItem(Context mContext, String mDownloadCouponName,
			String mDownloadCouponContent, String mDownloadCouponDate,
			String mDownloadCouponURL, String mDownloadCouponSources,
			ArrayList<String> mStoreList) {
		super();
		this.mContext = mContext;
		this.mDownloadCouponName = mDownloadCouponName;
		this.mDownloadCouponContent = mDownloadCouponContent;
		this.mDownloadCouponDate = mDownloadCouponDate;
		this.mDownloadCouponURL = mDownloadCouponURL;
		this.mDownloadCouponSources = mDownloadCouponSources;
		this.mStoreList = mStoreList;
	}


	public String getDownloadCouponName() {
		return mDownloadCouponName;
	}
	public void setDownloadCouponName(String mDownloadCouponName) {
		this.mDownloadCouponName = mDownloadCouponName;
	}
	public String getDownloadCouponContent() {
		return mDownloadCouponContent;
	}
	public void setDownloadCouponContent(String mDownloadCouponContent) {
		this.mDownloadCouponContent = mDownloadCouponContent;
	}
	public String getDownloadCouponDate() {
		return mDownloadCouponDate;
	}
	public void setDownloadCouponDate(String mDownloadCouponDate) {
		this.mDownloadCouponDate = mDownloadCouponDate;
	}
	public String getDownloadCouponURL() {
		return mDownloadCouponURL;
	}
	public void setDownloadCouponURL(String mDownloadCouponURL) {
		this.mDownloadCouponURL = mDownloadCouponURL;
	}
	/**
	 * Sources is a single string; nothing here splits it into parts.
	 */
	public String getDownloadCouponSources() {
		return mDownloadCouponSources;
	}
	public void setDownloadCouponSources(String mDownloadCouponSources) {
		this.mDownloadCouponSources = mDownloadCouponSources;
	}
}
