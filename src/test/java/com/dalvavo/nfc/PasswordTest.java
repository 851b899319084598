/*
 * Robolectric tests that drive the forgotten-password flow and the profile's change-password
 * screen through their real views. The static helpers type into fields and press send. Each
 * outcome shows up as a dialog that the tests wait for with waitForDialog. The success paths end
 * by logging in with the new password through LoginTest.logInThroughLogin. CELLPHONE, PASSWORD,
 * MEMBER_ID, openMap, logIn and closeWhileSending are inherited from AppTestCase.
 */
package com.dalvavo.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.BackendStandIn;
import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Forgot password (two steps) and change password from the profile. */
public class PasswordTest extends AppTestCase {

    /**
     * Casts the found view to EditText, so an id that is missing from the activity's layout throws
     * NullPointerException, and a view of another type throws ClassCastException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Sends the step-1 request; the result arrives later as a dialog, so callers must wait for it
     * before checking anything.
     */
    static void sendStep1(ForgetpasswordActivity step1, String cellphone, String email) {
        type(step1, R.id.edt_forgetpassword_account, cellphone);
        type(step1, R.id.edt_forgetpassword_email, email);
        step1.findViewById(R.id.btn_forgetpassword_send).performClick();
    }

    /**
     * The confirm field's id carries the edt_editor_step2 prefix, unlike the other two step-2 ids.
     */
    static void sendStep2(Forgetpassword_Step2_Activity step2, String captcha, String password, String confirm) {
        type(step2, R.id.edt_forgetpassword_step2_authentication, captcha);
        type(step2, R.id.edt_forgetpassword_step2_newpassword, password);
        type(step2, R.id.edt_editor_step2_confirmpassword, confirm);
        step2.findViewById(R.id.btn_forgetpassword_step2_send).performClick();
    }

    /**
     * Writes the same value into the new and confirm fields, so a failure here can only come from
     * the old-password check.
     */
    static void sendChange(EditorpasswordActivity editor, String old, String password) {
        type(editor, R.id.edt_editor_oldpassword, old);
        type(editor, R.id.edt_editor_newpassword, password);
        type(editor, R.id.edt_editor_confirmpassword, password);
        editor.findViewById(R.id.btn_editor_send).performClick();
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCaptcha() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The started intent is handed to buildActivity, so step 1 runs with whatever extras the
        // login screen put on it.
        login.findViewById(R.id.tv_login_forgetpassword).performClick();
        ForgetpasswordActivity step1 = Robolectric.buildActivity(ForgetpasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        sendStep1(step1, CELLPHONE, "ming@example.com");
        // Pressing the dialog's positive button is what starts step 2, and idling the main looper
        // lets that click's work run before the next started activity is read.
        waitForDialog(step1, R.string.forgetpassword_dialog_toemail).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(step1).getNextStartedActivity();
        // Step 2 learns which account to reset only from this extra.
        assertEquals(CELLPHONE, next.getStringExtra(Util.EXTRA_ForgetPassword_update));

        Forgetpassword_Step2_Activity step2 = Robolectric.buildActivity(Forgetpassword_Step2_Activity.class, next).setup().get();
        // Uses the captcha that the backend recorded for this cellphone when step 1 was sent.
        sendStep2(step2, BackendStandIn.lastCaptcha(CELLPHONE), "new5678", "new5678");
        waitForDialog(step2, R.string.forgetpassword_dialog_ok).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(step2.isFinishing());
        // Both screens must close, so that confirming returns the user past step 1 as well.
        assertTrue(step1.isFinishing());

        LoginTest.logInThroughLogin(CELLPHONE, "new5678");
    }

    @Test
    public void wrongEmailUnknownMemberWrongCaptchaAndMismatchEachSaySo() throws Exception {
        // One step-1 screen is reused for three sends in order, and each waits for its own dialog;
        // the third, valid send also issues the captcha that step 2 uses below.
        ForgetpasswordActivity step1 = Robolectric.buildActivity(ForgetpasswordActivity.class).setup().get();
        sendStep1(step1, CELLPHONE, "other@example.com");
        waitForDialog(step1, R.string.forgetpassword_dialog_erroremail);
        sendStep1(step1, "0900000000", "ming@example.com");
        waitForDialog(step1, R.string.forgetpassword_dialog_nomember);
        sendStep1(step1, CELLPHONE, "ming@example.com");
        waitForDialog(step1, R.string.forgetpassword_dialog_toemail);

        Forgetpassword_Step2_Activity step2 = Robolectric.buildActivity(Forgetpassword_Step2_Activity.class,
                new Intent().putExtra(Util.EXTRA_ForgetPassword_update, CELLPHONE)).setup().get();
        // The captcha is valid here, so the confirm dialog comes from the mismatch alone (new5678
        // against new5679).
        sendStep2(step2, BackendStandIn.lastCaptcha(CELLPHONE), "new5678", "new5679");
        waitForDialog(step2, R.string.forgetpassword_step2_dialog_confirm);
        // Prefixing "x" makes the captcha wrong while the two passwords match, which isolates the
        // captcha check.
        sendStep2(step2, "x" + BackendStandIn.lastCaptcha(CELLPHONE), "new5678", "new5678");
        waitForDialog(step2, R.string.forgetpassword_step2_dialog_errorcaptcha);
        // Neither failure closes step 2.
        assertFalse(step2.isFinishing());
    }

    @Test
    public void changedPasswordLogsInAndProfileStillSaves() throws Exception {
        MapActivity map = openMap();
        ProfileTest.openProfile(map);
        map.findViewById(R.id.btn_basicinfo_editorpassword).performClick();
        Intent intent = shadowOf(map).getNextStartedActivity();
        // The profile's edit-password button passes the member id that the editor needs.
        assertEquals(MEMBER_ID, intent.getStringExtra(Util.EXTRA_MemberId));

        EditorpasswordActivity editor = Robolectric.buildActivity(EditorpasswordActivity.class, intent).setup().get();
        // "9999" is not the member's current password, so the editor refuses with the nopassword
        // dialog.
        sendChange(editor, "9999", "abcd1234");
        waitForDialog(editor, R.string.editorpassword_dialog_nopassword);
        sendChange(editor, PASSWORD, "abcd1234");
        waitForDialog(editor, R.string.editorpassword_dialog_ok).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());

        // The profile screen under the closed editor must still save after the password change.
        ProfileTest.saveOk(map);   // back on the same profile screen
        LoginTest.logInThroughLogin(CELLPHONE, "abcd1234");
    }

    @Test
    public void passwordScreensClosedWhileTheySendShowNothingOnThem() throws Exception {
        // Each call gives the screen class, its start intent (null where no extra is needed) and
        // the action that sends.
        closeWhileSending(ForgetpasswordActivity.class, null, step1 -> sendStep1(step1, CELLPHONE, "ming@example.com"));
        closeWhileSending(Forgetpassword_Step2_Activity.class, new Intent().putExtra(Util.EXTRA_ForgetPassword_update, CELLPHONE),
                step2 -> sendStep2(step2, "000000", "new5678", "new5678"));
        logIn();
        closeWhileSending(EditorpasswordActivity.class, new Intent().putExtra(Util.EXTRA_MemberId, MEMBER_ID),
                editor -> sendChange(editor, PASSWORD, "abcd1234"));
    }
}
