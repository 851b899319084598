package com.dalvavo.loderimage;

import android.content.Context;

/**
 * Holds one store entry. The notes field is set only through setTicketStoreNotes.
 */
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
	 * Sets ID, name and image URL. Notes stay null until set.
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

	public void setTicketStoreID(String mTicketListID) {
		this.mTicketStoreID = mTicketListID;
	}

	public String getTicketStorename() {
		return mTicketStoreName;
	}

	public void setTicketStorename(String mTicketListname) {
		this.mTicketStoreName= mTicketListname;
	}

	public String getTicketStoreImageUrl() {
		return mTicketStoreimageUrl;
	}

	public void setTicketStoreImageUrl(String mTicketListImageUrl) {
		this.mTicketStoreimageUrl= mTicketListImageUrl;
	}

	public String getTicketStoreNotes() {
		return mTicketStoreNotes;
	}

	public void setTicketStoreNotes(String mTicketListNotes) {
		this.mTicketStoreNotes = mTicketListNotes;
	}
}
