/*
 * Robolectric tests for the profile (basic info) screen reached from the Me tab in MapActivity.
 * openProfile navigates there and waits until the member's data is shown, and saveOk presses save
 * and dismisses the success dialog. PasswordTest reuses both helpers. The tests check the loaded
 * values and that edits survive a reload. They also check that an empty field blocks saving and
 * that leaving mid-load or mid-save causes no harm.
 */
package com.dalvavo.nfc;

import static com.dalvavo.nfc.MeTabTest.openMe;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.dalvavo.newfleisch.R;
import com.dalvavo.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Profile: Me tab -> basic info (BasicInfoFragment). */
public class ProfileTest extends AppTestCase {

    /** Opens the Me tab (first time) or goes back to it, taps basic info and waits for the member's data. */
    static BasicInfoFragment openProfile(MapActivity map) throws Exception {
        // On a second call the profile is already shown, so popping the back stack returns to the
        // Me tab instead of tapping the tab button again.
        if (map.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BasicInfoFragment) {
            map.getSupportFragmentManager().popBackStack();
        } else {
            map.findViewById(R.id.btn_underbar_me).performClick();
        }
        // Runs the pending fragment transaction so that the basic-info row exists before it is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.layout_rpghome_basicInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The account field showing CELLPHONE marks the member's data as loaded; text returns null
        // while the view is absent, so the check stays false until then.
        waitFor(() -> CELLPHONE.equals(text(map, R.id.tv_basicinfo_accound)));
        return (BasicInfoFragment) map.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Returns null rather than throwing when the id is not in the current view tree.
     */
    static String text(MapActivity map, int id) {
        TextView view = map.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** Presses save and waits for editing_ok, then closes that dialog. */
    static void saveOk(MapActivity map) throws Exception {
        // btn_registered_send is the profile's save button.
        map.findViewById(R.id.btn_registered_send).performClick();
        waitForDialog(map, R.string.editing_ok_dialog_messange).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsMemberAndSavesNameEmailAndBirthday() throws Exception {
        MapActivity map = openMap();
        openProfile(map);
        assertEquals(NAME, text(map, R.id.edt_basicinfo_membername));
        assertEquals("ming@example.com", text(map, R.id.edt_basicinfo_email));
        assertEquals("1990-01-01", text(map, R.id.btn_basicinfo_birthday));
        assertEquals("04A1B2C3D4", text(map, R.id.tv_basicinfo_NfcUDID));

        ((TextView) map.findViewById(R.id.edt_basicinfo_membername)).setText("王大明");
        ((TextView) map.findViewById(R.id.edt_basicinfo_email)).setText("daming@example.com");
        map.findViewById(R.id.btn_basicinfo_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based, so (2000, 1, 29) is 29 February 2000.
        picker.updateDate(2000, 1, 29);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        saveOk(map);
        // Saving also updates the member name kept in shared preferences.
        assertEquals("王大明", LoginTest.prefs().getString(Util.strMemberNameTAG, ""));

        // Reopening reloads from the backend, so the checks below see saved values, not the edited
        // fields.
        openProfile(map);
        assertEquals("王大明", text(map, R.id.edt_basicinfo_membername));
        assertEquals("daming@example.com", text(map, R.id.edt_basicinfo_email));
        // The reloaded date reads 2000-2-29, without the zero padding of the original 1990-01-01.
        assertEquals("2000-2-29", text(map, R.id.btn_basicinfo_birthday));
    }

    @Test
    public void emptyFieldIsNotSaved() throws Exception {
        MapActivity map = openMap();
        openProfile(map);
        ((TextView) map.findViewById(R.id.edt_basicinfo_email)).setText("");
        map.findViewById(R.id.btn_registered_send).performClick();
        // Only the validation dialog is awaited; the emptied email must stop the save before any
        // success dialog.
        waitForDialog(map, R.string.editinginfo_dialog_messange);
    }

    @Test
    public void leavingTheProfileWhileItLoadsOrSavesIsHarmless() throws Exception {
        MapActivity map = openMap();
        // The first leave interrupts loading via the Me tab's basic-info row, and the second
        // interrupts a save.
        leaveWhileLoading(map, openMe(map).getView().findViewById(R.id.layout_rpghome_basicInfo));
        openProfile(map);
        leaveWhileLoading(map, map.findViewById(R.id.btn_registered_send));
    }
}
