/*
 * Shows the detail of one order. The header date, store and amount come from the fragment's
 * arguments, and the line items are fetched by posting the order's listId with the app key to the
 * order-detail endpoint. An inner AsyncTask keeps the response in strResult. On the UI thread it
 * turns each JSON item into a map keyed by the Util column constants, collects the maps in list
 * and binds them through a SystemInfoAdapter. A progress dialog covers the request, and a non-200
 * result or any parse failure is reported in a non-cancelable alert.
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

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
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

public class SystemInfoFragment extends AbstractHasUnderBarFragment {

	TextView tv_systeminfo_title;

	private View mView;
	private AbstractFragment mFragment;
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;
	String storeDate = "";
	String stroreName = "";
	String storeMoney = "";
	SystemInfoAdapter mSystemInfoAdapter;
	ListView lv_systeminfo_list;

	TextView tv_systeminfo_date, tv_systeminfo_store, tv_systeminfo_money;
	String listId = "";

	/**
	 * Adapter rows, one map per item; the list is cleared before each successful parse, so a
	 * second fetch replaces the rows instead of appending to them.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	public static SystemInfoFragment newInstance() {
		// The bundle starts empty; a caller must put the date, store, money and list id keys into
		// it before the view is created, because onCreateNewView reads them from here.
		SystemInfoFragment fragment = new SystemInfoFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public SystemInfoFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateNewView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		// The inflated view is reused when the view is recreated, while the argument reads, header
		// text and fetch below run on every call.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_systeminfo, container, false);
			tv_systeminfo_title = (TextView) mView.findViewById(R.id.tv_systeminfo_title);
			tv_systeminfo_date = (TextView) mView.findViewById(R.id.tv_systeminfo_date);
			tv_systeminfo_store = (TextView) mView.findViewById(R.id.tv_systeminfo_store);
			tv_systeminfo_money = (TextView) mView.findViewById(R.id.tv_systeminfo_money);
			lv_systeminfo_list = (ListView) mView.findViewById(R.id.lv_systeminfo_list);
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			storeDate = bundle.getString(Util.EXTRA_SystemInfo_Date);
			stroreName = bundle.getString(Util.EXTRA_SystemInfo_Store);
			storeMoney = bundle.getString(Util.EXTRA_SystemInfo_Money);
			listId = bundle.getString(Util.EXTRA_SystemlistId_Money);
		}

		mSharedPreferences = getActivity().getSharedPreferences(Util.strPreferenceswearTeavel, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();

		tv_systeminfo_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf"));

		tv_systeminfo_date.setText(storeDate);
		tv_systeminfo_store.setText(stroreName);
		// The money argument is appended to a fixed prefix, so "350" is shown as that prefix
		// followed by 350.
		tv_systeminfo_money.setText("消費金額：NT" + storeMoney);
		// The task is not kept in a field, so nothing cancels it when the fragment is destroyed;
		// onPostExecute checks getActivity() instead.
		new getOrderHistoryAsyncTask(getActivity(), listId).execute();
		return mView;
	}

	public void onTouchCircleUI(int state) {
	}

	public void changeFragment(Fragment currentFragment, Fragment goToFragment) {
		// Stores the target, replaces the container with it and adds a back-stack entry named by
		// its simple class name, so Back restores this detail screen.
		mFragment = (AbstractFragment) goToFragment;
		Log.e("TAG", "changeFragment --> currentFragment "
				+ mFragment.getClass().getSimpleName());
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.container, goToFragment);
		transaction.addToBackStack(goToFragment.getClass().getSimpleName());
		transaction.commit();
	}

	/**
	 * Non-cancelable alert with a single OK button that only closes it.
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

	ArrayList<String> stroeNameList = new ArrayList<String>();
	ArrayList<String> stroeTotalList = new ArrayList<String>();
	ArrayList<String> stroeListIdList = new ArrayList<String>();
	ArrayList<String> stroeListTimeList = new ArrayList<String>();

	/**
	 * 取得訂單明細
	 */
	class getOrderHistoryAsyncTask extends AsyncTask<String, Void, String> {

		private Context mContext = null;
		String strResult = "";
		String listId = "";
		String name = "";
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, either on the normal path or in
		 * the catch block.
		 */
		ProgressDialog mProgressDialog;

		public getOrderHistoryAsyncTask(Context context, String listId) {
			this.mContext = context;
			this.listId = listId;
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
			// The listId given to the constructor is posted under "listId"; the body comes back
			// through strResult, and the null return means onPostExecute's argument is always
			// null.
			strResult = getHtmlByPost(Util.getoderhistoryinfo_url, listId, Util.postkey);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (getActivity() == null) return; // the screen was left while this loaded

			try {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// Both keys are required whatever the result code. A missing key, non-JSON text or
				// the "" left by a failed request throws and ends in the upload-failed alert, so
				// here a network failure and a malformed reply give the same message.
				String resultCode = new JSONObject(strResult).getString("result");
				String ticketData = new JSONObject(strResult).getString("data");
				stroeNameList.clear();
				stroeTotalList.clear();
				stroeListIdList.clear();
				stroeListTimeList.clear();
				Log.e("activityData", "ticketData--->" + ticketData);
				// getString coerces values, so "200" or the number 200 passes; any other code
				// shows the load-failed alert and leaves the list view as it was.
				if (resultCode.equals("200")) {

					JSONArray jsonArrayTicketData = new JSONArray(ticketData);
					list.clear();
					// A missing carteId, money or number in any item throws partway through,
					// leaving list partly filled and no new adapter set.
					for (int i = 0; i < jsonArrayTicketData.length(); i++) {
						JSONObject jsonObject = jsonArrayTicketData.getJSONObject(i);

						HashMap<String, String> map = new HashMap<String, String>();
						// Each item maps the four Util column keys to carteId, money, number and
						// money, in that order.
						map.put(Util.FIRST_COLUMN, jsonObject.getString("carteId"));
						map.put(Util.SECOND_COLUMN, jsonObject.getString("money"));
						map.put(Util.THIRD_COLUMN, jsonObject.getString("number"));
						map.put(Util.FOURTH_COLUMN, jsonObject.getString("money"));

						list.add(map);

					}

					// getActivity() is non-null here because of the check at the top of
					// onPostExecute.
					SystemInfoAdapter adapter = new SystemInfoAdapter(getActivity(), list);
					lv_systeminfo_list.setAdapter(adapter);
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
				builder.setMessage(getResources().getString(R.string.upload_failed_messange));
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
		 * Alert with a null-listener OK button, which still dismisses it when pressed.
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
		 * Same request shape as the order-history POST, but with listId in place of memberId; it
		 * uses a fresh client, and any exception or missing entity returns "".
		 */
		public String getHtmlByPost(String url, String plistId, String pmkey) {
			String result = "";

			HttpClient client = new DefaultHttpClient();

			try {
				HttpPost post = new HttpPost(url);

				List<NameValuePair> pairList = new ArrayList<NameValuePair>();
				pairList.add(new BasicNameValuePair("key", pmkey));
				pairList.add(new BasicNameValuePair("listId", plistId));
				post.setEntity(new UrlEncodedFormEntity(pairList, HTTP.UTF_8));

				HttpResponse messge = client.execute(post);
				HttpEntity messageEntity = messge.getEntity();

				if (messageEntity != null) {
					result = EntityUtils.toString(messageEntity);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shuts down this call's own client whether or not the request succeeded.
				client.getConnectionManager().shutdown();
			}

			return result;
		}

	}
}
