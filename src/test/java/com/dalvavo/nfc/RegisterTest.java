/*
 * Robolectric tests for member registration: the login screen's register link leads to the terms
 * screen and then to the registration form. fill enters one complete set of form values and sends
 * it. The tests check that a new member can then log in, and that a taken cellphone, a taken card
 * id and a weak password each get their own dialog. Closing the form while it sends must show
 * nothing on it.
 */
package com.dalvavo.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Register: Login's register link -> terms -> RegisteredNFCActivity. */
public class RegisterTest extends AppTestCase {

    /**
     * Writes the same password into both password fields and uses a fixed name and email. The name
     * is what the success test later reads back from preferences.
     */
    static void fill(RegisteredNFCActivity form, String cellphone, String password, String nfcId) {
        ((EditText) form.findViewById(R.id.edt_registered_cellphone)).setText(cellphone);
        ((EditText) form.findViewById(R.id.edt_registered_password)).setText(password);
        ((EditText) form.findViewById(R.id.edt_registered_confirmpassword)).setText(password);
        ((EditText) form.findViewById(R.id.edt_registered_name)).setText("林小美");
        ((EditText) form.findViewById(R.id.edt_registered_email)).setText("mei@example.com");
        ((EditText) form.findViewById(R.id.edt_registered_nfcid)).setText(nfcId);
        form.findViewById(R.id.btn_registered_send).performClick();
    }

    @Test
    public void termsThenFormAddANewMemberWhoCanLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_register).performClick();
        Intent terms = shadowOf(login).getNextStartedActivity();
        // The register link opens the terms screen first, not the form.
        assertEquals(MembertermsActivity.class.getName(), terms.getComponent().getClassName());

        MembertermsActivity termsScreen = Robolectric.buildActivity(MembertermsActivity.class, terms).setup().get();
        termsScreen.findViewById(R.id.btn_memberterms_ok).performClick();
        // Until the agreement box is checked, the OK button starts nothing.
        assertNull(shadowOf(termsScreen).getNextStartedActivity());
        ((CheckBox) termsScreen.findViewById(R.id.chb_memberterms_check)).setChecked(true);
        termsScreen.findViewById(R.id.btn_memberterms_ok).performClick();
        Intent formIntent = shadowOf(termsScreen).getNextStartedActivity();
        assertEquals(RegisteredNFCActivity.class.getName(), formIntent.getComponent().getClassName());

        RegisteredNFCActivity form = Robolectric.buildActivity(RegisteredNFCActivity.class, formIntent).setup().get();
        fill(form, "0911222333", "abcd1234", "04AABBCCDD");
        // Confirming the success dialog finishes the form.
        waitForDialog(form, R.string.registered_ok).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        LoginTest.logInThroughLogin("0911222333", "abcd1234");
        // Logging in stores the new member's name in preferences.
        assertEquals("林小美", LoginTest.prefs().getString(Util.strMemberNameTAG, ""));
    }

    @Test
    public void takenCellphoneTakenCardAndWeakPasswordEachSaySo() throws Exception {
        // Each of the three sends changes one field from a valid set. CELLPHONE is already
        // registered, and 04A1B2C3D4 is the NFC id that ProfileTest shows for the seeded member.
        // The letters-only abcdefgh is refused where abcd1234 is accepted.
        RegisteredNFCActivity form = Robolectric.buildActivity(RegisteredNFCActivity.class).setup().get();
        fill(form, CELLPHONE, "abcd1234", "04AABBCCDD");
        waitForDialog(form, R.string.registered_reenter_dialog_messange);
        fill(form, "0911222333", "abcd1234", "04A1B2C3D4");
        waitForDialog(form, R.string.registered_nfcrepeat_dialog_messange);
        fill(form, "0911222333", "abcdefgh", "04AABBCCDD");
        waitForDialog(form, R.string.registered_password_dialog_less);
        assertFalse(form.isFinishing());
    }

    @Test
    public void formClosedWhileItSendsShowsNothingOnIt() throws Exception {
        // A null intent is used because the form needs no extras.
        closeWhileSending(RegisteredNFCActivity.class, null, form -> fill(form, "0911222333", "abcd1234", "04AABBCCDD"));
    }
}
