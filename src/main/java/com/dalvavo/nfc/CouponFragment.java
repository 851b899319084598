/*
 * Fetches the member's coupons from a server and reports the outcome in a dialog. When the view is
 * created, it reads the stored member id from shared preferences. If an account id is also set and
 * the network is up, it starts CouponAsyncTask; with no network it shows a dialog instead. The
 * task shows a progress dialog and posts the member id and Util.postkey through getHtmlByPost on a
 * background thread, keeping the raw reply in a field. Back on the main thread, it parses the JSON
 * "result" code to choose the message.
 */
package com.dalvavo.nfc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends AbstractHasUnderBarFragment {
    String strTitle = "";
    String memberId = "";
    private AbstractFragment mFragment;
    private View mView;

    ListView lv_coupon_list;
    RPGListAdapter mRPGListAdapter;

    TextView tv_coupon_title;

    CouponAsyncTask mCouponAsyncTask;

    SharedPreferences mSharedPreferences;
    SharedPreferences.Editor mEditor;

    public CouponFragment() {
    }

    @Override
    protected int getTitleBarResource() {
        return 0;
    }

    public void onTouchCircleUI(int index) {
    }

    public static CouponFragment newInstance() {
        CouponFragment fragment = new CouponFragment();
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

        // Inflation and the two view lookups happen only the first time. Later calls reuse the
        // cached mView and its widgets, so any new lookup must stay inside this check.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_coupon, container, false);
            lv_coupon_list = (ListView) mView.findViewById(R.id.lv_coupon_list);
            tv_coupon_title = (TextView) mView.findViewById(R.id.tv_coupon_title);
        }

        mFragment = CouponFragment.newInstance();

        tv_coupon_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/font_title.ttf"));

        // Preferences are read again on every view creation, so a member id saved since the last
        // visit is picked up.
        mSharedPreferences = getActivity().getSharedPreferences(Util.strPreferenceswearTeavel,
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        memberId = mSharedPreferences.getString(Util.strMemberIdTAG, "");

        // Both ids must be non-empty. If either is empty, no request is made and no dialog
        // appears.
        if (!Util.strAccounId.equals("") && !memberId.equals("")) {
            if (checkNetwork.checkWorkStatus(getActivity())) {
                mCouponAsyncTask = new CouponAsyncTask(mActivity, memberId);
                mCouponAsyncTask.execute();
            } else {
                //網路未開啟
                AlertDialog.Builder builder = null;
                builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(R.string.no_opennetwork));
                builder.setCancelable(false);
                builder.setNegativeButton(getResources().getString(R.string.ok), null);
                builder.create().show();
            }
        }

        return mView;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    //--------------------------
    // 優惠卷
    //--------------------------

    class CouponAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * The reply text is passed from doInBackground to onPostExecute through this field. The
         * return value is not used for this and is always null.
         */
        String strResult = "";
        private Context mContext = null;
        ProgressDialog mProgressDialog;
        String memberId = "";

        public CouponAsyncTask(Context context, String memberId) {
            mContext = context;
            this.memberId = memberId;
            mProgressDialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage(getResources().getString(R.string.upload_loading_messange));
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread. If the request fails, getHtmlByPost returns an empty
            // string, which then fails JSON parsing in onPostExecute and leads to the failure
            // dialog.
            strResult = getHtmlByPost(Util.getcoupon_url, memberId, Util.postkey);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (getActivity() == null) return; // the screen was left while this loaded
            Log.e("TAG", "---->" + strResult);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {
                JSONObject jsonObject = new JSONObject(strResult);
                // This local shadows the field and holds only the "result" code. A reply without
                // that key throws JSONException and goes to the catch.
                String strResult = jsonObject.getString("result");

                // A "404" code and every other code show the same fixed no-coupon message.
                if (strResult.equals("404")) {
                    //目前沒有優惠券！
                    messangeDialog(mContext, "目前沒有優惠券！");
                } else {
                    //目前沒有優惠券！
                    messangeDialog(mContext, "目前沒有優惠券！");
                }
            } catch (JSONException e) {
                // Reached for an empty or unparsable reply; it ends with the upload-failed
                // message.
                e.printStackTrace();
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Log.e("TAG", "e-------->" + e.getMessage());
                messangeDialog(getActivity(), getResources().getString(R.string.upload_failed_messange));
            }
        }
    }

    /**
     * Posts memberId and key as a UTF-8 form body to posturl and returns the response body as
     * text. Any exception is printed and swallowed, leaving "" as the result; a reply with no
     * entity also gives "". The connection manager is shut down in finally on every path, so each
     * call builds and discards its own client. It does blocking network I/O and is called from
     * doInBackground.
     */
    public String getHtmlByPost(String posturl, String memberId, String key) {
        String strResult = "";
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(posturl);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("memberId", memberId));
            nameValuePairs.add(new BasicNameValuePair("key", key));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse httpResponse = null;
            httpResponse = httpclient.execute(httpPost);

            HttpEntity httpEntity = httpResponse.getEntity();

            if (httpEntity != null) {
                strResult = EntityUtils.toString(httpEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return strResult;
    }

    /**
     * Shows a non-cancelable dialog with the given text that closes only through its OK button.
     * The button label is read from the fragment's resources, so the fragment must be attached
     * when this runs.
     */
    private void messangeDialog(Context context, String strmessnge) {
        AlertDialog.Builder builder = null;
        builder = new AlertDialog.Builder(context);
        builder.setMessage(strmessnge);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok), null);
        builder.create().show();
    }

    /**
     * Downloads strURL and decodes it into a Bitmap on the calling thread. It returns null on an
     * IOException, and BitmapFactory also returns null for data it cannot decode.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.connect();
            InputStream is = con.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            con.disconnect();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
