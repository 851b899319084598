/*
 * Robolectric tests for the theme screen reached from the task fragment on the package tab. The
 * theme shown depends on the ability held in Util.strTaskThemeID, which the tests either leave
 * from login or set directly. The screen lists the stores for that ability and opens store info
 * with the chosen store's id. It shows theme_nodata when none match, and asks a logged-out user to
 * log in instead of opening. Built without an ability it starts no request, and leaving it
 * mid-load causes no harm.
 */
package com.dalvavo.nfc;

import static com.dalvavo.nfc.PackageTest.list;
import static com.dalvavo.nfc.PackageTest.logInAndOpenMap;
import static com.dalvavo.nfc.PackageTest.shown;
import static com.dalvavo.nfc.PackageTest.tapRow;
import static com.dalvavo.nfc.PackageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** TaskFragment's theme -> ThemeFragment (getRecommendStoreById) -> store info. */
public class ThemeTest extends AppTestCase {

    /**
     * Opens the package tab, taps the theme row in the fragment now shown, and idles so that the
     * theme transaction runs.
     */
    static void openTheme(MapActivity map) {
        map.findViewById(R.id.btn_underbar_package).performClick();
        shown(map).getView().findViewById(R.id.layout_task_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void themeListsTheStoresOfTheMembersAbility() throws Exception {
        MapActivity map = logInAndOpenMap();  // the seed member's representative 蔣渭水 is strongest in 健康 (ability 1)
        openTheme(map);
        assertTrue(shown(map) instanceof ThemeFragment);
        assertEquals("健康", text(map, R.id.tv_theme_messange));
        ListView stores = list(map, R.id.lv_theme_list, 2);
        // Builds row 1's view straight from the adapter to read the store name without laying out
        // the list.
        TextView second = stores.getAdapter().getView(1, null, stores).findViewById(R.id.tv_item_ticket_store_name);
        assertEquals("稻香茶行", second.getText().toString());
        tapRow(stores, 1, R.id.layout_item_ticket_store_click);

        Fragment store = shown(map);
        assertTrue(store instanceof StroreInfoFragment);
        // The store info fragment receives the tapped store's id, 2, as an argument.
        assertEquals("2", store.getArguments().getString(Util.EXTRA_StoreInfo_Storeid));
    }

    @Test
    public void anAbilityWithoutStoresSaysThereAreNone() throws Exception {
        MapActivity map = logInAndOpenMap();
        // What TaskAnysnc stores for a member whose representative is 孔子 (strongest in 文青, ability 4),
        // which no seeded store carries; switching character first would repeat
        // MeTabTest.switchCharacterSetsRepresentative.
        Util.strTaskThemeID = "4";
        openTheme(map);
        assertTrue(shown(map) instanceof ThemeFragment);
        // Ability 4 has no stores, so the screen stays on the theme and shows theme_nodata.
        waitForDialog(map, R.string.theme_nodata);
    }

    @Test
    public void themeAsksToLogInWhenNobodyIs() throws Exception {
        // Nobody has logged in, so no task request filled these.
        Util.strTaskIThemeMessange = Util.strTaskThemeID = Util.strTaskImageURL_1 = Util.strTaskImageURL_2 = "";
        // Built directly with no login, so the task fragment has no theme to open.
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        openTheme(map);
        // The tap leaves the task fragment in place and shows the log-in question instead.
        assertTrue(shown(map) instanceof TaskFragment);
        AlertDialog ask = waitForDialog(map, R.string.rpg_home_accound);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The default of true means this passes only if the flag was actually written as false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(Util.strPreferenceswearTeavel, Context.MODE_PRIVATE)
                .getBoolean(Util.strCheckLoginTAG, true));
    }

    @Test
    public void themeOpenedWithoutAnAbilityAsksForNothing() throws Exception {
        MapActivity map = logInAndOpenMap();
        // newInstance gets no ability, and the null task below shows that no request was started.
        map.getSupportFragmentManager().beginTransaction().replace(R.id.container, ThemeFragment.newInstance()).commit();
        assertTrue(shown(map) instanceof ThemeFragment);
        assertNull(((ThemeFragment) shown(map)).mThemeAsyncTask);
    }

    @Test
    public void leavingTheThemeWhileItLoadsIsHarmless() throws Exception {
        MapActivity map = logInAndOpenMap();
        map.findViewById(R.id.btn_underbar_package).performClick();
        // The theme row is the view tapped before leaving, so the leave interrupts the theme's
        // load.
        leaveWhileLoading(map, shown(map).getView().findViewById(R.id.layout_task_theme));
    }
}
