package com.google.android.gms.location;

/*
 * Stand-in for Google Play services (a program of the device that isn't here). It holds only what
 * this app calls: the location API (no account needed) and the last known location, the newest one
 * any LocationManager provider has.
 */

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {
	public static final Api API = new Api(false);
	public static final FusedLocation FusedLocationApi = new FusedLocation();

	private LocationServices() {
	}

	public static final class FusedLocation {
		public Location getLastLocation(GoogleApiClient client) {
			LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
			Location last = null;
			for (String provider : manager.getAllProviders()) {
				try {
					Location location = manager.getLastKnownLocation(provider);
					if (location != null && (last == null || location.getTime() > last.getTime())) {
						last = location;
					}
				} catch (SecurityException e) {
					// No location permission for this provider: skip it.
				}
			}
			return last;
		}
	}
}
