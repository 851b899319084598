/*
 * Shows a list of packages from a list of PackageListItem objects. Each row loads the package's
 * large image through the shared Volley ImageLoader and shows its start and end dates. A tap opens
 * TicketFragment in the activity's container, passing the item's id, name, dates, image URL and
 * notes as arguments. Rows are recycled through a ViewHolder held in the view's tag, and the item
 * is read once per bind and captured by the click handler.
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
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalvavo.loderimage.AppController;
import com.dalvavo.loderimage.PackageListItem;
import com.dalvavo.newfleisch.R;
import com.dalvavo.nfc.AbstractFragment;
import com.dalvavo.nfc.TicketFragment;
import com.dalvavo.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class TaskTicketAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private AbstractFragment mFragment;
	private List<PackageListItem> items;
	private Intent mIntent;
	/**
	 * Shared Volley loader from AppController, taken when the adapter is built and reused by every
	 * row's NetworkImageView.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	/**
	 * Keeps the caller's list by reference. Its size is the row count and getItem returns the
	 * element itself.
	 */
	public TaskTicketAdapter(Context context, AbstractFragment fragment,
			List<PackageListItem> items) {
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
		// Inflates the layout and looks up its views only when no recycled row is supplied;
		// otherwise the cached holder is read from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_package_list, null);
			holder = new ViewHolder();
			holder.layout_itemfoodlist_click = (LinearLayout) convertView
					.findViewById(R.id.layout_itemfoodlist_click);
			holder.tv_event_name = (TextView) convertView
					.findViewById(R.id.tv_event_name);
			holder.thumbNail = (NetworkImageView) convertView
					.findViewById(R.id.thumbnail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fetches the loader again if the field is null before it is passed to setImageUrl.
		if (imageLoader == null){
			imageLoader = AppController.getInstance().getImageLoader();
		}
		final PackageListItem item = items.get(position);
		holder.thumbNail.setImageUrl(item.getPackageListBigImageUrl(), imageLoader);
		// Dates are joined with a tilde, so start S and end E read "S~E".
		holder.tv_event_name.setText(item.getPackageListStarDate()+"~"+item.getPackageListEndDate());
		holder.layout_itemfoodlist_click
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each tap builds a new TicketFragment, overwriting the field set by the
						// constructor. The cast needs the context to be a FragmentActivity.
						mFragment = TicketFragment.newInstance();
						FragmentManager fm = ((FragmentActivity) mContext)
								.getSupportFragmentManager();

						Bundle args = new Bundle(); 
						args.putString(Util.EXTRA_Package_Storeid,item.getPackageListID());
						args.putString(Util.EXTRA_Package_Storeinfo,item.getPackageListname());
						args.putString(Util.EXTRA_Package_Strartdate,item.getPackageListStarDate());
						args.putString(Util.EXTRA_Package_Enddate,item.getPackageListEndDate());
						args.putString(Util.EXTRA_Package_BigimageURL,item.getPackageListBigImageUrl());
						args.putString(Util.EXTRA_Package_Notes,item.getPackageListNotes());
						mFragment.setArguments(args);
						// Replaces the content of R.id.container and adds the change to the back
						// stack under the fragment's simple class name, so Back returns to the
						// package list.
						FragmentTransaction ft = fm.beginTransaction();
						ft.replace(R.id.container, mFragment);
						ft.addToBackStack(TicketFragment.newInstance()
								.getClass().getSimpleName());
						ft.commit();

					}
				});
		return convertView;
	}

	class ViewHolder {
		LinearLayout layout_itemfoodlist_click;
		NetworkImageView thumbNail;
		TextView tv_event_name;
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
