/*
 * Shows one ticket package and the tickets that belong to it. On each view build it copies the
 * package's store id, title, dates, notes and image URL from its arguments into the header views.
 * When the notes contain one of two fixed marker strings, it shows a promotion dialog at once and
 * again whenever the title, image or notes are tapped. When checkNetwork reports a connection, it
 * starts two tasks: ImageLodingAsyncTask fetches the header image, and TicketListAsyncTask posts
 * the store id and binds the parsed tickets, held in the shared Util.ticketListItem list, through
 * TicketListAdapter. Without a connection, only a notice dialog appears.
 */
package com.dalvavo.nfc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavo.adapter.TicketListAdapter;
import com.dalvavo.loderimage.TicketListItem;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketFragment extends AbstractHasUnderBarFragment {
    private static final String TAG = "TicketFragment";

    public TicketFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle starts empty; the package extras that onCreateNewView reads must be added to it
     * before the view is built.
     */
    public static TicketFragment newInstance() {
        TicketFragment fragment = new TicketFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Cached root view: inflation and view lookup run only on the first call, while arguments,
     * listeners and both network tasks are set up again on every call.
     */
    private View mView;

    ImageView img_ticket_lmage;
    MyListView lv_ticket_ticketlist;
    TextView tv_ticket_date, tv_ticket_packageinfo, tv_ticket_title;

    TicketListAdapter mTicketListAdapter;
    /**
     * Handed to TicketListAdapter when tickets are bound.
     */
    private AbstractFragment mFragment;

    @Override
    public View onCreateNewView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mView== null){
            mView = inflater.inflate(R.layout.fragment_ticket, container, false);

            img_ticket_lmage = (ImageView) mView.findViewById(R.id.img_ticket_lmage);
            lv_ticket_ticketlist = (MyListView) mView.findViewById(R.id.lv_ticket_ticketlist);
            tv_ticket_date = (TextView) mView.findViewById(R.id.tv_ticket_date);
            tv_ticket_packageinfo = (TextView) mView.findViewById(R.id.tv_ticket_packageinfo);
            tv_ticket_title = (TextView) mView.findViewById(R.id.tv_ticket_title);

        }
        // A new TaskTicketFragment is created on every call, so each later ticket load gives its
        // adapter a fresh instance.
        mFragment = TaskTicketFragment.newInstance();

        Bundle mExtras = getArguments();
        if (mExtras != null){
            // Both the title and the info are read from the same Util.EXTRA_Package_Storeinfo
            // extra, so the title view shows the store info text.
            Storetitle = mExtras.getString(Util.EXTRA_Package_Storeinfo);
            StoreId = mExtras.getString(Util.EXTRA_Package_Storeid);
            Storeinfo = mExtras.getString(Util.EXTRA_Package_Storeinfo);
            Strartdate = mExtras.getString(Util.EXTRA_Package_Strartdate);
            Enddate = mExtras.getString(Util.EXTRA_Package_Enddate);
            BigimageURL = mExtras.getString(Util.EXTRA_Package_BigimageURL);
            Notes = mExtras.getString(Util.EXTRA_Package_Notes);
            tv_ticket_title.setText(Storetitle);
            // Joins the localized label to the dates with a full-width colon and a full-width
            // tilde; for example, start "A" and end "B" give label：A～B.
            tv_ticket_date.setText(getActivity().getResources().getString(R.string.ticket_termofmission)+"："+Strartdate+"～"+Enddate);
            // The two leading line breaks place the notes below two empty lines inside the view.
            tv_ticket_packageinfo.setText("\n\n"+Notes);

            // The markers are checked in order, so notes containing both open
            // show_FleischDalongdong_Info. Notes containing neither marker get no dialog and no
            // click handlers on a freshly inflated view.
            if(Notes.contains("大龍峒")){
                show_FleischDalongdong_Info();
                tv_ticket_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show_FleischDalongdong_Info();
                    }
                });
                img_ticket_lmage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show_FleischDalongdong_Info();
                    }
                });
                tv_ticket_packageinfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show_FleischDalongdong_Info();
                    }
                });
            }else if(Notes.contains("大稻埕")) {
                show_Fleisch_Info();
                tv_ticket_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show_Fleisch_Info();
                    }
                });
                img_ticket_lmage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show_Fleisch_Info();
                    }
                });
                tv_ticket_packageinfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show_Fleisch_Info();
                    }
                });
            }
        }
        tv_ticket_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf"));

        // Both tasks start back to back and finish independently, so the header image and the
        // ticket list may appear in either order.
        if(checkNetwork.checkWorkStatus(getActivity())){
            mImageLodingAsyncTask = new ImageLodingAsyncTask(getActivity());
            mImageLodingAsyncTask.execute();
            mTicketListAsyncTask = new TicketListAsyncTask(getActivity(),StoreId);
            mTicketListAsyncTask.execute();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getResources().getString(R.string.no_opennetwork));
            builder.setCancelable(false);
            // A null listener means the button only closes the dialog.
            builder.setNegativeButton(getResources().getString(R.string.ok),
                    null);
            AlertDialog alert = builder.create();
            alert.show();
        }

        return mView;
    }



    /**
     * Copied from the arguments on each view build. StoreId is sent as activityId by the
     * ticket-list request, and BigimageURL is the image task's source.
     */
    String StoreId, Storeinfo,Storetitle, Strartdate, Enddate, BigimageURL, Notes;

    ImageLodingAsyncTask mImageLodingAsyncTask;
    /**
     * Fetches BigimageURL off the main thread and sets the result on the header image. A failed
     * download leaves mBitmap null, so the image view shows nothing.
     */
    class ImageLodingAsyncTask extends AsyncTask<String, Integer, Integer> {

        Bitmap mBitmap;
        Context context;
        public ImageLodingAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            mBitmap = getBitmapFromURL(BigimageURL);
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
                img_ticket_lmage.setImageBitmap(mBitmap);
        }
    }
    TicketListAsyncTask mTicketListAsyncTask;
    /**
     * Loads the tickets for one store. As in the image task, the reply is kept in the strResult
     * field, and onPostExecute ignores its parameter.
     */
    class TicketListAsyncTask extends AsyncTask<String, Void, String> {
        private Context mContext = null;
        String strResult = "";
        String activityId = "";
        ProgressDialog mProgressDialog;
        public TicketListAsyncTask(Context context, String mActivityId) {
            this.mContext = context;
            activityId = mActivityId;
            mProgressDialog = new ProgressDialog(context);
        }
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage(getResources().getString(R.string.upload_loading_messange));
            mProgressDialog.show();
        }
        protected String doInBackground(String... args) {
            strResult = getHtmlByPost(Util.getticketlist_url, activityId, Util.postkey);
            return null;
        }
        protected void onPostExecute(String result) {
            if (getActivity() == null) return; // the screen was left while this loaded
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Both keys are read before the status check. A reply without ticketData therefore
                // throws JSONException and shows the upload-failed dialog even when the result is
                // not "200". The empty string that getHtmlByPost returns on error fails the same
                // way.
                String resultCode = new JSONObject(strResult).getString("result");

                String data = new JSONObject(strResult).getString("ticketData");
                Log.e("activityData", "data--->"+data);
                // Any result code other than "200" shows the loading-failed dialog instead of
                // touching the list.
                if(resultCode.equals("200")) {
                    JSONArray jsonArrays = new JSONArray(data);
                    // Util.ticketListItem is a static, shared list that is cleared and then
                    // refilled. Any adapter built from it holds this same object, so later loads
                    // change what that adapter refers to.
                    Util.ticketListItem.clear();
                    for (int i = 0; i < jsonArrays.length(); i++) {
                        JSONObject single = jsonArrays.getJSONObject(i);
                        if(single != null){

                            TicketListItem ticketItem = new TicketListItem();
                            ticketItem.setTicketListID(single.getString("ticketId"));
                            ticketItem.setTicketListname(single.getString("ticketName"));
                            ticketItem.setTicketListStartDate(single.getString("startDate"));
                            ticketItem.setTicketListEndDate(single.getString("endDate"));
                            // Thumbnail URL example: ticket id 7 gives
                            // Util.getticketlist_url_images followed by "7_thumb.jpg".
                            ticketItem.setTicketListListImageUrl(Util.getticketlist_url_images+single.getString("ticketId")+"_thumb.jpg");
                            ticketItem.setTicketListNotes(single.getString("ticketNotes"));
                            // Every field read here must exist. One missing key throws
                            // JSONException midway, leaving the shared list partly refilled and no
                            // new adapter set.
                            ticketItem.setTicketListPoint(single.getString("ticketPoint"));
                            Util.ticketListItem.add(ticketItem);
                        }
                    }
                    // With zero tickets, no adapter is created.
                    if(Util.ticketListItem.size() != 0){
                        mTicketListAdapter  = new TicketListAdapter(getActivity(), mFragment , Util.ticketListItem);
                        lv_ticket_ticketlist.setAdapter(mTicketListAdapter);
                    }
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(getResources().getString(R.string.no_loadingfailed));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }catch (JSONException e) {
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
     * Asks whether to view the related offer. The neutral button opens WebViewDiscountActivity
     * with a fixed page address under the extra_newURL key, then cancels the dialog; the negative
     * button only cancels it. Every call builds and shows a new dialog.
     */
    public void show_FleischDalongdong_Info(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("有活動相關的優惠，是否要前往查看？");
        builder.setNeutralButton("好，前往！", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Bundle mBundle = new Bundle();//到WebView
                mBundle.putString("extra_newURL", "https://mall.example/2020dalongdongculture1p.html");
                Intent mIntentURL = new Intent();
                mIntentURL.setClass(getActivity(), WebViewDiscountActivity.class);
                mIntentURL.putExtras(mBundle);
                startActivity(mIntentURL);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Follows the same flow as show_FleischDalongdong_Info; only the page address passed under
     * extra_newURL differs.
     */
    public void show_Fleisch_Info(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("有活動相關的優惠，是否要前往查看？");
        builder.setNeutralButton("好，前往！", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Bundle mBundle = new Bundle();//到WebView
                mBundle.putString("extra_newURL", "https://mall.example/campaign-1.html");
                Intent mIntentURL = new Intent();
                mIntentURL.setClass(getActivity(), WebViewDiscountActivity.class);
                mIntentURL.putExtras(mBundle);
                startActivity(mIntentURL);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void onTouchCircleUI(int postion){

    }
    /**
     * Only writes the position to the log.
     */
    public void setSelectedPosition(int postion) {
        Log.e(TAG, "MainFragment createView: "+Integer.toString(postion) );
    }

    /**
     * Posts activityId and key as a UTF-8 form body and returns the response text, or an empty
     * string after any exception. The client's connection manager is shut down in the finally
     * block either way. The call blocks, so it runs inside doInBackground.
     */
    public String getHtmlByPost(String url,  String activityId, String key) {
        HttpClient mHttpClient = new DefaultHttpClient();
        String response = "";
        try {
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> mList = new ArrayList<NameValuePair>();
            mList.add(new BasicNameValuePair("activityId", activityId));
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

    @Override
    protected int getTitleBarResource() {
        return 0;
    }

    /**
     * Downloads and decodes one image on the calling thread, as doInBackground does. It returns
     * null when an IOException occurs or when BitmapFactory cannot decode the stream.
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
