package com.dalvavo.nfc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalvavo.util.Util;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Signs in with Facebook and returns "<user id>-<name>" under Util.strLoginFacebookTAG. It has no
 * layout: it finishes as soon as the login answers.
 */
public class LoginFacebookActivity extends Activity implements FacebookCallback<LoginResult> {

	private CallbackManager mCallbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager, this);
		// The login starts once; a recreated activity waits for the answer already asked for.
		if (savedInstanceState == null) {
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		mCallbackManager.onActivityResult(requestCode, responseCode, intent);
	}

	@Override
	public void onSuccess(LoginResult result) {
		FacebookProfileInfo(result);
	}

	@Override
	public void onCancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onError(FacebookException error) {
		error.printStackTrace();
		setResult(RESULT_CANCELED);
		finish();
	}

	/*
	 * Facebook Profile Information
	 * */
	private void FacebookProfileInfo(LoginResult result) {
		// Return "<user id>-<name>" to the caller
		Intent i = new Intent();
		Bundle data = new Bundle();
		data.putString(Util.strLoginFacebookTAG, result.getAccessToken().getUserId() + "-" + result.getProfile().getName());
		i.putExtras(data);
		// setResult must come before finish for the caller to receive the extra.
		setResult(RESULT_OK, i);
		finish();
	}
}
