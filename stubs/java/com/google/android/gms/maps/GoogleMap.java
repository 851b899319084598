package com.google.android.gms.maps;

/*
 * Stand-in for Google Play services (a program of the device that isn't here). It holds only what
 * this app uses: MapActivity declares a field of this type and calls nothing on it.
 */
public final class GoogleMap {
	private GoogleMap() {
	}
}
