/*
 * Shows the dividend screen, a layout inflated once and then reused. Through changeFragment it can
 * swap the host activity's container to another fragment with back-stack support.
 */
package com.dalvavo.nfc;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalvavo.newfleisch.R;

public class DividendFragment extends AbstractHasUnderBarFragment {
    private AbstractFragment mFragment;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;
    private View mView;

    public DividendFragment() {
    }

    @Override
    protected int getTitleBarResource() {
        return 0;
    }


    public static DividendFragment newInstance() {
        DividendFragment fragment = new DividendFragment();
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

        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_dividend, container, false);
        }

        return mView;
    }

    /**
     * f2 must be an AbstractFragment, or the cast throws ClassCastException before any transaction
     * starts. It is recorded in mFragment and replaces whatever occupies R.id.container. It is
     * added to the back stack under its simple class name, so Back returns to the previous
     * fragment. The fragment must be attached, because getActivity() is dereferenced.
     */
    public void changeFragment(final Fragment f1, final Fragment f2) {
        mFragment = (AbstractFragment) f2;
        Log.e("TAG", "changeFragment --> currentFragment " + mFragment.getClass().getSimpleName());
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, f2)
                .addToBackStack( f2.getClass().getSimpleName() )
                .commit();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
