package com.google.android.gms.common;

/*
 * Stand-in for Google Play services (a program of the device that isn't here). It holds only what
 * this app calls: the dialog for a failed connection (the stand-in's only failure: no Google account).
 */

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google sign-in failed (error " + errorCode + "): there is no Google account on this device.")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
