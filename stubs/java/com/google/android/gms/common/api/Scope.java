package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services (a program of the device that isn't here). It holds only what
 * this app calls: a permission a client asks for (the stand-in grants every scope with the account).
 */
public final class Scope {
}
