/*
 * Covers MapActivity's map page, its store list panel and its back key. The WebView's two
 * JavaScript bridges are taken from Robolectric's shadow and called directly, as the page's script
 * would call them. List rows are built through the adapter and clicked, and the main looper is
 * idled after each click so fragment transactions run before the container is read. standInStores
 * reaches BackendStandIn's private static stores map by reflection, so a test can empty it before
 * openMap asks for stores.
 */
package com.dalvavo.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import backend.BackendStandIn;
import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The map page and store list panel, and the back key in MapActivity. */
public class MapTabTest extends AppTestCase {

    /** The stand-in's stores by id, to take some away before the app asks for them. */
    @SuppressWarnings("unchecked")
    static Map<String, ?> standInStores() throws Exception {
        // The field is private and static, so setAccessible is needed and get(null) reads it
        // without an instance. The map returned is the live object, so clearing it affects later
        // store requests.
        Field f = BackendStandIn.class.getDeclaredField("stores");
        f.setAccessible(true);
        return (Map<String, ?>) f.get(null);
    }

    static Fragment shown(MapActivity map) {
        // Idling first runs pending fragment commits; otherwise findFragmentById could still
        // return the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return map.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps row i of the map's store list panel, as the user does. */
    static void tapMapRow(MapActivity map, int i) {
        ListView list = map.findViewById(R.id.lv_maplist_list);
        // Building a fresh row through the adapter and clicking its click layout runs whatever
        // listener the adapter attached, without the ListView having been laid out.
        list.getAdapter().getView(i, null, list).findViewById(R.id.layout_item_map_list_click).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mapPageLoadsWithBothBridgesGivingTheStoredIds() throws Exception {
        MapActivity map = openMap();
        WebView web = map.findViewById(R.id.mwebView);
        assertEquals("file:///android_asset/googleMapE6.html", shadowOf(web).getLastLoadedUrl());
        // The AndroidFunction bridge is the activity itself, and it hands the page the member id
        // and the account id, here "3".
        MapActivity function = (MapActivity) shadowOf(web).getJavascriptInterface("AndroidFunction");
        assertEquals(MEMBER_ID, function.GetMemberId());
        assertEquals("3", function.GetAccountId());

        Object js = shadowOf(web).getJavascriptInterface("AndroidWebView");
        // setAccessible lets the reflective call through even if the bridge's class is not public.
        Method show = js.getClass().getMethod("showInfoFromJs", String.class);
        show.setAccessible(true);
        // A "lat,lng" string from the page becomes an ACTION_VIEW google.navigation intent aimed
        // at the Google Maps package.
        show.invoke(js, "25.056327,121.509794");
        Intent nav = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertEquals("google.navigation:q=25.056327,121.509794", nav.getDataString());
        assertEquals("com.google.android.apps.maps", nav.getPackage());
    }

    @Test
    public void storeListPanelIsFilledAndARowOpensThatStore() throws Exception {
        MapActivity map = openMap();
        ListView list = map.findViewById(R.id.lv_maplist_list);
        // Four stores fill the panel. Row 0 shows shortened notes ending in "...", while
        // Util.storeNotesList keeps each store's notes by row index.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("永樂米苔目", ((TextView) row.findViewById(R.id.tv_item_map_list_name)).getText().toString());
        assertEquals("市場口的老字號米苔目，湯頭清甜，配上油蔥酥與黑白切...",
                ((TextView) row.findViewById(R.id.tv_item_map_list_notes)).getText().toString());
        assertEquals("百年焙茶老店", Util.storeNotesList.get(1));

        // Once stores have loaded, the change-map button shows the list panel in container2.
        map.findViewById(R.id.btn_map_changemap).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.container2).getVisibility());

        // Tapping row 1 replaces the container with a StroreInfoFragment for store id "2" and
        // hides the list panel again.
        tapMapRow(map, 1);
        Fragment info = shown(map);
        assertTrue(info instanceof StroreInfoFragment);
        assertEquals("2", info.getArguments().getString(Util.EXTRA_StoreInfo_Storeid));
        assertEquals(View.VISIBLE, map.findViewById(R.id.container).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.container2).getVisibility());
        TextView name = info.getView().findViewById(R.id.tv_storeinfo_name);
        // The store's name fills in after its own load, so the test polls instead of reading it
        // once.
        waitFor(() -> "稻香茶行".equals(name.getText().toString()));
    }

    @Test
    public void withNoStoresTheChangeMapButtonSaysSo() throws Exception {
        // Emptying the stores before openMap leaves the list with no adapter. The change-map
        // button then shows a message and keeps container2 hidden.
        standInStores().clear();
        MapActivity map = openMap();
        assertNull(((ListView) map.findViewById(R.id.lv_maplist_list)).getAdapter());
        map.findViewById(R.id.btn_map_changemap).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("暫無商家資訊！", String.valueOf(shadowOf(d).getMessage()));
        assertEquals(View.GONE, map.findViewById(R.id.container2).getVisibility());
    }

    @Test
    public void backKeyPopsThenAsksBeforeClosing() throws Exception {
        // The field is static, so it is set to 0 here. The row tap and the back presses below
        // decide what it holds, and it must read 0 again once the list panel has been reopened.
        Util.int_tofragment = 0;
        MapActivity map = openMap();
        tapMapRow(map, 0);
        StroreInfoFragment info = (StroreInfoFragment) shown(map);
        // Waits for the store info task to finish so the back presses below do not overlap its
        // result.
        waitFor(() -> info.mStroreInfoAsyncTask.getStatus() == AsyncTask.Status.FINISHED);

        // The first back press pops StroreInfoFragment back to FindFragment without finishing.
        map.onBackPressed();
        assertTrue(shown(map) instanceof FindFragment);
        assertFalse(map.isFinishing());

        // The store came from the map list: back at the root returns to that list once.
        map.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, map.findViewById(R.id.container2).getVisibility());
        assertEquals(0, Util.int_tofragment);

        // The third back press at the root asks before closing, and only the positive button
        // finishes the activity.
        map.onBackPressed();
        AlertDialog ask = waitForDialog(map, R.string.dialog_closeapp);
        assertFalse(map.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isFinishing());
    }
}
