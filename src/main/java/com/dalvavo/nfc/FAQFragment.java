/*
 * Shows the FAQ list. Each time onCreateNewView runs with the network available, it starts
 * FAQAsyncTask, which POSTs the account id and key on a worker thread. On the UI thread the task
 * then parses the JSON reply into two parallel lists that back a FAQAdapter. A progress dialog
 * covers the request. A non-success result code or a bad reply ends in a message dialog, and with
 * no network an alert is shown instead of a request.
 */
package com.dalvavo.nfc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavo.adapter.FAQAdapter;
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
 * 常見問題：由 Util.getfaq_url 取得問題與回答，以 FAQAdapter 列出。
 */
public class FAQFragment extends AbstractHasUnderBarFragment {

	private View mView;
	TextView tv_faq_title;
	ListView lv_faq_list;

	/**
	 * questionList and answerList are parallel: index i of each comes from the same element of the
	 * reply's data array. Both are cleared before a refill, so a reload replaces the rows instead
	 * of appending.
	 */
	ArrayList<String> questionList = new ArrayList<String>();
	ArrayList<String> answerList = new ArrayList<String>();

	public static FAQFragment newInstance() {
		FAQFragment fragment = new FAQFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public FAQFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getTitleBarResource() {
		return 0;
	}

	@Override
	public View onCreateNewView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused, but the view lookups, typeface and fetch below run
		// on every call, so each call starts a new request.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_faq, container, false);
		}
		tv_faq_title = (TextView) mView.findViewById(R.id.tv_faq_title);
		lv_faq_list = (ListView) mView.findViewById(R.id.lv_faq_list);
		tv_faq_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf"));

		if (checkNetwork.checkWorkStatus(getActivity())) {//網路ok狀態
			new FAQAsyncTask(getActivity(), Util.strAccounId).execute();
		} else {//網路中斷
			AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
			mAlertDialog.setMessage(getResources().getString(R.string.no_opennetwork));
			mAlertDialog.setCancelable(false);
			mAlertDialog.setNegativeButton(getResources().getString(R.string.ok), null);
			mAlertDialog.create().show();
		}
		return mView;
	}

	/**
	 * Network work happens only in doInBackground; the JSON and the views are touched only in
	 * onPostExecute, which runs on the UI thread.
	 */
	class FAQAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
		String strResult = "";
		Context context;
		String accountId;
		ProgressDialog mProgressDialog;

		public FAQAsyncTask(Context context, String accountId) {
			this.context = context;
			this.accountId = accountId;
			mProgressDialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage(getResources().getString(R.string.upload_loading_messange));
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// strResult is written on the worker thread and read in onPostExecute. If the request
			// fails it stays "", which makes the JSON parsing throw and leads to the failure
			// message.
			strResult = getHtmlByPost(Util.getfaq_url, accountId, Util.postkey);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (getActivity() == null) return; // the screen was left while this loaded
			try {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Log.e("FAQ", "strResult--->" + strResult);
				// Only the result value "200" counts as success; any other value shows the
				// load-failed message. For example,
				// {"result":"200","data":[{"question":"Q","answer":"A"}]} gives one row. Because
				// data is read with getString and then parsed, it may be a JSON array or a string
				// holding one.
				String resultCode = new JSONObject(strResult).getString("result");
				if (resultCode.equals("200")) {
					JSONArray data = new JSONArray(new JSONObject(strResult).getString("data"));
					questionList.clear();
					answerList.clear();
					// If any element lacks "question" or "answer", getString throws part-way
					// through the loop, the adapter is not replaced, and the catch shows the
					// failure message.
					for (int i = 0; i < data.length(); i++) {
						JSONObject single = data.getJSONObject(i);
						questionList.add(single.getString("question"));
						answerList.add(single.getString("answer"));
					}
					lv_faq_list.setAdapter(new FAQAdapter(context, questionList, answerList));
				} else {
					messangeDialog(context, getResources().getString(R.string.no_loadingfailed));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				messangeDialog(context, getResources().getString(R.string.upload_failed_messange));
			}
		}
	}

	/**
	 * Non-cancelable alert whose single OK button only closes it.
	 */
	private void messangeDialog(Context context, String messange) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(messange);
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.ok), null);
		builder.create().show();
	}

	/**
	 * Blocking POST of accountId and key as a UTF-8 form. Returns "" on any exception or when
	 * there is no entity.
	 */
	public String getHtmlByPost(String pURL, String strAccounId, String strpostkey) {
		String strhtml = "";
		HttpClient mHttpClient = new DefaultHttpClient();
		try {
			HttpPost mHttpPost = new HttpPost(pURL);

			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("accountId", strAccounId));
			mList.add(new BasicNameValuePair("key", strpostkey));

			mHttpPost.setEntity(new UrlEncodedFormEntity(mList, HTTP.UTF_8));

			HttpResponse response = mHttpClient.execute(mHttpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				strhtml = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mHttpClient.getConnectionManager().shutdown();
		}
		return strhtml;
	}
}
