package com.dalvavo.nfc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Base64;

import backend.BackendStandIn;
import com.dalvavo.util.Util;

import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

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
}
