/*
 * Opens each entry of the me tab from a logged-in MapActivity and checks the screen it leads to.
 * tap goes through MeTabTest.openMe, which waits for the representative's numbers. It then clicks
 * one entry through MeTabTest.click, which idles the looper so the new fragment is in place for
 * shown. Loaded lists are awaited by polling for their adapter.
 */
package com.dalvavo.nfc;

import static com.dalvavo.nfc.MeTabTest.click;
import static com.dalvavo.nfc.MeTabTest.openMe;
import static com.dalvavo.nfc.MeTabTest.shown;
import static com.dalvavo.nfc.MeTabTest.text;
import static com.dalvavo.nfc.MeTabTest.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvavo.newfleisch.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The screens opened from the me tab: points, coupons, FAQ, card page, about. */
public class MeMenuTest extends AppTestCase {

    /** Opens the me tab and taps one of its entries. */
    static MapActivity tap(int entry) throws Exception {
        MapActivity map = openMap();
        click(openMe(map).getView().findViewById(entry));
        return map;
    }

    @Test
    public void pointsShowTotalAndHistoryAndRefresh() throws Exception {
        View v = ((ShoppingMoneyFragment) shown(tap(R.id.layout_rpghome_money))).getView();
        TextView total = v.findViewById(R.id.tv_shoppingmoney_totalmoney);
        ListView list = v.findViewById(R.id.lv_shoppingmoney_transactionlist);
        // The adapter is set only after the points arrive, so its presence marks the data as
        // loaded.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("60", total.getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        // Rows 0 and 2 are an addition and a sale. Additions read "+n點", sales read "-n點", and
        // each row carries its time.
        View add = list.getAdapter().getView(0, null, list), sale = list.getAdapter().getView(2, null, list);
        assertEquals("+50點", text(add, R.id.tv_item_shoppingmoney_transaction));
        assertEquals("-20點", text(sale, R.id.tv_item_shoppingmoney_transaction));
        assertEquals("2024-05-04 11:00:00", text(sale, R.id.tv_item_shoppingmoney_time));

        // Blanking the total first makes the wait below prove that the refresh button refilled it,
        // rather than reading the old text.
        total.setText("");
        click(v.findViewById(R.id.btn_shoppingmoney_update));
        waitFor(() -> total.getText().toString().equals("60"));
    }

    @Test
    public void couponsAskForTheLoggedInMember() throws Exception {
        MapActivity map = tap(R.id.layout_rpghome_coupon);
        CouponFragment coupons = (CouponFragment) shown(map);
        // With no coupons the fragment shows a plain-text message, and the member id its task sent
        // must be the logged-in one.
        waitForMessage("目前沒有優惠券！");
        assertEquals(MEMBER_ID, coupons.mCouponAsyncTask.memberId);
    }

    @Test
    public void faqListsQuestionsAndAnswers() throws Exception {
        ListView list = ((FAQFragment) shown(tap(R.id.layout_rpghome_faq))).getView().findViewById(R.id.lv_faq_list);
        waitFor(() -> list.getAdapter() != null);
        // Three FAQ rows, each showing its question and its answer in separate TextViews.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("忘記密碼怎麼辦？", text(row, R.id.tv_itemfaq_aws));
        assertEquals("在登入頁點「忘記密碼」，輸入手機與Email取得驗證碼後重設。", text(row, R.id.tv_itemfaq_anwer));
    }

    @Test
    public void cardPageOpensPaymentUrl() throws Exception {
        // The card entry starts CardWebViewActivity, and building that activity from the same
        // intent checks which URL its WebView loads.
        Intent card = shadowOf(tap(R.id.layout_rpghome_card)).getNextStartedActivity();
        assertEquals(CardWebViewActivity.class.getName(), card.getComponent().getClassName());
        CardWebViewActivity page = Robolectric.buildActivity(CardWebViewActivity.class, card).setup().get();
        WebView web = page.findViewById(R.id.web_webview_order);
        assertEquals("https://www.payment-host.example:55688/payment", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void leavingTheMeTabOrItsPagesWhileTheyLoadIsHarmless() throws Exception {
        MapActivity map = openMap();
        // Each call clicks the given view and leaves while the page it opens is loading. The me
        // tab goes first, then the three entries whose pages load data, with the me tab reopened
        // before each.
        leaveWhileLoading(map, map.findViewById(R.id.btn_underbar_me));
        for (int entry : new int[] {R.id.layout_rpghome_money, R.id.layout_rpghome_coupon, R.id.layout_rpghome_faq}) {
            leaveWhileLoading(map, openMe(map).getView().findViewById(entry));
        }
    }

    @Test
    public void aboutShows() throws Exception {
        AbutusFragment about = (AbutusFragment) shown(tap(R.id.layout_rpghome_about));
        // About loads nothing, so a background on its image is all that is checked.
        assertNotNull(about.getView().findViewById(R.id.img_aboutus_images).getBackground());
    }
}
