/*
 * Robolectric tests of GuestOtp, which takes a mobile number from its intent, has an OTP sent and
 * signs the device in once the OTP is verified. The tests read the sent code from otps and check a
 * correct code, an empty or wrong one, the error replies of userLogin, a lost connection after
 * verification and the settings offer after a denied permission.
 */
package in.co.telletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class GuestOtpTest extends ServerTestBase {

    /**
     * Opens the screen for 9000000009 with phone-state permission and a set ANDROID_ID, then waits
     * until the OTP is recorded and the sent message appears.
     */
    private GuestOtp open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-new-9");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuestOtp.class).putExtra("mobile", "9000000009");
        GuestOtp activity = Robolectric.buildActivity(GuestOtp.class, intent).setup().get();
        waitUntil(() -> otps.containsKey("9000000009")
                && shows(activity, "OTP has been sent to your mobile"));
        return activity;
    }

    /**
     * Enters otp, submits and returns the result dialog, skipping the progress dialog, which is
     * itself an AlertDialog.
     */
    private AlertDialog verify(GuestOtp activity, String otp) {
        activity.etOtp.setText(otp);
        activity.submit.performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void otpVerifiesTheDeviceAndSignsIn() throws Exception {
        GuestOtp activity = open();
        // The code recorded for the number is the correct one.
        AlertDialog dialog = verify(activity, otps.get("9000000009"));
        assertEquals("Mobile number verified, this device is registered.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Dashboard.class.getName(), next(activity));
        StudentSP user = new StudentSP(activity);
        assertTrue(user.isUserLogged());
        // After OK the session is stored: logged in, with user details U9.
        assertEquals("U9", user.getUserDetails());
        // Logging in with this number and device id now answers status 1.
        assertEquals(1, post("mobile_user_login", null, "mobile_no", "9000000009", "imie_no", "dev-new-9").getInt("status"));
    }

    @Test
    public void emptyOrWrongOtpDoesNotSignIn() {
        GuestOtp activity = open();
        // An empty OTP is caught on the field before any request.
        activity.submit.performClick();
        assertEquals("Enter valid OTP", activity.etOtp.getError().toString());
        AlertDialog dialog = verify(activity, "wrong");
        assertEquals("Invalid OTP.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new StudentSP(activity).isUserLogged());
        // userLogin is called directly to reach its error replies: first an unknown number, then a
        // blank one.
        activity.userLogin("9999999999", "dev-new-9");
        waitWithFrames(() -> shows(activity, "This mobile number is not registered."));
        activity.userLogin(" ", "dev-new-9");
        waitWithFrames(() -> shows(activity, "The mobile no field is required."));
        // The second message replaces the first instead of being joined to it.
        assertFalse(shows(activity, "registered.\nThe mobile"));
    }

    @Test
    public void lostConnectionAfterTheOtpShowsTheError() throws Exception {
        GuestOtp activity = open();
        AlertDialog dialog = verify(activity, otps.get("9000000009"));
        // The server goes down after verification, so the sign-in that OK starts cannot connect.
        server.destroy();
        server.waitFor();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitWithFrames(() -> shows(activity, "Internet Connection is Not Available."));
        // Every dialog shown so far must be closed after the failure.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // A progress dialog is opened first so the wait checks that the failing getUserData call
        // leaves no dialog showing.
        StudentSP.showProgress(activity);
        activity.getUserData("token", "Bearer");
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void permanentDenialOffersSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuestOtp.class).putExtra("mobile", "9000000009");
        // Without phone-state permission, a denied result for request code 1 shows a dialog whose
        // positive button opens this app's settings page.
        GuestOtp activity = Robolectric.buildActivity(GuestOtp.class, intent).setup().get();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Earlier starts are cleared so the next started activity is the settings one.
        shadowOf(activity).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
