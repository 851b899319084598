package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services (a program of the device that isn't here). It holds only what
 * this app calls: an API a client is built with, and whether it needs a Google account.
 */
public final class Api {
	final boolean needsAccount;

	public Api(boolean needsAccount) {
		this.needsAccount = needsAccount;
	}
}
