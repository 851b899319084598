/*
 * Adapter that turns each HashMap in the list into one row of four text views, keyed by the Util
 * column constants. Rows reuse recycled views: the ViewHolder made at inflation is stored in the
 * view's tag and read back later, so the child lookups happen only once per view.
 */
package com.dalvavo.nfc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 訂單明細，每列四欄，依序顯示 Util.FIRST_COLUMN 到 Util.FOURTH_COLUMN 的值
 */
public class SystemInfoAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, so changes made to this list by the caller show up in the rows on the
     * next redraw.
     */
    ArrayList<HashMap<String, String>> list;

    public SystemInfoAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i){return list.get(i);}

    @Override
    public long getItemId(int i) {
        // The id is just the position, so a row's id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_systeminfo, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_item_systeminfo_first = (TextView) view.findViewById(R.id.tv_item_systeminfo_first);
            viewHolder.tv_item_systeminfo_second = (TextView) view.findViewById(R.id.tv_item_systeminfo_second);
            viewHolder.tv_item_systeminfo_third = (TextView) view.findViewById(R.id.tv_item_systeminfo_third);
            viewHolder.tv_item_systeminfo_fourth = (TextView) view.findViewById(R.id.tv_item_systeminfo_fourth);

            view.setTag(viewHolder);
        } else {
            // A recycled view must be one this adapter inflated, since only those carry a
            // ViewHolder tag.
            viewHolder = (ViewHolder) view.getTag();
        }

        HashMap<String, String> map = list.get(position);
        // A map without one of the four keys gives null for that column.
        viewHolder.tv_item_systeminfo_first.setText(map.get(Util.FIRST_COLUMN));
        viewHolder.tv_item_systeminfo_second.setText(map.get(Util.SECOND_COLUMN));
        viewHolder.tv_item_systeminfo_third.setText(map.get(Util.THIRD_COLUMN));
        viewHolder.tv_item_systeminfo_fourth.setText(map.get(Util.FOURTH_COLUMN));

        return view;
    }

    class ViewHolder {

        TextView tv_item_systeminfo_first, tv_item_systeminfo_second,
                tv_item_systeminfo_third, tv_item_systeminfo_fourth;

    }

}
