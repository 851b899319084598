/*
 * Subclass of the SDK's FacebookBroadcastReceiver that only writes a debug log line under the tag
 * "HelloFacebook" saying whether the app call named by appCallId succeeded or failed; action and
 * extras are not read.
 */
package com.dalvavo.nfc;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookBroadcastReceiver;

public class HelloFacebookBroadcastReceiver extends FacebookBroadcastReceiver {
	@Override
	protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
		Log.d("HelloFacebook", String.format("Photo uploaded by call " + appCallId + " succeeded."));
	}

	@Override
	protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
		Log.d("HelloFacebook", String.format("Photo uploaded by call " + appCallId + " failed."));
	}
}
