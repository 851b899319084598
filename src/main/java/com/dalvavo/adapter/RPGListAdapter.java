/*
 * Backs a list of role-play characters kept as six parallel string lists indexed by row position.
 * Each row shows a network image built from the character id, plus the name and notes. A tap opens
 * RPGInfoFragment in the activity's container with that row's data as arguments. The name list
 * sets the row count, so the other lists must be at least as long. getView reuses recycled rows
 * through a ViewHolder stored in the view's tag. The click handler splits the comma-joined ability
 * and point strings into four values each before filling the fragment's arguments.
 */
package com.dalvavo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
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
import com.dalvavo.newfleisch.R;
import com.dalvavo.nfc.AbstractFragment;
import com.dalvavo.nfc.RPGInfoFragment;
import com.dalvavo.util.Util;

import java.util.ArrayList;

public class RPGListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private AbstractFragment mFragment;
    private ArrayList<String> mRpg_charMemberId_List_Array = new ArrayList<>();
    private ArrayList<String> mRpg_charaCterId_List_Array = new ArrayList<>();
    private ArrayList<String> mRpg_charName_List_Array = new ArrayList<>();
    private ArrayList<String> mRpg_charNotes_List_Array = new ArrayList<>();
    private ArrayList<String> mRpg_ability_List_Array = new ArrayList<>();
    private ArrayList<String> mRpg_point_List_Array = new ArrayList<>();
    /**
     * Shared Volley image loader, taken from the app-wide AppController when the adapter is
     * created and handed to each row's NetworkImageView.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Drawable drawableTemp = null;
    /**
     * Keeps the caller's list objects themselves rather than copies, so rows show whatever those
     * lists hold when the list view next asks. Entries at the same index describe one character.
     */
    public RPGListAdapter(Context context, AbstractFragment fragment,
                          ArrayList<String> mRpg_charMemberId_List_Array,
                          ArrayList<String> mRpg_charaCterId_List_Array,
                          ArrayList<String> mRpg_charName_List_Array,
                          ArrayList<String> mRpg_charNotes_List_Array,
                          ArrayList<String> mRpg_ability_List_Array,
                          ArrayList<String> mRpg_point_List_Array) {
        this.mContext = context;
        this.mFragment=fragment;
        this.mRpg_charMemberId_List_Array=mRpg_charMemberId_List_Array;
        this.mRpg_charaCterId_List_Array=mRpg_charaCterId_List_Array;
        this.mRpg_charName_List_Array=mRpg_charName_List_Array;
        this.mRpg_charNotes_List_Array=mRpg_charNotes_List_Array;
        this.mRpg_ability_List_Array=mRpg_ability_List_Array;
        this.mRpg_point_List_Array=mRpg_point_List_Array;
        Log.e("","RPGListAdapter");
    }

    @Override
    public int getCount() {
        // Row count comes from the name list alone. A shorter id, notes, ability or point list
        // makes getView or the click handler throw IndexOutOfBoundsException for the trailing
        // rows.
        return mRpg_charName_List_Array.size();
    }

    @Override
    public Object getItem(int position) {
        return mRpg_charName_List_Array.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in a ViewHolder set as the tag. Recycled rows
        // read the holder back instead of searching again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_rpglist, null);
            holder = new ViewHolder();
            holder.layout_item_rpglist_click = (LinearLayout) convertView
                    .findViewById(R.id.layout_item_rpglist_click);
            holder.img_item_rpglist_image=(NetworkImageView) convertView.findViewById(R.id.img_item_rpglist_image);
            holder.tv_item_rpglist_rpgname=(TextView) convertView.findViewById(R.id.tv_item_rpglist_rpgname);
            holder.tv_item_rpglist_notes=(TextView) convertView.findViewById(R.id.tv_item_rpglist_notes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Fetches the loader again if the field is null before it is handed to the image view.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        // Image address is the base rpgimages_url followed by the character id and ".png"; for id
        // 7 it becomes rpgimages_url plus "7.png".
        String url = Util.rpgimages_url + mRpg_charaCterId_List_Array.get(position) + ".png";
        holder.img_item_rpglist_image.setImageUrl(url, imageLoader);
        holder.tv_item_rpglist_rpgname.setText(mRpg_charName_List_Array.get(position));
        holder.tv_item_rpglist_notes.setText(mRpg_charNotes_List_Array.get(position));
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        // A new listener is set on every bind, replacing the one from the row's previous position.
        // It captures the final position, so a tap reads that row's entries at click time.
        holder.layout_item_rpglist_click
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Replaces the fragment passed to the constructor with a fresh
                        // RPGInfoFragment on each tap. The cast below needs the adapter's context
                        // to be a FragmentActivity.
                        mFragment = RPGInfoFragment.newInstance();
                        FragmentManager fm=((FragmentActivity)mContext).getSupportFragmentManager();

                        Bundle args = new Bundle();
                        args.putString(Util.EXTRA_RPG_ImagesURL,Util.rpgimages_url+mRpg_charaCterId_List_Array.get(position)+".png");
                        args.putString(Util.EXTRA_RPG_CharMemberId,mRpg_charMemberId_List_Array.get(position));
                        args.putString(Util.EXTRA_RPG_CharName,mRpg_charName_List_Array.get(position));
                        args.putString(Util.EXTRA_RPG_CharNotes,mRpg_charNotes_List_Array.get(position));
                        // Abilities and points are held comma-joined in the order health, money, food, hipster.
                        String[] ability=mRpg_ability_List_Array.get(position).split(",");
                        // Both strings need at least four comma-separated parts, otherwise reading
                        // index 3 throws ArrayIndexOutOfBoundsException. For "a,b,c,d", index 0
                        // gives "a" and index 3 gives "d", and any parts past the fourth are
                        // ignored.
                        String[] point=mRpg_point_List_Array.get(position).split(",");
                        args.putString(Util.EXTRA_RPG_Health,ability[0]);
                        args.putString(Util.EXTRA_RPG_Money,ability[1]);
                        args.putString(Util.EXTRA_RPG_Food,ability[2]);
                        args.putString(Util.EXTRA_RPG_Hipster,ability[3]);
                        args.putString(Util.EXTRA_RPG_Health_NUM,point[0]);
                        args.putString(Util.EXTRA_RPG_Money_NUM,point[1]);
                        args.putString(Util.EXTRA_RPG_Food_NUM,point[2]);
                        args.putString(Util.EXTRA_RPG_Hipster_NUM,point[3]);
                        mFragment.setArguments(args);
                        // Swaps the fragment into R.id.container and records the transaction on
                        // the back stack under the fragment's simple class name, so Back returns
                        // to this list.
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.container, mFragment);
                        ft.addToBackStack(RPGInfoFragment.newInstance().getClass().getSimpleName());
                        ft.commit();

                    }
                });
        return convertView;
    }
    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class ViewHolder{
        LinearLayout layout_item_rpglist_click;
        NetworkImageView img_item_rpglist_image;
        TextView tv_item_rpglist_rpgname;
        TextView tv_item_rpglist_notes;
    }
}
