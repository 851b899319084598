package com.google.android.gms.common;

/*
 * Stand-in for Google Play services (a program of the device that isn't here). It holds only what
 * this app calls: the Google sign-in button, usable in a layout; a plain Button.
 */

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {
	public SignInButton(Context context) {
		super(context);
	}

	public SignInButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
