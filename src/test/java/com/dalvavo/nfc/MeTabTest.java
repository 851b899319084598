/*
 * Tests the me tab of MapActivity: the member and representative character it shows, logout, the
 * prompt when nobody is logged in, and switching characters. The static helpers are shared with
 * MeMenuTest and OrdersTest. click idles the main looper after each tap so fragment changes land
 * before shown reads the container, and openMe and openSwitch wait for their data before
 * returning. standInCharacters reads BackendStandIn's private members map by reflection, so a test
 * can trim a member's characters before the app asks for them.
 */
package com.dalvavo.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendStandIn;
import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;

/** The me tab, logout, not logged in, and switch character. */
public class MeTabTest extends AppTestCase {

    /**
     * Idling after the click runs queued fragment transactions and posted callbacks, so callers
     * can read the new screen right away.
     */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This version does not idle, unlike the MapTabTest and PackageTest helpers of the same name,
     * so callers reach it through click.
     */
    static Object shown(MapActivity map) {
        return map.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog with a message the code gives as plain text. */
    static void waitForMessage(String message) throws Exception {
        // String.valueOf keeps a null message from throwing, and only a showing dialog whose
        // message equals the text ends the wait.
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
    }

    /** Opens the me tab of a logged-in MapActivity and waits for the representative to load. */
    static RPGHomeFragment openMe(MapActivity map) throws Exception {
        click(map.findViewById(R.id.btn_underbar_me));
        RPGHomeFragment me = (RPGHomeFragment) shown(map);
        // The health number stays empty until the representative's data arrives, so a non-empty
        // value marks the tab as loaded.
        waitFor(() -> !text(me.getView(), R.id.tv_item_rpghome_health_num).isEmpty());
        return me;
    }

    /** The picture the me tab chose (the decoded bitmaps are all alike under Robolectric). */
    static int picture(RPGHomeFragment me) {
        // Only checks that a bitmap background was set; which picture was chosen is read from
        // rpgHomeImages at intRPGTag.
        assertTrue(me.getView().findViewById(R.id.image_rpghome_image).getBackground() instanceof BitmapDrawable);
        return me.rpgHomeImages[me.intRPGTag];
    }

    /** The characters the stand-in's member owns, {charMemberId, characterId} each. */
    @SuppressWarnings("unchecked")
    static List<String[]> standInCharacters(String memberId) throws Exception {
        // members is a private static map keyed by member id. An unknown id gives null, so
        // getClass throws NullPointerException. The chars list is returned as the live object, so
        // callers' removals change what the backend holds.
        Field members = BackendStandIn.class.getDeclaredField("members");
        members.setAccessible(true);
        Object member = ((Map<String, ?>) members.get(null)).get(memberId);
        Field chars = member.getClass().getDeclaredField("chars");
        chars.setAccessible(true);
        return (List<String[]>) chars.get(member);
    }

    /** Opens the character list from the me tab and waits for it. */
    static ListView openSwitch(MapActivity map) throws Exception {
        click(openMe(map).getView().findViewById(R.id.layout_rpghome_switch));
        // RPGSelectFragment's list gets its adapter only once the characters load, hence the wait.
        ListView list = ((RPGSelectFragment) shown(map)).getView().findViewById(R.id.lv_rpgselect_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void meTabShowsNameCharacterAndAbilities() throws Exception {
        RPGHomeFragment me = openMe(openMap());
        View v = me.getView();
        assertEquals(NAME, text(v, R.id.tv_rpghome_membername));
        // Labels and numbers are joined in screen order, so one comparison checks all four
        // abilities.
        assertEquals("健康 30 財富 10 美食 20 文青 15", text(v, R.id.tv_item_rpghome_health) + " "
                + text(v, R.id.tv_item_rpghome_health_num) + " " + text(v, R.id.tv_item_rpghome_money) + " "
                + text(v, R.id.tv_item_rpghome_money_num) + " " + text(v, R.id.tv_item_rpghome_food) + " "
                + text(v, R.id.tv_item_rpghome_food_num) + " " + text(v, R.id.tv_item_rpghome_hipster) + " "
                + text(v, R.id.tv_item_rpghome_hipster_num));
        // The default representative's picture is character_medical.
        assertEquals(R.mipmap.character_medical, picture(me));
    }

    @Test
    public void logoutClearsLoginAndReturnsToWelcome() throws Exception {
        MapActivity map = openMap();
        // Logout asks first, and its positive button clears the login, finishes MapActivity and
        // starts WelcomeActivity.
        click(openMe(map).getView().findViewById(R.id.layout_rpghome_logout));
        AlertDialog d = waitForDialog(map, R.string.dialog_signout);
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        SharedPreferences p = map.getSharedPreferences(Util.strPreferenceswearTeavel, Context.MODE_PRIVATE);
        // The default of true makes this fail if the flag was removed rather than written false.
        // Likewise, the default of null below requires that an empty member id was actually
        // written.
        assertFalse(p.getBoolean(Util.strCheckLoginTAG, true));
        assertEquals("", p.getString(Util.strMemberIdTAG, null));
        assertTrue(map.isFinishing());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meTabAsksToLogInWhenNobodyIs() throws Exception {
        // This MapActivity is built with no intent, and its me tab shows the rpg_home_accound
        // prompt instead of loading.
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        click(map.findViewById(R.id.btn_underbar_me));
        AlertDialog d = waitForDialog(map, R.string.rpg_home_accound);
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(map.isFinishing());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchCharacterSetsRepresentative() throws Exception {
        MapActivity map = openMap();
        ListView list = openSwitch(map);
        assertEquals(4, list.getAdapter().getCount());
        // Row 1 opens RPGInfoFragment for that character, with its name, introduction and four
        // abilities.
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.layout_item_rpglist_click));

        View info = ((RPGInfoFragment) shown(map)).getView();
        assertEquals("吳江山", text(info, R.id.tv_rpg_info_name));
        assertEquals("江山樓主人，以台菜宴客聞名。", text(info, R.id.tv_rpg_info_introduction));
        assertEquals("健康 10 財富 20 美食 35 文青 10", text(info, R.id.tv_rpg_info_health) + " "
                + text(info, R.id.tv_rpg_info_health_num) + " " + text(info, R.id.tv_item_rpg_info_money) + " "
                + text(info, R.id.tv_item_rpg_info_money_num) + " " + text(info, R.id.tv_item_rpg_info_food) + " "
                + text(info, R.id.tv_item_rpg_info_food_num) + " " + text(info, R.id.tv_item_rpg_info_hipster) + " "
                + text(info, R.id.tv_item_rpg_info_hipster_num));

        // Confirming shows a success dialog whose positive button finishes MapActivity and starts
        // it again. The new instance's me tab must show the chosen character's food value, 35, and
        // its picture.
        click(info.findViewById(R.id.btn_rpg_info_confirm));
        click(waitForDialog(map, R.string.rpginfo_success).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> map.isFinishing());
        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());

        MapActivity again = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        RPGHomeFragment me = openMe(again);
        assertEquals("35", text(me.getView(), R.id.tv_item_rpghome_food_num));
        assertEquals(R.mipmap.character_phagous, picture(me));
    }

    @Test
    public void aMemberWithTwoCharactersSeesBoth() throws Exception {
        // subList(2, 4).clear() writes through to the backing list, leaving this member two
        // characters.
        standInCharacters(MEMBER_ID).subList(2, 4).clear();
        assertEquals(2, openSwitch(openMap()).getAdapter().getCount());

        // Without the login extra, MapActivity shows RPGListFragment first, which must list the
        // same two.
        MapActivity first = Robolectric.buildActivity(MapActivity.class).setup().get();   // without the login extra
        ListView list = ((RPGListFragment) shown(first)).getView().findViewById(R.id.lv_rpglist_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aRefusedReloadEmptiesTheCharacterListCleanly() throws Exception {
        MapActivity map = openMap();
        ListView list = openSwitch(map);
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.layout_item_rpglist_click));
        Util.strAccounId = "9";   // an account the backend doesn't know: the reload answers 404
        // Going back from the info page reloads RPGSelectFragment's list. With the refused reply,
        // its adapter must end up empty.
        map.onBackPressed();
        waitFor(() -> list.getAdapter().getCount() == 0);
        list.layout(0, 0, 480, 800);   // the next layout pass, which throws for a list not told of the change
    }

    @Test
    public void leavingTheCharacterPagesWhileTheyLoadIsHarmless() throws Exception {
        MapActivity map = openMap();
        leaveWhileLoading(map, openMe(map).getView().findViewById(R.id.layout_rpghome_switch));
        ListView list = openSwitch(map);
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.layout_item_rpglist_click));
        leaveWhileLoading(map, map.findViewById(R.id.btn_rpg_info_confirm));

        // held is a Robolectric PausedExecutorService that keeps background tasks queued, so leave
        // can close the new activity before its RPGListFragment load has run.
        PausedExecutorService held = holdTasks();
        leave(Robolectric.buildActivity(MapActivity.class).setup().get(), held);   // RPGListFragment, without the login extra
    }
}
