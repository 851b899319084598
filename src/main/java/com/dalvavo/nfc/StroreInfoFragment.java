/*
 * Shows one store's details. When the view is created it reads the store id, image URL and phone
 * number from the fragment arguments. If the network is up, it starts one background task that
 * posts to the store-info and commodity-list endpoints, and another that downloads the header
 * image. When the info task finishes on the main thread, it fills the text views, wires the order,
 * shop and map buttons, and loads an embedded video page. It also refills the shared Util lists
 * for the exchange gift and the recommended commodities, then starts two more image downloads.
 * Tapping either panel swaps the container to the matching list fragment.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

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

/**
 * Shows the details of a single store.
 */
public class StroreInfoFragment extends AbstractHasUnderBarFragment {

    private static final String TAG = "StroreFragment";


    ImageView img_storeinfo_images, img_storeinfo_recommended, img_storeinfo_exchange;
    TextView tv_storeinfo_title, tv_storeinfo_name, tv_storeinfo_time, tv_storeinfo_telephone, tv_storeinfo_address, tv_storeinfo_info,
    tv_storeinfo_recommended_title, tv_storeinfo_recommended_money, tv_storeinfo_exchange_title, tv_storeinfo_exchange_money;
    Button btn_storeinfo_gomap, btn_goshopping, btn_storeinfo_goorder;
    LinearLayout layout_storeinfo_recommended, layout_storeinfo_exchange, layout_storeinfo_player;
    RelativeLayout layout_storeinfo_recommended_nodata, layout_storeinfo_exchange_nodata;

    /**
     * Only open starts as ""; the other four strings start null. storeName is set when store data
     * arrives and is read later by the two list-panel click handlers, so a tap before that point
     * passes null.
     */
    String storeId, imageUrl, storeCallPhone, storeName, open = "";
    /**
     * Kept so each onCreateNewView call can start a new task; nothing here cancels or reuses an
     * earlier one.
     */
    StroreInfoAsyncTask mStroreInfoAsyncTask;
    ImageLodingAsyncTask mImageLodingAsyncTask;
    ProgressBar pbar_storeinfo_imageloading;
    WebView web_storeinfo_player;

    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;

    /**
     * Reassigned by the exchange and commodity click handlers to the fragment they are about to
     * show.
     */
    AbstractFragment mFragment;

    private View mView;

    public StroreInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment StroreInfoFragment.
     */
    public static StroreInfoFragment newInstance() {
        // The bundle is left empty, so getString returns null for the store id, image URL and
        // phone keys until a caller puts them in. onCreateNewView still sees a non-null bundle and
        // starts the tasks.
        StroreInfoFragment fragment = new StroreInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateNewView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_storeinfo, container, false);
            pbar_storeinfo_imageloading = (ProgressBar) mView.findViewById(R.id.pbar_storeinfo_imageloading);
            img_storeinfo_images = (ImageView) mView.findViewById(R.id.img_storeinfo_images);
            tv_storeinfo_title = (TextView) mView.findViewById(R.id.tv_storeinfo_title);
            tv_storeinfo_name = (TextView) mView.findViewById(R.id.tv_storeinfo_name);
            tv_storeinfo_time = (TextView) mView.findViewById(R.id.tv_storeinfo_time);
            tv_storeinfo_telephone = (TextView) mView.findViewById(R.id.tv_storeinfo_telephone);
            tv_storeinfo_address = (TextView) mView.findViewById(R.id.tv_storeinfo_address);
            tv_storeinfo_info = (TextView) mView.findViewById(R.id.tv_storeinfo_info);
            btn_storeinfo_goorder = (Button) mView.findViewById(R.id.btn_storeinfo_goorder);
            btn_goshopping = (Button) mView.findViewById(R.id.btn_goshopping);
            btn_storeinfo_gomap = (Button) mView.findViewById(R.id.btn_storeinfo_gomap);

            img_storeinfo_recommended = (ImageView) mView.findViewById(R.id.img_storeinfo_recommended);
            img_storeinfo_exchange = (ImageView) mView.findViewById(R.id.img_storeinfo_exchange);
            tv_storeinfo_recommended_title = (TextView) mView.findViewById(R.id.tv_storeinfo_recommended_title);
            tv_storeinfo_recommended_money = (TextView) mView.findViewById(R.id.tv_storeinfo_recommended_money);
            tv_storeinfo_exchange_title = (TextView) mView.findViewById(R.id.tv_storeinfo_exchange_title);
            tv_storeinfo_exchange_money = (TextView) mView.findViewById(R.id.tv_storeinfo_exchange_money);

            layout_storeinfo_recommended = (LinearLayout) mView.findViewById(R.id.layout_storeinfo_recommended);
            layout_storeinfo_recommended_nodata = (RelativeLayout) mView.findViewById(R.id.layout_storeinfo_recommended_nodata);
            layout_storeinfo_exchange_nodata = (RelativeLayout) mView.findViewById(R.id.layout_storeinfo_exchange_nodata);
            layout_storeinfo_exchange = (LinearLayout) mView.findViewById(R.id.layout_storeinfo_exchange);
            layout_storeinfo_player = (LinearLayout) mView.findViewById(R.id.layout_storeinfo_player);
            web_storeinfo_player = (WebView) mView.findViewById(R.id.web_storeinfo_player);
        }
        // The preferences and editor are fetched fresh from the hosting activity each time the
        // view is built.
        mSharedPreferences = getActivity().getSharedPreferences(Util.strPreferenceswearTeavel,Context.MODE_PRIVATE);
        mEditor=mSharedPreferences.edit();
        Bundle bundle = getArguments();
        if(bundle != null){
            storeId= bundle.getString(Util.EXTRA_StoreInfo_Storeid);
            imageUrl= bundle.getString(Util.EXTRA_StoreInfo_ImageUrl);
            storeCallPhone= bundle.getString(Util.EXTRA_StoreInfo_CallPhone);
            Log.e("TAG","storeId-------->" + storeId);
            Log.e("TAG","imageUrl-------->" + imageUrl);
            Log.e("TAG","storeCallPhone-------->" + storeCallPhone);
                // With no network, neither task runs: the fields keep their layout defaults and
                // only a non-cancelable notice with a single OK button is shown.
                if (checkNetwork.checkWorkStatus(getActivity())){
                    // Util.strAccounId is read here, when the task is built, so its value at this
                    // moment is what gets posted as accountId.
                    mStroreInfoAsyncTask = new StroreInfoAsyncTask(getActivity(), storeId, Util.strAccounId);
                    mStroreInfoAsyncTask.execute();
                    mImageLodingAsyncTask = new ImageLodingAsyncTask(getActivity());
                    mImageLodingAsyncTask.execute();
                }
                else{
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setMessage(getResources().getString(R.string.no_opennetwork));
                    dialog.setCancelable(false);
                    dialog.setNegativeButton(getResources().getString(R.string.ok),null);
                    dialog.create().show();
                }
        }

        // Set before any download finishes, from the argument value rather than the server
        // response; a missing argument shows the text "null" after the prefix.
        tv_storeinfo_telephone.setText("電話：" + storeCallPhone);

        // The font is loaded from the app assets on every call and applied only to the title view.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf");
        tv_storeinfo_title.setTypeface(tf);

        /*
            列印youtube影片
         */

        web_storeinfo_player.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow links itself instead of handing the URL
                // to another app.
                return false;
            }
        });
        return mView;
    }


    public void setSelectedPosition(int position) {
        // Only logs the position; no view or field changes.
        Log.e(TAG,"MainFragment createView: "+Integer.toString(position));
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Fetches the store record and the commodity list off the main thread, then builds the whole
     * screen in onPostExecute. The progress dialog is created in the constructor, shown in
     * onPreExecute, and dismissed on both the success and failure paths.
     */
    class StroreInfoAsyncTask extends AsyncTask<Integer,Integer,Boolean> {
        Context context;
        String storeId;
        String accountId;
        String strResult="";
        String strCommodityResult="";
        ProgressDialog mProgressDialog;

        public StroreInfoAsyncTask(Context context, String storeId, String accountId) {
            this.context = context;
            this.storeId = storeId;
            this.accountId = accountId;
            // Built from the context passed in (the activity), so the dialog belongs to that
            // window.
            mProgressDialog= new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog
                    .setMessage(getResources().getString(R.string.upload_loading_messange));
            mProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // The two POSTs run one after the other on the worker thread. Each returns "" on any
            // failure, and both results are read only in onPostExecute.
            strResult = getHtmlByPost(Util.getstoreinfo_url,storeId,accountId,Util.postkey);
            // 推薦商品列表
            strCommodityResult = getCommodityListByPost(Util.getstorecommoditylist_url,storeId,Util.postkey);
            // The return value is never read; onPostExecute works only from the two string fields.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (getActivity() == null) return; // the screen was left while this loaded
            try {
                // Dismissed before parsing, so the dialog is already gone whichever branch below
                // runs. The catch checks isShowing again for an exception raised before this
                // point.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                Log.e("strResult","strResult---------->" + strResult);
                // Each key re-parses the full response. getString throws JSONException for a
                // missing key or a body that is not a JSON object, such as the "" returned after a
                // failed request, and that sends control to the catch and its failure dialog.
                String result  = new JSONObject(strResult).getString("result");
                String storeData  = new JSONObject(strResult).getString("storeData");
                // The value is discarded, but the lookup still requires the key to exist; without
                // it the response is treated as a failure.
                new JSONObject(strResult).getString("addPoint");
                String storeLink  = new JSONObject(strResult).getString("storeLink");
                String bonusItemData  = new JSONObject(strResult).getString("bonusItemData");

                // Only the exact string "200" counts as success; any other result shows the
                // load-failed dialog and leaves the views unfilled.
                if (result.equals("200")){
                    JSONObject storeDataObject = new JSONObject(storeData);
                    tv_storeinfo_name.setText(storeDataObject.getString("storeName"));
                    storeName = storeDataObject.getString("storeName");
                    tv_storeinfo_time.setText(context.getResources().getString(R.string.storeinfo_time)+"："+storeDataObject.getString("storeOpenTime"));
                    tv_storeinfo_address.setText(context.getResources().getString(R.string.storeinfo_address)+"："+storeDataObject.getString("storeAddress"));
                    tv_storeinfo_info.setText(storeDataObject.getString("storeNotes"));
                    // Declared final so the map button's listener can capture it.
                    final String location = storeDataObject.getString("storeLocation");

                    btn_storeinfo_goorder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(getActivity(),OrderWebViewActivity.class);
                            // Both order buttons pass the phone from the fragment arguments; they
                            // differ only in the URL extra given to OrderWebViewActivity.
                            mIntent.putExtra(Util.EXTRA_Orde_Phone,storeCallPhone);
                            mIntent.putExtra(Util.EXTRA_Orde_URL,Util.onlineOrderURL);
                            startActivity(mIntent);
                        }
                    });

                    btn_goshopping.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(getActivity(),OrderWebViewActivity.class);
                            mIntent.putExtra(Util.EXTRA_Orde_Phone,storeCallPhone);
                            mIntent.putExtra(Util.EXTRA_Orde_URL,"https://mall.example/marketplace/seller/profile/shop/sample-shop");
                            startActivity(mIntent);
                        }
                    });

                    btn_storeinfo_gomap.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // location is appended unencoded, so whatever storeLocation holds
                            // becomes the navigation query. setPackage restricts the intent to
                            // that one app; if it is not installed, startActivity throws
                            // ActivityNotFoundException.
                            Uri gmmIntentUri = Uri.parse("google.navigation:q="+location);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        }
                    });

                    Log.e("TAG","storeLink-------->" + storeLink);
                    // A non-empty storeLink is URI-encoded and used as the embed id. An empty one
                    // falls back to a fixed id in the else branch, so the player layout is made
                    // visible whenever the result is 200.
                    if (!storeLink.equals("")){
                        Log.e("TAG","storeLink-------->" + "!=null");
                        layout_storeinfo_player.setVisibility(View.VISIBLE);
                        final String iframe="<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 95%; padding:0px; margin:0px\" id=\"ytplayer\" " +
                                "type=\"text/html\" src=\"http://www.youtube.com/embed/" + Uri.encode(storeLink) +
                                "?fs=0\" frameborder=\"0\">\n</iframe>";
                        // JavaScript is enabled on the WebView just before the iframe page is
                        // loaded. loadData renders the string as the page content.
                        web_storeinfo_player.getSettings().setJavaScriptEnabled(true);
                        web_storeinfo_player.loadData(iframe, "text/html", "utf-8");
                    }
                    else{
                        Log.e("","storeLink-------->" + "=null");
                        layout_storeinfo_player.setVisibility(View.VISIBLE);
                        final String iframe="<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 95%; padding:0px; margin:0px\" id=\"ytplayer\" " +
                                "type=\"text/html\" src=\"http://www.youtube.com/embed/" + "038tIcAFuEU" +
                                "?fs=0\" frameborder=\"0\">\n</iframe>";
                        web_storeinfo_player.getSettings().setJavaScriptEnabled(true);
                        web_storeinfo_player.loadData(iframe, "text/html", "utf-8");
}

                    // Stored on the fragment; nothing shown here reads it.
                    open = storeDataObject.getString("open");

                    //掛載兌換禮物
                    if (!bonusItemData.equals("[]")){
                        // The four shared exchange lists are cleared first, so reloading the
                        // screen does not stack entries. After this block each holds exactly one
                        // entry for this store's gift.
                        Util.exchangeListNameList.clear();
                        Util.exchangeListMoneyList.clear();
                        Util.exchangeListNotesList.clear();
                        Util.exchangeListUrlList.clear();
                        layout_storeinfo_exchange.setVisibility(View.VISIBLE);
                        layout_storeinfo_exchange_nodata.setVisibility(View.GONE);
                        JSONObject exchangeDataObject = new JSONObject(bonusItemData);
                        tv_storeinfo_exchange_title.setText(exchangeDataObject.getString("bonusItemName"));
                        // The point value sits between two string resources, e.g. prefix + "300" +
                        // suffix.
                        tv_storeinfo_exchange_money.setText(getResources().getString(R.string.storeinfo_dividend_title) + exchangeDataObject.getString("bonusItemPoint") + getResources().getString(R.string.storeinfo_dividend_point));

                        Util.exchangeListNameList.add(exchangeDataObject.getString("bonusItemName"));
                        Util.exchangeListMoneyList.add(exchangeDataObject.getString("bonusItemPoint"));
                        Util.exchangeListNotesList.add(exchangeDataObject.getString("bonusItemNotes"));
                        // The image URL is the base URL plus bonusItemId plus ".jpg"; the same
                        // string is stored in the list and handed to the gift image task.
                        Util.exchangeListUrlList.add(Util.loading_exchange_images_url+exchangeDataObject.getString("bonusItemId")+".jpg");
                        new ExchangeLodingAsyncTask(context,Util.loading_exchange_images_url+exchangeDataObject.getString("bonusItemId")+".jpg").execute();

                        layout_storeinfo_exchange.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mFragment = ExchangeListFragment.newInstance();
                                // context is the activity given to the task constructor, so the
                                // cast holds as long as the host is a FragmentActivity.
                                FragmentManager mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                                Bundle args = new Bundle();
                                // storeName is read at click time, so it carries the name parsed
                                // from this response.
                                args.putString(Util.EXTRA_ExchangeList_StoreName, storeName);
                                mFragment.setArguments(args);
                                // The back-stack name is the simple class name, taken from a
                                // throwaway second instance. Back then returns to this fragment.
                                mFragmentManager.beginTransaction()
                                        .replace(R.id.container, mFragment)
                                        .addToBackStack(ExchangeListFragment.newInstance().getClass().getSimpleName()).commit();


                            }
                        });
                    }
                    else{
                        // With no gift, the panel is hidden, the no-data layout is shown, and the
                        // click listener is not attached.
                        layout_storeinfo_exchange.setVisibility(View.GONE);
                        layout_storeinfo_exchange_nodata.setVisibility(View.VISIBLE);
                    }

                    //掛載推薦商品：填入 Util.commodityList*，顯示第一項，點選到商品列表
                    JSONArray itemData = new JSONArray(new JSONObject(strCommodityResult).getString("itemData"));
                    // The commodity response is parsed only here, after the store views and gift
                    // panel are already filled. A missing or non-JSON commodity response still
                    // throws, so the screen can show store data together with the failure dialog.
                    Util.commodityListIdList.clear();
                    Util.commodityListNameList.clear();
                    Util.commodityListMoneyList.clear();
                    Util.commodityListNotesList.clear();
                    Util.commodityListUrlList.clear();
                    // The five shared lists stay aligned by index. For example, two items leave
                    // each list with two entries, with id, name, price, notes and image URL of
                    // item 0 at index 0.
                    for (int i = 0; i < itemData.length(); i++) {
                        JSONObject item = itemData.getJSONObject(i);
                        Util.commodityListIdList.add(item.getString("itemId"));
                        Util.commodityListNameList.add(item.getString("itemName"));
                        Util.commodityListMoneyList.add(item.getString("itemMoney"));
                        Util.commodityListNotesList.add(item.getString("itemNotes"));
                        // Each commodity image URL is built the same way as the gift one: base
                        // URL, itemId, then ".jpg".
                        Util.commodityListUrlList.add(Util.loading_commodity_images_url+item.getString("itemId")+".jpg");
                    }
                    // Only the first item is shown. Its image is fetched separately, and the panel
                    // opens the full list, which relies on the Util lists filled just above.
                    if (itemData.length() != 0){
                        layout_storeinfo_recommended.setVisibility(View.VISIBLE);
                        layout_storeinfo_recommended_nodata.setVisibility(View.GONE);
                        tv_storeinfo_recommended_title.setText(Util.commodityListNameList.get(0));
                        // The price is prefixed with "NT" and a tab character, e.g. "NT\t250".
                        tv_storeinfo_recommended_money.setText("NT\t"+Util.commodityListMoneyList.get(0));
                        new RecommendedLodingAsyncTask(context,Util.commodityListUrlList.get(0)).execute();

                        layout_storeinfo_recommended.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // mFragment is shared with the exchange handler; whichever panel
                                // was tapped last owns it.
                                mFragment = CommodityListFragment.newInstance();
                                FragmentManager mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                                Bundle args = new Bundle();
                                args.putString(Util.EXTRA_CommodityList_StoreName, storeName);
                                mFragment.setArguments(args);
                                mFragmentManager.beginTransaction()
                                        .replace(R.id.container, mFragment)
                                        .addToBackStack(CommodityListFragment.newInstance().getClass().getSimpleName()).commit();
                            }
                        });
                    }
                    else{
                        layout_storeinfo_recommended.setVisibility(View.GONE);
                        // An empty itemData array still clears the shared lists, so they never
                        // keep another store's items.
                        layout_storeinfo_recommended_nodata.setVisibility(View.VISIBLE);
                    }

                }
                else{
                    // The OK handler is empty, so pressing it only closes the dialog; nothing is
                    // retried.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setMessage(getResources().getString(R.string.no_loadingfailed));
                    dialog.setCancelable(false);
                    dialog.setPositiveButton(
                            getResources().getString(
                                    R.string.ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface arg0,
                                        int arg1) {

                                }
                            });
                    dialog.create().show();
                }

            } catch (JSONException e) {
                // Reached for any JSON error in either response, including one raised after some
                // views were already filled. Partial updates made before the throw stay on screen.
                e.printStackTrace();
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setMessage(getResources().getString(R.string.upload_failed_messange));
                dialog.setCancelable(false);
                dialog.setPositiveButton(
                        getResources().getString(
                                R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface arg0,
                                    int arg1) {

                            }
                        });
                dialog.create().show();

            }
        }
    }

    /**
     * Downloads the store header image. It uses the fragment's imageUrl field, set from the
     * arguments before execute, not any execute parameter. The progress bar is visible only while
     * the download runs.
     */
    class ImageLodingAsyncTask extends AsyncTask<String,Integer,Integer>{
        Context context;
        Bitmap mBitmap;
        public ImageLodingAsyncTask(Context context){
            this.context = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbar_storeinfo_imageloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // A failed download leaves mBitmap null, and setImageBitmap(null) below clears the
            // image view.
            mBitmap = getBitmapFromURL(imageUrl);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            pbar_storeinfo_imageloading.setVisibility(View.GONE);
            img_storeinfo_images.setImageBitmap(mBitmap);
        }
    }

    /**
     * Same download-and-set pattern as the header loader, but its own imageUrl field hides the
     * fragment's. The target view is the recommended-commodity image, with no progress bar.
     */
    class RecommendedLodingAsyncTask extends AsyncTask<String,Integer,Integer> {
        Context context;
        String imageUrl;
        Bitmap mBitmap;
        public RecommendedLodingAsyncTask(Context context, String imageUrl){
            this.context = context;
            this.imageUrl = imageUrl;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Run once per store load, for commodity index 0 only.
            mBitmap = getBitmapFromURL(imageUrl);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            img_storeinfo_recommended.setImageBitmap(mBitmap);
        }
    }

    /**
     * Loads the single exchange gift image into its panel; it has the same null-on-failure
     * behavior as the other loaders.
     */
    class ExchangeLodingAsyncTask extends AsyncTask<String,Integer,Integer>{
        Context context;
        String imageUrl;
        Bitmap mBitmap;
        public ExchangeLodingAsyncTask(Context context, String imageUrl){
            this.context = context;
            this.imageUrl = imageUrl;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            mBitmap = getBitmapFromURL(imageUrl);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            img_storeinfo_exchange.setImageBitmap(mBitmap);
        }
    }

    /**
     * Sends storeId, accountId and key as a UTF-8 form-encoded POST and returns the response body
     * as text. Any exception, or a response with no entity, yields "", which the JSON parsing
     * later rejects. A new client is built for each call and its connection manager is shut down
     * in finally, whether or not the request succeeded.
     */
    public String getHtmlByPost(String strUrl,String storeId,String account,String key){
        String strResult ="";
        HttpClient client = new DefaultHttpClient();
        try {
            //server地址
            HttpPost post = new HttpPost(strUrl);
            //送出的參數
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("storeId",storeId));
            nameValuePairs.add(new BasicNameValuePair("accountId",account));
            nameValuePairs.add(new BasicNameValuePair("key",key));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            //找到server
            HttpResponse response = client.execute(post);
            HttpEntity httpentity = response.getEntity();
            if( httpentity != null ) {
                //取server回應
                strResult = EntityUtils.toString(httpentity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            client.getConnectionManager().shutdown();
        }
        return strResult;
    }

    /**
     * Same POST flow as getHtmlByPost but without accountId; it also returns "" on any failure.
     */
    public String getCommodityListByPost(String strUrl,String storeId,String key){
        String strResult ="";
        HttpClient client = new DefaultHttpClient();
        try {
            //server地址
            HttpPost post = new HttpPost(strUrl);
            //送出的參數
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("storeId",storeId));
            nameValuePairs.add(new BasicNameValuePair("key",key));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            //找到server
            HttpResponse response = client.execute(post);
            HttpEntity httpentity = response.getEntity();
            if( httpentity != null ) {
                //取server回應
                strResult = EntityUtils.toString(httpentity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            client.getConnectionManager().shutdown();
        }
        return strResult;
    }

    /**
     * Opens a plain connection to src and decodes the whole stream into a Bitmap. It returns null
     * when an IOException occurs (a malformed URL counts as one). BitmapFactory also returns null
     * when the bytes are not a decodable image, so every caller must accept a null result.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            // Log exception
            e.printStackTrace();
            return null;
        }
    }

    private void setupWebView() {}

    @Override
    protected int getTitleBarResource() {
        // Returns 0 rather than a resource id for the title bar.
        return 0;
    }

}
