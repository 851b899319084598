/*
 * Shows a history of dividend-point transactions from five parallel string lists indexed by row
 * position. Each row lists the time, the item name and the store with localized labels, and a
 * signed point amount chosen by the row's type. The name list sets the row count, and each other
 * list is read at the same index. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.dalvavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvavo.newfleisch.R;

import java.util.ArrayList;

public class ShoppingMoneyListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<String> name_List_Array=new ArrayList<>();
    private ArrayList<String> addTime_List_Array=new ArrayList<>();
    private ArrayList<String> notes_List_Array=new ArrayList<>();
    private ArrayList<String> type_List_Array=new ArrayList<>();
    private ArrayList<String> location_List_Array=new ArrayList<>();
    /**
     * Keeps the caller's lists by reference, and entries at the same index form one transaction.
     * Every list must be at least as long as the name list, or getView throws
     * IndexOutOfBoundsException for the later rows.
     */
    public ShoppingMoneyListAdapter(Context context, ArrayList<String> name_List_Array,
                                    ArrayList<String> addTime_List_Array,
                                    ArrayList<String> notes_List_Array,
                                    ArrayList<String> type_List_Array,
                                    ArrayList<String> location_List_Array){
        this.mContext=context;
        this.name_List_Array=name_List_Array;
        this.addTime_List_Array=addTime_List_Array;
        this.notes_List_Array=notes_List_Array;
        this.type_List_Array=type_List_Array;
        this.location_List_Array=location_List_Array;
    }
    @Override
    public int getCount() {
        return name_List_Array.size();
    }

    @Override
    public Object getItem(int position) {
        return name_List_Array.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates the layout and caches its child views only when no recycled row is given;
        // otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_shoppingmoney_list, null);
            holder = new ViewHolder();
            holder.layout_item_shoppingmoney_click = (LinearLayout) convertView
                    .findViewById(R.id.layout_item_shoppingmoney_click);
            holder.tv_item_shoppingmoney_time=(TextView) convertView.findViewById(R.id.tv_item_shoppingmoney_time);
            holder.tv_item_shoppingmoney_body=(TextView) convertView.findViewById(R.id.tv_item_shoppingmoney_body);
            holder.tv_item_shoppingmoney_transaction=(TextView) convertView.findViewById(R.id.tv_item_shoppingmoney_transaction);
            holder.tv_item_shoppingmoney_location=(TextView) convertView.findViewById(R.id.tv_item_shoppingmoney_location);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            holder.tv_item_shoppingmoney_time.setText(addTime_List_Array.get(position));
            // Label text comes from resources and is joined to the value with a full-width colon:
            // the storeinfo_item string, then "：", then the item name. The store line is built the
            // same way from storeinfo_store.
            holder.tv_item_shoppingmoney_body.setText(mContext.getResources().getString(R.string.storeinfo_item)+"："+name_List_Array.get(position));
            holder.tv_item_shoppingmoney_location.setText(mContext.getResources().getString(R.string.storeinfo_store)+"："+location_List_Array.get(position));
            // Type "add" shows the notes value with a plus sign and "sale" with a minus sign, each
            // followed by the storeinfo_dividend_point string. So notes "50" with type "add" gives
            // "+50" and the unit. Any other type sets no text on this view, which keeps whatever
            // it showed before.
            if (type_List_Array.get(position).equals("add")){
                holder.tv_item_shoppingmoney_transaction.setText("+"+notes_List_Array.get(position)+mContext.getResources().getString(R.string.storeinfo_dividend_point));
            }else if (type_List_Array.get(position).equals("sale")){
                holder.tv_item_shoppingmoney_transaction.setText("-"+notes_List_Array.get(position)+mContext.getResources().getString(R.string.storeinfo_dividend_point));
            }

        holder.layout_item_shoppingmoney_click
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        return convertView;
    }
    class ViewHolder{
        LinearLayout layout_item_shoppingmoney_click;
        TextView tv_item_shoppingmoney_time;
        TextView tv_item_shoppingmoney_body;
        TextView tv_item_shoppingmoney_transaction;
        TextView tv_item_shoppingmoney_location;
    }
}
