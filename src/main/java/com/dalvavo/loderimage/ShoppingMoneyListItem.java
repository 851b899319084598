package com.dalvavo.loderimage;

import android.content.Context;

/**
 * Plain holder for one list entry. Every field is null until set by the second constructor or a
 * setter.
 */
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
	 * The type argument is stored as the body, so it is read back through
	 * getShoppingMoneyListBody.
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

	/**
	 * Returns the same ID field as the constructor's id argument, despite the Ticket prefix.
	 */
	public String getTicketListID() {
		return mShoppingMoneyListID;
	}

	public void setTicketListID(String mTicketListID) {
		this.mShoppingMoneyListID = mTicketListID;
	}

	public String getShoppingMoneyListname() {
		return mShoppingMoneyListName;
	}

	public void setShoppingMoneyListname(String mTicketListname) {
		this.mShoppingMoneyListName = mTicketListname;
	}

	public String getShoppingMoneyListTime() {
		return mShoppingMoneyListTime;
	}

	public void setShoppingMoneyListTime(String mTicketListTime) {
		this.mShoppingMoneyListTime = mTicketListTime;
	}

	public String getShoppingMoneyListBody() {
		return mShoppingMoneyListBody;
	}

	public void setShoppingMoneyListBody(String mTicketListType) {
		this.mShoppingMoneyListBody = mTicketListType;
	}
	
}
