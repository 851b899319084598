/*
 * Fetches the member's RPG characters with the same POST and parsing as RPGListFragment and shows
 * them in the selection list of fragment_rpgselect. onCreateNewView gets the member id, checks the
 * account id and connectivity, then starts RPGListAsyncTask; that task posts via getHtmlByPost off
 * the UI thread and fills the static Util lists in onPostExecute. Those lists are shared by
 * reference with RPGListFragment and with every RPGListAdapter built over them, so each load by
 * either screen replaces what both read.
 */
package com.dalvavo.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavo.adapter.RPGListAdapter;
import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;
import com.dalvavo.util.checkNetwork;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RPGSelectFragment extends AbstractHasUnderBarFragment {

    /**
     * Inflated on the first view creation only; later creations reuse it with its ListView and
     * title TextView.
     */
    private View mView;
    /**
     * Passed to the adapter as its fragment; it is a new RPGSelectFragment instance, made again on
     * each view creation.
     */
    private AbstractFragment mFragment;
    ListView lv_rpgselect_list;
    TextView tv_rpgselect_title;
    String strTitle = "";
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;
    RPGListAsyncTask mRPGListAsyncTask;
    /**
     * Stays null until a reply with result "200" has been parsed; afterwards each reload calls
     * notifyDataSetChanged on it.
     */
    RPGListAdapter mRPGListAdapter;
    /**
     * Loaded from shared preferences on each view creation; an empty string stops the fetch.
     */
    String memberId = "";

    /**
     * Factory method that creates a new instance of this fragment.
     *
     * @return A new instance of fragment RPGSelectFragment.
     */

    public static RPGSelectFragment newInstance() {
        // The empty arguments bundle still gives getArguments() a non-null value.
        RPGSelectFragment fragment = new RPGSelectFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public RPGSelectFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateNewView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Only the first call inflates and finds the views; every call still sets the title font
        // and may start another fetch.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_rpgselect, container, false);
            lv_rpgselect_list = (ListView) mView.findViewById(R.id.lv_rpgselect_list);
            tv_rpgselect_title = (TextView) mView.findViewById(R.id.tv_rpgselect_title);
        }
        mFragment=RPGSelectFragment.newInstance();
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf");
        tv_rpgselect_title.setTypeface(type);
        // Reads the member id from the private preferences named by Util.strPreferenceswearTeavel,
        // using an empty string when none is stored.
        mSharedPreferences = getActivity().getSharedPreferences(Util.strPreferenceswearTeavel, Activity.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        memberId = mSharedPreferences.getString(Util.strMemberIdTAG, "");
        // A fetch needs a non-empty Util.strAccounId and a non-empty stored member id; otherwise
        // the method returns the view silently and the list is unchanged.
        if ((!Util.strAccounId.equals("")) && (!memberId.equals(""))) {
            // With no connection, a non-cancelable notice is shown instead, and its OK button,
            // which has no listener, simply closes it.
            if (checkNetwork.checkWorkStatus(getActivity())) {
                mRPGListAsyncTask = new RPGListAsyncTask(mActivity, Util.strAccounId, memberId);
                mRPGListAsyncTask.execute();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setMessage(getResources().getString(
                        R.string.no_opennetwork));
                builder.setCancelable(false);
                builder.setNegativeButton(
                        getResources().getString(R.string.ok), null);
                builder.create().show();

            }

        }
        return mView;
    }


    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Posts accountId, memberId, key and type as a UTF-8 form and returns the body as text. An
     * empty string comes back if the response has no entity or if any exception is thrown, which
     * is printed and not rethrown. Each call builds its own client and shuts its connection
     * manager down in finally. The call blocks until the server answers.
     */
    public String getHtmlByPost(String url, String accountId, String memberid, String postkey, String strruleID) {

        String strResult = "";
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("accountId", accountId));
            params.add(new BasicNameValuePair("memberId", memberid));
            params.add(new BasicNameValuePair("key", postkey));
            params.add(new BasicNameValuePair("type", strruleID));

            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            if (null != entity) {
                strResult = EntityUtils.toString(entity);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return strResult;
    }

    /**
     * Performs one fetch: the progress dialog shows in onPreExecute, the POST runs in
     * doInBackground, and parsing happens in onPostExecute. The body is passed through the
     * strResult field rather than the task's return value; AsyncTask guarantees that the
     * background write is visible in onPostExecute.
     */
    class RPGListAsyncTask extends AsyncTask<String, Void, String> {
        private Context mContext = null;
        String strResult = "";
        String accountId = "";
        String memberId = "";
        ProgressDialog mProgressDialog;

        public RPGListAsyncTask(Context mContext, String accountId, String memberId) {
            super();
            this.mContext = mContext;
            this.accountId = accountId;
            this.memberId = memberId;
            this.mProgressDialog = new ProgressDialog(mContext);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage(getResources().getString(R.string.upload_loading_messange));
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The type field is sent as "0". A failed request leaves strResult as an empty string,
            // which fails to parse later and brings up the failure dialog.
            strResult = getHtmlByPost(Util.getrpglist_url, accountId, memberId, Util.postkey, "0");
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() == null) return; // the screen was left while this loaded
            Log.e("TAG", "RPGselect---->" + strResult);
            // The lists are cleared up front, so after a non-200 or broken reply they are empty
            // rather than holding the previous load.
            Util.rpg_charName_List_Array.clear();
            Util.rpg_charaCterId_List_Array.clear();
            Util.rpg_ability_List_Array.clear();
            Util.rpg_charNotes_List_Array.clear();
            Util.rpg_ability_List_Array.clear();
            Util.rpg_point_List_Array.clear();
            Util.rpg_charMemberId_List_Array.clear();
            Util.rpg_charName_List_Array.clear();
            Util.rpg_charNotes_List_Array.clear();
            // An adapter already shown holds these same lists, so it is told that they changed.
            if (mRPGListAdapter != null) {
                mRPGListAdapter.notifyDataSetChanged();
            }
            try {
                // Closed before parsing starts, so it is dismissed on every path through the try
                // block.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // The reply is parsed twice, once for each key. "character" is required even when
                // result is not "200", and an empty or malformed reply throws JSONException here.
                String resultCode = new JSONObject(strResult).getString("result");
                String characterS = new JSONObject(strResult).getString("character");
                // For any other code, the lists stay empty, the existing adapter remains, and no
                // dialog is shown.
                if (resultCode.equals("200")) {
                    // "character" arrives as a string holding a JSON array, one element per
                    // character.
                    JSONArray characterArray = new JSONArray(characterS);

                    // Each "data" value holds a JSON string that needs its own parse. Adding one
                    // entry per character to all six lists keeps them aligned by index.
                    for (int i = 0; i < characterArray.length(); i++) {
                        JSONObject dataResult = characterArray.getJSONObject(i);
                        JSONObject item = new JSONObject(dataResult.getString("data"));
                        Util.rpg_charMemberId_List_Array.add(item.getString("charMemberId"));
                        Util.rpg_charaCterId_List_Array.add(item.getString("characterId"));
                        Util.rpg_charName_List_Array.add(item.getString("charName"));
                        Util.rpg_charNotes_List_Array.add(item.getString("characterNotes"));
                        //---------abilityArray----------------------------------------------
                        // Character i's first four abilities (the four the info page shows), comma-joined
                        // in fixed order: abilities "A", "B", "C", "D" become "A,B,C,D", and points
                        // 3, 7, 1, 9 become "3,7,1,9". A character with fewer throws JSONException into
                        // the failure dialog.
                        JSONArray abilityArray = new JSONArray(dataResult.getString("ability"));
                        JSONObject itema = abilityArray.getJSONObject(0);
                        JSONObject itemb = abilityArray.getJSONObject(1);
                        JSONObject itemc = abilityArray.getJSONObject(2);
                        JSONObject itemd = abilityArray.getJSONObject(3);
                        Util.rpg_ability_List_Array.add(itema.getString("abilityName") + "," + itemb.getString("abilityName")
                                + "," + itemc.getString("abilityName") + "," + itemd.getString("abilityName"));
                        Util.rpg_point_List_Array.add(itema.getString("point") + "," + itemb.getString("point")
                                + "," + itemc.getString("point") + "," + itemd.getString("point"));
                    }
                    // A new adapter is created on each successful load over the same Util list
                    // objects, so the clear and notify at the start of the next load act on what
                    // this adapter shows.
                    mRPGListAdapter = new RPGListAdapter(getActivity(), mFragment, Util.rpg_charMemberId_List_Array, Util.rpg_charaCterId_List_Array,
                            Util.rpg_charName_List_Array, Util.rpg_charNotes_List_Array, Util.rpg_ability_List_Array, Util.rpg_point_List_Array);
                    lv_rpgselect_list.setAdapter(mRPGListAdapter);

                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(getResources().getString(R.string.upload_failed_messange));
                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        }
    }

    /**
     * Left empty; touches reported here have no effect.
     */
    public void onTouchCircleUI(int x) {

    }


    /**
     * Downloads src and decodes it into a Bitmap, returning null if an IOException is thrown,
     * which includes a malformed URL. decodeStream also yields null for undecodable data. The
     * network I/O blocks, and Android does not allow network calls on the main thread, so the
     * caller must run it in the background.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected int getTitleBarResource() {
        return 0;
    }
}
