/*
 * Tests the Penalty_screen fine form against the server run by ServerTestBase. open signs in and
 * stores the vehicle and fine type lists in StudentSP before the activity is built; the activity
 * fills its two spinners from them. fill sets every field, and dialogAfterUpload taps Upload and
 * waits for a new alert. The tests check that a fine is saved on the server and the screen's
 * navigation. They also check each empty field's error, a server validation error, and a
 * connection error once the server process is stopped.
 */
package in.co.telletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PenaltyScreenTest extends ServerTestBase {

    /**
     * Token of the officer signed in by open, used to query fines on the server directly.
     */
    private String token;

    /** ButterKnife drops clicks until a posted reset runs; a test that ended before it ran leaves clicks off. */
    private Penalty_screen open() throws Exception {
        // The type lists are fetched with the same token and saved before the activity exists, so
        // its spinners can read them when created.
        StudentSP user = signIn("9000000001", "dev-officer-1");
        token = user.getToken();
        user.setvehicledetails(post("get_vehical_type", token).getJSONArray("vehicltype_list"));
        user.setfinedetails(post("get_fine_type", token).getJSONArray("fine_type_list"));
        return Robolectric.buildActivity(Penalty_screen.class).setup().get();
    }

    /**
     * Fills the form with fixed values and index 1 of each spinner. The remark is passed in so a
     * blank one can reach server validation.
     */
    private static void fill(Penalty_screen a, String remark) {
        a.Challan_no.setText("CH2001");
        a.Vehicle_no.setText("WB12X9");
        a.Amount.setText("1500");
        a.Remark.setText(remark);
        a.Fine_type.setSelection(1);
        a.Vehicle_type.setSelection(1);
        waitUntil(() -> true);
    }

    /**
     * Waits for a showing alert that is not the dialog passed in, so an earlier result dialog is
     * not read again. before may be null when no dialog was shown yet.
     */
    private static AlertDialog dialogAfterUpload(Penalty_screen a, android.app.Dialog before) {
        tap(a.Upload);
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Wraps the click in two waitUntil calls with always-true conditions, around the dropped-click
     * behaviour noted above open.
     */
    private static void tap(android.view.View v) {
        waitUntil(() -> true);
        v.performClick();
        waitUntil(() -> true);
    }

    private static String text(AlertDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void savesTheFineWithTheChosenTypesAndOpensHistory() throws Exception {
        Penalty_screen a = open();
        // Each spinner holds four items, and index 1 is the one fill selects.
        assertEquals(4, a.Fine_type.getCount());
        assertEquals("Overloading", a.Fine_type.getItemAtPosition(1));
        assertEquals(4, a.Vehicle_type.getCount());
        assertEquals("Tractor", a.Vehicle_type.getItemAtPosition(1));
        fill(a, "Overload");
        AlertDialog d = dialogAfterUpload(a, ShadowDialog.getLatestDialog());
        assertEquals("Data uploaded successfully", text(d, android.R.id.message));
        JSONArray fines = post("show_fine_details", token).getJSONArray("fine_dtl");
        // The server already held one fine before this upload (the other test counts 1), so the
        // new fine is at index 1.
        assertEquals(2, fines.length());
        assertEquals("CH2001", fines.getJSONObject(1).getString("challan_no"));
        assertEquals("Tractor", fines.getJSONObject(1).getString("vehicle_type"));
        assertEquals("Overloading", fines.getJSONObject(1).getString("fine_type"));
        tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the dialog restarts Penalty_screen. The list control then opens Fine_list and
        // the back control opens Dashboard.
        assertEquals(Penalty_screen.class.getName(), next(a));
        tap(a.findViewById(R.id.find_list));
        assertEquals(Fine_list.class.getName(), next(a));
        tap(a.findViewById(R.id.ivback));
        assertEquals(Dashboard.class.getName(), next(a));
    }

    @Test
    public void checksEachInputThenShowsServerAndNetworkErrors() throws Exception {
        Penalty_screen a = open();
        tap(a.Upload);
        // Each input is paired with its expected error in the same order; the spinner errors sit
        // on their selected views.
        TextView[] inputs = {a.Challan_no, a.Vehicle_no, a.Amount, a.Remark,
                (TextView) a.Fine_type.getSelectedView(), (TextView) a.Vehicle_type.getSelectedView()};
        String[] errors = {"Enter Challan No", "Enter Vehicle No", "Enter Amount", "Enter Remark",
                "Please select Fine type", "Please select Vehicle type"};
        for (int i = 0; i < inputs.length; i++) assertEquals(errors[i], String.valueOf(inputs[i].getError()));
        // The local checks stop the upload before any dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        fill(a, " ");
        AlertDialog d = dialogAfterUpload(a, null);
        assertEquals("Error", text(d, androidx.appcompat.R.id.alertTitle));
        // A blank remark passes the local check, but the server rejects it. Its message is shown
        // with a trailing newline and no fine is stored.
        assertEquals("The remark field is required.\n", text(d, android.R.id.message));
        assertEquals(1, post("show_fine_details", token).getJSONArray("fine_dtl").length());
        tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
        a.Remark.setText("Overload");
        d = dialogAfterUpload(a, d);
        assertEquals("Data uploaded successfully", text(d, android.R.id.message));
        assertEquals(2, post("show_fine_details", token).getJSONArray("fine_dtl").length());
        // With the server process stopped, the upload fails to connect and the exception text
        // appears in the error alert; no progress dialog is left showing.
        server.destroy();
        server.waitFor();
        d = dialogAfterUpload(a, d);
        assertEquals("Error", text(d, androidx.appcompat.R.id.alertTitle));
        assertTrue(text(d, android.R.id.message).contains("ConnectException"));
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof ProgressDialog && shown.isShowing());

        a.getSharedPreferences("fine", 0).edit().clear().commit(); // the types were never stored: empty spinners
        // Rebuilt after the preferences are cleared, the form still checks its fields locally.
        a = Robolectric.buildActivity(Penalty_screen.class).setup().get();
        tap(a.Upload);
        assertEquals("Enter Challan No", String.valueOf(a.Challan_no.getError()));
    }
}
