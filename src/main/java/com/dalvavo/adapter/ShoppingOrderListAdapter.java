/*
 * Lists shopping orders from four parallel string lists (store name, total, list id and time)
 * indexed by row position. Each row shows the name, the total and a two-line time. getView splits
 * the time text at spaces and keeps the formatted date in the date field, then captures it per row
 * for the click handler. A tap opens SystemInfoFragment in the activity's container with the row's
 * date, store, total and list id as arguments. Rows are recycled through a ViewHolder in the
 * view's tag.
 */
package com.dalvavo.adapter;

import android.content.Context;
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

import com.dalvavo.newfleisch.R;
import com.dalvavo.nfc.AbstractFragment;
import com.dalvavo.nfc.SystemInfoFragment;
import com.dalvavo.nfc.TicketInfoFragment;
import com.dalvavo.util.Util;

import java.util.ArrayList;

public class ShoppingOrderListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private AbstractFragment mFragment;
    /**
     * Parallel lists, replaced in the constructor by the caller's own lists. The name list sets
     * the row count and the others are read at the same index.
     */
    ArrayList<String> stroeNameList = new ArrayList();
    ArrayList<String> stroeTotalList = new ArrayList();
    ArrayList<String> stroeListIdList = new ArrayList();
    ArrayList<String> stroeListTimeList = new ArrayList();
    /**
     * Hold the most recently formatted time. getView overwrites them on each bind that has time
     * data.
     */
    String date;
    String[] data;

    public ShoppingOrderListAdapter(Context context, AbstractFragment fragment,
                                    ArrayList<String> stroeNameList,
                                    ArrayList<String> stroeTotalList,
                                    ArrayList<String> stroeListIdList,
                                    ArrayList<String> stroeListTimeList) {
        this.mContext = context;
        this.mFragment=fragment;
        this.stroeNameList=stroeNameList;
        this.stroeTotalList=stroeTotalList;
        this.stroeListIdList=stroeListIdList;
        this.stroeListTimeList=stroeListTimeList;
    }

    @Override
    public int getCount() {
        return stroeNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return stroeNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_shoppingorder_list, null);
            holder = new ViewHolder();
            holder.layout_item_shoppinggorder_click = (LinearLayout) convertView
                    .findViewById(R.id.layout_item_shoppinggorder_click);
            holder.tv_item_shoppinggorder_storename=(TextView) convertView.findViewById(R.id.tv_item_shoppinggorder_storename);
            holder.tv_item_shoppinggorder_total=(TextView) convertView.findViewById(R.id.tv_item_shoppinggorder_total);
            holder.tv_item_shoppinggorder_listtime=(TextView) convertView.findViewById(R.id.tv_item_shoppinggorder_listtime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_item_shoppinggorder_storename.setText(stroeNameList.get(position));
        holder.tv_item_shoppinggorder_total.setText(stroeTotalList.get(position));
        // Time formatting is skipped when the time list is empty. Otherwise each entry needs a
        // space, since part 1 is read, and only the first two space-separated parts are used. For
        // "A B" the row shows A, a line break, two tabs and then B, while date stores three tabs
        // instead.
        if (stroeListTimeList.size()!=0){
            data = stroeListTimeList.get(position).split(" ");
            holder.tv_item_shoppinggorder_listtime.setText(data[0]+"\n\t\t"+data[1]);
            date=data[0]+"\n\t\t\t"+data[1];
        }
        // keep this row's date for the click handler
        final String rowDate = date;
        // The listener is reset on every bind. Position and rowDate are captured, so a tap uses
        // this row's values rather than whatever the shared date field holds later.
        holder.layout_item_shoppinggorder_click
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a new SystemInfoFragment, overwriting the field set by
                        // the constructor. The cast below needs the context to be a
                        // FragmentActivity.
                        mFragment = SystemInfoFragment.newInstance();
                        FragmentManager fm=((FragmentActivity)mContext).getSupportFragmentManager();

                        Bundle args = new Bundle();
                        args.putString(Util.EXTRA_SystemInfo_Date,rowDate);
                        args.putString(Util.EXTRA_SystemInfo_Store,stroeNameList.get(position));
                        args.putString(Util.EXTRA_SystemInfo_Money,stroeTotalList.get(position));
                        args.putString(Util.EXTRA_SystemlistId_Money,stroeListIdList.get(position));
                        mFragment.setArguments(args);
                        // Puts the fragment into R.id.container and adds the transaction to the
                        // back stack, so Back returns to this list.
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.container, mFragment);
                        ft.addToBackStack(TicketInfoFragment.newInstance().getClass().getSimpleName());
                        ft.commit();
                    }
                });
        return convertView;
    }
    class ViewHolder{
        LinearLayout layout_item_shoppinggorder_click;
        TextView tv_item_shoppinggorder_storename;
        TextView tv_item_shoppinggorder_total;
        TextView tv_item_shoppinggorder_listtime;
    }
}
