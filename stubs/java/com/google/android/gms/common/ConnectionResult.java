package com.google.android.gms.common;

/*
 * Stand-in for Google Play services (a program of the device that isn't here). It holds only what
 * this app calls: a failed connection's error code. The stand-in offers no resolution (no account
 * picker), so hasResolution() is false and startResolutionForResult does nothing.
 */

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
	}
}
