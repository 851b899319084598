/*
 * Shows a list of tickets from a list of TicketListItem objects, with each row showing only the
 * ticket image loaded through the shared Volley ImageLoader. A tap opens TicketInfoFragment in the
 * activity's container with the ticket's id, name, notes and dates as arguments. Rows are recycled
 * through a ViewHolder kept in the view's tag. The row's item is read once per bind and captured
 * by that row's click listener.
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

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalvavo.loderimage.AppController;
import com.dalvavo.loderimage.TicketListItem;
import com.dalvavo.newfleisch.R;
import com.dalvavo.nfc.AbstractFragment;
import com.dalvavo.nfc.TicketInfoFragment;
import com.dalvavo.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class TicketListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private AbstractFragment mFragment;
	private List<TicketListItem> items;
	private Intent mIntent;
	/**
	 * Shared Volley loader from AppController, taken when the adapter is created and used by every
	 * row's NetworkImageView.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	/**
	 * Keeps the caller's list by reference. Its size is the row count, and getItem returns the
	 * TicketListItem itself.
	 */
	public TicketListAdapter(Context context, AbstractFragment fragment,
							 List<TicketListItem> items) {
		this.mContext = context;
		this.mFragment = fragment;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a missing convertView triggers inflation and view lookup; recycled rows reuse the
		// holder stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_ticket_list, null);
			holder = new ViewHolder();
			holder.layout_itemticketlist_click = (LinearLayout) convertView
					.findViewById(R.id.layout_itemticketlist_click);
			holder.networkimage_ticket = (NetworkImageView) convertView
					.findViewById(R.id.networkimage_ticket);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fetches the loader again if the field is null before it is handed to the image view.
		if (imageLoader == null) {
			imageLoader = AppController.getInstance()
					.getImageLoader();
		}
		final TicketListItem mTicketListItem = items.get(position);
		// NetworkImageView loads the list image URL through the loader. Rebinding a recycled row
		// with a new URL replaces the image shown for its earlier position.
		holder.networkimage_ticket.setImageUrl(
				mTicketListItem.getTicketListListImageUrl(), imageLoader);
		holder.layout_itemticketlist_click
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Each tap creates a fresh TicketInfoFragment, replacing the fragment
						// given to the constructor. The cast requires the context to be a
						// FragmentActivity.
						mFragment = TicketInfoFragment.newInstance();
						FragmentManager fm = ((FragmentActivity) mContext)
								.getSupportFragmentManager();

						Bundle args = new Bundle();
						args.putString(Util.EXTRA_Ticket_Id,mTicketListItem.getTicketListID());
						args.putString(Util.EXTRA_Ticket_Name,mTicketListItem.getTicketListname());
						args.putString(Util.EXTRA_Ticket_Notes,mTicketListItem.getTicketListNotes());
						args.putString(Util.EXTRA_Ticket_Strartdate,mTicketListItem.getTicketListStarDate());
						args.putString(Util.EXTRA_Ticket_Enddate,mTicketListItem.getTicketListEndDate());
						mFragment.setArguments(args);
						// Replaces the content of R.id.container and pushes the transaction on the
						// back stack, so Back returns to the ticket list.
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(R.id.container, mFragment);
						ft.addToBackStack(TicketInfoFragment.newInstance()
								.getClass().getSimpleName());
						ft.commit();
					}
				});

		return convertView;
	}

	class ViewHolder {
		LinearLayout layout_itemticketlist_click;
		NetworkImageView networkimage_ticket;

	}

	private static Bitmap getBitmapFromURL(String strURL) {
		try {
			URL url = new URL(strURL);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
