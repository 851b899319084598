/*
 * Robolectric tests for Facebook sign-in from the login screen and for the Google sign-in screen.
 * Both screens read accounts of a given type from the device AccountManager, which
 * addDeviceAccount fills through its shadow. facebookRoundTrip runs LoginActivity, then
 * LoginFacebookActivity, and feeds the result back to the login screen. The first Facebook sign-in
 * registers a member and the second logs the same member in. The login screen's own Google button
 * only shows a message.
 */
package com.dalvavo.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Facebook sign-in from LoginActivity, and the Google sign-in screen. */
public class SignInTest extends AppTestCase {

    static void addDeviceAccount(String name, String type) {
        // Accounts added here stay for the rest of the test, so later screens in the same test see
        // them.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, type));
    }

    /** Presses Login's Facebook button, runs LoginFacebookActivity and hands its result back to Login. */
    static LoginActivity facebookRoundTrip() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_facebook).performClick();
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginFacebookActivity.class.getName(), request.getComponent().getClassName());
        LoginFacebookActivity fb = Robolectric.buildActivity(LoginFacebookActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The Facebook screen finishes by itself once the looper idles, with no user input.
        assertTrue(fb.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fb).getResultCode());
        assertEquals("alice@example.com-alice", shadowOf(fb).getResultIntent().getStringExtra(Util.strLoginFacebookTAG));
        // Delivers the result as if the started activity had returned it to the login screen.
        shadowOf(login).receiveResult(request, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
        return login;
    }

    @Test
    public void facebookAccountRegistersThenLogsInBothTimes() throws Exception {
        addDeviceAccount("alice@example.com", "com.facebook.auth.login");
        LoginActivity login = facebookRoundTrip();
        // An unknown Facebook account is registered first, so the dialog is registered_ok, not
        // login_ok.
        waitForDialog(login, R.string.registered_ok).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MapActivity.class.getName(), EntryTest.started(login).getComponent().getClassName());
        String memberId = LoginTest.prefs().getString(Util.strMemberIdTAG, "");
        assertEquals("alice", LoginTest.prefs().getString(Util.strMemberNameTAG, ""));

        LoginActivity again = facebookRoundTrip();
        waitForDialog(again, R.string.login_ok).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MapActivity.class.getName(), EntryTest.started(again).getComponent().getClassName());
        // The second sign-in must find the member created by the first, not create another.
        assertEquals(memberId, LoginTest.prefs().getString(Util.strMemberIdTAG, ""));
        // The member is new: neither the seeded MEMBER_ID nor empty.
        assertFalse(memberId.equals(MEMBER_ID) || memberId.isEmpty());
    }

    @Test
    public void googleScreenReturnsIdAndNameOrSaysThereIsNoAccount() {
        LoginGoogleActivity none = Robolectric.buildActivity(LoginGoogleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no Google account on the device, the screen shows an error dialog and stays open.
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error != null && error.isShowing());
        assertFalse(none.isFinishing());
        none.findViewById(R.id.GsignIn).performClick();   // nothing to resolve: the tap waits for a result

        // With an account present, a fresh screen returns RESULT_OK and finishes at once.
        addDeviceAccount("bob@example.com", "com.google");
        LoginGoogleActivity google = Robolectric.buildActivity(LoginGoogleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(google.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(google).getResultCode());
        assertEquals("bob@example.com-bob", shadowOf(google).getResultIntent().getStringExtra(Util.strLoginGoogleTAG));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_google).performClick();
        assertEquals("Google登入更新中！", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // The button shows a fixed message and starts no activity for a result.
        assertNull(shadowOf(login).getNextStartedActivityForResult());
    }
}
