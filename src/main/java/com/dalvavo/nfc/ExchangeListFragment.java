/*
 * Shows a titled list of exchange items for one store, reusing the commodity-list layout and
 * CommodityListAdapter. Each time its view is created, it reads the store name from the arguments
 * and sets the title font. It then binds the adapter to the exchange lists held statically in
 * Util.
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

public class ExchangeListFragment extends AbstractHasUnderBarFragment {
    String storeName;
    private AbstractFragment mFragment;
    private View mView;

    ListView lv_exchangelist_info;
    CommodityListAdapter mCommodityListAdapter;

    TextView tv_exchangelist_title;

    public ExchangeListFragment() {
    }

    @Override
    protected int getTitleBarResource() {
        return 0;
    }

    public static ExchangeListFragment newInstance() {
        ExchangeListFragment fragment = new ExchangeListFragment();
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

        // The view is inflated once and cached. Later calls rebind the same widgets and build a
        // new adapter each time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_commoditylist, container, false);
        }

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Null unless whoever creates the fragment put this extra in the arguments, since
            // newInstance adds none.
            storeName = bundle.getString(Util.EXTRA_ExchangeList_StoreName);
        }


        mFragment = ExchangeListFragment.newInstance();

        // These ids belong to the commodity-list layout that CommodityListFragment also uses, so
        // renaming them there breaks both screens.
        lv_exchangelist_info = (ListView) mView.findViewById(R.id.lv_commoditylist_info);
        tv_exchangelist_title = (TextView) mView.findViewById(R.id.tv_commoditylist_title);
        tv_exchangelist_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font_title.ttf"));

        // The adapter is given a new, separate instance of this fragment, not the one on screen.
        mCommodityListAdapter = new CommodityListAdapter(getActivity(), mFragment, storeName,
                Util.exchangeListNameList, Util.exchangeListMoneyList, Util.exchangeListNotesList, Util.exchangeListUrlList);
        lv_exchangelist_info.setAdapter(mCommodityListAdapter);

        return mView;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
