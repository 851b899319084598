package com.facebook;

/*
 * Stand-in for a part of the Facebook SDK that facebook-core (on the class path) does not hold: it
 * holds only what this app calls, the callback that gets a login's outcome.
 */
public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
