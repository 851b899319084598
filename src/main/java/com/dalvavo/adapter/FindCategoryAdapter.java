/*
 * Shows store categories as rows, each with a name and a network image, drawn from two parallel
 * lists that share one index; the name list sets the row count. Rows are recycled through a
 * ViewHolder cached in each view's tag. Tapping a row does not navigate itself. It sends a
 * broadcast with the Util.ACTION_TO_UPStore action carrying the tapped category's name, leaving
 * the response to any receiver registered for that action.
 */
package com.dalvavo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalvavo.loderimage.AppController;
import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import java.util.ArrayList;

public class FindCategoryAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private Intent mIntent;
    /**
     * Shared Volley loader from the app singleton; getView fetches it again if it is null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();


    String[] nameCategory;

    ArrayList<String> storeTypeNameList;
    ArrayList<String> storeTypeURLList;

    /**
     * Both lists are held by reference; the URL list must be at least as long as the name list, or
     * binding throws.
     */
    public FindCategoryAdapter(Context context,
                               ArrayList<String> storeTypeNameList,
                               ArrayList<String> storeTypeURLList) {
        this.mContext = context;

        this.storeTypeNameList = storeTypeNameList;
        this.storeTypeURLList = storeTypeURLList;
    }

    @Override
    public int getCount() {
        return storeTypeNameList.size();

    }

    @Override
    public Object getItem(int i){return storeTypeNameList.get(i);}

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            // Inflates and caches the row's views only once; recycled rows take their holder back
            // from the tag.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_find_categorylist, null);
            viewHolder = new ViewHolder();
            viewHolder.layout_itemfindlist_click = (LinearLayout) view.findViewById(R.id.layout_itemfindlist_click);
            viewHolder.tv_itemfind_name = (TextView) view.findViewById(R.id.tv_itemfind_name);
            viewHolder.netimg_find_categorylist =(NetworkImageView) view.findViewById(R.id.netimg_find_categorylist);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //圖片處理Start
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        viewHolder.tv_itemfind_name.setText(storeTypeNameList.get(position));//動態加入

        // The image URL is set on every bind, so a recycled row drops the image request of the row
        // it showed before.
        viewHolder.netimg_find_categorylist.setImageUrl(storeTypeURLList.get(position), imageLoader);//動態載入網路圖片
        //圖片處理End
        viewHolder.layout_itemfindlist_click.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {



                // Sent through the adapter's Context with only the category name as an extra, so
                // receivers tell categories apart by name, not by position.
                Intent findstoreIntent=new Intent(Util.ACTION_TO_UPStore);
                findstoreIntent.putExtra(Util.EXTRA_TO_UPStore,storeTypeNameList.get(position));
                mContext.sendBroadcast(findstoreIntent);
            }
        });

        return view;
    }






    private void messangeDialog(Context context, String messange) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(messange);
        builder.setCancelable(false);


        builder.setPositiveButton(context.getResources().getString(R.string.ok), null);
        AlertDialog alert = builder.create();
        alert.show();

    }



    /**
     * Caches one row's name, click area and image view, found once at inflation.
     */
    class ViewHolder {

        TextView tv_itemfind_name;
        LinearLayout layout_itemfindlist_click;
        NetworkImageView netimg_find_categorylist;


    }

}
