/*
 * Binds two parallel string lists, index for index, into the two text views of each FAQ row. The
 * first list alone sets the row count and supplies getItem, so the second must be at least as
 * long. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.dalvavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dalvavo.loderimage.AppController;
import com.dalvavo.newfleisch.R;

import java.util.ArrayList;

public class FAQAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private Intent mIntent;
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    ArrayList<String> ansList;
    ArrayList<String> anwerList;



    public FAQAdapter(Context context,ArrayList<String> ansList,ArrayList<String> anwerList) {
        this.mContext = context;
        this.ansList = ansList;
        this.anwerList = anwerList;

    }

    @Override
    public int getCount() {
        return ansList.size();

    }

    @Override
    public Object getItem(int i){return ansList.get(i);}

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            // Inflated only when no recycled view is passed in; later calls reuse the holder's two
            // TextViews instead of searching the layout again.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_faq, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_itemfaq_aws = (TextView) view.findViewById(R.id.tv_itemfaq_aws);
            viewHolder.tv_itemfaq_anwer = (TextView) view.findViewById(R.id.tv_itemfaq_anwer);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();


        viewHolder.tv_itemfaq_aws.setText(ansList.get(position));
        // Throws IndexOutOfBoundsException if anwerList is shorter than ansList at this position.
        viewHolder.tv_itemfaq_anwer.setText(anwerList.get(position));


        return view;
    }



    class ViewHolder {

        TextView tv_itemfaq_aws,tv_itemfaq_anwer;


    }

}
