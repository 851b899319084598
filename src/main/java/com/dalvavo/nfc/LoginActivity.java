/*
 * Runs the sign-in screen: a form login that posts the phone number with a Base64 copy of the
 * password, plus Facebook and Google flows that post an external account id and then chain into
 * the same form login with the phone number and password the server returns. Each network call
 * runs in an AsyncTask inner class. Its doInBackground keeps the raw response body in strResult,
 * and its onPostExecute parses that as JSON, branches on the "result" field and writes member
 * details through the shared editor mEditor. mLoginAsync tracks the latest form-login task so
 * onDestroy can cancel it. A receiver registered in onCreate and removed in onDestroy finishes the
 * screen on Util.ACTION_TO_Close, and Facebook results arrive through onActivityResult with
 * request code 1.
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;
import com.dalvavo.util.checkNetwork;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	LinearLayout layout_login_bg;
	EditText edt_login_account;
	EditText edt_login_password;
	TextView tv_login_forgetpassword, tv_login_register;
	Button btn_login_login, btn_login_openpassword, btn_login_facebook,btn_login_google;
	/**
	 * Opened in private mode under Util.strPreferenceswearTeavel; mEditor below is created once in
	 * onCreate and reused by every click handler and task, each batch of puts ending in a
	 * synchronous commit.
	 */
	SharedPreferences mSharedPreferences;
	SharedPreferences.Editor mEditor;
	/**
	 * Holds only the most recent form login; each new LoginAsync overwrites it, so onDestroy can
	 * cancel just that one.
	 */
	LoginAsync mLoginAsync;
	/**
	 * Kept as a field so the background drawable stays referenced for as long as the layout shows
	 * it.
	 */
	private Drawable drawableTempWellcome = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_login);
		mSharedPreferences = getSharedPreferences(
				Util.strPreferenceswearTeavel, MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		edt_login_account = (EditText) findViewById(R.id.edt_login_account);
		edt_login_password = (EditText) findViewById(R.id.edt_login_password);
		tv_login_forgetpassword = (TextView) findViewById(R.id.tv_login_forgetpassword);
		btn_login_login = (Button) findViewById(R.id.btn_login_login);
		btn_login_openpassword = (Button) findViewById(R.id.btn_login_openpassword);
		tv_login_register = (TextView) findViewById(R.id.tv_login_register);
		layout_login_bg = (LinearLayout) findViewById(R.id.layout_login_bg);
		btn_login_facebook = (Button) findViewById(R.id.btn_login_facebook);
		btn_login_google = (Button) findViewById(R.id.btn_login_google);
		// 設定登入註冊背景 login_bg
		if (layout_login_bg != null) {
			drawableTempWellcome = new BitmapDrawable(getResources(),
					ZipBitmap.readBitMap(this, R.mipmap.welcome_bg));
			layout_login_bg.setBackgroundDrawable(drawableTempWellcome);
		}

		// Each call loads the font asset again, so three separate Typeface objects come from the
		// same file.
		btn_login_login.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/font_title.ttf"));
		tv_login_forgetpassword.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/font_title.ttf"));
		tv_login_register.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/font_title.ttf"));
		// 登入
		btn_login_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("TAG", "btn------->login");
				// The length test runs first, so an empty password (length 0) or "abc" (length 3)
				// gets login_dialog_less; the completeness check below is reached only with 4+
				// characters and therefore fires just for an empty account.
				if (edt_login_password.getText().toString().length() < 4) {
					messange(LoginActivity.this, getResources().getString(
							R.string.login_dialog_less));
				} else {
					if (edt_login_account.getText().toString().equals("")
							|| edt_login_password.getText().toString()
									.equals("")) {
						messange(LoginActivity.this, getResources().getString(
								R.string.login_inputcomplete));
					} else {
						// A task starts only when checkNetwork.checkWorkStatus returns true; the
						// typed values are copied to strings at click time, so later edits do not
						// reach the running login.
						if (checkNetwork.checkWorkStatus(LoginActivity.this)) {
							mLoginAsync = new LoginAsync(LoginActivity.this,
									edt_login_account.getText().toString(),
									edt_login_password.getText().toString());
							mLoginAsync.execute();
						} else {
							AlertDialog.Builder dialog = new AlertDialog.Builder(
									LoginActivity.this);
							dialog.setMessage(getResources().getString(
									R.string.no_opennetwork));
							dialog.setCancelable(false);
							dialog.setNegativeButton(getResources().getString(
									R.string.ok), null);
							dialog.create().show();
						}
					}
				}
			}
		});
		// 開啟密碼
		btn_login_openpassword.setOnClickListener(new View.OnClickListener() {
			// flag lives in this listener and starts true while the text is masked; the first tap
			// shows plain text via HideReturnsTransformationMethod, the next restores
			// PasswordTransformationMethod, alternating from then on.
			boolean flag = true;

			@Override
			public void onClick(View v) {
				Log.e("TAG", "----->openpassword");
				if (flag) {
					edt_login_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					flag = false;
				} else {
					edt_login_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					flag = true;
				}
			}
		});

		// 註冊
		tv_login_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent login = new Intent(LoginActivity.this,
						MembertermsActivity.class);
				startActivity(login);
				// After MembertermsActivity is launched, the stored login flag is set to false and
				// committed.
				mEditor.putBoolean(Util.strCheckLoginTAG, false);
				mEditor.commit();
			}
		});
		// 忘記密碼
		tv_login_forgetpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent login = new Intent(LoginActivity.this,
						ForgetpasswordActivity.class);
				startActivity(login);
			}
		});
		// facebook登入
		btn_login_facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, LoginFacebookActivity.class);
				// Request code 1 is the value onActivityResult checks to route the returned extra
				// into FacebookReadAsync.
				startActivityForResult(intent, 1);

			}
		});
		//Google登入
		btn_login_google.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				googleLoginDialog();
			}
		});
		registerReceiver(setContinueReceiver, setContinueIntentFilter());
	}
	/**
	 * Shows a fixed notice whose OK button only closes it; this path sends no Google request.
	 */
	private void googleLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setMessage("Google登入更新中！");
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * Finishes this activity for any broadcast with action Util.ACTION_TO_Close; calling equals on
	 * the constant means a null action simply does not match.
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
	 * Static factory returning a filter with that single action, used for the registerReceiver
	 * call in onCreate.
	 */
	private static IntentFilter setContinueIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Util.ACTION_TO_Close);
		return intentFilter;
	}

	/**
	 * Sends a blocking form-encoded UTF-8 POST with memberCellphone, memberPassword and key, and
	 * is called from LoginAsync.doInBackground. Returns the body text, or "" when the response has
	 * no entity or any exception is caught; an empty result then fails JSON parsing and lands in
	 * the caller's JSONException handler.
	 */
	public String getHtmlByPost(String registerURL, String memberCellphone,
			String memberPassword, String key) {
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(registerURL);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("memberCellphone",
					memberCellphone));
			nameValuePairs.add(new BasicNameValuePair("memberPassword",
					memberPassword));
			nameValuePairs.add(new BasicNameValuePair("key", key));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			org.apache.http.HttpResponse response = httpclient
					.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A new DefaultHttpClient is made per call and its connection manager is shut down
			// here on success and failure alike, so no connection is reused between calls.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Non-cancelable alert with one OK button whose listener does nothing, so tapping it just
	 * closes the dialog; used for local validation and for the login fallback below.
	 */
	private void messange(Context context, String strMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(strMessage);
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * Form login: the constructor builds the progress dialog, onPreExecute shows it,
	 * doInBackground posts, and onPostExecute interprets the reply. The Boolean result is always
	 * null; the outcome travels in the strResult field instead, and onDestroy reaches
	 * mProgressDialog directly.
	 */
	class LoginAsync extends AsyncTask<Integer, Integer, Boolean> {
		String strResult = "";
		Context context;
		String memberCellphone;
		String memberPassword;
		ProgressDialog mProgressDialog;
		/**
		 * Kept as a field so onPostExecute stores exactly the encoded password that was sent.
		 */
		String base64;
		byte[] data;

		public LoginAsync(Context context, String memberCellphone,
				String memberPassword) {
			this.context = context;
			this.memberCellphone = memberCellphone;
			this.memberPassword = memberPassword;
			mProgressDialog = new ProgressDialog(context);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage(getResources().getString(
					R.string.upload_loading_messange));
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			data = memberPassword.getBytes(StandardCharsets.UTF_8);
			// Base64.DEFAULT ends its output with a newline, hence the trim: "abcd" encodes to
			// "YWJjZA==\n" and "YWJjZA==" is posted.
			base64 = Base64.encodeToString(data, Base64.DEFAULT);

			strResult = getHtmlByPost(Util.loginmember_url, memberCellphone,
					base64.trim(), Util.postkey);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			try {
				// An empty or non-JSON strResult, or a missing key, throws JSONException and goes
				// to the catch below; the response is parsed again for each field read.
				String result_code = new JSONObject(strResult)
						.getString("result");

				if (result_code.equals("200")) {
					// 從api內來的資料
					String memberId = new JSONObject(strResult)
							.getString("memberId");
					String memberName = new JSONObject(strResult)
							.getString("memberName");

					// These values are committed before the memberId/strAccounId check, so the
					// login flag is true even when the else branch reports no_loadingfailed.
					mEditor.putBoolean(Util.strCheckLoginTAG, true);
					mEditor.putString(Util.strMemberNameTAG, memberName);
					mEditor.putString(Util.strMemberIdTAG, memberId);
					mEditor.putString(Util.strMemberPasswordTAG, base64.trim());
					mEditor.commit();

					// Needs both memberId and Util.strAccounId to be non-empty; the progress
					// dialog, still showing from onPreExecute, is then passed to TaskAnysnc
					// instead of being dismissed here.
					if (!memberId.equals("") && !Util.strAccounId.equals("")) {
						new TaskAnysnc(context, memberId, Util.strAccounId,
								true, mProgressDialog).execute();
						Log.e("TAG", "memberId--->" + memberId);
						Log.e("TAG", "strAccounId--->" + Util.strAccounId);
					} else {
						mProgressDialog.dismiss();
						messange(context, getResources().getString(R.string.no_loadingfailed));
					}

				} else {
					// For any result other than "200", the progress dialog stays up behind this
					// alert and is dismissed only when OK is tapped.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage("登入失敗，請重新再試！");
					builder.setCancelable(false);
					builder.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (mProgressDialog.isShowing()) {
										mProgressDialog.dismiss();
									}
								}
							});
					builder.create().show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse failure the progress dialog is closed first, so the failure alert is
				// the only dialog left.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Log.e("TAG", "----------->" + e.getMessage());
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(getResources().getString(
						R.string.upload_failed_messange));
				builder.setCancelable(false);
				builder.setPositiveButton(
						getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.create().show();
			}

		}

	}

	/**
	 * Same request pattern as getHtmlByPost with six fields (memberCellphone, key, fbUserId,
	 * accountId, memberName, memberEmail); returns "" on any exception or an empty entity.
	 */
	public String getFBLoginByPost(String registerURL,
			String memberCellphone, String key, String fbUserId,
			String accountId, String memberName, String memberEmail) {
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(registerURL);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("memberCellphone",
					memberCellphone));
			nameValuePairs.add(new BasicNameValuePair("key", key));
			nameValuePairs.add(new BasicNameValuePair("fbUserId", fbUserId));
			nameValuePairs.add(new BasicNameValuePair("accountId", accountId));
			nameValuePairs.add(new BasicNameValuePair("memberName", memberName));
			nameValuePairs.add(new BasicNameValuePair("memberEmail",
					memberEmail));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			org.apache.http.HttpResponse response = httpclient
					.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {

				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Google counterpart of getFBLoginByPost, sending googleUserId where that method sends
	 * fbUserId.
	 */
	public String getGoogleLoginByPost(String registerURL,
										String memberCellphone, String key, String googleUserId,
										String accountId, String memberName, String memberEmail) {
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(registerURL);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("memberCellphone",
					memberCellphone));
			nameValuePairs.add(new BasicNameValuePair("key", key));
			nameValuePairs.add(new BasicNameValuePair("googleUserId", googleUserId));
			nameValuePairs.add(new BasicNameValuePair("accountId", accountId));
			nameValuePairs.add(new BasicNameValuePair("memberName", memberName));
			nameValuePairs.add(new BasicNameValuePair("memberEmail",
					memberEmail));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			org.apache.http.HttpResponse response = httpclient
					.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {

				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// A login still running ends with this screen, and so does its progress dialog.
		if (mLoginAsync != null) {
			// After cancel, AsyncTask runs onCancelled instead of onPostExecute, so the dismiss
			// calls inside onPostExecute never happen and the dialog is closed here.
			mLoginAsync.cancel(true);
			mLoginAsync.mProgressDialog.dismiss();
		}
		super.onDestroy();
		// Pairs with the registerReceiver call at the end of onCreate; the receiver is registered
		// exactly once per instance.
		unregisterReceiver(setContinueReceiver);
	}

	/**
	 * Facebook sign-in: posts the Facebook id to Util.register_facebook_url and, on success,
	 * stores the member data and offers an OK that starts a LoginAsync with the returned phone
	 * number and password.
	 */
	class FacebookReadAsync extends AsyncTask<Integer, Integer, Boolean> {
		String strResult = "";
		Context context;
		String memberCellphone;
		ProgressDialog mProgressDialog;
		String userFBId = "";
		String accountId = "";
		String memberName;
		String memberEmail;

		public FacebookReadAsync(Context context, String memberCellphone,
				String userFBId, String accountId, String memberName,
				String memberEmail) {
			this.context = context;
			this.memberCellphone = memberCellphone;
			this.userFBId = userFBId;
			this.accountId = accountId;
			this.memberName = memberName;
			this.memberEmail = memberEmail;
			mProgressDialog = new ProgressDialog(context);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage(getResources().getString(
					R.string.upload_loading_messange));
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {

			strResult = getFBLoginByPost(Util.register_facebook_url,
					memberCellphone, Util.postkey, userFBId, accountId,
					memberName, memberEmail);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Dismissed before parsing, so every branch shows its alert over a cleared screen and
			// the catch's isShowing check finds the dialog already closed.
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			try {
				String result_facebook = new JSONObject(strResult)
						.getString("result");
				// On "200" the code reads memberId and password from the top level and the member
				// fields from the nested "post" value, then shows registered_ok.
				if (result_facebook.equals("200")) {
					String memberId = new JSONObject(strResult)
							.getString("memberId");
					String memberPassword = new JSONObject(strResult)
							.getString("password");
					// getString followed by new JSONObject works whether "post" arrives as a
					// nested object or as JSON text, since getString turns an object into its JSON
					// string.
					String memberCellphone = new JSONObject(
							new JSONObject(strResult).getString("post"))
							.getString("memberCellphone");
					String fbUserId = new JSONObject(new JSONObject(strResult)
							.getString("post")).getString("fbUserId");
					String memberName = new JSONObject(new JSONObject(strResult)
							.getString("post")).getString("memberName");
					String memberEmail = new JSONObject(
							new JSONObject(strResult).getString("post"))
							.getString("memberEmail");
					// The stored password is the server's value; on OK, LoginAsync Base64-encodes
					// it before posting and, on a "200" reply, overwrites strMemberPasswordTAG
					// with that encoded form.
					mEditor.putString(Util.strMemberNameTAG, memberName);
					mEditor.putString(Util.strMemberIdTAG, memberId);
					mEditor.putBoolean(Util.strCheckLoginTAG, true);
					mEditor.putString(Util.strMemberPasswordTAG, memberPassword);
					mEditor.commit();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage(getResources().getString(
							R.string.registered_ok));
					builder.setCancelable(false);
					builder.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The listener captures the local memberCellphone and
									// memberPassword read from the response, which shadow the
									// task's fields of the same names.
									mLoginAsync = new LoginAsync(
											LoginActivity.this,
											memberCellphone, memberPassword);
									mLoginAsync.execute();
								}
							});
					builder.create().show();

				} else if (result_facebook.equals("該FB已經註冊過")) {
					String memberPassword = new JSONObject(strResult)
							.getString("password");
					String memberCellphone = new JSONObject(
							new JSONObject(strResult).getString("post"))
							.getString("memberCellphone");
					String fbUserId = new JSONObject(new JSONObject(strResult)
							.getString("post")).getString("fbUserId");
					String memberName = new JSONObject(new JSONObject(strResult)
							.getString("post")).getString("memberName");
					String memberEmail = new JSONObject(
							new JSONObject(strResult).getString("post"))
							.getString("memberEmail");
					mEditor.putString(Util.strMemberNameTAG, memberName);
					mEditor.putBoolean(Util.strCheckLoginTAG, true);
					mEditor.putString(Util.strMemberPasswordTAG, memberPassword);
					mEditor.commit();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage(getResources().getString(
							R.string.login_ok));
					builder.setCancelable(false);
					builder.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mLoginAsync = new LoginAsync(
											LoginActivity.this,
											memberCellphone, memberPassword);
									mLoginAsync.execute();
								}
							});
					builder.create().show();

				} else if (result_facebook.equals("401")) {
					// "401" and "402" map to fixed messages; any other result falls through to
					// upload_failed_messange.
					messangeDialog(LoginActivity.this,
							getResources().getString(
									R.string.registered_reenter_dialog_messange));

				} else if (result_facebook.equals("402")) {
					messangeDialog(
							LoginActivity.this,
							getResources().getString(
									R.string.registered_info_dialog_confirm));

				} else {
					messangeDialog(LoginActivity.this,
							getResources().getString(
									R.string.upload_failed_messange));

				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Log.e("", "JSONException----->" + e.getMessage());
				messangeDialog(LoginActivity.this, getResources().getString(
						R.string.upload_failed_messange));
			}

		}

	}

	/**
	 * Google sign-in, built like FacebookReadAsync but posting to Util.register_google_url; its
	 * "402" reply shows registered_nfcrepeat_dialog_messange.
	 */
	class GoogleLoginAsync extends AsyncTask<Integer, Integer, Boolean> {
		String strResult = "";
		Context context;
		String memberCellphone;
		ProgressDialog mProgressDialog;
		String userGoogleId = "";
		String accountId = "";
		String memberName;
		String memberEmail;

		public GoogleLoginAsync(Context context, String memberCellphone,
								String userGoogleId, String accountId, String memberName,
								String memberEmail) {
			this.context = context;
			this.memberCellphone = memberCellphone;
			this.userGoogleId = userGoogleId;
			this.accountId = accountId;
			this.memberName = memberName;
			this.memberEmail = memberEmail;
			mProgressDialog = new ProgressDialog(context);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage(getResources().getString(
					R.string.upload_loading_messange));
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {

			strResult = getGoogleLoginByPost(Util.register_google_url,
					memberCellphone, Util.postkey, userGoogleId, accountId,
					memberName, memberEmail);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			try {
				String result_google = new JSONObject(strResult)
						.getString("result");
				if (result_google.equals("200")) {
					String memberId = new JSONObject(strResult)
							.getString("memberId");
					String memberPassword = new JSONObject(strResult)
							.getString("password");
					String memberCellphone = new JSONObject(
							new JSONObject(strResult).getString("post"))
							.getString("memberCellphone");
					String googleUserId = new JSONObject(
							new JSONObject(strResult).getString("post"))
							.getString("googleUserId");
					String memberName = new JSONObject(new JSONObject(strResult)
							.getString("post")).getString("memberName");
					String memberEmail = new JSONObject(
							new JSONObject(strResult).getString("post"))
							.getString("memberEmail");
					// This branch stores the name, login flag and password but not memberId; the
					// chained LoginAsync stores memberId if its own reply is "200".
					mEditor.putString(Util.strMemberNameTAG, memberName);
					mEditor.putBoolean(Util.strCheckLoginTAG, true);
					mEditor.putString(Util.strMemberPasswordTAG, memberPassword);
					mEditor.commit();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage(getResources().getString(
							R.string.registered_ok));
					builder.setCancelable(false);
					builder.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mLoginAsync = new LoginAsync(
											LoginActivity.this,
											memberCellphone, memberPassword);
									mLoginAsync.execute();
								}
							});
					builder.create().show();

				} else if (result_google.equals("該google已經註冊過")) {
					String memberPassword = new JSONObject(strResult)
							.getString("password");
					String memberCellphone = new JSONObject(
							new JSONObject(strResult).getString("post"))
							.getString("memberCellphone");
					String memberGoogleId = new JSONObject(
							new JSONObject(strResult).getString("post"))
							.getString("googleUserId");
					String memberName = new JSONObject(new JSONObject(strResult)
							.getString("post")).getString("memberName");
					String memberEmail = new JSONObject(
							new JSONObject(strResult).getString("post"))
							.getString("memberEmail");
					mEditor.putString(Util.strMemberNameTAG, memberName);
					mEditor.putBoolean(Util.strCheckLoginTAG, true);
					mEditor.putString(Util.strMemberPasswordTAG, memberPassword);
					mEditor.commit();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage(getResources().getString(
							R.string.login_ok));
					builder.setCancelable(false);
					builder.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mLoginAsync = new LoginAsync(
											LoginActivity.this,
											memberCellphone, memberPassword);
									mLoginAsync.execute();
								}
							});
					builder.create().show();

				} else if (result_google.equals("401")) {
					messangeDialog(LoginActivity.this,
							getResources().getString(
									R.string.registered_reenter_dialog_messange));

				} else if (result_google.equals("402")) {
					messangeDialog(
							LoginActivity.this,
							getResources().getString(
									R.string.registered_nfcrepeat_dialog_messange));

				} else {
					messangeDialog(LoginActivity.this,
							getResources().getString(
									R.string.upload_failed_messange));

				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Log.e("", "JSONException----->" + e.getMessage());
				messangeDialog(LoginActivity.this, getResources().getString(
						R.string.upload_failed_messange));
			}

		}

	}

	/**
	 * Like messange but with a null button listener; OK simply closes the non-cancelable dialog.
	 */
	private void messangeDialog(Context context, String strMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(strMessage);
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.ok), null);
		builder.create().show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Expects the extra as hyphen-separated fields: "123-Ann-Lee" splits into
		// ["123","Ann","Lee"], so "123" is sent as both memberCellphone and fbUserId, "Ann" as
		// memberName, and the email is empty. Without any "-" the array has one element and
		// idAndName[1] throws.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String loginResult = data.getStringExtra(Util.strLoginFacebookTAG);
			Log.e("", "FB------------>" + loginResult);
			String[] idAndName = loginResult.split("-");
			new FacebookReadAsync(LoginActivity.this, idAndName[0], idAndName[0],
					Util.strAccounId, idAndName[1], "").execute();
		}
		// Request code 2 is handled the same way, reading Util.strLoginGoogleTAG and starting
		// GoogleLoginAsync.
		if (requestCode == 2 && resultCode == RESULT_OK) {

			String loginResult = data.getStringExtra(Util.strLoginGoogleTAG);
			Log.e("", "google------------>" + loginResult);
			String[] idAndName = loginResult.split("-");
			new GoogleLoginAsync(LoginActivity.this, idAndName[0], idAndName[0],
					Util.strAccounId, idAndName[1], "").execute();
		}
	}


	
}
