/*
 * Robolectric tests for the store info fragment, opened from the find tab through
 * FindTest.openStore. They check the fields shown for the first store and the intents its buttons
 * start: order page, shop page and navigation. They also check the exchange and recommended
 * sections and the item screens behind them. Opening a store fills static lists in Util, so one
 * test puts in a leftover entry to show that a store without items clears them. A store that the
 * server does not know gets the failure dialog.
 */
package com.dalvavo.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The store info page, opened from the find tab (type 小吃, first store: 永樂米苔目). */
public class StoreInfoTest extends AppTestCase {

    /**
     * Taps the click area of row 0 and casts whatever fragment is now shown; a different fragment
     * throws ClassCastException.
     */
    static CommodityInfoFragment tapFirstRow(MapActivity map, ListView list) {
        FindTest.tap(list, 0, R.id.layout_item_commditylist_click);
        return (CommodityInfoFragment) MapTabTest.shown(map);
    }

    @Test
    public void showsTheStoreAndItsButtonsOpenOrderShopAndNavigation() throws Exception {
        MapActivity map = openMap();
        StroreInfoFragment info = FindTest.openStore(map, 0, 0);
        assertEquals("永樂米苔目", info.tv_storeinfo_name.getText().toString());
        assertEquals("營業時間：07:00-14:00", info.tv_storeinfo_time.getText().toString());
        assertEquals("地址：台北市大同區迪化街一段21號", info.tv_storeinfo_address.getText().toString());
        assertTrue(info.tv_storeinfo_info.getText().toString().startsWith("市場口的老字號米苔目"));
        // The telephone view shows a label before the number, while the intents below carry the
        // bare number.
        assertEquals("電話：02-2555-0101", info.tv_storeinfo_telephone.getText().toString());

        info.btn_storeinfo_goorder.performClick();
        Intent order = shadowOf(map).getNextStartedActivity();
        assertEquals(OrderWebViewActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(Util.onlineOrderURL, order.getStringExtra(Util.EXTRA_Orde_URL));
        assertEquals("02-2555-0101", order.getStringExtra(Util.EXTRA_Orde_Phone));
        OrderWebViewActivity page = Robolectric.buildActivity(OrderWebViewActivity.class, order).setup().get();
        // The order page loads exactly the URL passed in the extra.
        assertEquals(Util.onlineOrderURL, shadowOf((WebView) page.findViewById(R.id.web_webview_order)).getLastLoadedUrl());

        info.btn_goshopping.performClick();
        Intent shop = shadowOf(map).getNextStartedActivity();
        assertEquals(OrderWebViewActivity.class.getName(), shop.getComponent().getClassName());
        // The shop button reuses OrderWebViewActivity with a different URL but the same phone.
        assertTrue(shop.getStringExtra(Util.EXTRA_Orde_URL).startsWith("https://mall.example/"));
        assertEquals("02-2555-0101", shop.getStringExtra(Util.EXTRA_Orde_Phone));

        info.btn_storeinfo_gomap.performClick();
        Intent nav = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // Navigation is an ACTION_VIEW intent whose data is google.navigation:q= followed by the
        // store's latitude and longitude.
        assertEquals("google.navigation:q=25.056327,121.509794", nav.getDataString());
    }

    @Test
    public void exchangeItemOpensExchangeListThenItsInfo() throws Exception {
        MapActivity map = openMap();
        StroreInfoFragment info = FindTest.openStore(map, 0, 0);
        assertEquals(View.VISIBLE, info.layout_storeinfo_exchange.getVisibility());
        // A store with an exchange item shows the item and hides the no-data row.
        assertEquals(View.GONE, info.layout_storeinfo_exchange_nodata.getVisibility());
        assertEquals("古早味紅茶", info.tv_storeinfo_exchange_title.getText().toString());
        assertEquals("兌換點數：20點", info.tv_storeinfo_exchange_money.getText().toString());

        info.layout_storeinfo_exchange.performClick();
        ExchangeListFragment list = (ExchangeListFragment) MapTabTest.shown(map);
        // The exchange list holds the store's single exchange item.
        assertEquals(1, list.lv_exchangelist_info.getAdapter().getCount());
        CommodityInfoFragment item = tapFirstRow(map, list.lv_exchangelist_info);
        assertEquals("永樂米苔目", item.tv_commdityinfo_name.getText().toString());
        assertEquals("古早味紅茶", item.tv_commdityinfo_introduction.getText().toString());
        assertEquals("集點兌換紅茶一杯", item.tv_commdityinfo_notes.getText().toString());
    }

    @Test
    public void exchangeItemShowsItsPictureFromTheBackend() throws Exception {
        MapActivity map = openMap();
        StroreInfoFragment info = FindTest.openStore(map, 0, 0);
        // The picture loads asynchronously, so the wait needs both a drawable and its bitmap
        // before the width can be read.
        waitFor(() -> info.img_storeinfo_exchange.getDrawable() != null
                && ((BitmapDrawable) info.img_storeinfo_exchange.getDrawable()).getBitmap() != null);
        assertEquals(48, ((BitmapDrawable) info.img_storeinfo_exchange.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void recommendedShowsTheFirstItemAndOpensTheItemList() throws Exception {
        MapActivity map = openMap();
        StroreInfoFragment info = FindTest.openStore(map, 0, 0);
        assertEquals(View.VISIBLE, info.layout_storeinfo_recommended.getVisibility());
        assertEquals(View.GONE, info.layout_storeinfo_recommended_nodata.getVisibility());
        assertEquals("米苔目湯", info.tv_storeinfo_recommended_title.getText().toString());
        // The price is NT and the amount separated by a tab.
        assertEquals("NT\t40", info.tv_storeinfo_recommended_money.getText().toString());
        // Opening the store fills the static commodity lists: the ids in order, and each image URL
        // as the prefix plus id plus .jpg, so id 2 gives the prefix followed by 2.jpg.
        assertEquals(Arrays.asList("1", "2"), Util.commodityListIdList);
        assertEquals(Util.loading_commodity_images_url + "2.jpg", Util.commodityListUrlList.get(1));

        info.layout_storeinfo_recommended.performClick();
        CommodityListFragment list = (CommodityListFragment) MapTabTest.shown(map);
        assertEquals(2, list.lv_commoditylist_info.getAdapter().getCount());
        CommodityInfoFragment item = tapFirstRow(map, list.lv_commoditylist_info);
        assertEquals("永樂米苔目", item.tv_commdityinfo_name.getText().toString());
        assertEquals("米苔目湯", item.tv_commdityinfo_introduction.getText().toString());
        assertEquals("NT\t40", item.tv_commdityinfo_money.getText().toString());
    }

    @Test
    public void aStoreWithNoItemsShowsNoDataAndDropsTheLastStoresItems() throws Exception {
        MapActivity map = openMap();
        // Puts in an entry as if left by a previously opened store; opening a store without items
        // must empty the list.
        Util.commodityListNameList.add("上一家的商品");
        StroreInfoFragment info = FindTest.openStore(map, 1, 1);
        assertEquals("迪化街布行", info.tv_storeinfo_name.getText().toString());
        // Without items, both sections swap to their no-data rows.
        assertEquals(View.GONE, info.layout_storeinfo_recommended.getVisibility());
        assertEquals(View.VISIBLE, info.layout_storeinfo_recommended_nodata.getVisibility());
        assertEquals(View.GONE, info.layout_storeinfo_exchange.getVisibility());
        assertEquals(View.VISIBLE, info.layout_storeinfo_exchange_nodata.getVisibility());
        assertTrue(Util.commodityListNameList.isEmpty());
    }

    @Test
    public void aStoreTheServerDoesNotKnowGivesTheFailureDialog() throws Exception {
        MapActivity map = openMap();
        // Removing store 2 from the served stores makes the tap on map row 1 fail with
        // no_loadingfailed.
        MapTabTest.standInStores().remove("2");
        MapTabTest.tapMapRow(map, 1);
        waitForDialog(map, R.string.no_loadingfailed);
    }
}
