package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services (a program of the device that isn't here). It holds only what
 * this app calls. connect() answers on the main looper: onConnected, or, when an API that needs an
 * account was added and the device has no Google account (AccountManager type "com.google"),
 * onConnectionFailed with a result that has no resolution.
 */

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final Context context;
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;
		private boolean needsAccount;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			this.failedListener = listener;
			return this;
		}

		public Builder addApi(Api api) {
			needsAccount |= api.needsAccount;
			return this;
		}

		public Builder addApi(Api api, Object options) {
			return addApi(api);
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private static final String GOOGLE_ACCOUNT_TYPE = "com.google";
	private static final int SIGN_IN_REQUIRED = 4;

	private final Builder builder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean connecting;
	private boolean connected;
	private Account account;

	private GoogleApiClient(Builder builder) {
		this.builder = builder;
	}

	public void connect() {
		if (connecting || connected) {
			return;
		}
		connecting = true;
		handler.post(new Runnable() {
			public void run() {
				connecting = false;
				Account[] accounts = AccountManager.get(builder.context).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
				if (builder.needsAccount && accounts.length == 0) {
					builder.failedListener.onConnectionFailed(new ConnectionResult(SIGN_IN_REQUIRED));
					return;
				}
				account = accounts.length > 0 ? accounts[0] : null;
				connected = true;
				builder.callbacks.onConnected(null);
			}
		});
	}

	/** Drops a connection, or an attempt whose answer has not come yet. */
	public void disconnect() {
		handler.removeCallbacksAndMessages(null);
		connecting = false;
		connected = false;
		account = null;
	}

	public boolean isConnecting() {
		return connecting;
	}

	public boolean isConnected() {
		return connected;
	}

	/** For the other stand-ins: the context the client was built with. */
	public Context getContext() {
		return builder.context;
	}

	/** For the other stand-ins: the signed-in Google account, or null when not connected. */
	public Account getAccount() {
		return account;
	}
}
