/*
 * Tests the officer home screen, MainActivity. It covers challan lookup by hologram, by challan
 * number or by QR scan, verifying a challan, and the password change, logout and navigation paths.
 * Frames are paused before each test, so waitWithFrames is used wherever frames must advance for
 * dialogs and results to appear. Lookups go to the server run by ServerTestBase. Results are read
 * from the challan dialog, alert dialogs, toasts or shown text. One test points requests at a
 * local HttpServer that replies without a status.
 */
package in.co.telletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ServerTestBase {

    @Before
    public void pauseFrames() {
        // FABProgressCircle's endless animation would otherwise keep idle() busy: frames run only as time passes
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Returns the latest dialog only when it is showing and holds the challan list, otherwise
     * null. Polling therefore waits through progress dialogs and other dialogs.
     */
    private static Dialog challanDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.mainListView) != null ? d : null;
    }

    /**
     * Joins the string form of every adapter item in the given list. Tests can then check for a
     * value with contains, whatever the row order or format.
     */
    private static String rows(Dialog d, int list) {
        ListAdapter a = ((ListView) d.findViewById(list)).getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) s.append(a.getItem(i));
        return s.toString();
    }

    /**
     * Picks a lookup mode by its view id, types the number and submits. It returns the same
     * activity so a call can be chained onto setup.
     */
    private MainActivity lookup(MainActivity a, int mode, String number) {
        a.findViewById(mode).performClick();
        a.edChallan.setText(number);
        a.update.performClick();
        return a;
    }

    @Test
    public void firstHologramLookupFindsChallanAndSaveVerifiesIt() throws Exception {
        StudentSP user = signIn("9000000001", "dev-officer-1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The number field stays hidden until a lookup mode is chosen.
        assertEquals(View.GONE, a.edChallan.getVisibility());
        lookup(a, R.id.hologram_id, "HG5001"); // the first lookup after choosing hologram goes out by hologram
        assertEquals(View.VISIBLE, a.edChallan.getVisibility());
        waitWithFrames(() -> challanDialog() != null);
        Dialog d = challanDialog();
        assertTrue(rows(d, R.id.mainListView).contains("\"CH1001\""));
        // A hologram lookup shows no sub list, while the scanned challan below does.
        assertEquals(View.GONE, d.findViewById(R.id.sublin).getVisibility());
        d.findViewById(R.id.update).performClick();
        waitWithFrames(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ok = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Challan CH1001 verified successfully.", ((TextView) ok.findViewById(android.R.id.message)).getText().toString());
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Acknowledging the success dialog clears the number field.
        waitWithFrames(() -> a.edChallan.getText().length() == 0);
        // Queries the server directly by challan code to confirm the verify call changed the
        // stored status.
        assertEquals(2, post("challan_details", user.getToken(), "challan_no", "CH1001", "searchbycode", "1")
                .getJSONArray("list").getJSONObject(0).getInt("status"));
    }

    @Test
    public void lookupRepliesOtherThanARecord() throws Exception {
        StudentSP user = signIn("9000000001", "dev-officer-1");
        // An empty number is rejected on the field, with a message worded for the chosen mode.
        MainActivity a = lookup(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.hologram_id, "");
        assertEquals("Enter valid Hologram No.", a.edChallan.getError().toString());
        lookup(a, R.id.challan_id, "");
        assertEquals("Enter valid Challan No.", a.edChallan.getError().toString());
        lookup(a, R.id.challan_id, "CH9999");
        waitWithFrames(() -> shows(a, "No challan found with challan no CH9999."));
        // An already verified challan opens the dialog with the update button hidden and a message
        // saying when it was verified.
        lookup(a, R.id.challan_id, "CH1002");
        waitWithFrames(() -> challanDialog() != null);
        Dialog d = challanDialog();
        assertEquals(View.GONE, d.findViewById(R.id.update).getVisibility());
        assertTrue(((TextView) d.findViewById(R.id.msg)).getText().toString().startsWith("Challan CH1002 was already verified on"));
        d.findViewById(R.id.back).performClick();

        // the server stand-in always sends a status; a reply without one is served here
        HttpServer noStatus = serve(path -> "200 [{}]");
        // Given a list holding one empty object, the screen falls back to its generic no-record
        // message.
        lookup(a, R.id.challan_id, "CH1001");
        waitWithFrames(() -> shows(a, "No Record Found"));
        // Stopping the local server and restoring api.base points later requests back at the main
        // server.
        noStatus.stop(0);

        // Logging out on the server directly means the next lookup's session fails. The activity
        // then finishes, opens LoginActivity and clears the stored login.
        System.setProperty("api.base", baseUrl);
        post("logout", user.getToken());
        lookup(a, R.id.challan_id, "CH1001");
        waitWithFrames(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(a));
        assertFalse(user.isUserLogged());
    }

    @Test
    public void scannedChallanShowsScanAndRecord() throws Exception {
        signIn("9000000001", "dev-officer-1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first scan is cancelled, so no scan text arrives and the screen shows its no-record
        // message.
        a.scan.performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent()); // no scan text
        waitWithFrames(() -> shows(a, "No record found"));
        a.scan.performClick();
        Intent scanner = shadowOf(a).getNextStartedActivity();
        assertEquals("com.blikoon.qrcodescanner.QrCodeActivity", scanner.getComponent().getClassName());
        shadowOf(a).receiveResult(scanner, Activity.RESULT_OK, new Intent()
                .putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", "Challan No:- CH1003,Vehicle No:- XY02EF5678"));
        // The scanned text names a challan and a vehicle. This challan opens with the main list,
        // the vehicle sub list and the update button all visible.
        waitWithFrames(() -> challanDialog() != null);
        Dialog d = challanDialog();
        assertTrue(rows(d, R.id.mainListView).contains("Placeholder Minerals"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.sublin).getVisibility());
        assertTrue(rows(d, R.id.subListView).contains("XY02EF5678"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.update).getVisibility());
    }

    @Test
    public void changePasswordChecksFieldsThenSignsOut() throws Exception {
        StudentSP user = signIn("9000000001", "dev-officer-1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.chngePass.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText pass = d.findViewById(R.id.changepassword), confirm = d.findViewById(R.id.changeconfirmpassword);
        View button = d.findViewById(R.id.changePasswordBtn);
        // Fields are checked in order: password, then confirmation, then a mismatch. A mismatch
        // only gives a generic toast and keeps the screen open.
        button.performClick();
        assertEquals("Enter Password", pass.getError().toString());
        pass.setText("new1");
        button.performClick();
        assertEquals("Enter Confirm Password", confirm.getError().toString());
        confirm.setText("other");
        button.performClick();
        waitWithFrames(() -> "Something was Wrong".equals(ShadowToast.getTextOfLatestToast()));
        confirm.setText("new1");
        button.performClick();
        // With matching fields the change goes through; the screen finishes, sign-in opens and the
        // stored login is cleared.
        waitWithFrames(a::isFinishing);
        assertEquals("Password changed, please sign in again.", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(a));
        assertFalse(user.isUserLogged());
    }

    @Test
    public void logoutEndsSessionOnServer() throws Exception {
        StudentSP user = signIn("9000000001", "dev-officer-1");
        String token = user.getToken();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.ivlogout.performClick();
        waitWithFrames(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(a));
        assertFalse(user.isUserLogged());
        // The old token no longer works on the server once logout has run.
        assertEquals(404, post("get_login_data", token).getInt("status"));
    }

    @Test
    public void vehicleSearchAndBackNavigate() throws Exception {
        signIn("9000000001", "dev-officer-1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // The vehicle search entry is found by its visible text rather than by id, and the first
        // match is tapped.
        a.getWindow().getDecorView().findViewsWithText(found, "Search by Vehicle No", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(Search.class.getName(), next(a));
        // A fresh activity is used for the back press, so the Search start above is not mixed up
        // with the Dashboard one.
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        b.onBackPressed();
        assertEquals(Dashboard.class.getName(), next(b));
    }
}
