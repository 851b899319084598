/*
 * Second step of the reset: the user enters the code received by email and a new password twice.
 * The password is Base64-encoded and posted along with the account value passed as an extra from
 * step 1. UpdatePasswordAsync runs getHtmlByPost off the UI thread and maps the JSON "result" code
 * to a dialog. On "200", the OK click finishes this screen and broadcasts
 * Util.ACTION_TO_ClostForgetPassword, so the step-1 activity, still on the back stack, closes as
 * well. Unlike step 1, this class registers no receiver, and onDestroy only cleans up the running
 * task.
 */
package com.dalvavo.nfc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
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

import java.nio.charset.StandardCharsets;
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

public class Forgetpassword_Step2_Activity extends Activity {

	private Drawable drawableTemp = null;
	TextView tv_forgetpassword_step2_title;
	EditText edt_forgetpassword_step2_authentication, edt_forgetpassword_step2_newpassword, edt_editor_step2_confirmpassword;
	Button btn_forgetpassword_step2_return, btn_forgetpassword_step2_send;
	/**
	 * Starts as "" so that, when the Intent carries no extras, the send check blocks the request.
	 */
	String memberCellphone = "";
	UpdatePasswordAsync mUpdatePasswordAsync;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgetpassword_step2);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			memberCellphone = extras.getString(Util.EXTRA_ForgetPassword_update);
		}
		
		tv_forgetpassword_step2_title = (TextView) findViewById(R.id.tv_forgetpassword_step2_title);
		edt_forgetpassword_step2_authentication = (EditText) findViewById(R.id.edt_forgetpassword_step2_authentication);
		edt_forgetpassword_step2_newpassword = (EditText) findViewById(R.id.edt_forgetpassword_step2_newpassword);
		edt_editor_step2_confirmpassword = (EditText) findViewById(R.id.edt_editor_step2_confirmpassword);
		btn_forgetpassword_step2_return = (Button) findViewById(R.id.btn_forgetpassword_step2_return);
		btn_forgetpassword_step2_send = (Button) findViewById(R.id.btn_forgetpassword_step2_send);
		
		tv_forgetpassword_step2_title.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/font_title.ttf"));
		btn_forgetpassword_step2_return.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/font_title.ttf"));
		btn_forgetpassword_step2_send.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/font_title.ttf"));
		btn_forgetpassword_step2_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		btn_forgetpassword_step2_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The match is checked before emptiness: mismatched fields show a message, while
				// two empty fields match and then fail the inner check silently.
				if (edt_forgetpassword_step2_newpassword.getText().toString().equals(edt_editor_step2_confirmpassword.getText().toString())) {

					// All three values must be non-empty: the emailed code, the new password and
					// the account value from step 1.
					if (!edt_forgetpassword_step2_authentication.getText().toString().equals("")&&!edt_forgetpassword_step2_newpassword.getText().toString().equals("")&&!memberCellphone.equals("")) {
						if (checkNetwork.checkWorkStatus(Forgetpassword_Step2_Activity.this)) {
							//Run AsyncTask
							byte[] data = edt_forgetpassword_step2_newpassword.getText().toString().getBytes(StandardCharsets.UTF_8);
							String base64 = Base64.encodeToString(data, Base64.DEFAULT);
							
							// The Base64 text, not the typed password, is what reaches the task
							// and the server.
							mUpdatePasswordAsync = new UpdatePasswordAsync(Forgetpassword_Step2_Activity.this, memberCellphone, edt_forgetpassword_step2_authentication.getText().toString(), base64);
							mUpdatePasswordAsync.execute();
						}else {
							Dialog dialog = null;
							// No network available
							AlertDialog.Builder builder = new AlertDialog.Builder(Forgetpassword_Step2_Activity.this);
							builder.setMessage(getResources().getString(R.string.no_opennetwork));
							builder.setCancelable(false);
							builder.setNegativeButton(getResources().getString(R.string.ok), null);
							dialog = builder.create();
							dialog.show();
						}
						
					}
					
				}else {
					// Passwords do not match
					messange(Forgetpassword_Step2_Activity.this, getResources().getString(R.string.forgetpassword_step2_dialog_confirm));
				}
			}
		});
	}

	/**
	 * Blocking call used only from doInBackground. It sends four UTF-8 form fields and returns the
	 * body, or "" when there is no entity or any exception is caught; the connection manager is
	 * shut down in finally.
	 */
	public String getHtmlByPost(String strUrl, String memberCellphone, String captcha, String newPassword, String key) {
		String result = "";
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(strUrl);

			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("memberCellphone", memberCellphone));
			nvps.add(new BasicNameValuePair("captcha", captcha));
			// The trim removes the newline that Base64.DEFAULT appends, but a password longer than
			// 57 bytes still keeps the inner line breaks.
			nvps.add(new BasicNameValuePair("newPassword", newPassword.trim()));
			nvps.add(new BasicNameValuePair("key", key));
			System.out.println("======Forgetpassword_Step2_Activity =====memberCellphone=====>"+memberCellphone);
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
	 * Same pattern as step 1: the reply passes to onPostExecute through strResult, and the
	 * progress dialog is built in the constructor so onDestroy can dismiss it.
	 */
	class UpdatePasswordAsync extends AsyncTask<Integer, Integer, Boolean>{
		
		Context context;
		String strResult = "";
		ProgressDialog mProgressDialog;
		String  memberCellphone, captcha, newPassword;
		public UpdatePasswordAsync(Context context, String memberCellphone, String captcha, String newPassword){
			this.context = context;
			this.memberCellphone = memberCellphone;
			this.captcha = captcha;
			this.newPassword = newPassword;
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
			
			// Runs on the worker thread and posts to the update URL rather than the email URL used
			// in step 1.
			strResult = getHtmlByPost(Util.frogetpassword_update_password_url, memberCellphone, captcha, newPassword, Util.postkey);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// An empty reply from a failed request, or a missing "result" key, throws
				// JSONException and ends in the generic failure dialog.
				JSONObject sign_json = new JSONObject(strResult);
				String jsonResult = sign_json.getString("result");
				Log.e("", "result--forgetpassword->"+jsonResult);
				System.out.println("======Forgetpassword_Step2_Activity =====UpdatePassword=====>"+jsonResult);
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// "200" means success; "401" and "404" each show their own message, and any other
				// code shows the generic failure.
				if (jsonResult.equals("200")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(getResources().getString(R.string.forgetpassword_dialog_ok));
					builder.setCancelable(false);
					builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// finish() only schedules the close, so sendBroadcast still works
							// through this context. The broadcast then makes step 1's receiver
							// finish that screen too.
							finish();
							Intent intent = new Intent(Util.ACTION_TO_ClostForgetPassword);
							sendBroadcast(intent);
							
						}
					});
					Dialog ok = builder.create();
					ok.show();
				}else if (jsonResult.equals("401")) {
					messange(Forgetpassword_Step2_Activity.this, getResources().getString(R.string.forgetpassword_step2_dialog_error));
				}else if (jsonResult.equals("404")) {
					messange(Forgetpassword_Step2_Activity.this, getResources().getString(R.string.forgetpassword_step2_dialog_errorcaptcha));
				}else {
					messange(Forgetpassword_Step2_Activity.this, getResources().getString(R.string.upload_failed_messange));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				messange(Forgetpassword_Step2_Activity.this, getResources().getString(R.string.upload_failed_messange));
			}
		}
		
	}
	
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
		if (mUpdatePasswordAsync != null) {
			// A cancelled task skips onPostExecute, so no dialog is built on a destroyed activity.
			mUpdatePasswordAsync.cancel(true);
			mUpdatePasswordAsync.mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
}
