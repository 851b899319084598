/*
 * Shows one ticket's name, validity period and notes from the fragment arguments, then lists the
 * stores where it can be used. onCreateNewView inflates the layout once and fills the texts. It
 * starts TicketInfoAsyncTask only when checkNetwork reports a connection, and otherwise shows a
 * no-network alert. The task posts the ticket id, account id and key through getHtmlByPost on a
 * worker thread and keeps the body in strResult. onPostExecute then parses it on the main thread,
 * refills Util.ticketStoreItem and binds a TicketStoreAdapter, or shows a message through
 * messangeDialog.
 */
package com.dalvavo.nfc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavo.adapter.TicketStoreAdapter;
import com.dalvavo.loderimage.TicketStoreItem;
import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;
import com.dalvavo.util.checkNetwork;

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

/**
 * 票券內容：名稱、期間、說明來自 TicketListAdapter 放的參數，可使用的店家由 Util.getticketstore_url 取得。
 */
public class TicketInfoFragment extends AbstractHasUnderBarFragment {

    /**
     * The latest store request; a new task replaces it each time onCreateNewView finds arguments
     * and a network connection.
     */
    TicketInfoAsyncTask mTicketInfoAsyncTask;
    /**
     * Copied from the arguments on every onCreateNewView call: ticketId goes into the request, the
     * others into the three text views.
     */
    String ticketId, ticketName, ticketNotes, strartdate, enddate;

    /**
     * Looked up only when mView is first inflated, and reused by later calls.
     */
    TextView tv_ticketinfo_title, tv_ticketinfo_date, tv_ticketinfo_notes;
    ListView lv_ticketinfo_list;

    private AbstractFragment mFragment;
    TicketStoreAdapter mTicketStoreAdapter;

    /**
     * The Bundle starts empty; the caller must put the Util.EXTRA_Ticket_* values into it before
     * the view is created, because onCreateNewView reads them from here.
     */
    public static TicketInfoFragment newInstance() {
        TicketInfoFragment fragment = new TicketInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public TicketInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Cached root view, so a later onCreateNewView returns the same view instead of inflating the
     * layout again.
     */
    private View mView;

    @Override
    public View onCreateNewView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_ticketinfo, container, false);

            tv_ticketinfo_title = (TextView) mView.findViewById(R.id.tv_ticketinfo_title);
            tv_ticketinfo_date = (TextView) mView.findViewById(R.id.tv_ticketinfo_date);
            tv_ticketinfo_notes = (TextView) mView.findViewById(R.id.tv_ticketinfo_notes);
            lv_ticketinfo_list = (ListView) mView.findViewById(R.id.lv_ticketinfo_list);
        }

        // Runs on every call, not only on the first inflate, so the texts are set again and a
        // fresh store request is made each time the view is created.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ticketId = bundle.getString(Util.EXTRA_Ticket_Id);
            ticketName = bundle.getString(Util.EXTRA_Ticket_Name);
            ticketNotes = bundle.getString(Util.EXTRA_Ticket_Notes);
            strartdate = bundle.getString(Util.EXTRA_Ticket_Strartdate);
            enddate = bundle.getString(Util.EXTRA_Ticket_Enddate);
            tv_ticketinfo_title.setText(ticketName);
            // 期間顯示為「標籤：開始～結束」，與 TicketFragment 相同
            tv_ticketinfo_date.setText(getResources().getString(R.string.ticket_termofmission)+"："+strartdate+"～"+enddate);
            tv_ticketinfo_notes.setText(ticketNotes);

            // Without a connection no task is started and the list keeps whatever adapter it
            // already had.
            if(checkNetwork.checkWorkStatus(getActivity())){
                // The account id comes from Util's static field, so it must be set before this
                // screen opens.
                mTicketInfoAsyncTask = new TicketInfoAsyncTask(getActivity(), ticketId, Util.strAccounId);
                mTicketInfoAsyncTask.execute();
            }else{
                // Not cancelable, so the user has to press the button to close it; the button has
                // no listener and only dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.no_opennetwork));
                builder.setCancelable(false);
                builder.setNegativeButton(getResources().getString(R.string.ok), null);
                builder.create().show();
            }
        }
        // The title font is loaded from assets again on each call, whether or not the arguments
        // were present.
        tv_ticketinfo_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf"));
        return mView;
    }

    /**
     * The response body is stored in strResult; onPostExecute reads the field.
     */
    class TicketInfoAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * The result dialogs are built on this context, which is the activity passed in when the
         * task was created.
         */
        private Context mContext = null;
        /**
         * Starts as ""; if the request fails it stays "", new JSONObject("") throws, and the
         * upload-failed dialog is shown.
         */
        String strResult = "";
        /**
         * These hide the fragment fields of the same name, so the task uses the values it was
         * given at creation.
         */
        String ticketId = "", accountId = "";
        ProgressDialog mProgressDialog;
        public TicketInfoAsyncTask(Context context, String mTicketId, String mAccountId) {
            this.mContext = context;
            ticketId = mTicketId;
            accountId = mAccountId;
            // Built here because it needs a context; it is only shown in onPreExecute, which runs
            // on the main thread before doInBackground.
            mProgressDialog = new ProgressDialog(context);
        }
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage(getResources().getString(R.string.upload_loading_messange));
            mProgressDialog.show();
        }
        protected String doInBackground(String... args) {
            // Util.postkey is sent as the key form field.
            strResult = getHtmlByPost(Util.getticketstore_url, ticketId, accountId, Util.postkey);
            return null;
        }
        protected void onPostExecute(String result) {
            if (getActivity() == null) return; // the screen was left while this loaded
            Log.e("", "---->"+strResult);
            try {
                // Dismissed first, so the loading dialog closes on every path; the catch block
                // checks isShowing again, so it never dismisses twice.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Expected shape:
                // {"result":"200","storeData":[{"storeId":…,"storeName":…,"storeNotes":…}, …]}.
                JSONObject jsonObjFromUpload = new JSONObject(strResult);
                // getString turns a numeric 200 into "200" as well, so either form passes; any
                // other code gives the loading-failed message.
                if(jsonObjFromUpload.getString("result").equals("200")) {
                    // getString on an array value returns its JSON text, which is then compared
                    // with "[]" and parsed again below.
                    String strStoreData = jsonObjFromUpload.getString("storeData");
                    if(!strStoreData.equals("[]")) {
                        JSONArray jsonArrays = new JSONArray(strStoreData);
                        // Cleared so the list holds only this ticket's stores; without it, the
                        // stores of earlier tickets would stay in Util's list ahead of these.
                        Util.ticketStoreItem.clear();
                        for (int i = 0; i < jsonArrays.length(); i++) {
                            // A missing key in any element throws into the catch block; by then
                            // the list was already cleared and partly refilled.
                            JSONObject single = jsonArrays.getJSONObject(i);
                            TicketStoreItem storeItem = new TicketStoreItem();
                            storeItem.setTicketStoreID(single.getString("storeId"));
                            storeItem.setTicketStorename(single.getString("storeName"));
                            // 縮圖網址：店家圖片路徑 + storeId + "_thumb.jpg"
                            storeItem.setTicketStoreImageUrl(Util.loadingimages_url+single.getString("storeId")+"_thumb.jpg");
                            storeItem.setTicketStoreNotes(single.getString("storeNotes"));
                            Util.ticketStoreItem.add(storeItem);
                        }
                        // getActivity() is known to be non-null here because of the check at the
                        // top of onPostExecute.
                        mTicketStoreAdapter = new TicketStoreAdapter(getActivity(), mFragment , Util.ticketStoreItem);
                        lv_ticketinfo_list.setAdapter(mTicketStoreAdapter);
                    }else {
                        messangeDialog(mContext, getResources().getString(R.string.ticketinfo_nodata));
                    }
                }else {
                    messangeDialog(mContext, getResources().getString(R.string.no_loadingfailed));
                }
            }catch (JSONException e) {
                e.printStackTrace();
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                messangeDialog(mContext, getResources().getString(R.string.upload_failed_messange));
            }
        }
    }

    /**
     * Shows a non-cancelable dialog whose OK listener does nothing, so the button only closes it.
     */
    private void messangeDialog(Context context, String messange) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messange);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.create().show();
    }

    /**
     * Blocking network call, used from doInBackground. It sends ticketId, accountId and key as a
     * UTF-8 form body and returns the body text, or "" when there is no entity or any exception.
     */
    public String getHtmlByPost(String url, String ticketId,
                                String accountId, String key) {
        // A new client is made for each call and shut down in finally, so its connections are
        // released whether or not execute throws.
        HttpClient mHttpClient = new DefaultHttpClient();
        String response = "";
        try {
            HttpPost httpPost = new HttpPost(url);

            // With ticketId "5" and accountId "3", the form body starts
            // "ticketId=5&accountId=3&key=", followed by the URL-encoded key.
            List<NameValuePair> mList = new ArrayList<NameValuePair>();
            mList.add(new BasicNameValuePair("ticketId", ticketId));
            mList.add(new BasicNameValuePair("accountId", accountId));
            mList.add(new BasicNameValuePair("key", key));

            httpPost.setEntity(new UrlEncodedFormEntity(mList, HTTP.UTF_8));
            HttpResponse httpResponse = mHttpClient.execute(httpPost);
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                // The body is decoded with the charset the response's Content-Type names.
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

}
