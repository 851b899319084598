/*
 * Tests LocationService, which MapActivity starts and stops when it is destroyed, and which checks
 * the location on a timer and alerts near a place. setLocation puts a fixed GPS position into the
 * LocationManager shadow. nextTick waits until the service has replaced its GoogleApiClient and
 * the new client is connected, which marks one tick. The tests show no alert about 44 m away, a
 * single alert at the place even across later ticks, and a toast when no location is available.
 */
package com.dalvavo.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Proximity alerts from LocationService, which MapActivity runs. */
public class LocationServiceTest extends AppTestCase {

    @Test
    public void mapStartsServiceAndStopsItWhenClosed() throws Exception {
        logIn();
        ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
        // The started service is checked only after the store task has finished.
        waitFor(() -> map.get().mGetNowStoreAsyncTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(LocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Destroying the activity must stop the service it started.
        map.destroy();
        assertEquals(LocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    static void setLocation(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Waits for the service's next tick (one every 5 s) to have asked for the location. */
    static void nextTick(LocationService service) throws Exception {
        // Each tick builds a new client, so a change of object, together with a connected client,
        // marks exactly one new tick.
        GoogleApiClient last = service.mGoogleApiClient;
        waitFor(() -> service.mGoogleApiClient != last && service.mGoogleApiClient.isConnected());
    }

    @Test
    public void nearAPlaceShowsItsAlertOnce() throws Exception {
        // 0.0004° of latitude × about 111,320 m per degree ≈ 44.5 m.
        setLocation(25.056327 + 0.0004, 121.509794);   // about 44 m north of the first place
        ServiceController<LocationService> c = Robolectric.buildService(LocationService.class).create();
        LocationService service = c.get();
        nextTick(service);
        // No alert at that distance, so this place's alert radius is less than about 44 m.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Within about half a metre of the place: 0.000003° of latitude ≈ 0.33 m and 0.000004° of
        // longitude ≈ 0.4 m.
        setLocation(25.056330, 121.509790);
        GoogleApiClient before = service.mGoogleApiClient;
        nextTick(service);
        assertFalse(before.isConnected());   // each tick's client replaces the last one
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("快到福來許茶樓囉～", String.valueOf(shadowOf(alert).getMessage()));
        // One more tick at the same spot must not show the alert again.
        nextTick(service);
        // getShownDialogs counts every dialog shown in this test, so 1 means the alert appeared
        // once and nothing else was shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        c.destroy();
    }

    @Test
    public void withoutLocationToastsToTurnItOn() throws Exception {
        ServiceController<LocationService> c = Robolectric.buildService(LocationService.class).create();
        // No location was set in this test, so the service's tick finds none and shows this toast.
        waitFor(() -> "偵測不到定位，請確認定位功能已開啟！".equals(ShadowToast.getTextOfLatestToast()));
        c.destroy();
    }
}
