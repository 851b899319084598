/*
 * Shows a member's shopping-money total and transaction list, fetched from a server. When the view
 * is built, and again on each tap of the update button, the member id is read from preferences. If
 * that id and the account id in Util are both non-empty and the network check passes, a
 * TransactionListAsyncTask posts them with a key through getHtmlByPost. The task parses the JSON
 * reply on the UI thread and refills five lists in Util that are shared by index. It then hands
 * those lists to a ShoppingMoneyListAdapter, and shows a dialog when the request or the parse
 * fails.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavo.adapter.ShoppingMoneyListAdapter;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the bound views, the adapter and the most recently started task as fields, so a later load
 * replaces them.
 */
public class ShoppingMoneyFragment extends AbstractHasUnderBarFragment {
		
	TextView tv_shoppingmoney_title;
	ListView lv_shoppingmoney_transactionlist;
	TextView tv_shoppingmoney_totalmoney;
	ShoppingMoneyListAdapter mShoppingMoneyListAdapter;
	Button btn_shoppingmoney_update;
	TransactionListAsyncTask mTransactionListAsyncTask;
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;
	//用户uid
	String memberId; 
	
	
	/**
	 * Inflated once and kept, so a recreated view reuses the same widgets instead of inflating
	 * again.
	 */
	private View mView;
	public static ShoppingMoneyFragment newInstance() {
		ShoppingMoneyFragment fragment = new ShoppingMoneyFragment();
		Bundle args = new Bundle();
		// The argument bundle is always empty; nothing in this class reads it.
		fragment.setArguments(args);
		return fragment;
	}
	public ShoppingMoneyFragment() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	
	@Override
	public View onCreateNewView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Only inflation and the view lookups are skipped on later calls. Preferences, the
		// typeface, the load and the click listener are set up again on every call.
		if (mView == null) {
			
			mView = inflater.inflate(R.layout.fragment_shoppingmoney,container, false);
			tv_shoppingmoney_totalmoney = (TextView)mView.findViewById(R.id.tv_shoppingmoney_totalmoney);
			tv_shoppingmoney_title      = (TextView)mView.findViewById(R.id.tv_shoppingmoney_title);
			lv_shoppingmoney_transactionlist    = (ListView)mView.findViewById(R.id.lv_shoppingmoney_transactionlist);
			btn_shoppingmoney_update=(Button)mView.findViewById(R.id.btn_shoppingmoney_update);
		}
		mSharedPreferences = this.getActivity().getSharedPreferences(
				Util.strPreferenceswearTeavel, Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		Typeface typeFaceText = Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_title.ttf");
		tv_shoppingmoney_title.setTypeface(typeFaceText);

		//注册交易流水查看的时候的memberId
		memberId     = mSharedPreferences.getString(Util.strMemberIdTAG, "");		
		// If either id is empty, nothing loads and no message is shown. The list keeps whatever it
		// showed before.
		if(!Util.strAccounId.equals("") && !memberId.equals("")){
			// When offline, a non-cancelable dialog appears whose only button just closes it.
			if(checkNetwork.checkWorkStatus(getActivity())){
				mTransactionListAsyncTask = new TransactionListAsyncTask(getActivity(), Util.strAccounId,memberId);
				  mTransactionListAsyncTask.execute();
				}else
				{
				 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					  		builder.setMessage(getResources().getString(R.string.no_opennetwork));
					  		builder.setCancelable(false);
					  		builder.setNegativeButton(getResources().getString(R.string.ok), null);
					  		AlertDialog alert = builder.create();
					  		alert.show();
						}
		}
		// Repeats the load from the view's creation. Each tap starts a new task even if one is
		// still running, and the field keeps only the newest.
		btn_shoppingmoney_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!Util.strAccounId.equals("") && !memberId.equals("")) {
					if (checkNetwork.checkWorkStatus(getActivity())) {
						mTransactionListAsyncTask = new TransactionListAsyncTask(
								getActivity(), Util.strAccounId, memberId);
						mTransactionListAsyncTask.execute();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setMessage(getResources().getString(
								R.string.no_opennetwork));
						builder.setCancelable(false);
						builder.setNegativeButton(getResources().getString(
								R.string.ok), null);
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}
		});
		
		
		return mView;
	}
	
	
	//Post获取JSON数据
		public String getHtmlByPost(String urlString,String accountId,String memberId,String postkey) {
			String strResult = "";
			HttpClient httpClient = new DefaultHttpClient();

			try {
				HttpPost httpPost = new HttpPost(urlString);
				// 参
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("accountId",accountId));
				params.add(new BasicNameValuePair("memberId", memberId));
				params.add(new BasicNameValuePair("key", postkey));
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					strResult = EntityUtils.toString(httpEntity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success and on failure, so the client's connections are released in both
				// cases.
				httpClient.getConnectionManager().shutdown();
			}
			return strResult;
		}
		
		/**
		 * The network call runs off the UI thread and the reply goes into the field strResult
		 * rather than the return value. onPostExecute reads that field and ignores its parameter,
		 * which is always null.
		 */
		class TransactionListAsyncTask extends AsyncTask<String, Void, String> {
			private Context mContext = null;
			//交易流水的异步类
			String strResult = "";
			ProgressDialog mProgressDialog;
			String memberId = "";
			String accountId = ""; 

			/**
			 * The fragment supplies Util.strAccounId as the accountId.
			 */
			public TransactionListAsyncTask(Context mContext, String accountId, String memberId) {
				this.mContext = mContext; 
				this.memberId = memberId;
				this.accountId = accountId;
				// Built here with the given context, so the dialog shown in onPreExecute belongs
				// to the activity that started the task.
				mProgressDialog = new ProgressDialog(this.mContext);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressDialog.setMessage(getResources().getString(R.string.upload_loading_messange));
				mProgressDialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				
				// The execute arguments are ignored; the URL and key come from Util.
				strResult = getHtmlByPost(Util.getshoppingmoney_url,accountId,memberId,Util.postkey);
				return null;
			}

			@Override
			protected void onPostExecute(String s) {
				if (getActivity() == null) return; // the screen was left while this loaded
				
				// The shared lists are emptied before parsing, so a reload replaces entries
				// instead of appending to them. They stay empty if the reply then fails to parse.
				Util.shoppingmoney_name_List_Array.clear();
				Util.shoppingmoney_addTime_List_Array.clear();
				Util.shoppingmoney_notes_List_Array.clear();
				Util.shoppingmoney_type_List_Array.clear();
				Util.shoppingmoney_location_List_Array.clear();
				try { 
					Log.e("strResult", "strResult--->" + strResult);
					// The progress dialog is closed before parsing, so both the success path and
					// the error dialogs appear without it.
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}

					// The reply is parsed three times, once per key. A missing key or an
					// unparsable reply, such as the "" from a failed request, throws JSONException
					// and leads to the upload_failed dialog.
					String resultCode = new JSONObject(strResult).getString("result");
					String total = new JSONObject(strResult).getString("total");
					String pointDetail = new JSONObject(strResult).getString("pointDetail");
					
					
					// The result code is compared as the text "200". Any other code shows
					// no_loadingfailed and leaves the total unchanged.
					if(resultCode.equals("200")){
						
						tv_shoppingmoney_totalmoney.setText(total);
						Log.e("pointDetail", pointDetail);
						//如果不为空
						if (!pointDetail.equals("[]")) {
							JSONArray mJsonArray = new JSONArray(pointDetail);
							for (int j = 0; j < mJsonArray.length(); j++) {
								JSONObject mJsonObject = mJsonArray.getJSONObject(j);
								if (mJsonObject != null) {
									// Each entry appends to all five lists, so index j refers to
									// the same transaction in every list. "point" is stored in the
									// notes list and "useTime" in the add-time list. An entry
									// missing one of the keys throws midway and leaves earlier
									// entries in the lists.
									Util.shoppingmoney_name_List_Array.add(mJsonObject.getString("name"));
									Util.shoppingmoney_addTime_List_Array.add(mJsonObject.getString("useTime"));
									Util.shoppingmoney_notes_List_Array.add(mJsonObject.getString("point"));
									Util.shoppingmoney_type_List_Array.add(mJsonObject.getString("type"));
									Util.shoppingmoney_location_List_Array.add(mJsonObject.getString("storeName"));
								}
							}
						}
						
						// A new adapter is built only when entries were read. With no entries, the
						// list view keeps its current adapter.
						if(Util.shoppingmoney_name_List_Array.size() != 0 
								&& Util.shoppingmoney_addTime_List_Array.size() != 0
								&& Util.shoppingmoney_notes_List_Array.size() != 0
								&& Util.shoppingmoney_type_List_Array.size() != 0
								&& Util.shoppingmoney_location_List_Array.size() != 0 ){
						
							mShoppingMoneyListAdapter = new ShoppingMoneyListAdapter(getActivity(),
									Util.shoppingmoney_name_List_Array,
									Util.shoppingmoney_addTime_List_Array,
									Util.shoppingmoney_notes_List_Array,
									Util.shoppingmoney_type_List_Array,
									Util.shoppingmoney_location_List_Array 
									);
							
							lv_shoppingmoney_transactionlist.setAdapter(mShoppingMoneyListAdapter);
						}
					}
					else{
						// The button's listener does nothing, so tapping it only closes the
						// dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				  		builder.setMessage(getResources().getString(R.string.no_loadingfailed));
				  		builder.setCancelable(false);
				  		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				        	@Override
		        			public void onClick(DialogInterface dialog, int which) {
		        				
				        	}
				        });
				    	AlertDialog alert = builder.create();
				    	alert.show();
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			  		builder.setMessage(getResources().getString(R.string.upload_failed_messange));
			  		builder.setCancelable(false);
			  		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			        	@Override
	        			public void onClick(DialogInterface dialog, int which) {
	        				
			        	}
			        });
			    	AlertDialog alert = builder.create();
			    	alert.show();
				}
			}
		}

	@Override
	protected int getTitleBarResource() {
		return 0;
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
