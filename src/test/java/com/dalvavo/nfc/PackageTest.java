/*
 * Walks the package tab path from TaskFragment through the activity list, an activity's tickets
 * and a ticket's stores to a store's info page. Each page fills its list after its data loads, so
 * the helpers idle the main looper and poll until a list reaches an expected row count. The first
 * test logs in through LoginActivity so the task fields are filled, while the others start from
 * openMap. offer searches every shown dialog for the discount prompt by its title.
 */
package com.dalvavo.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Package tab -> TaskFragment -> activities -> tickets -> ticket info -> store info. */
public class PackageTest extends AppTestCase {
    /**
     * Title of the discount prompt, which offer matches dialogs against.
     */
    static final String OFFER = "有活動相關的優惠，是否要前往查看？";

    /**
     * Logs the seeded member in through LoginActivity, whose TaskAnysnc fills Util.strTask* from
     * getRecommendTitleByMemberId and starts MapActivity; opens that MapActivity once its stores load.
     */
    static MapActivity logInAndOpenMap() throws Exception {
        // The static task fields are blanked first, so any value seen later must come from this
        // login.
        Util.strTaskIThemeMessange = Util.strTaskThemeID = Util.strTaskImageURL_1 = Util.strTaskImageURL_2 = "";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_account)).setText(CELLPHONE);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login_login).performClick();
        // peekNextStartedActivity waits without consuming the intent, which getNextStartedActivity
        // then takes.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, home).setup().get();
        // Returns only after MapActivity's store task has finished.
        waitFor(() -> map.mGetNowStoreAsyncTask.getStatus() == AsyncTask.Status.FINISHED);
        return map;
    }

    static Fragment shown(MapActivity map) {
        shadowOf(Looper.getMainLooper()).idle();
        return map.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String text(MapActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** Waits until the list shows count rows; returns it. */
    static ListView list(MapActivity map, int id, int count) throws Exception {
        waitFor(() -> {
            // The list is looked up again on each poll because a replaced fragment brings a new
            // ListView with the same id.
            ListView l = map.findViewById(id);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == count;
        });
        return map.findViewById(id);
    }

    /** Taps the clickable layout of a row as the adapter builds it. */
    static void tapRow(ListView list, int position, int clickId) {
        list.getAdapter().getView(position, null, list).findViewById(clickId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The discount offer among the dialogs shown (TicketFragment shows its ProgressDialog after it). */
    static AlertDialog offer() {
        // Returns the first shown AlertDialog with the offer title, or null if none has it.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && OFFER.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
                return (AlertDialog) d;
        return null;
    }

    /** Package tab, then the activity image: the activity list of showActivity. */
    static ListView openActivities(MapActivity map) throws Exception {
        map.findViewById(R.id.btn_underbar_package).performClick();
        shown(map).getView().findViewById(R.id.img_task_activity).performClick();
        // The activity list must reach two rows before it is returned.
        return list(map, R.id.lv_package_list, 2);
    }

    @Test
    public void packageTabLeadsThroughActivityAndTicketToStore() throws Exception {
        MapActivity map = logInAndOpenMap();
        map.findViewById(R.id.btn_underbar_package).performClick();
        assertTrue(shown(map) instanceof TaskFragment);
        // TaskFragment's theme message shows the value that login put in the task fields.
        assertEquals("健康", text(map, R.id.tv_task_theme_messange));

        map.findViewById(R.id.img_task_activity).performClick();
        assertTrue(shown(map) instanceof TaskTicketFragment);
        // Tapping activity row 0 opens TicketFragment, which must list two tickets.
        tapRow(list(map, R.id.lv_package_list, 2), 0, R.id.layout_itemfoodlist_click);

        assertTrue(shown(map) instanceof TicketFragment);
        ListView tickets = list(map, R.id.lv_ticket_ticketlist, 2);
        assertEquals("大稻埕散策", text(map, R.id.tv_ticket_title));
        assertEquals("活動期間：2024-01-01～2030-12-31", text(map, R.id.tv_ticket_date));
        assertTrue(text(map, R.id.tv_ticket_packageinfo).contains("走訪大稻埕老街與百年商號"));
        tapRow(tickets, 0, R.id.layout_itemticketlist_click);

        assertTrue(shown(map) instanceof TicketInfoFragment);
        ListView stores = list(map, R.id.lv_ticketinfo_list, 2);
        assertEquals("米苔目套票", text(map, R.id.tv_ticketinfo_title));
        assertEquals("米苔目湯一碗加豆花一碗", text(map, R.id.tv_ticketinfo_notes));
        assertEquals("活動期間：2024-01-01～2030-12-31", text(map, R.id.tv_ticketinfo_date));
        TextView second = stores.getAdapter().getView(1, null, stores).findViewById(R.id.tv_item_ticket_store_name);
        assertEquals("城隍廟口豆花", second.getText().toString());
        // Store row 1 opens the store info page for store id "3".
        tapRow(stores, 1, R.id.layout_item_ticket_store_click);

        Fragment store = shown(map);
        assertTrue(store instanceof StroreInfoFragment);
        assertEquals("3", store.getArguments().getString(Util.EXTRA_StoreInfo_Storeid));
    }

    @Test
    public void onlyAnActivityNamingTheDistrictOffersTheDiscountPage() throws Exception {
        MapActivity map = openMap();
        ListView activities = openActivities(map);
        // Activity 1 yields a single ticket and no offer. Activity 0, the one naming the district,
        // brings the offer up.
        tapRow(activities, 1, R.id.layout_itemfoodlist_click);
        list(map, R.id.lv_ticket_ticketlist, 1);
        assertNull(offer());

        map.onBackPressed();
        tapRow(list(map, R.id.lv_package_list, 2), 0, R.id.layout_itemfoodlist_click);
        AlertDialog offer = offer();
        assertTrue(offer.isShowing());
        // The neutral button starts WebViewDiscountActivity, whose WebView loads the campaign page
        // carried by the intent.
        offer.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(map).getNextStartedActivity();
        assertEquals(WebViewDiscountActivity.class.getName(), page.getComponent().getClassName());
        WebViewDiscountActivity web = Robolectric.buildActivity(WebViewDiscountActivity.class, page).setup().get();
        assertEquals("https://mall.example/campaign-1.html",
                shadowOf((WebView) web.findViewById(R.id.web_webview_order)).getLastLoadedUrl());
    }

    @Test
    public void repliesOtherThan200ShowTheFailureMessage() throws Exception {
        MapActivity map = openMap();
        ListView activities = openActivities(map);
        tapRow(activities, 0, R.id.layout_itemfoodlist_click);
        ListView tickets = list(map, R.id.lv_ticket_ticketlist, 2);
        Util.strAccounId = "9";  // an account the backend doesn't know: getStoreByTicket and showActivity answer 404
        // Ticket 1 opens TicketInfoFragment, whose refused store request shows no_loadingfailed.
        // That dialog is dismissed so the next one can be told apart.
        tapRow(tickets, 1, R.id.layout_itemticketlist_click);
        assertTrue(shown(map) instanceof TicketInfoFragment);
        waitForDialog(map, R.string.no_loadingfailed).dismiss();

        // Two back presses return to TaskTicketFragment, whose activity reload is refused with the
        // same dialog.
        map.onBackPressed();
        map.onBackPressed();
        assertTrue(shown(map) instanceof TaskTicketFragment);
        waitForDialog(map, R.string.no_loadingfailed);
    }

    @Test
    public void leavingTicketsOrATicketWhileTheyLoadIsHarmless() throws Exception {
        MapActivity map = openMap();
        ListView activities = openActivities(map);
        // Leaving while an activity's tickets load must not stop a reopened list from reaching two
        // tickets. The same is then checked for a ticket's stores.
        leaveWhileLoading(map, activities.getAdapter().getView(0, null, activities).findViewById(R.id.layout_itemfoodlist_click));
        tapRow(openActivities(map), 0, R.id.layout_itemfoodlist_click);
        ListView tickets = list(map, R.id.lv_ticket_ticketlist, 2);
        leaveWhileLoading(map, tickets.getAdapter().getView(0, null, tickets).findViewById(R.id.layout_itemticketlist_click));
    }
}
