package com.dalvavo.nfc;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

class LocationHelper {
    private static final String TAG = "LocationHelper";
    
    /**
    * Looks up an address for the location on a background thread and reports
    * it to the handler (what == 1 with "address" data, otherwise what == 0).
    *
    * @param location Location object that needs to be translated.
    *
    * @param context Context activity that called the method.
    *
    * @param handler Handler that receives the result message.
    *
    */
    public static void getAddressFromLocation(final Location location, Context context, final Handler handler) {
        // Geocoder lookups may block on network I/O, so this runs on a new thread. The result
        // reaches the caller only through the handler's thread.
        Thread thread = new Thread() {
            @Override public void run() {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            String result = null;
            try {
            // Only the first match is requested. A null or empty list leaves result null, which is
            // reported as what == 0.
            List<Address> list = geocoder.getFromLocation(
            location.getLatitude(), location.getLongitude(), 1);
            if (list != null && list.size() > 0) {
            Address address = list.get(0);
            // sending back country, admin area and locality
            result = address.getCountryName() + ", " + address.getAdminArea() + ", " + address.getLocality();
            }
            } catch (IOException e) {
            Log.e(TAG, "Impossible to connect to Geocoder", e);
        } finally {
            // This is in finally, so the handler gets a message even when the lookup throws
            // IOException.
            Message msg = Message.obtain();
            msg.setTarget(handler);
            if (result != null) {
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("address", result);
            msg.setData(bundle);
            } else
            msg.what = 0;
            msg.sendToTarget();
        }
        }
        };
        thread.start();
    }
}
