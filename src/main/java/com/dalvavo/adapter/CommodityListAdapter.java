/*
 * Feeds a list view with commodity rows built from four parallel string lists (name, price, notes
 * and image URL) that share one index. The name list alone sets the row count, so the other three
 * must be at least as long. getView recycles row views through a ViewHolder kept in each view's
 * tag. It fills in the name, the price and the network image, and alternates background and text
 * colours by whether the position is even or odd. Tapping a row packs that index's entries and the
 * store name into a Bundle, then swaps a new commodity-detail fragment into the activity's
 * container on the back stack.
 */
package com.dalvavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.dalvavo.newfleisch.R;
import com.dalvavo.nfc.AbstractFragment;
import com.dalvavo.nfc.CommodityInfoFragment;
import com.dalvavo.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class CommodityListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private Intent mIntent;
    /**
     * Shared Volley image loader from the app singleton; getView fetches it again if it is null
     * before binding any image.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * Parallel lists indexed by row position. The constructor replaces these empty defaults with
     * references to the caller's lists, not copies, so the caller's later edits are seen by the
     * next getView call.
     */
    ArrayList<String> commodityListNameList = new ArrayList<String>();
    ArrayList<String> commodityListMoneyList = new ArrayList<String>();
    ArrayList<String> commodityListNotesList = new ArrayList<String>();
    ArrayList<String> commodityListUrlList = new ArrayList<String>();
    private AbstractFragment mFragment;
    String storeName;


    /**
     * Background palette. colorsTextview holds the same two colours in reverse order, so a row's
     * name text is drawn in whichever colour its background is not.
     */
    private int[] colors = new int[] { Color.rgb(244,233,220),
            Color.rgb(50, 149, 154)};

    private int[] colorsTextview = new int[] { Color.rgb(50, 149, 154),
            Color.rgb(244, 233, 220)};

    /**
     * getCount uses only the name list. A money, notes or URL list shorter than it makes getView
     * or the click handler throw IndexOutOfBoundsException at the missing index.
     */
    public CommodityListAdapter(Context mContext,AbstractFragment fragment,String storeName,
                                ArrayList<String> commodityListNameList,
                                ArrayList<String> commodityListMoneyList,
                                ArrayList<String> commodityListNotesList,
                                ArrayList<String> commodityListUrlList
    ) {
        this.mContext = mContext;

        this.storeName=storeName;
        this.mFragment = fragment;

        this.commodityListNameList=commodityListNameList;
        this.commodityListMoneyList=commodityListMoneyList;
        this.commodityListNotesList=commodityListNotesList;
        this.commodityListUrlList=commodityListUrlList;
    }
    @Override
    public int getCount() {
        return commodityListNameList.size();
    }

    @Override
    public Object getItem(int positon) {
        // Returns only the name string; the price, notes and URL for a row are reached by the same
        // position in their own lists.
        return commodityListNameList.get(positon);
    }
    @Override
    public long getItemId(int positon) {
        // The row id is the position itself, so an id follows the slot, not the commodity, when
        // the lists change.
        return positon;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A row view is inflated only the first time, and its child views are cached in a
        // ViewHolder set as the tag. Recycled views reuse that holder and skip the findViewById
        // lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_commditylist_info, null);
            viewHolder = new ViewHolder();
            viewHolder.layout_item_commditylist_click = (LinearLayout) view.findViewById(R.id.layout_item_commditylist_click);
            viewHolder.networkimage_commditylist = (NetworkImageView) view.findViewById(R.id.networkimage_commditylist);
            viewHolder.tv_item_commditylist_name = (TextView) view.findViewById(R.id.tv_item_commditylist_name);
            viewHolder.tv_item_commditylist_money = (TextView) view.findViewById(R.id.tv_item_commditylist_money);



            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        viewHolder.tv_item_commditylist_name.setText(commodityListNameList.get(position));
        // The price is shown as the fixed prefix "NT", a tab, then the raw string; no number
        // formatting is applied.
        viewHolder.tv_item_commditylist_money.setText("NT\t"+commodityListMoneyList.get(position));
        // The URL is set on every bind, recycled views included, so a reused row is pointed at its
        // new position's image instead of the previous row's.
        viewHolder.networkimage_commditylist.setImageUrl(commodityListUrlList.get(position), imageLoader);


        // Example: position 5 gives 5 % 2 = 1, so the row gets colors[1] as its background and
        // colorsTextview[1] for its name. Position 4 gives index 0 for both. The price text colour
        // is never changed here.
        int colorPos = position % colors.length;
        int colorsTextviewPos = position % colorsTextview.length;

        viewHolder.layout_item_commditylist_click.setBackgroundColor(colors[colorPos]);
        viewHolder.tv_item_commditylist_name.setTextColor(colorsTextview[colorsTextviewPos]);

        // A new listener is attached on every bind, so the captured final position matches the row
        // a recycled view is showing now.
        viewHolder.layout_item_commditylist_click.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {


                // Each tap builds a fresh detail fragment and stores it in mFragment, replacing
                // the fragment passed to the constructor.
                mFragment = CommodityInfoFragment.newInstance();

                // The cast requires the adapter's Context to be a FragmentActivity; any other
                // Context throws ClassCastException on tap.
                FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                // The Bundle carries the store name plus this row's name, notes, price and URL,
                // under key constants defined in Util.
                Bundle bn = new Bundle();
                bn.putString(Util.EXTRA_CommodityList_StoreName,storeName);
                bn.putString(Util.EXTRA_CommodityList_Name,commodityListNameList.get(position));
                bn.putString(Util.EXTRA_CommodityList_Notes,commodityListNotesList.get(position));
                bn.putString(Util.EXTRA_CommodityList_Money,commodityListMoneyList.get(position));
                bn.putString(Util.EXTRA_CommodityList_Url, commodityListUrlList.get(position));

                mFragment.setArguments(bn);
                // Replacing the container and adding the transaction to the back stack lets Back
                // return to this list. The back-stack name is the detail fragment's simple class
                // name, read from a second instance made only for that purpose.
                fm.beginTransaction()
                        .replace(R.id.container, mFragment)
                        .addToBackStack(CommodityInfoFragment.newInstance().getClass().getSimpleName())
                        .commit();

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
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Holds one row's child views, looked up once when the row is inflated and kept in its tag.
     */
    class ViewHolder {
        LinearLayout layout_item_commditylist_click;
        NetworkImageView networkimage_commditylist;
        TextView tv_item_commditylist_name,tv_item_commditylist_money;

    }

}
