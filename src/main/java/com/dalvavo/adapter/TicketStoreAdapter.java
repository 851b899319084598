/*
 * Feeds a list of TicketStoreItem objects to a list view, one item_ticket_store row each. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag, loads the store image through
 * the Volley ImageLoader taken from AppController, and shows the name and a notes text cut to 40
 * characters. Tapping a row swaps R.id.container for a new StroreInfoFragment whose arguments
 * carry the store id and image URL, and puts that change on the back stack, so the Context must be
 * a FragmentActivity.
 */
package com.dalvavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalvavo.loderimage.AppController;
import com.dalvavo.loderimage.TicketStoreItem;
import com.dalvavo.newfleisch.R;
import com.dalvavo.nfc.AbstractFragment;
import com.dalvavo.nfc.StroreInfoFragment;
import com.dalvavo.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class TicketStoreAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<TicketStoreItem> items;
    /**
     * Taken from the AppController singleton when the adapter is built; getView fetches it again
     * if it is null.
     */
    ImageLoader imageLoader =AppController.getInstance().getImageLoader();
    private Intent mIntent;
    /**
     * Replaced by a new StroreInfoFragment on every row tap, so the fragment passed to the
     * constructor is not the one that gets shown.
     */
    private AbstractFragment mFragment;

	/**
	 * The list is held by reference, so getCount and getView read its current contents rather than
	 * a snapshot.
	 */
	public TicketStoreAdapter(Context context, AbstractFragment fragment,List<TicketStoreItem> items) {
		this.mContext = context;
		this.mFragment=fragment;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int location) {
		return items.get(location);
	}


	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

		/**
		 * Holds the four child views of one row so a recycled row skips the findViewById lookups.
		 */
		class ViewHolder {
			LinearLayout layout_item_ticket_store_click;
			NetworkImageView networkimage_ticket_store;
			TextView tv_item_ticket_store_name;
			TextView tv_item_ticket_store_notes;
			}
 public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder mViewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ticket_store, null);
				mViewHolder = new ViewHolder();
				mViewHolder.layout_item_ticket_store_click=(LinearLayout) convertView.findViewById(R.id.layout_item_ticket_store_click) ;
				mViewHolder.networkimage_ticket_store = (NetworkImageView) convertView.findViewById(R.id.networkimage_ticket_store);
				mViewHolder.tv_item_ticket_store_name = (TextView) convertView.findViewById(R.id.tv_item_ticket_store_name);
				mViewHolder.tv_item_ticket_store_notes = (TextView) convertView.findViewById(R.id.tv_item_ticket_store_notes);
		
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			
			if (imageLoader == null)
	            imageLoader = AppController.getInstance().getImageLoader();
			final TicketStoreItem mTicketStoreItem = items.get(position);
			
			
			mViewHolder.networkimage_ticket_store.setImageUrl(mTicketStoreItem.getTicketStoreImageUrl(), imageLoader);
			
			mViewHolder.tv_item_ticket_store_name.setText(mTicketStoreItem.getTicketStorename());
			// Notes under 40 characters show unchanged; longer ones become the first 40 plus
			// "...", so a 55-character note shows as 43 characters, and an exactly 40-character
			// note still gets "..." appended. Notes must not be null, since length() is called on
			// them.
			if (mTicketStoreItem.getTicketStoreNotes().length()<40) {
				mViewHolder.tv_item_ticket_store_notes.setText(mTicketStoreItem.getTicketStoreNotes());
			}else{
				mViewHolder.tv_item_ticket_store_notes.setText(mTicketStoreItem.getTicketStoreNotes().substring(0, 40)+"...");
			}
			
			
			
			// Set again on each bind so the captured item matches the row's current position, not
			// the item it showed before it was recycled.
			mViewHolder.layout_item_ticket_store_click.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mFragment=StroreInfoFragment.newInstance();
						// This cast throws ClassCastException unless the adapter's Context is a
						// FragmentActivity.
						FragmentManager fragmentManager=((FragmentActivity)mContext).getSupportFragmentManager();
											
						Bundle mBundle=new Bundle();	
				        mBundle.putString(Util.EXTRA_StoreInfo_Storeid, mTicketStoreItem.getTicketStoreID());
				        mBundle.putString(Util.EXTRA_StoreInfo_ImageUrl, mTicketStoreItem.getTicketStoreImageUrl());	
					    mFragment.setArguments(mBundle);
					fragmentManager.beginTransaction().replace(R.id.container, mFragment).addToBackStack(StroreInfoFragment.newInstance().getClass().getSimpleName()).commit();
				
				}
			});
					
			return convertView;
		}


	/**
	 * Blocking HTTP fetch and decode that returns null on an IOException; Android rejects network
	 * calls like this on the main thread.
	 */
	private  static Bitmap getBitmapFromURL(String imageUrl) {
		Bitmap bitmap = null;
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
