/*
 * Runs a two-step lookup behind the welcome screen, then opens the next screen. With a network,
 * AccountIdAsync posts Util.placetId and, on a "200" reply, stores the returned accountId in
 * Util.strAccounId and starts TaskAsync. TaskAsync posts the saved member id with that account id
 * and copies a "200" reply's task fields into static Util fields. It then opens MapActivity if the
 * saved login flag is set, or LoginActivity if not. A receiver for Util.ACTION_TO_Close finishes
 * the screen, and onDestroy cancels both tasks and unregisters it.
 */
package com.dalvavo.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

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
import org.json.JSONException;
import org.json.JSONObject;

public class WebviewActivity extends Activity {
	
	/**
	 * Holds the background drawable built in onCreate; stays null when the layout has no
	 * layout_welcome_bg view.
	 */
	private Drawable drawableTempWellcome = null;
	LinearLayout layout_welcome_bg;
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;
	AccountIdAsync mAccountIdAsync;
	/**
	 * Read once from preferences in onCreate, "" when none is saved; TaskAsync gets this value
	 * when it is created.
	 */
	String memberId;
	/**
	 * Assigned only after the account lookup returns "200", so onDestroy can find it null.
	 */
	TaskAsync mTaskAsync;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		// The same preferences file supplies the member id here and the login flag later in
		// TaskAsync.onPostExecute.
		mSharedPreferences = getSharedPreferences(Util.strPreferenceswearTeavel,
				Activity.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		
		layout_welcome_bg = (LinearLayout) findViewById(R.id.layout_welcome_bg);
		// findViewById returns null when the inflated layout lacks this id, so the background is
		// only set when the view exists.
		if (layout_welcome_bg != null) {
			drawableTempWellcome = new BitmapDrawable(getResources(), ZipBitmap.readBitMap(this, R.mipmap.welcome_bg));
			layout_welcome_bg.setBackgroundDrawable(drawableTempWellcome);
		}
	
		memberId = mSharedPreferences.getString(Util.strMemberIdTAG, "");
		
		// Without a connection no request starts; the button has a null listener, so pressing it
		// only closes the dialog and the screen stays open.
		if (checkNetwork.checkWorkStatus(WebviewActivity.this)) {
			
			mAccountIdAsync=new  AccountIdAsync(WebviewActivity.this, Util.placetId);
			mAccountIdAsync.execute();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this);
			builder.setMessage(WebviewActivity.this.getResources().getString(
					R.string.no_opennetwork));
			builder.setCancelable(false);
			builder.setNegativeButton(WebviewActivity.this.getResources()
					.getString(R.string.ok), null);
			builder.create().show();
		}
		
		//接收廣播
	     registerReceiver(setContinueReceiver, setContinueIntentFilter());
		

		
	}
	
	
    /**
     * Finishes this activity on a Util.ACTION_TO_Close broadcast and ignores other actions;
     * TaskAsync sends that broadcast after starting MapActivity, so this screen closes itself
     * through it.
     */
    private final BroadcastReceiver setContinueReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Util.ACTION_TO_Close.equals(action)) {
				finish();
			} 
		}
	};
	
	/**
	 * The filter matches only Util.ACTION_TO_Close; it needs no instance state, so it can be
	 * static.
	 */
	private static IntentFilter setContinueIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Util.ACTION_TO_Close);
		return filter;
	}
	
	
	/**
	 * Looks up the account id for the number given to it, with a progress dialog while the request
	 * runs. The reply is kept in strResult; the Boolean result is not read by onPostExecute.
	 */
	class AccountIdAsync extends
	AsyncTask<Integer, Integer, Boolean> {
	String strResult = "";
	ProgressDialog mProgressDialog;
	Context context;
	String accountNumber ;

	public AccountIdAsync(Context context, String accountNumber) {
		this.context = context;
		this.accountNumber = accountNumber ;
		// Built in the constructor, not in onPreExecute, so onDestroy can dismiss it through
		// mAccountIdAsync.mProgressDialog as soon as the task exists.
		mProgressDialog = new ProgressDialog(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog.setMessage(WebviewActivity.this.getResources().getString(R.string.upload_loading_messange));
		mProgressDialog.show();
	}

	@Override
	protected Boolean doInBackground(Integer... param) {
		// Runs on a background thread; a failed request leaves "" here, since getAccountIdByPost
		// returns "" after any exception.
		strResult = getAccountIdByPost(Util.url_getAccountId,accountNumber,Util.postkey);
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		Log.e("", "result--->" + strResult);

		// Dismissed before parsing so the dialog is gone whichever branch follows.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		try {
			// accountId is read with getString before the code is checked, so a reply without
			// accountId reaches the catch block's failure dialog even when its code is not "200".
			// An empty strResult, as after a network error, also throws here.
			String resultCode = new JSONObject(strResult)
					.getString("result");
			String strAccounId = new JSONObject(strResult)
			.getString("accountId");
		
			if (resultCode.equals("200")) {
				
				// Stored statically before TaskAsync starts; TaskAsync also receives the same
				// value through its constructor.
				Util.strAccounId = strAccounId;
				
				mTaskAsync = new TaskAsync(WebviewActivity.this,memberId,Util.strAccounId);
				mTaskAsync.execute();
				Log.e("", "場域編號----->" + Util.strAccounId);
			} else if (resultCode.equals("401")) {
		
			} else if (resultCode.equals("402")) {
		
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The dialog was dismissed before the try, so this check normally finds nothing
			// showing.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			AlertDialog.Builder
			builder = new AlertDialog.Builder(WebviewActivity.this);
			builder.setMessage(WebviewActivity.this.getResources().getString(
							R.string.upload_failed_messange));
			builder.setCancelable(false);
			builder.setPositiveButton(WebviewActivity.this
					.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
			builder.create().show();
		}
	}
}
	
	/**
	 * Fetches the task for a member and account and picks the next screen; it shows no progress
	 * dialog of its own.
	 */
	class TaskAsync extends
	AsyncTask<Integer, Integer, Boolean> {
	String strResult = "";
	Context context;
	String memberId ;
	String accountId ;

	public TaskAsync(Context context,String memberId ,String accountId) {
		this.context = context;
		this.memberId = memberId ;
		this.accountId = accountId ;
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	
	}

	@Override
	protected Boolean doInBackground(Integer... param) {
		strResult = getHtmlByPost(Util.task_url,memberId,accountId,Util.postkey);
		return null;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		try {
			// "result" must be present or JSONException is thrown; the other fields use optString,
			// which yields "" when a key is absent.
			String resultCode = new JSONObject(strResult)
					.getString("result");
			String ability = new JSONObject(strResult)
					.optString("ability");
			String abilityId = new JSONObject(strResult)
					.optString("abilityId");
			String activityId = new JSONObject(strResult)
					.optString("activityId");
			if (resultCode.equals("200")) {
				
				// Each id goes before "_thumb.jpg"; an activityId of "12" gives a path ending
				// "activity/12_thumb.jpg", and a missing id leaves just "_thumb.jpg".
				Util.strTaskImageURL_1 = "http://media.example/system/uploads/activity/" + activityId + "_thumb.jpg";
				Util.strTaskImageURL_2 = "http://media.example/system/uploads/ability/" + abilityId + "_thumb.jpg";
				
				Util.strTaskIThemeMessange = ability;
				Util.strTaskThemeID = abilityId ;
				
				// The login flag is read now, when the reply arrives, not in onCreate.
				if (mSharedPreferences.getBoolean(Util.strCheckLoginTAG, false)) {
					  
					Intent intent = new Intent(WebviewActivity.this, MapActivity.class);
					intent.putExtra(Util.strLoginToHomeTAG, true);
					startActivity(intent);
					// The broadcast reaches this activity's own receiver, which finishes it;
					// sending it after startActivity means MapActivity is already requested when
					// this screen closes.
					context.sendBroadcast(new Intent(Util.ACTION_TO_Close));
					
				} else {
					  
					// No close broadcast is sent on this branch, so the screen finishes itself
					// before asking for LoginActivity.
					finish();
					Intent intent = new Intent(WebviewActivity.this, LoginActivity.class);
					startActivity(intent);
					
				}
			
			} else {
				// Any code other than "200" shows the load-failed message and leaves the user on
				// this screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(WebviewActivity.this.getResources().getString(R.string.no_loadingfailed));
				builder.setCancelable(false);
				builder.setPositiveButton(WebviewActivity.this
						.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						});
				builder.create().show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Reached when the reply is not valid JSON or lacks "result", including the ""
			// returned after a failed request.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(WebviewActivity.this.getResources().getString(
					R.string.upload_failed_messange));
			builder.setCancelable(false);
			builder.setPositiveButton(WebviewActivity.this
					.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
			builder.create().show();
		}
	}
}
	
	 /**
	  * Posts accountNumber and key as a UTF-8 form body and returns the body text, or "" when
	  * there is no entity or anything throws. Each call makes its own client and shuts its
	  * connection manager down in finally. The call blocks, so it is made only from
	  * doInBackground.
	  */
	 public String getAccountIdByPost(String URL,String accountNumber,String postkey) { 
		 
		    String result = "";
			HttpEntity httpEntity = null;
			HttpClient hcp = new DefaultHttpClient();
			try {
				HttpPost hp = new HttpPost(URL);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("accountNumber", accountNumber));
				params.add(new BasicNameValuePair("key", postkey));
				
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						HTTP.UTF_8);
				hp.setEntity(entity);
				HttpResponse hr = hcp.execute(hp);
				httpEntity = hr.getEntity();
				if (httpEntity != null) {
					result = EntityUtils.toString(httpEntity);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				hcp.getConnectionManager().shutdown();
			}
			return result;
	 
	  }
	 
	 
	 
	 /**
	  * Uses the same pattern as getAccountIdByPost, with memberId, accountId and key as form
	  * fields; its "" on failure makes TaskAsync show its JSON error dialog.
	  */
	 public String getHtmlByPost(String URL,String memberId,String accountId,String postkey) { 
		    String result = "";
			HttpEntity httpEntity = null;
			HttpClient hcp = new DefaultHttpClient();
			try {
				HttpPost hp = new HttpPost(URL);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("memberId", memberId));
				params.add(new BasicNameValuePair("accountId", accountId));
				params.add(new BasicNameValuePair("key", postkey));
				
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
						HTTP.UTF_8);
				hp.setEntity(entity);
				HttpResponse hr = hcp.execute(hp);
				httpEntity = hr.getEntity();
				if (httpEntity != null) {
					result = EntityUtils.toString(httpEntity);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				hcp.getConnectionManager().shutdown();
			}
			return result;
	 
	  }
	 

	@Override
	protected void onDestroy() {
		// Requests still running end with this screen, and so does the progress dialog.
		if (mAccountIdAsync != null) {
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no dialog or
			// navigation follows once the screen is gone.
			mAccountIdAsync.cancel(true);
			mAccountIdAsync.mProgressDialog.dismiss();
		}
		if (mTaskAsync != null) {
			mTaskAsync.cancel(true);
		}
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate, which runs on every path.
		unregisterReceiver(setContinueReceiver);
	}
	
	
	
}
