/*
 * Loads the signed-in member's RPG characters from the server and shows them in a list.
 * onCreateNewView reads the member id from shared preferences and, when an account id and a
 * network are available, starts RPGListAsyncTask. Its background step posts the request through
 * getHtmlByPost, and onPostExecute parses the JSON reply on the UI thread. The parsed rows go into
 * static lists on Util, which are cleared and refilled on every load and handed by reference to
 * RPGListAdapter. A progress dialog covers the request, and an alert reports being offline or an
 * unparseable reply.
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

public class RPGListFragment extends AbstractHasUnderBarFragment {

    /**
     * Root view, inflated once and then reused, so coming back to the fragment keeps the same
     * ListView and TextView instead of building new ones.
     */
    private View mView;
    /**
     * Handed to the adapter; it is a fresh instance from newInstance, created on each view
     * creation rather than being this fragment.
     */
    private AbstractFragment mFragment;
    ListView lv_rpglist_list;
    TextView tv_rpglist_title;
    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;
    RPGListAsyncTask mRPGListAsyncTask;
    /**
     * Null until the first reply with result "200" is parsed; after that, each reload notifies it
     * while the lists are being refilled.
     */
    RPGListAdapter mRPGListAdapter;
    /**
     * Read from shared preferences each time the view is created; an empty value means no stored
     * member, and then the list is not loaded.
     */
    String memberId = "";

    /**
     * Factory method that creates a new instance of this fragment.
     *
     * @return A new instance of fragment RPGListFragment.
     */

    public static RPGListFragment newInstance() {
        // The arguments bundle is empty, but setting it means getArguments() returns a bundle
        // instead of null.
        RPGListFragment fragment = new RPGListFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public RPGListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateNewView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Inflation and view lookup happen only on the first call; later calls reuse mView but
        // still reapply the font and start a new load.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_rpglist, container, false);
            lv_rpglist_list = (ListView) mView.findViewById(R.id.lv_rpglist_list);
            tv_rpglist_title = (TextView) mView.findViewById(R.id.tv_rpglist_title);
        }
        mFragment=RPGListFragment.newInstance();
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf");
        tv_rpglist_title.setTypeface(type);
        // The member id comes from the private preferences named by Util.strPreferenceswearTeavel
        // and defaults to an empty string when it is absent.
        mSharedPreferences = getActivity().getSharedPreferences(Util.strPreferenceswearTeavel, Activity.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        memberId = mSharedPreferences.getString(Util.strMemberIdTAG, "");
        // Both the account id held in Util and the stored member id must be non-empty. If either
        // one is empty, nothing is fetched and no message appears, so the list keeps whatever it
        // already shows.
        if ((!Util.strAccounId.equals("")) && (!memberId.equals(""))) {
            // When offline, only a non-cancelable notice appears; its OK button has no listener,
            // so tapping it just closes the dialog.
            if (checkNetwork.checkWorkStatus(getActivity())) {
                mRPGListAsyncTask = new RPGListAsyncTask(mActivity, Util.strAccounId, memberId);
                mRPGListAsyncTask.execute();
                Log.e("TAG", "RPGList=======");
                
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
     * Sends a UTF-8 form POST with the fields accountId, memberId, key and type, and returns the
     * response body as a string. Any exception (network, encoding, HTTP) is caught and printed,
     * and the method then returns an empty string, as it also does when the response has no
     * entity. A client is created for each call and its connection manager is shut down in
     * finally, so calls share no connections. The call blocks, which is why it runs from
     * doInBackground.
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
     * Runs one load: it shows a progress dialog, fetches in the background and parses on the UI
     * thread. The reply travels in the strResult field rather than as the AsyncTask result, so
     * onPostExecute reads the field; AsyncTask makes writes made in doInBackground visible to
     * onPostExecute.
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
            // Sends "0" as the type field. If the server can't be reached, strResult stays empty,
            // so new JSONObject("") in onPostExecute throws and the failure dialog is shown.
            strResult = getHtmlByPost(Util.getrpglist_url, accountId, memberId, Util.postkey, "0");
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() == null) return; // the screen was left while this loaded
            Log.e("TAG", "---->" + strResult);
            // The lists are emptied before the reply is parsed, so a failed or non-200 reply
            // leaves them empty rather than still holding the previous load.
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
                // Closed before any parsing, so the dialog goes away whether the reply then parses
                // or throws.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Log.e("TAG", "Rpglist------->" + strResult);
                // An empty or non-JSON reply throws here. Both "result" and "character" are read
                // as strings, and "character" is read before the code is checked, so a reply
                // without it fails even when result is not "200".
                JSONObject jsonObject_result = new JSONObject(strResult);
                String resultCode = jsonObject_result.getString("result");
                String characterS = new JSONObject(strResult).getString("character");
                // Any code other than "200" leaves the lists empty and the adapter in place, and
                // no message is shown.
                if (resultCode.equals("200")) {
                    // The "character" string is parsed a second time as a JSON array, with one
                    // element per character.
                    JSONArray characterArray = new JSONArray(characterS);
                    // Each entry's "data" field is itself a JSON string and is parsed a second
                    // time. One row per character is added to each of the six lists, keeping them
                    // index-aligned.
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
                    // A new adapter is built on every successful load and given the Util lists
                    // themselves rather than copies of them. Later clears and adds therefore reach
                    // it once notifyDataSetChanged is called.
                    mRPGListAdapter = new RPGListAdapter(getActivity(), mFragment, Util.rpg_charMemberId_List_Array, Util.rpg_charaCterId_List_Array,
                            Util.rpg_charName_List_Array, Util.rpg_charNotes_List_Array,Util.rpg_ability_List_Array,Util.rpg_point_List_Array);
                    lv_rpglist_list.setAdapter(mRPGListAdapter);

                }

            } catch (JSONException e) {
                // Reached on any parse problem, such as a missing key or fewer than four
                // abilities. Rows added before the failure stay in the Util lists, the progress
                // dialog is closed, and a non-cancelable failure notice with a no-op OK button is
                // shown.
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
     * Does nothing on this screen.
     */
    public void onTouchCircleUI(int x) {

    }


    /**
     * Downloads the image at src and decodes it into a Bitmap. Returns null when building the URL
     * or reading from the connection throws IOException, and BitmapFactory.decodeStream also
     * returns null for data it cannot decode. The network I/O blocks, and Android rejects network
     * calls on the main thread, so this must be called from a background thread.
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
