/*
 * Opens the information tab of a logged-in MapActivity to check the order history, one order's
 * detail page and its lines, and the message shown to a member with no orders. It also checks that
 * leaving either page while it loads is harmless. MeTabTest's click, shown, text and
 * waitForMessage helpers are reused, and each list is awaited by polling for its adapter.
 */
package com.dalvavo.nfc;

import static com.dalvavo.nfc.MeTabTest.click;
import static com.dalvavo.nfc.MeTabTest.shown;
import static com.dalvavo.nfc.MeTabTest.text;
import static com.dalvavo.nfc.MeTabTest.waitForMessage;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import org.junit.Test;

/** Orders on the information tab. */
public class OrdersTest extends AppTestCase {

    @Test
    public void orderListOpensOrderWithItsLines() throws Exception {
        MapActivity map = openMap();
        click(map.findViewById(R.id.btn_underbar_information));
        ListView orders = ((SystemFragment) shown(map)).getView().findViewById(R.id.lv_orderhistoryist_info);
        waitFor(() -> orders.getAdapter() != null);
        assertEquals(2, orders.getAdapter().getCount());
        click(orders.getAdapter().getView(0, null, orders).findViewById(R.id.layout_item_shoppinggorder_click));

        View info = ((SystemInfoFragment) shown(map)).getView();
        // The detail header splits date and time with a newline and three tabs.
        assertEquals("2024-05-01\n\t\t\t10:15:00", text(info, R.id.tv_systeminfo_date));
        assertEquals("永樂米苔目", text(info, R.id.tv_systeminfo_store));
        // The amount is shown as a single string that includes its label.
        assertEquals("消費金額：NT160", text(info, R.id.tv_systeminfo_money));
        ListView lines = info.findViewById(R.id.lv_systeminfo_list);
        waitFor(() -> lines.getAdapter() != null);
        assertEquals(2, lines.getAdapter().getCount());
        View row = lines.getAdapter().getView(0, null, lines);
        // Each line's four columns are joined, so one comparison checks the item name and its
        // three numbers.
        assertEquals("米苔目湯 40 2 40", text(row, R.id.tv_item_systeminfo_first) + " "
                + text(row, R.id.tv_item_systeminfo_second) + " " + text(row, R.id.tv_item_systeminfo_third) + " "
                + text(row, R.id.tv_item_systeminfo_fourth));
    }

    @Test
    public void memberWithoutOrdersIsTold() throws Exception {
        MapActivity map = openMap();
        // commit writes synchronously, so member "2", who has no orders, is in place before the
        // tab asks for orders.
        map.getSharedPreferences(Util.strPreferenceswearTeavel, Context.MODE_PRIVATE).edit()
                .putString(Util.strMemberIdTAG, "2").commit();
        click(map.findViewById(R.id.btn_underbar_information));
        waitForMessage("尚未成立訂單！");
    }

    @Test
    public void leavingTheOrdersOrAnOrderWhileTheyLoadIsHarmless() throws Exception {
        MapActivity map = openMap();
        // The first visit is left mid-load. The second visit must still load the list normally
        // before an order is opened and left the same way.
        leaveWhileLoading(map, map.findViewById(R.id.btn_underbar_information));
        click(map.findViewById(R.id.btn_underbar_information));
        ListView orders = ((SystemFragment) shown(map)).getView().findViewById(R.id.lv_orderhistoryist_info);
        waitFor(() -> orders.getAdapter() != null);
        leaveWhileLoading(map, orders.getAdapter().getView(0, null, orders).findViewById(R.id.layout_item_shoppinggorder_click));
    }
}
