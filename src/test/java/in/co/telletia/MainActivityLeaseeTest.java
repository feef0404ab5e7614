/*
 * Tests the lessee home screen, MainActivityLeasee, against the server run by ServerTestBase. It
 * covers scanning a QR code to record a lease position, and the permission flow through Dexter
 * when access is refused for good. It also covers the password change and logout paths. Scan
 * results are fed back with receiveResult, using the extra name the QR scanner library reads.
 * Outcomes are read from toasts or shown text.
 */
package in.co.telletia;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityLeaseeTest extends ServerTestBase {
    /**
     * These are the permissions the scan button needs. One test grants them together on the
     * application; the denial test answers each with -1, the denied result.
     */
    static final String[] PERMS = {CAMERA, VIBRATE, ACCESS_FINE_LOCATION};
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls until the latest toast has exactly this text, since toasts follow asynchronous server
     * replies.
     */
    static void toast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scanSendsLeaseCodeWithPosition() throws Exception {
        signIn("9000000004", "dev-lessee-4");
        shadowOf(app).grantPermissions(PERMS);
        setGpsPosition(22.405, 87.305);
        MainActivityLeasee a = Robolectric.buildActivity(MainActivityLeasee.class).setup().get();
        a.scan.performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(QrCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanned text holds comma-separated "key : value" pairs. The test expects code L1 and
        // hologram HG5001 to resolve to lease DEED-101 with the GPS fix set above.
        Intent qr = new Intent().putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", "code : L1,holo : HG5001,stat : OK");
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, qr);
        toast("Location 22.405, 87.305 recorded for lease DEED-101 (hologram HG5001).");
        // A cancelled scan carries no text, which the screen reports as no record.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_CANCELED, new Intent());
        waitWithFrames(() -> shows(a, "No record found"));

        // With the server process stopped, the same scan fails and gives the generic error toast.
        // Clearing the active network then makes the screen report that no network is available.
        server.destroy();
        server.waitFor();
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, qr);
        toast("Something Was Wrong");

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, qr);
        toast("Network Not Available");
    }

    @Test
    public void permanentDenialOffersSettings() {
        MainActivityLeasee a = Robolectric.buildActivity(MainActivityLeasee.class).setup().get();
        a.scan.performClick();
        Intent dexter = shadowOf(a).getNextStartedActivity();
        // Dexter asks for permissions through its own activity. The test builds that activity from
        // the started intent and denies all three permissions there.
        DexterActivity d = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        d.onRequestPermissionsResult(shadowOf(d).getLastRequestedPermission().requestCode, PERMS, new int[]{-1, -1, -1});
        // Clearing the started activities first leaves only the settings intent for the check
        // below.
        shadowOf(a).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opens for this app's own package.
        assertEquals("package:in.co.telletia", settings.getDataString());
    }

    @Test
    public void changePasswordAndLogout() throws Exception {
        StudentSP user = signIn("9000000004", "dev-lessee-4");
        MainActivityLeasee a = Robolectric.buildActivity(MainActivityLeasee.class).setup().get();
        a.chngePass.performClick();
        // Each empty field is flagged in turn: first the password, then the confirmation.
        a.changePasswordBtn.performClick();
        assertEquals("Enter Password", a.changepassword.getError().toString());
        a.changepassword.setText("new4");
        a.changePasswordBtn.performClick();
        assertEquals("Enter Confirm Password", a.changeconfirmpassword.getError().toString());
        a.changeconfirmpassword.setText("new4");
        a.changePasswordBtn.performClick();
        toast("Password changed, please sign in again.");
        assertEquals(LoginActivity.class.getName(), next(a));
        // After a successful change the stored session is cleared, so the user must sign in again.
        assertFalse(user.isUserLogged());

        // Signs in again for a fresh token. After logout, get_login_data answers 404 for that
        // token, showing logout ended the session on the server.
        String token = signIn("9000000004", "dev-lessee-4").getToken();
        MainActivityLeasee b = Robolectric.buildActivity(MainActivityLeasee.class).setup().get();
        b.ivlogout.performClick();
        waitUntil(b::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(b));
        assertEquals(404, post("get_login_data", token).getInt("status"));
    }
}
