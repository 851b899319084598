/*
 * Collects an account value and an email, posts them as a form to a server on a background thread,
 * and reacts to the "result" code in the JSON reply. The send button starts a ForgetPasswordAsync
 * task, whose doInBackground calls getHtmlByPost and whose onPostExecute parses the reply on the
 * UI thread. On "200", the user confirms a dialog and moves to Forgetpassword_Step2_Activity,
 * carrying the account value. That step later broadcasts Util.ACTION_TO_ClostForgetPassword, and
 * this activity's receiver answers it by finishing. The receiver is registered in onCreate and
 * unregistered in onDestroy, so the two calls must stay paired.
 */
package com.dalvavo.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class ForgetpasswordActivity extends Activity {

	private Drawable drawableTemp = null;
	TextView tv_forgetpassword_title;
	EditText edt_forgetpassword_account, edt_forgetpassword_email;
	Button btn_forgetpassword_return, btn_forgetpassword_send;

	/**
	 * Holds the latest task so onDestroy can cancel it, and each send press replaces it with a new
	 * instance.
	 */
	ForgetPasswordAsync mForgetPasswordAsync;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgetpassword_step1);
		
		tv_forgetpassword_title = (TextView) findViewById(R.id.tv_forgetpassword_title);
		edt_forgetpassword_account = (EditText) findViewById(R.id.edt_forgetpassword_account);
		edt_forgetpassword_email = (EditText) findViewById(R.id.edt_forgetpassword_email);
		btn_forgetpassword_return = (Button) findViewById(R.id.btn_forgetpassword_return);
		btn_forgetpassword_send = (Button) findViewById(R.id.btn_forgetpassword_send);
		
		tv_forgetpassword_title.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/font_title.ttf"));
		btn_forgetpassword_return.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/font_title.ttf"));
		btn_forgetpassword_send.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/font_title.ttf"));

		

		btn_forgetpassword_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn_forgetpassword_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields must be non-empty, or the press does nothing and shows no message;
				// there is no trim, so a single space counts as filled in.
				if (!edt_forgetpassword_account.getText().toString().equals("")&&!edt_forgetpassword_email.getText().toString().equals("")) {
					// The network is checked before any task starts; when it fails, a
					// non-cancelable dialog appears whose OK button has a null listener and only
					// closes it.
					if (checkNetwork.checkWorkStatus(ForgetpasswordActivity.this)) {
						//Run AsyncTask
						mForgetPasswordAsync = new ForgetPasswordAsync(ForgetpasswordActivity.this, edt_forgetpassword_account.getText().toString(), edt_forgetpassword_email.getText().toString());
						// An AsyncTask instance can execute only once, which is why every press
						// builds a fresh one; onPreExecute then shows the progress dialog on the
						// UI thread.
						mForgetPasswordAsync.execute();
					}else {
						Dialog dialog = null;
						// No network available
						AlertDialog.Builder builder = new AlertDialog.Builder(ForgetpasswordActivity.this);
						builder.setMessage(getResources().getString(R.string.no_opennetwork));
						builder.setCancelable(false);
						builder.setNegativeButton(getResources().getString(R.string.ok), null);
						dialog = builder.create();
						dialog.show();
					}
					
				}
			}
		});
		
		// The receiver field is initialised when the object is constructed, before onCreate, so it
		// is already non-null here; the matching unregister is in onDestroy.
		registerReceiver(setContinueReceiver, setContinueIntentFilter());

	}

	// Closes this screen once the password has been reset in step 2
	private final BroadcastReceiver setContinueReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Util.ACTION_TO_ClostForgetPassword.equals(action)) {
				finish();
			}
		}
	};

	// IntentFilter
	private static IntentFilter setContinueIntentFilter() {
		// The filter accepts only the close action, the same one onReceive checks before
		// finishing.
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Util.ACTION_TO_ClostForgetPassword);
		return filter;
	}

	
	/**
	 * Blocking call, so it is only invoked from doInBackground. It sends three UTF-8 form fields
	 * and returns the response body, or "" when there is no entity or when any exception is caught
	 * and printed. The client is created per call and its connection manager is shut down in
	 * finally.
	 */
	public String getHtmlByPost(String strUrl, String memberCellphone, String memberEmail, String key) {
		String result = "";
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(strUrl);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("memberCellphone", memberCellphone));
			nvps.add(new BasicNameValuePair("memberEmail", memberEmail));
			nvps.add(new BasicNameValuePair("key", key));

			post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			HttpResponse httpResponse = client.execute(post);
			
			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	
	/**
	 * The server reply reaches onPostExecute through the strResult field, which doInBackground
	 * writes on the worker thread, not through the returned Boolean.
	 */
	class ForgetPasswordAsync extends AsyncTask<Integer, Integer, Boolean>{
		
		Context context;
		String strResult = "";
		ProgressDialog mProgressDialog;
		String  memberCellphone, memberEmail;
		public ForgetPasswordAsync(Context context, String memberCellphone, String memberEmail){
			this.context = context;
			this.memberCellphone = memberCellphone;
			this.memberEmail = memberEmail;
			// Created in the constructor on the UI thread, so onDestroy can dismiss it even if the
			// task never reached onPreExecute.
			mProgressDialog = new ProgressDialog(context);
		}
		
		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
			mProgressDialog.setMessage(getResources().getString(R.string.upload_loading_messange));
			mProgressDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(Integer... arg0) {
			
			strResult = getHtmlByPost(Util.frogetpassword_email_url, memberCellphone, memberEmail, Util.postkey);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// An empty strResult from a failed request, or a reply without a "result" key,
				// throws JSONException and lands in the catch block with the generic failure
				// message.
				JSONObject sign_json = new JSONObject(strResult);
				String jsonResult = sign_json.getString("result");
				Log.e("", "result--forgetpassword->"+jsonResult);
				// Both the success path and the catch block dismiss the progress dialog, so it
				// closes however parsing ends.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// Codes are compared as strings; getString turns a numeric 200 in the JSON into
				// "200", so either form matches. "401" and "404" get specific messages and any
				// other value gets the generic failure.
				if (jsonResult.equals("200")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(getResources().getString(R.string.forgetpassword_dialog_toemail));
					builder.setCancelable(false);
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Step 2 reads the value under the same extra key and refuses to send
							// while it is empty; this activity stays on the back stack until step
							// 2 broadcasts the close action.
							Intent intent = new Intent(ForgetpasswordActivity.this, Forgetpassword_Step2_Activity.class);
							intent.putExtra(Util.EXTRA_ForgetPassword_update, memberCellphone);
							startActivity(intent);
						}
					});
					Dialog ok = builder.create();
					ok.show();
				}else if (jsonResult.equals("401")) {
					messange(ForgetpasswordActivity.this, getResources().getString(R.string.forgetpassword_dialog_erroremail));
				}else if (jsonResult.equals("404")) {
					messange(ForgetpasswordActivity.this, getResources().getString(R.string.forgetpassword_dialog_nomember));
				}else {
					messange(ForgetpasswordActivity.this, getResources().getString(R.string.upload_failed_messange));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				messange(ForgetpasswordActivity.this, getResources().getString(R.string.upload_failed_messange));
			}
		}
		
	}
	
	/**
	 * Shows a non-cancelable dialog whose OK listener is empty; AlertDialog buttons dismiss the
	 * dialog by default, so the click only closes it.
	 */
	private void messange(Context context, String massage){
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(massage);
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		dialog = builder.create();
		dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		// A request still running ends with this screen, and so does its progress dialog.
		if (mForgetPasswordAsync != null) {
			// A cancelled AsyncTask never gets onPostExecute, so no result dialog tries to show on
			// the destroyed activity.
			mForgetPasswordAsync.cancel(true);
			mForgetPasswordAsync.mProgressDialog.dismiss();
		}
		if (setContinueReceiver != null) {
			// unregisterReceiver throws if the receiver is not registered; the unconditional
			// registration in onCreate is what keeps this call valid.
			unregisterReceiver(setContinueReceiver);
		}
		super.onDestroy();
	}

}
