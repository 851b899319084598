/*
 * Holds one ticket-store entry as four strings (ID, name, thumbnail URL and descriptive notes)
 * plus the Context passed in. The constructor sets ID, name and URL, and notes are filled only
 * through the setter.
 */
package com.dalvavo.loderimage;

import android.content.Context;

public class TicketStoreItem {

	/** 缩略图链接 */
	private String mTicketStoreimageUrl;
	/** 标题 */
	private String mTicketStoreName;
	/** 描述信息 */
	private String mTicketStoreNotes;
	/** ID */
	private String mTicketStoreID;
	private Context mContext;

	public TicketStoreItem() {

	}

	/**
	 * Notes are not a constructor argument, so they remain null until setTicketStoreNotes is
	 * called.
	 */
	public TicketStoreItem(Context ctx, String id, String name, String url) {
		super();
		mContext = ctx;

		mTicketStoreID= id;
		mTicketStoreName= name;
		mTicketStoreimageUrl= url;
	}

	public String getTicketStoreID() {
		return mTicketStoreID;
	}

	public void setTicketStoreID(String mTicketStoreID) {
		this.mTicketStoreID = mTicketStoreID;
	}

	public String getTicketStorename() {
		return mTicketStoreName;
	}

	public void setTicketStorename(String mTicketStoreName) {
		this.mTicketStoreName= mTicketStoreName;
	}

	public String getTicketStoreImageUrl() {
		return mTicketStoreimageUrl;
	}

	public void setTicketStoreImageUrl(String mTicketStoreimageUrl) {
		this.mTicketStoreimageUrl= mTicketStoreimageUrl;
	}

	public String getTicketStoreNotes() {
		return mTicketStoreNotes;
	}

	public void setTicketStoreNotes(String mTicketStoreNotes) {
		this.mTicketStoreNotes = mTicketStoreNotes;
	}
}
