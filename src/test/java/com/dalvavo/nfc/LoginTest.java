/*
 * Drives LoginActivity under Robolectric by typing into its account and password fields and
 * clicking its login button, then checks where the app goes and what it saves. The helpers are
 * static so other tests can reuse them. typeAndLogIn only fills the fields and clicks.
 * logInThroughLogin also builds a fresh activity and asserts that the next started activity is
 * MapActivity. prefs opens the private preferences file that the login assertions read.
 */
package com.dalvavo.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log in from LoginActivity. */
public class LoginTest extends AppTestCase {

    /** Types the account and password into LoginActivity and presses its login button. */
    static void typeAndLogIn(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.edt_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
        // Nothing is awaited here, so callers check the outcome afterwards with EntryTest.started,
        // waitForDialog or waitForMessage.
        login.findViewById(R.id.btn_login_login).performClick();
    }

    /** Logs in from a new LoginActivity and returns the intent that opens MapActivity. */
    static Intent logInThroughLogin(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogIn(login, account, password);
        // EntryTest.started gives the intent the login screen started, and the assertion below
        // fails if login went anywhere but MapActivity, so callers always get a MapActivity intent
        // back.
        Intent home = EntryTest.started(login);
        assertEquals(MapActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /**
     * Opens the file named by Util.strPreferenceswearTeavel in MODE_PRIVATE through the
     * application context, the same name the app's screens use, so these reads see what login
     * saved.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Util.strPreferenceswearTeavel, Context.MODE_PRIVATE);
    }

    /** Waits for a dialog with this literal message. */
    static void waitForMessage(String message) throws Exception {
        // Polls the latest AlertDialog. String.valueOf turns a null message into text, so equals
        // never throws, and only a showing dialog whose message is exactly this literal ends the
        // wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /**
     * A seeded member's login must start MapActivity with the login extra set, save the member id,
     * name, login flag and password value, and finish LoginActivity.
     */
    @Test
    public void seededMemberLogsInToMap() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogIn(login, CELLPHONE, PASSWORD);
        Intent home = EntryTest.started(login);
        assertEquals(MapActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(Util.strLoginToHomeTAG, false));
        assertEquals(MEMBER_ID, prefs().getString(Util.strMemberIdTAG, ""));
        assertEquals(NAME, prefs().getString(Util.strMemberNameTAG, ""));
        assertTrue(prefs().getBoolean(Util.strCheckLoginTAG, false));
        // Pins the exact string LoginActivity saves under the password key.
        assertEquals("MTIzNA==", prefs().getString(Util.strMemberPasswordTAG, ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void shortPasswordEmptyAccountAndWrongPasswordEachSaySo() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A three-character password is refused with the login_dialog_less dialog.
        typeAndLogIn(login, CELLPHONE, "123");
        waitForDialog(login, R.string.login_dialog_less);
        // An empty account with a full password gets the input-incomplete dialog instead.
        typeAndLogIn(login, "", PASSWORD);
        waitForDialog(login, R.string.login_inputcomplete);
        // A wrong password of full length is refused with a plain-text message rather than a
        // string resource, so waitForMessage matches the literal.
        typeAndLogIn(login, CELLPHONE, "4321");
        waitForMessage("登入失敗，請重新再試！");
        // After all three refusals, no activity may have been started and the login flag must
        // still be false.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().getBoolean(Util.strCheckLoginTAG, false));
    }

    @Test
    public void loginWithoutAnAccountIdSaysLoadingFailed() throws Exception {
        // With Util.strAccounId blank, the same valid credentials end in the no_loadingfailed
        // dialog instead of MapActivity.
        Util.strAccounId = "";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogIn(login, CELLPHONE, PASSWORD);
        waitForDialog(login, R.string.no_loadingfailed);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void eyeButtonShowsAndHidesPassword() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.edt_login_password);
        // The eye button toggles: the first click shows the text through
        // HideReturnsTransformationMethod, and the second restores password masking.
        login.findViewById(R.id.btn_login_openpassword).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.btn_login_openpassword).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void loginClosedWhileItRunsGoesNowhere() throws Exception {
        // The screen is closed while the login it triggered is running, and the late result must
        // not start any activity.
        LoginActivity login = closeWhileSending(LoginActivity.class, null, screen -> typeAndLogIn(screen, CELLPHONE, PASSWORD));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
