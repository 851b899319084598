/*
 * Adapts a list of MapListItem objects into rows showing a name, notes and a network image, so
 * each row's data comes from one object instead of parallel lists. Rows are recycled through a
 * ViewHolder kept in the view's tag. Tapping a row first sets the shared static
 * Util.int_tofragment to 1. It then opens a store-info fragment in the activity's container on the
 * back stack, passing the item's id and image URL. Last, it broadcasts the
 * Util.ACTION_TO_MaplistReturn action with no extras.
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
import com.dalvavo.loderimage.MapListItem;
import com.dalvavo.newfleisch.R;
import com.dalvavo.nfc.AbstractFragment;
import com.dalvavo.nfc.StroreInfoFragment;
import com.dalvavo.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class MapListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private Intent mIntent;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    /**
     * Held by reference; getCount, getItem and getView read the caller's list directly.
     */
    private List<MapListItem> items;
    private AbstractFragment mFragment;


    public MapListAdapter(Context context,AbstractFragment fragment, List<MapListItem> items) {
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
        // Returns the MapListItem object itself, unlike the string-based adapters.
        return items.get(location);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            // Inflated only for a new row; recycled rows take their cached views back from the
            // tag.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_map_list, null);
            viewHolder = new ViewHolder();
            viewHolder.networkimage_item_map_list_store = (NetworkImageView) view.findViewById(R.id.networkimage_item_map_list_store);
            viewHolder.tv_item_map_list_name =  (TextView) view.findViewById(R.id.tv_item_map_list_name);
            viewHolder.tv_item_map_list_notes =  (TextView) view.findViewById(R.id.tv_item_map_list_notes);
            viewHolder.layout_item_map_list_click = (LinearLayout) view.findViewById(R.id.layout_item_map_list_click);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //圖片處理Start
       if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        // Bind the data efficiently with the holder.
       final MapListItem mMapListItem = items.get(position);

        // The item is read once per bind and captured as final, so the click handler uses the same
        // object whose text and image the row shows.
        viewHolder.tv_item_map_list_name.setText(mMapListItem.getMapListname());
        viewHolder.tv_item_map_list_notes.setText(mMapListItem.getMapListNotes());

        // The URL is set on every bind so a recycled row replaces the previous row's image
        // request.
        viewHolder.networkimage_item_map_list_store.setImageUrl(mMapListItem.getMapListImageUrl(), imageLoader);

        //圖片處理End
        viewHolder.layout_item_map_list_click.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {

                // Set before navigating. It is a static field in Util, so the value outlives this
                // adapter and any code reading the field sees it.
                Util.int_tofragment =1;


                // A fresh store-info fragment is built on each tap and stored in mFragment,
                // replacing the one passed to the constructor.
                mFragment = StroreInfoFragment.newInstance();

                // Requires the adapter's Context to be a FragmentActivity; any other Context
                // throws ClassCastException.
                FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                // The Bundle carries only the item's id and image URL, under Util's key constants.
                Bundle bn = new Bundle();
                bn.putString(Util.EXTRA_StoreInfo_Storeid,mMapListItem.getMapListID());
                bn.putString(Util.EXTRA_StoreInfo_ImageUrl,mMapListItem.getMapListImageUrl());

                mFragment.setArguments(bn);
                // commit only schedules the transaction, so the broadcast below goes out before
                // the new fragment has necessarily been attached.
                fm.beginTransaction()
                        .replace(R.id.container, mFragment)
                        .addToBackStack(StroreInfoFragment.newInstance().getClass().getSimpleName())
                        .commit();
                // The intent carries no extras; receivers learn only that a map-list row was
                // tapped.
                Intent maplistReturnIntent=new Intent(Util.ACTION_TO_MaplistReturn);

                mContext.sendBroadcast(maplistReturnIntent);

            }
        });

        return view;
    }

    private static Bitmap getBitmapFromURL(String imageURL) {
        try {
            URL url = new URL(imageURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream in = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap;
        } catch (IOException e){
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Caches one row's image, name, notes and click area, found once at inflation.
     */
    class ViewHolder {
        NetworkImageView networkimage_item_map_list_store;
        TextView tv_item_map_list_name,tv_item_map_list_notes;
        LinearLayout layout_item_map_list_click;

    }

}
