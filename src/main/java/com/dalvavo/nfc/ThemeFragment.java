/*
 * Shows the stores that belong to one theme. Each time the view is built, it reads the saved
 * member id from shared preferences and a theme id from the fragment's arguments. If the theme id
 * is non-empty, it starts ThemeAsyncTask, which calls getHtmlByPost on a background thread. Back
 * on the main thread, the task parses the JSON reply into the shared Util.ticketStoreItem list and
 * binds that list to the list view through TicketStoreAdapter. With no saved member id, a dialog
 * offers to clear the stored login data and return to WelcomeActivity. changeFragment records the
 * fragment that later adapters receive and swaps it into the activity's container.
 */
package com.dalvavo.nfc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.fragment.app.Fragment;

import com.dalvavo.adapter.TicketStoreAdapter;
import com.dalvavo.loderimage.TicketStoreItem;
import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeFragment extends AbstractHasUnderBarFragment {

    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;
    String memberId = "";
    /**
     * Holds the latest load task; a new one is created and started on every view build that finds
     * a non-empty theme id.
     */
    ThemeAsyncTask mThemeAsyncTask;
    String abilityId;

    TextView tv_theme_title, tv_theme_messange;
    ListView lv_theme_list;


    /**
     * Passed to TicketStoreAdapter when the list is bound. Only changeFragment assigns it, so
     * before any such call the adapter receives null.
     */
    private AbstractFragment mFragment;
    TicketStoreAdapter mTicketStoreAdapter;

    /**
     * The bundle starts empty; a theme id must be put into it under Util.EXTRA_Theme_itinerary
     * before the view is built, otherwise abilityId becomes empty and no load starts.
     */
    public static ThemeFragment newInstance() {
        ThemeFragment fragment = new ThemeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public ThemeFragment() {
        // Required empty public constructor
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Cached root view: inflation and view lookup run only on the first call, while the preference
     * read, argument check, login dialog and network load below run on every call.
     */
    private View mView;

    @Override
    public View onCreateNewView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_theme, container, false);

            tv_theme_title = (TextView) mView.findViewById(R.id.tv_theme_title);
            tv_theme_messange = (TextView) mView.findViewById(R.id.tv_theme_messange);
            lv_theme_list = (ListView) mView.findViewById(R.id.lv_theme_list);
        }
        mSharedPreferences = getActivity().getSharedPreferences(Util.strPreferenceswearTeavel, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        // An empty string here means no member is logged in, and it triggers the dialog further
        // down.
        memberId = mSharedPreferences.getString(Util.strMemberIdTAG, "");

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "" default covers a missing key, so the equals check below compares against an
            // empty string rather than null.
            abilityId = bundle.getString(Util.EXTRA_Theme_itinerary, "");
            Log.e("", "abilityId-->"+abilityId);
            if(!abilityId.equals("")){
                // The account id is the shared Util.strAccounId value, not the member id read
                // above.
                mThemeAsyncTask = new ThemeAsyncTask(getActivity(), Util.strAccounId, abilityId);
                mThemeAsyncTask.execute();
            }
        }
        // Not cancelable, so only the two buttons close it. OK erases the stored name, id,
        // password and login flag, commits them, finishes this activity and opens WelcomeActivity.
        // Cancel leaves the screen as it is.
        if(memberId.equals("")){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.rpg_home_accound));
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            mEditor.putString(Util.strMemberNameTAG, "");
                            mEditor.putString(Util.strMemberIdTAG, "");
                            mEditor.putString(Util.strMemberPasswordTAG, "");
                            mEditor.putBoolean(Util.strCheckLoginTAG, false);
                            mEditor.commit();
                            getActivity().finish();
                            System.gc();
                            Intent mIntent = new Intent(getActivity(), WelcomeActivity.class);
                            startActivity(mIntent);
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.canel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        tv_theme_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf"));
        tv_theme_messange.setText(Util.strTaskIThemeMessange);
        return mView;
    }

    /**
     * Loads the stores for one account and theme pair. The HTTP reply is kept in the strResult
     * field instead of being returned from doInBackground, so onPostExecute reads the field and
     * ignores its own parameter.
     */
    class ThemeAsyncTask extends AsyncTask<String, Void, String> {
        private Context mContext = null;
        String strResult = "";
        String accountId = "",abilityId = "";
        ProgressDialog mProgressDialog;
        public ThemeAsyncTask(Context context, String mAccountId, String mAbilityId) {
            this.mContext = context;
            accountId = mAccountId;
            abilityId = mAbilityId;
            // The progress dialog is bound to the context passed in, so the task has to be created
            // while that activity is alive.
            mProgressDialog = new ProgressDialog(context);
        }
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage(getResources().getString(R.string.upload_loading_messange));
            mProgressDialog.show();
        }
        protected String doInBackground(String... args) {
            strResult = getHtmlByPost(Util.theme_url, accountId, abilityId ,Util.postkey);
            return null;
        }
        protected void onPostExecute(String result) {
            if (getActivity() == null) return; // the screen was left while this loaded
            Log.e("", "---->"+strResult);
            // A reply whose result is not "200" only dismisses the progress dialog; no message is
            // shown and the list keeps its current contents.
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                JSONObject jsonObjFromUpload;
                // getHtmlByPost returns an empty string on any network error. Parsing "" throws
                // JSONException, which leads to the failure dialog in the catch block.
                jsonObjFromUpload = new JSONObject(strResult);
                if(jsonObjFromUpload.getString("result").equals("200")) {
                    String strStoreData = new JSONObject(strResult).getString("storeData");
                    // Only the exact text "[]" shows the no-data dialog; any other array text is
                    // parsed element by element.
                    if(!strStoreData.equals("[]")) {
                        JSONArray jsonArrays = new JSONArray(strStoreData);
                        // Util.ticketStoreItem is static and shared. It is cleared before being
                        // refilled so that stores from an earlier load are replaced, and the
                        // adapter receives this same list object.
                        Util.ticketStoreItem.clear();
                        for (int i = 0; i < jsonArrays.length(); i++) {
                            JSONObject single = jsonArrays.getJSONObject(i);
                            if(single != null){
                                TicketStoreItem storeItem = new TicketStoreItem();
                                storeItem.setTicketStoreID(single.getString("storeId"));
                                storeItem.setTicketStorename(single.getString("storeName"));
                                // Builds the thumbnail URL from the store id; for example, id 42
                                // gives Util.loadingimages_url followed by "42_thumb.jpg".
                                storeItem.setTicketStoreImageUrl(Util.loadingimages_url+single.getString("storeId")+"_thumb.jpg");
                                storeItem.setTicketStoreNotes(single.getString("storeNotes"));
                                Util.ticketStoreItem.add(storeItem);
                            }
                        }
                        // With zero parsed stores, no new adapter is set.
                        if(Util.ticketStoreItem.size() != 0){
                            mTicketStoreAdapter = new TicketStoreAdapter(getActivity(), mFragment , Util.ticketStoreItem);
                            lv_theme_list.setAdapter(mTicketStoreAdapter);
                        }
                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(getResources().getString(R.string.theme_nodata));
                        builder.setCancelable(false);
                        builder.setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }catch (JSONException e) {
                // A missing key in any element, such as storeName, aborts the whole parse and
                // shows the upload-failed dialog.
                e.printStackTrace();
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(getResources().getString(R.string.upload_failed_messange));
                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    /**
     * Posts accountId, abilityId and key as a UTF-8 form body and returns the response body as
     * text. Any exception is printed and yields an empty string. The client's connection manager
     * is shut down in the finally block, so it is closed on both success and failure. The call
     * blocks, which is why it runs inside doInBackground.
     */
    public String getHtmlByPost(String url,  String accountId,
                                String abilityId, String key) {
        HttpClient mHttpClient = new DefaultHttpClient();
        String response = "";
        try {
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> mList = new ArrayList<NameValuePair>();
            mList.add(new BasicNameValuePair("accountId", accountId));
            mList.add(new BasicNameValuePair("abilityId", abilityId));
            mList.add(new BasicNameValuePair("key", key));

            httpPost.setEntity(new UrlEncodedFormEntity(mList, HTTP.UTF_8));
            HttpResponse httpResponse = mHttpClient.execute(httpPost);
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                response = EntityUtils.toString(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mHttpClient.getConnectionManager().shutdown();
        }
        return response;
    }


    /**
     * Stores the target so that store lists bound later hand it to their adapter. It then replaces
     * the container's content and pushes a back-stack entry named after the target's simple class
     * name. The cast requires currentFragment to be an AbstractFragment, otherwise a
     * ClassCastException is thrown; previousFragment is not read.
     */
    public void changeFragment(Fragment previousFragment, Fragment currentFragment) {
        mFragment = (AbstractFragment) currentFragment;

        Log.e("TAG", "changeFragment --> currentFragment " + mFragment.getClass().getSimpleName());
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, currentFragment)
                .addToBackStack(currentFragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    protected int getTitleBarResource() {
        return 0;
    }


    /**
     * Downloads and decodes one image on the calling thread, so it must not run on the main
     * thread. It returns null when an IOException occurs or when BitmapFactory cannot decode the
     * stream.
     */
    public Bitmap getBitmapFromURL(String str_url) {

        URL url;
        HttpURLConnection connection;
        Bitmap myBitmap = null;

        try {
            url = new URL(str_url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myBitmap;
    }

}
