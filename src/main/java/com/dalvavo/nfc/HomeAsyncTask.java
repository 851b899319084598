/*
 * Fetches the account's activity list from a server and shows it. The constructor prepares a
 * progress dialog, which onPreExecute shows. doInBackground posts the account id and Util.postkey
 * to Util.activity_url through getHtmlByPost and keeps the raw reply in strResult. onPostExecute
 * runs on the UI thread: it dismisses the dialog, parses the reply and, on a result of "200",
 * refills the shared Util lists and then replaces the container fragment with TaskTicketFragment.
 * Any other result, or a reply that fails to parse, ends in the same failure alert.
 */
package com.dalvavo.nfc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dalvavo.loderimage.PackageListItem;
import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class HomeAsyncTask extends AsyncTask<String, Void, String> {
	private Context mContext;
	SharedPreferences.Editor mEditor;
	SharedPreferences mSharedPreferences;
	ProgressDialog mProgressDialog;
	/**
	 * Carries the reply from doInBackground to onPostExecute; AsyncTask runs the two in that
	 * order, so the value set in the background is the one read on the UI thread.
	 */
	String strResult = "";
	String key = "";
	String accountId = "";

	public HomeAsyncTask(Context vContext,String vAccountId) {
		super();
		mContext = vContext;
		accountId = vAccountId;
		mProgressDialog = new ProgressDialog(mContext);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog.setMessage(mContext.getResources().getString(R.string.upload_loading_messange));
		mProgressDialog.show();
	}
	@Override
	protected String doInBackground(String... params) {
		// The reply travels through strResult rather than the return value, so the result argument
		// of onPostExecute is null.
		strResult = getHtmlByPost(Util.activity_url, accountId, Util.postkey);
        return null;
	}
	@Override
	protected void onPostExecute(String result) {
		try {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// An empty reply, which getHtmlByPost returns on any failure, or one lacking "result"
			// or "activityData" throws JSONException and lands in the catch branch.
			String resultCode = new JSONObject(strResult).getString("result");
			String activityData = new JSONObject(strResult).getString("activityData");
			Log.e("activityData", "data--->"+resultCode);
			if(resultCode.equals("200")){
				// activityData arrives as the text of a JSON array and is parsed again here; an
				// element that is not an object makes getJSONObject throw, which again ends in the
				// catch branch.
				JSONArray jsonArray = new JSONArray(activityData);
				String actNames = "";
				PackageListItem mPackageListItem = null;
				// Both lists are cleared here, so each run holds only this reply's activities.
				Util.packageListItem.clear();
				Util.packageList_Array.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject mJsonObject = jsonArray.getJSONObject(i);//将JSON的item读取出来
					if(mJsonObject!=null){
						// Names and items are appended together, so index i of packageList_Array
						// is the name of item i in packageListItem.
						Util.packageList_Array.add(mJsonObject.getString("actName"));
						mPackageListItem = new PackageListItem();
						mPackageListItem.setPackageListID(mJsonObject.getString("actId"));
						mPackageListItem.setPackageListname(mJsonObject.getString("actName"));
						mPackageListItem.setPackageListStartDate(mJsonObject.getString("startDate"));
						mPackageListItem.setPackageListEndDate(mJsonObject.getString("endDate"));
						// Both image URLs are built from actId alone: for actId 42 they end in
						// 42.jpg and 42_thumb.jpg.
						mPackageListItem.setPackageListBigImageUrl("https://assets.example/system/uploads/activity/"+mJsonObject.getString("actId")+".jpg");
						mPackageListItem.setPackageListImageUrl("https://assets.example/system/uploads/activity/"+mJsonObject.getString("actId")+"_thumb.jpg");
						mPackageListItem.setPackageListNotes(mJsonObject.getString("actNotes"));
						
						actNames += mJsonObject.getString("actName");
						Util.packageListItem.add(mPackageListItem);
					}					
				}
				// The cast requires the constructor's context to be a FragmentActivity whose
				// layout holds R.id.container.
				FragmentTransaction mFragmentTransaction = ((FragmentActivity) mContext)
						.getSupportFragmentManager().beginTransaction();
				mFragmentTransaction.replace(R.id.container, TaskTicketFragment
						.newInstance());
				mFragmentTransaction.commit();
			}else{
				// On a non-200 result the shared lists keep their old contents and only the alert
				// appears; its OK button just closes it.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage(mContext.getResources().getString(R.string.no_loadingfailed));
				builder.setCancelable(false);
				builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.create().show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Checked again because the dismiss at the top of the try may already have run before
			// parsing failed.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(mContext.getResources().getString(R.string.no_loadingfailed));
			builder.setCancelable(false);
			builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
			
		}
	}	
		
	/**
	 * Joins lines with no separator, so line breaks are dropped, and closes the stream afterwards.
	 */
	private String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null) {
			result += line;
		}

		inputStream.close();
		return result;
	}

	/**
	 * Sends accountId and key as a UTF-8 form body. Returns the body text, or an empty string when
	 * the reply has no entity or an exception occurs, because the exception is only printed.
	 */
	public String getHtmlByPost(String url,String accountId,String key) {
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(url);
			List<NameValuePair> mNameValuePairs = new ArrayList<NameValuePair>();
			mNameValuePairs.add(new BasicNameValuePair("accountId", accountId));
			mNameValuePairs.add(new BasicNameValuePair("key", key));
			httppost.setEntity(new UrlEncodedFormEntity(mNameValuePairs, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity mHttpEntity = response.getEntity();
            if (mHttpEntity != null) {
                result = EntityUtils.toString(mHttpEntity);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// A new client is made for each call, and its connection manager is shut down on both
			// the success and the failure path.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
}
