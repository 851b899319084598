/*
 * Lists the current member's past orders. On each view creation the member id is read from shared
 * preferences, and an inner AsyncTask posts it with the app key to the order-history endpoint. The
 * response text is kept in the task's strResult field and parsed on the UI thread into four
 * parallel lists, which a ShoppingOrderListAdapter shows in the list view. A progress dialog
 * covers the request and is closed in onPostExecute, or in onDestroy when the fragment goes away.
 * changeFragment swaps the container's fragment and records the target, and onPostExecute hands
 * that recorded target to the adapter.
 */
package com.dalvavo.nfc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import androidx.fragment.app.FragmentTransaction;

import com.dalvavo.adapter.ShoppingOrderListAdapter;
import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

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

public class SystemFragment extends AbstractHasUnderBarFragment {

	TextView tv_system_title;

	private View mView;
	private AbstractFragment mFragment;
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;
	String memberID = "";
	ListView lv_orderhistoryist_info;
	ShoppingOrderListAdapter mShoppingOrderListAdapter;
	/**
	 * Holds only the most recent fetch, because each onCreateNewView replaces it, so onDestroy
	 * cancels that one task and closes only its dialog.
	 */
	getOrderHistoryAsyncTask mGetOrderHistoryAsyncTask;
	private boolean mIsUnlock = false;
	private int mSelectItemState = -1;

	public static SystemFragment newInstance() {
		SystemFragment fragment = new SystemFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public SystemFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateNewView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		// The inflated view is kept in mView and reused when the view is recreated, but the lines
		// after this block run every time, so the member id is reread and a new fetch starts on
		// each recreation.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_system, container, false);
			tv_system_title = (TextView) mView.findViewById(R.id.tv_system_title);
			lv_orderhistoryist_info = (ListView) mView.findViewById(R.id.lv_orderhistoryist_info);
		}
		mSharedPreferences = getActivity().getSharedPreferences(Util.strPreferenceswearTeavel, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		memberID = mSharedPreferences.getString(Util.strMemberIdTAG, "");
		tv_system_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf"));

		mGetOrderHistoryAsyncTask = new getOrderHistoryAsyncTask(getActivity(), memberID);
		mGetOrderHistoryAsyncTask.execute();
		return mView;
	}

	@Override
	public void onDestroy() {
		// A fetch still running ends with this screen, and so does its progress dialog.
		if (mGetOrderHistoryAsyncTask != null) {
			mGetOrderHistoryAsyncTask.cancel(true);
			// After cancel(true) the task's onPostExecute does not run, so the dialog it would
			// have closed has to be dismissed here.
			mGetOrderHistoryAsyncTask.mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	public void onTouchCircleUI(int state) {
	}

	public void changeFragment(Fragment currentFragment, Fragment goToFragment) {
		// The target is stored before the transaction; onPostExecute passes this field to the
		// order list adapter, and it stays null until this method has run on this instance.
		mFragment = (AbstractFragment) goToFragment;
		Log.e("TAG", "changeFragment --> currentFragment "
				+ mFragment.getClass().getSimpleName());
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.container, goToFragment);
		// The back-stack entry is named after the target's simple class name, for example
		// "SystemInfoFragment", so Back brings this list back.
		transaction.addToBackStack(goToFragment.getClass().getSimpleName());
		transaction.commit();
	}

	/**
	 * Shows a non-cancelable alert whose only button, OK, closes it with no further action.
	 */
	private void messange(Context context, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setMessage(title);
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	@Override
	protected int getTitleBarResource() {
		return 0;
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	/**
	 * Parallel lists: index i of all four describes one order (store name, total, list id, time).
	 * They live on the fragment and are cleared before each successful parse, so a repeat fetch
	 * does not append duplicates.
	 */
	ArrayList<String> stroeNameList = new ArrayList<String>();
	ArrayList<String> stroeTotalList = new ArrayList<String>();
	ArrayList<String> stroeListIdList = new ArrayList<String>();
	ArrayList<String> stroeListTimeList = new ArrayList<String>();

	/**
	 * 取得訂單紀錄
	 */
	class getOrderHistoryAsyncTask extends AsyncTask<String, Void, String> {

		private Context mContext = null;
		String strResult = "";
		String memberId = "";
		String name = "";
		/**
		 * Created in the constructor, shown in onPreExecute, and dismissed either in onPostExecute
		 * or by the fragment's onDestroy, which reads this field directly.
		 */
		ProgressDialog mProgressDialog;

		public getOrderHistoryAsyncTask(Context context, String memberID) {
			this.mContext = context;
			this.memberId = memberID;
			mProgressDialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mProgressDialog.setMessage(getResources().getString(R.string.upload_loading_messange));
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The response text travels in strResult rather than in the return value; AsyncTask
			// makes this background write visible to onPostExecute, whose result argument is
			// therefore always null.
			strResult = getHtmlByPost(Util.getoderhistory_url, memberId, Util.postkey);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("activityData", "strResult--->" + strResult);

			try {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// Both "result" and "data" must exist. A missing key or non-JSON text throws
				// JSONException and ends in the fixed no-orders dialog; an empty body (the request
				// failed) in the load-failed one.
				String resultCode = new JSONObject(strResult).getString("result");
				String data = new JSONObject(strResult).getString("data");
				Log.e("activityData", "data--->" + data);
				// getString coerces values, so either "200" or the number 200 in the JSON passes;
				// any other code shows the load-failed alert and leaves the list view untouched.
				if (resultCode.equals("200")) {
					JSONArray jsonArray = new JSONArray(data);
					stroeNameList.clear();
					stroeTotalList.clear();
					stroeListIdList.clear();
					stroeListTimeList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						if (object != null) {
							// These reads check that all four keys exist before anything is added;
							// a missing key throws here, so the four lists stay the same length.
							object.getString("listTime");
							object.getString("total");
							object.getString("listId");
							object.getString("storeName");

							stroeNameList.add(object.getString("storeName"));
							stroeTotalList.add(object.getString("total"));
							stroeListIdList.add(object.getString("listId"));
							stroeListTimeList.add(object.getString("listTime"));
						}
					}

					mShoppingOrderListAdapter = new ShoppingOrderListAdapter(mContext, mFragment, stroeNameList, stroeTotalList, stroeListIdList, stroeListTimeList);

					lv_orderhistoryist_info.setAdapter(mShoppingOrderListAdapter);
				} else {

					messangeDialog(mContext, mContext.getResources().getString(R.string.no_loadingfailed));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mContext);
				builder.setMessage(strResult.equals("") ? getResources().getString(R.string.no_loadingfailed) : "尚未成立訂單！");
				builder.setCancelable(false);
				builder.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				builder.create().show();
			}
		}

		/**
		 * Unlike the catch block's dialog, the OK button here has a null listener, and clicking it
		 * still dismisses the dialog.
		 */
		private void messangeDialog(Context cContext, String title) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					cContext);
			builder.setMessage(title);
			builder.setCancelable(false);
			builder.setPositiveButton(getResources().getString(R.string.ok),
					null);
			builder.create().show();
		}

		/**
		 * Posts key and memberId as a UTF-8 form body through a fresh client and returns the
		 * response body as text. Any exception, or a response without an entity, leaves the result
		 * as "", and onPostExecute turns that into the load-failed message because parsing ""
		 * throws.
		 */
		public String getHtmlByPost(String url, String pmemberId, String pmkey) {
			String result = "";

			HttpClient client = new DefaultHttpClient();

			try {
				HttpPost post = new HttpPost(url);

				List<NameValuePair> pairList = new ArrayList<NameValuePair>();
				pairList.add(new BasicNameValuePair("key", pmkey));
				pairList.add(new BasicNameValuePair("memberId", pmemberId));
				post.setEntity(new UrlEncodedFormEntity(pairList, HTTP.UTF_8));

				HttpResponse messge = client.execute(post);
				HttpEntity messageEntity = messge.getEntity();

				if (messageEntity != null) {
					result = EntityUtils.toString(messageEntity);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on both success and failure and releases the connections of this call's
				// client, since each call builds its own.
				client.getConnectionManager().shutdown();
			}

			return result;
		}

	}
}
