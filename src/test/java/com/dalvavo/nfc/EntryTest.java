/*
 * Tests the launch routes against the backend started by the base class. The logged-out start
 * button should lead through WebviewActivity to LoginActivity, and the logged-in welcome screen
 * should lead to MapActivity on the find tab. Other tests cover the no-network alert and screens
 * closed while their requests are held. Several assertions read the ids that the screens store in
 * Util's static fields once their requests answer. started polls on the main looper until an
 * activity has queued a start.
 */
package com.dalvavo.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Start: the routes out of the launcher. */
public class EntryTest extends AppTestCase {

    /** Waits for the activity to start another one and returns its intent. */
    static Intent started(Activity activity) throws Exception {
        // peekNextStartedActivity leaves the intent queued, so the loop can poll it;
        // getNextStartedActivity then takes it off the queue.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loggedOutStartFetchesAccountIdAndOpensLogin() throws Exception {
        // The base class sets "3" before each test; clearing it means the final assertion can only
        // pass if WebviewActivity fetched the id itself.
        Util.strAccounId = "";
        ViewpagerActivity pager = Robolectric.buildActivity(ViewpagerActivity.class).setup().get();
        pager.findViewById(R.id.btn_viewpager_start).performClick();
        // No wait is needed here: the click starts WebviewActivity straight away.
        Intent web = shadowOf(pager).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(pager.isFinishing());

        // Built from the captured intent, so WebviewActivity starts exactly as the start button
        // launched it.
        WebviewActivity webview = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        assertEquals(LoginActivity.class.getName(), started(webview).getComponent().getClassName());
        assertEquals("3", Util.strAccounId);
        assertTrue(webview.isFinishing());
    }

    @Test
    public void loggedInLauncherOpensMapOnFindTab() throws Exception {
        logIn();
        // Both ids are cleared so the assertions below show that the welcome screen set them again
        // from its requests.
        Util.strAccounId = "";
        Util.strTaskThemeID = "";
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent home = started(welcome);
        assertEquals(MapActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(Util.strLoginToHomeTAG, false));
        assertEquals("3", Util.strAccounId);
        assertEquals("1", Util.strTaskThemeID);   // the seeded member's character is strongest in health
        // Finishing is checked only after the main looper has run the work already queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());

        MapActivity map = Robolectric.buildActivity(MapActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With the login extra set, the container should hold the find tab's fragment once the
        // looper has run.
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FindFragment);
    }

    @Test
    public void noNetworkSaysSoAndGoesNowhere() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the welcome screen must show the no-network alert and start
        // nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitForDialog(welcome, R.string.no_opennetwork);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void startScreensClosedWhileTheyLoadGoNoFurther() throws Exception {
        // The send step does nothing; any request these screens start while being set up is held
        // until after they are destroyed.
        assertNull(closeWhileSending(WebviewActivity.class, null, webview -> { }).mTaskAsync);
        // Logged in, WelcomeActivity takes the same route as in the second test.
        logIn();
        assertNull(closeWhileSending(WelcomeActivity.class, null, welcome -> { }).mTaskAsync);
    }
}
