/*
 * Lists stores by name from three parallel lists (id, phone and name) that share one index. The
 * name list sets the row count and is the only one displayed. Tapping a row opens a store-info
 * fragment in the activity's container and adds the transaction to the back stack. The fragment
 * receives the store id, phone number and a banner image URL built from the id. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.dalvavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dalvavo.newfleisch.R;
import com.dalvavo.nfc.AbstractFragment;
import com.dalvavo.nfc.StroreInfoFragment;
import com.dalvavo.nfc.TicketInfoFragment;
import com.dalvavo.util.Util;

import java.util.ArrayList;

public class FindStoreAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private Intent mIntent;
    private AbstractFragment mFragment;
    /**
     * Base for banner images; the click handler appends the store id and ".jpg", so id "42" yields
     * this prefix followed by "42.jpg".
     */
    String storeBannerURL="https://assets.example/media/uploads/store/";
    ArrayList<String> idlist;
    ArrayList<String> callPhonelist;
    ArrayList<String> namelist;


    /**
     * Lists are held by reference. The id and phone lists must be at least as long as the name
     * list, or tapping a row past their end throws IndexOutOfBoundsException.
     */
    public FindStoreAdapter(Context context, AbstractFragment fragment,
                            ArrayList<String> idlist,
                            ArrayList<String> callPhonelist,
                            ArrayList<String> namelist) {
        this.mContext = context;
        this.mFragment=fragment;
        this.idlist=idlist;
        this.callPhonelist=callPhonelist;
        this.namelist=namelist;

    }

    @Override
    public int getCount() {
        return namelist.size();

    }

    @Override
    public Object getItem(int i){return namelist.get(i);}

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            // Inflated only for a new row; recycled rows reuse the holder from the tag and skip
            // the view lookups.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_findstore, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_item_findstore_name = (TextView) view.findViewById(R.id.tv_item_findstore_name);
            viewHolder.layout_item_findstore_click = (LinearLayout) view.findViewById(R.id.layout_item_findstore_click);


            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_item_findstore_name.setText(namelist.get(position));




        // Attached anew on every bind so the captured position matches the row a recycled view is
        // showing.
        viewHolder.layout_item_findstore_click.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {



                mFragment = StroreInfoFragment.newInstance();

                // The cast requires the adapter's Context to be a FragmentActivity, or the tap
                // throws ClassCastException.
                FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
                Bundle bn = new Bundle();
                bn.putString(Util.EXTRA_StoreInfo_Storeid,idlist.get(position));
                bn.putString(Util.EXTRA_StoreInfo_CallPhone,callPhonelist.get(position));
                // The banner URL is derived at tap time from the id, not stored per store.
                bn.putString(Util.EXTRA_StoreInfo_ImageUrl,storeBannerURL+idlist.get(position)+".jpg");

                mFragment.setArguments(bn);
                // Replacing the container and adding the transaction to the back stack lets Back
                // return to the store list.
                fm.beginTransaction()
                        .replace(R.id.container, mFragment)
                        .addToBackStack(TicketInfoFragment.newInstance().getClass().getSimpleName())
                        .commit();

            }
        });

        return view;
    }



    class ViewHolder {


        TextView tv_item_findstore_name;


        LinearLayout layout_item_findstore_click;



    }

}
