/*
 * Drives the find tab through MapActivity: the list of store types, the stores of a tapped type,
 * and a store's info page, all filled from the backend's seed data. tap clicks the clickable view
 * inside a row that the adapter builds, not a row laid out on screen. openFind waits for the type
 * list's adapter, and openStore also waits for the store list's adapter and the info task before
 * returning. The tests also cover a refused type request, opening the tab when no page was shown,
 * and leaving each screen while its request is held.
 */
package com.dalvavo.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The find tab's store types, a type's stores, and a store's info. */
public class FindTest extends AppTestCase {

    /** Taps row i of a list, on the view its adapter gives for that row. */
    static void tap(ListView list, int i, int clickId) {
        // getView with a null convertView builds a new row; the click handler is on the clickId
        // view inside it, not on the ListView item.
        list.getAdapter().getView(i, null, list).findViewById(clickId).performClick();
        // Runs the fragment transactions and posted work that the click queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the map (find tab) and waits for the store types. */
    static FindFragment openFind(MapActivity map) throws Exception {
        FindFragment find = (FindFragment) MapTabTest.shown(map);
        // The adapter is set only after the type request answers.
        waitFor(() -> find.lv_find_category.getAdapter() != null);
        return find;
    }

    /** Taps type t in the find tab, then its store s: the store info as the find tab opens it. */
    static StroreInfoFragment openStore(MapActivity map, int t, int s) throws Exception {
        FindFragment find = openFind(map);
        tap(find.lv_find_category, t, R.id.layout_itemfindlist_click);
        // The store list's adapter appears once the tapped type's stores have arrived.
        waitFor(() -> find.lv_find_store.getAdapter() != null);
        tap(find.lv_find_store, s, R.id.layout_item_findstore_click);
        StroreInfoFragment info = (StroreInfoFragment) MapTabTest.shown(map);
        // Waits for the task to exist and finish, so callers see the info page fully filled.
        waitFor(() -> info.mStroreInfoAsyncTask != null && info.mStroreInfoAsyncTask.getStatus() == AsyncTask.Status.FINISHED);
        return info;
    }

    @Test
    public void typesThenTheTappedTypesStoresThenStoreInfoWithPhone() throws Exception {
        MapActivity map = openMap();
        FindFragment find = openFind(map);
        ListView types = find.lv_find_category;
        // The seed data has two types; the adapter items are the type names.
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("伴手禮", types.getAdapter().getItem(1));

        tap(types, 1, R.id.layout_itemfindlist_click);
        waitFor(() -> find.lv_find_store.getAdapter() != null);
        ListView stores = find.lv_find_store;
        assertEquals(2, stores.getAdapter().getCount());
        assertEquals("稻香茶行", ((TextView) stores.getAdapter().getView(0, null, stores)
                .findViewById(R.id.tv_item_findstore_name)).getText().toString());

        tap(stores, 1, R.id.layout_item_findstore_click);
        StroreInfoFragment info = (StroreInfoFragment) MapTabTest.shown(map);
        // Row 1 of that type is the store with id "4", passed to the info page in its arguments.
        assertEquals("4", info.getArguments().getString(Util.EXTRA_StoreInfo_Storeid));
        // The phone is checked at once, while the test waits for the name below until the info
        // request has answered.
        assertEquals("電話：02-2555-0404", info.tv_storeinfo_telephone.getText().toString());
        waitFor(() -> "迪化街布行".equals(info.tv_storeinfo_name.getText().toString()));
    }

    @Test
    public void aTypeTheServerRefusesGivesTheFailureDialog() throws Exception {
        MapActivity map = openMap();
        FindFragment find = openFind(map);
        // Changed only after the types loaded, so only the tapped type's store request is refused.
        Util.strAccounId = "9";
        tap(find.lv_find_category, 0, R.id.layout_itemfindlist_click);
        waitForDialog(map, R.string.no_loadingfailed);
        // On failure no adapter is set, so the store list stays empty.
        assertNull(find.lv_find_store.getAdapter());
    }

    @Test
    public void findTabOpensWhenTheMapStartedWithoutIt() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();   // nobody logged in: no page
        map.findViewById(R.id.btn_underbar_find).performClick();
        assertTrue(MapTabTest.shown(map) instanceof FindFragment);
    }

    @Test
    public void leavingTypesStoresOrAStoreWhileTheyLoadIsHarmless() throws Exception {
        MapActivity map = openMap();
        ListView types = openFind(map).lv_find_category;
        // Leaves while a type's stores load, then while the tab's types load, and finally while a
        // store's info loads.
        leaveWhileLoading(map, types.getAdapter().getView(0, null, types).findViewById(R.id.layout_itemfindlist_click));
        leaveWhileLoading(map, map.findViewById(R.id.btn_underbar_find));
        // The leave step switched to the map tab, so the find tab is opened again before its lists
        // are used.
        map.findViewById(R.id.btn_underbar_find).performClick();
        FindFragment find = openFind(map);
        tap(find.lv_find_category, 0, R.id.layout_itemfindlist_click);
        waitFor(() -> find.lv_find_store.getAdapter() != null);
        leaveWhileLoading(map, find.lv_find_store.getAdapter().getView(0, null, find.lv_find_store)
                .findViewById(R.id.layout_item_findstore_click));
    }
}
