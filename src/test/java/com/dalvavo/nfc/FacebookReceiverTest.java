/*
 * Checks that HelloFacebookBroadcastReceiver is the only receiver registered in this package for
 * Facebook's app-call result broadcast, and that it logs one line for each call. result builds
 * that broadcast with a call id and a feed-dialog action. With the error-type extra added, the
 * receiver logs a failure instead of a success. logged searches the HelloFacebook log tag for an
 * exact message.
 */
package com.dalvavo.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Facebook app-call results reach HelloFacebookBroadcastReceiver, which logs them. */
public class FacebookReceiverTest extends AppTestCase {
    static final String ACTION = "com.facebook.platform.AppCallResultBroadcast";

    static Intent result(String callId) {
        // setPackage limits delivery, and the query below, to receivers in the app's own package.
        return new Intent(ACTION).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("com.facebook.platform.protocol.CALL_ID", callId)
                .putExtra("com.facebook.platform.protocol.PROTOCOL_ACTION", "com.facebook.platform.action.request.FEED_DIALOG");
    }

    static boolean logged(String text) {
        return ShadowLog.getLogsForTag("HelloFacebook").stream().anyMatch(l -> l.msg.equals(text));
    }

    @Test
    public void appCallResultsAreLogged() {
        Application app = RuntimeEnvironment.getApplication();
        // Exactly one match is expected, so a second receiver declared for this action would fail
        // the test.
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(new Intent(ACTION).setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        assertEquals(HelloFacebookBroadcastReceiver.class.getName(), found.get(0).activityInfo.name);

        app.sendBroadcast(result("call1"));
        app.sendBroadcast(result("call2").putExtra("com.facebook.platform.status.ERROR_TYPE", "UnknownError"));
        // Broadcasts are delivered on the main looper, so it has to run before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("Photo uploaded by call call1 succeeded."));
        assertTrue(logged("Photo uploaded by call call2 failed."));
    }
}
