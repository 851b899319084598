package com.facebook.login;

/*
 * Stand-in for the Facebook SDK's LoginManager (its login part is not on the class path). It holds
 * only what this app calls. It signs in with the device's Facebook account (AccountManager type
 * "com.facebook.auth.login"): user id = the account name, name = that name up to any '@'. The outcome
 * goes straight to the registered callback, posted to the main looper; nothing comes back through
 * onActivityResult, so the CallbackManager is not used. No account: onError.
 */

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.Collection;

public final class LoginManager {
	private static final String FACEBOOK_ACCOUNT_TYPE = "com.facebook.auth.login";
	private static final LoginManager INSTANCE = new LoginManager();

	private FacebookCallback<LoginResult> callback;

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(final Activity activity, final Collection<String> permissions) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Account[] accounts = AccountManager.get(activity).getAccountsByType(FACEBOOK_ACCOUNT_TYPE);
				if (accounts.length == 0) {
					callback.onError(new FacebookException("There is no Facebook account on this device."));
					return;
				}
				String userId = accounts[0].name;
				int at = userId.indexOf('@');
				String name = at < 0 ? userId : userId.substring(0, at);
				AccessToken token = new AccessToken("stand-in:" + userId, activity.getPackageName(), userId,
						permissions, null, AccessTokenSource.FACEBOOK_APPLICATION_SERVICE, null, null, null);
				callback.onSuccess(new LoginResult(token, new Profile(userId, null, null, null, name, null)));
			}
		});
	}
}
