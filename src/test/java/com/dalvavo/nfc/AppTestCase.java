package com.dalvavo.nfc;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import backend.BackendStandIn;
import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The one place that starts the backend stand-in (on the port of newfleisch.server, which pom.xml
 * sets) and puts its seed data back before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /** The stand-in's seeded member. */
    static final String MEMBER_ID = "1", CELLPHONE = "0912345678", PASSWORD = "1234", NAME = "王小明";

    @BeforeClass
    public static void startBackend() throws Exception {
        if (System.getProperty("backend.started") == null) {
            BackendStandIn.start(new URL(Util.server).getPort());
            System.setProperty("backend.started", "true");
        }
    }

    @Before
    public void resetBackend() {
        BackendStandIn.reset();
        Util.strAccounId = "3";
    }

    /** Lets the AsyncTasks a test started end in that test, not in the next one. */
    @After
    public void finishTasks() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Stores the seeded member as logged in, as LoginActivity does. */
    static void logIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences(Util.strPreferenceswearTeavel, Context.MODE_PRIVATE).edit()
                .putString(Util.strMemberIdTAG, MEMBER_ID).putString(Util.strMemberNameTAG, NAME)
                .putString(Util.strMemberCallPhonedTAG, CELLPHONE)
                .putString(Util.strMemberPasswordTAG, Base64.encodeToString(PASSWORD.getBytes(), Base64.DEFAULT))
                .putBoolean(Util.strCheckLoginTAG, true).commit();
    }

    /** Logs the seeded member in and opens MapActivity as login does, once its store list has loaded. */
    static MapActivity openMap() throws Exception {
        logIn();
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra(Util.strLoginToHomeTAG, true))
                .setup().get();
        waitFor(() -> map.mGetNowStoreAsyncTask.getStatus() == AsyncTask.Status.FINISHED);
        return map;
    }

    /** Runs the main looper while the AsyncTasks' threads talk to the stand-in, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for a dialog with this message (a ProgressDialog is an AlertDialog too). */
    static AlertDialog waitForDialog(Activity activity, int messageId) throws Exception {
        String message = activity.getString(messageId);
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Holds the AsyncTasks started from now on, until endHeld runs them. */
    static PausedExecutorService holdTasks() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        PausedExecutorService held = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(held);
        return held;
    }

    /** Runs the held tasks, and those they start, to their end on the main looper. */
    static void endHeld(PausedExecutorService held) {
        while (held.runAll() > 0) shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Starts a screen with its requests held, lets send press its button, closes the screen, then
     * lets the requests end: the closed screen shows no dialog. Returns the screen.
     */
    static <T extends Activity> T closeWhileSending(Class<T> type, Intent intent, Consumer<T> send) throws Exception {
        PausedExecutorService held = holdTasks();
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        send.accept(screen.get());
        screen.pause().stop().destroy();
        endHeld(held);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return screen.get();
    }

    /**
     * Taps opener, then leaves the screen it opens before its requests answer (back on the loading
     * dialog, then the map tab), and lets them fail as with the network gone: the screen that is
     * gone must not be touched.
     */
    static void leaveWhileLoading(MapActivity map, View opener) throws Exception {
        PausedExecutorService held = holdTasks();
        opener.performClick();
        leave(map, held);
    }

    /** Leaves the screen that map shows while its held requests wait, as leaveWhileLoading does. */
    static void leave(MapActivity map, PausedExecutorService held) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().cancel();
        map.findViewById(R.id.btn_underbar_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BackendStandIn.stop();
        try {
            endHeld(held);
        } finally {
            BackendStandIn.start(new URL(Util.server).getPort());
        }
    }
}
