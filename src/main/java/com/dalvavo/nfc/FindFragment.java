/*
 * Two-level browse of stores. The first time the view is inflated and the network is available,
 * FindAsyncTask loads the store categories into the left list. Broadcasts of ACTION_TO_UPStore
 * arrive through a receiver that is registered in onCreate and removed in onDestroy. Each one
 * starts another FindAsyncTask carrying the category name, and its reply fills the right list.
 * Whether typeName is null decides which request fields, lists and adapter the task uses. Both
 * tasks show a progress dialog, and failures end in a message dialog.
 */
package com.dalvavo.nfc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavo.adapter.FindCategoryAdapter;
import com.dalvavo.adapter.FindStoreAdapter;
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
 * 探索：左邊列出商店分類，點分類後 FindCategoryAdapter 送出 ACTION_TO_UPStore 廣播，右邊列出該分類的商店。
 */
public class FindFragment extends AbstractHasUnderBarFragment {

	private View mView;
	TextView tv_find_title;
	ListView lv_find_category, lv_find_store;

	/**
	 * Category name and image URL lists are parallel, indexed alike; storeIdList, storePhoneList
	 * and storeNameList below are parallel in the same way. Each group is cleared before it is
	 * refilled.
	 */
	ArrayList<String> storeTypeNameList = new ArrayList<String>();
	ArrayList<String> storeTypeURLList = new ArrayList<String>();
	ArrayList<String> storeIdList = new ArrayList<String>();
	ArrayList<String> storePhoneList = new ArrayList<String>();
	ArrayList<String> storeNameList = new ArrayList<String>();

	public static FindFragment newInstance() {
		FindFragment fragment = new FindFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public FindFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 接收分類點選的廣播，onDestroy 時取消
		mActivity.registerReceiver(setStoreReceiver, setStoreIntentFilter());
	}

	@Override
	protected int getTitleBarResource() {
		return 0;
	}

	@Override
	public View onCreateNewView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike the FAQ screen, the lookups and the category fetch happen only on first
		// inflation. A view reused later keeps the lists it already shows and sends no new
		// request.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_find, container, false);
			tv_find_title = (TextView) mView.findViewById(R.id.tv_find_title);
			lv_find_category = (ListView) mView.findViewById(R.id.lv_find_category);
			lv_find_store = (ListView) mView.findViewById(R.id.lv_find_store);
			tv_find_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf"));

			if (checkNetwork.checkWorkStatus(getActivity())) {//網路ok狀態
				new FindAsyncTask(getActivity(), Util.getAllStoreType_url, null).execute();
			} else {//網路中斷
				AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity());
				mAlertDialog.setMessage(getResources().getString(R.string.no_opennetwork));
				mAlertDialog.setCancelable(false);
				mAlertDialog.setNegativeButton(getResources().getString(R.string.ok), null);
				mAlertDialog.create().show();
			}
		}
		return mView;
	}

	// *******************************廣播******************************************************
	private static IntentFilter setStoreIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Util.ACTION_TO_UPStore);
		return filter;
	}

	/**
	 * Runs on the main thread. Each matching broadcast starts its own request. The extra must be
	 * non-null, because a null typeName sends the task down the category path.
	 */
	private final BroadcastReceiver setStoreReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Util.ACTION_TO_UPStore.equals(intent.getAction())) {
				// 查詢該分類的商店
				new FindAsyncTask(getActivity(), Util.getstorelistinfo_url,
						intent.getStringExtra(Util.EXTRA_TO_UPStore)).execute();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. Without it the receiver would outlive the
		// fragment and keep starting tasks for it.
		mActivity.unregisterReceiver(setStoreReceiver);
	}

	/**
	 * typeName 為 null 時讀分類 (getAllStoreType)，否則讀該分類的商店 (searchStoreType)。兩者都回 data 陣列。
	 */
	class FindAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
		String strResult = "";
		Context context;
		String url;
		String typeName;
		ProgressDialog mProgressDialog;

		public FindAsyncTask(Context context, String url, String typeName) {
			this.context = context;
			this.url = url;
			this.typeName = typeName;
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
			// typeName is passed through as given; when it is null, the form leaves the typeName
			// field out.
			strResult = getHtmlByPost(url, Util.strAccounId, typeName, Util.postkey);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (getActivity() == null) return; // the screen was left while this loaded
			try {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Log.e("FindFragment", "strResult--->" + strResult);
				// Only "200" counts as success. Both request kinds expect a data array. For
				// example, a category reply with data [{"typeName":"A","typeImage":"u"}] yields
				// storeTypeNameList ["A"] and storeTypeURLList ["u"].
				String resultCode = new JSONObject(strResult).getString("result");
				if (resultCode.equals("200")) {
					JSONArray data = new JSONArray(new JSONObject(strResult).getString("data"));
					// The same null test that shaped the request picks the parsing branch, so each
					// reply is read with the keys of its own request kind.
					if (typeName == null) {
						storeTypeNameList.clear();
						storeTypeURLList.clear();
						for (int i = 0; i < data.length(); i++) {
							JSONObject single = data.getJSONObject(i);
							storeTypeNameList.add(single.getString("typeName"));
							storeTypeURLList.add(single.getString("typeImage"));
						}
						lv_find_category.setAdapter(new FindCategoryAdapter(context, storeTypeNameList, storeTypeURLList));
					} else {
						storeIdList.clear();
						storePhoneList.clear();
						storeNameList.clear();
						// A missing storeId, storePhone or storeName throws inside the loop and
						// leaves the lists partly filled; the catch then shows the failure
						// message.
						for (int i = 0; i < data.length(); i++) {
							JSONObject single = data.getJSONObject(i);
							storeIdList.add(single.getString("storeId"));
							storePhoneList.add(single.getString("storePhone"));
							storeNameList.add(single.getString("storeName"));
						}
						lv_find_store.setAdapter(new FindStoreAdapter(context, FindFragment.this, storeIdList, storePhoneList, storeNameList));
					}
				} else {
					messangeDialog(context, getResources().getString(R.string.no_loadingfailed));
				}
			} catch (JSONException e) {
				// Covers an empty reply from a failed request as well as malformed JSON.
				e.printStackTrace();
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				messangeDialog(context, getResources().getString(R.string.upload_failed_messange));
			}
		}
	}

	private void messangeDialog(Context context, String messange) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(messange);
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.ok), null);
		builder.create().show();
	}

	/**
	 * Blocking POST of accountId, typeName (only when given) and key as a UTF-8 form. Returns ""
	 * on any exception or when there is no entity.
	 */
	public String getHtmlByPost(String pURL, String strAccounId, String typeName,
			String strpostkey) {
		String strhtml = "";
		// A fresh client is made for each call and shut down in finally, whatever the outcome.
		HttpClient mHttpClient = new DefaultHttpClient();
		try {
			HttpPost mHttpPost = new HttpPost(pURL);

			List<NameValuePair> mList = new ArrayList<NameValuePair>();
			mList.add(new BasicNameValuePair("accountId", strAccounId));
			// A category request sends only accountId and key; a store request also sends
			// typeName, between them.
			if (typeName != null)
				mList.add(new BasicNameValuePair("typeName", typeName));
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
