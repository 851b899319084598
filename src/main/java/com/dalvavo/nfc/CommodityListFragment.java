/*
 * Shows a titled list of commodities for one store. Each time its view is created, it reads the
 * store name from the fragment arguments and sets the title in a bundled font. It then binds a
 * CommodityListAdapter to the list view, passing it the store name and four commodity lists held
 * statically in Util.
 */
package com.dalvavo.nfc;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavo.adapter.CommodityListAdapter;
import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

public class CommodityListFragment extends AbstractHasUnderBarFragment {
    String storeName;
    private AbstractFragment mFragment;
    private View mView;

    ListView lv_commoditylist_info;
    CommodityListAdapter mCommodityListAdapter;

    TextView tv_commoditylist_title;

    public CommodityListFragment() {
    }

    @Override
    protected int getTitleBarResource() {
        return 0;
    }

    public static CommodityListFragment newInstance() {
        CommodityListFragment fragment = new CommodityListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateNewView(LayoutInflater inflater, final ViewGroup container, Bundle onSavedInstanceState) {

        // The inflated view is kept in mView and reused on later calls. The lookups, font and
        // adapter below still run on every call and rebind against that same view tree.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_commoditylist, container, false);
        }

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Bundle.getString returns null when the key is absent, and newInstance puts no keys.
            // So storeName stays null unless whoever creates the fragment adds this extra.
            storeName = bundle.getString(Util.EXTRA_CommodityList_StoreName);
        }

        // The adapter is given this fresh, separate instance, not the fragment that is on screen.
        mFragment = CommodityListFragment.newInstance();
        lv_commoditylist_info = (ListView) mView.findViewById(R.id.lv_commoditylist_info);
        tv_commoditylist_title = (TextView) mView.findViewById(R.id.tv_commoditylist_title);
        tv_commoditylist_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font_title.ttf"));

        mCommodityListAdapter = new CommodityListAdapter(getActivity(), mFragment, storeName,
                Util.commodityListNameList, Util.commodityListMoneyList, Util.commodityListNotesList, Util.commodityListUrlList);
        lv_commoditylist_info.setAdapter(mCommodityListAdapter);

        return mView;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
