/*
 * Holds one shopping-money list entry as four strings (ID, name, time and body) plus the Context
 * it was built with. Callers fill it through the five-argument constructor or the setters, and
 * read it back through the getters.
 */
package com.dalvavo.loderimage;

import android.content.Context;

public class ShoppingMoneyListItem {

	private String mShoppingMoneyListBody;
	/** 标题 */
	private String mShoppingMoneyListName;
	private String mShoppingMoneyListTime;
	/** ID */
	private String mShoppingMoneyListID;
	private Context mContext;

	public ShoppingMoneyListItem() {

	}

	/**
	 * The last argument, type, is stored as the body. There is no separate type field. With the
	 * no-argument constructor, every field stays null until a setter runs.
	 */
	public ShoppingMoneyListItem(Context ctx, 
								String id, 
								 String moneyname, 
								 String time,
								 String type) {
		super();
		mContext = ctx;

		mShoppingMoneyListID = id;
		mShoppingMoneyListName = moneyname;

		mShoppingMoneyListTime = time;
		mShoppingMoneyListBody = type;
	}

	public String getShoppingMoneyListID() {
		return mShoppingMoneyListID;
	}

	public void setShoppingMoneyListID(String mShoppingMoneyListID) {
		this.mShoppingMoneyListID = mShoppingMoneyListID;
	}

	/**
	 * The name accessors are spelled with a lowercase "name" (getShoppingMoneyListname), unlike
	 * the other accessors, so callers must use this exact spelling.
	 */
	public String getShoppingMoneyListname() {
		return mShoppingMoneyListName;
	}

	public void setShoppingMoneyListname(String mShoppingMoneyListName) {
		this.mShoppingMoneyListName = mShoppingMoneyListName;
	}

	public String getShoppingMoneyListTime() {
		return mShoppingMoneyListTime;
	}

	public void setShoppingMoneyListTime(String mShoppingMoneyListTime) {
		this.mShoppingMoneyListTime = mShoppingMoneyListTime;
	}

	public String getShoppingMoneyListBody() {
		return mShoppingMoneyListBody;
	}

	public void setShoppingMoneyListBody(String mShoppingMoneyListBody) {
		this.mShoppingMoneyListBody = mShoppingMoneyListBody;
	}
	
}
