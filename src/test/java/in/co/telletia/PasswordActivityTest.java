/*
 * Tests PasswordActivity, which signs in a mobile number from a device identified by its
 * ANDROID_ID. open grants phone state, sets the device id and removes the progress arc. tap
 * submits a number and idles the looper, and next waits for the activity that tap starts. The
 * tests cover field and server errors, and routing by user type to Dashboard or MainActivityLeasee
 * with the session stored in StudentSP. They also cover the settings offer after a permanent
 * denial, and an unknown device going to GuestOtp without a session.
 */
package in.co.telletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;


import com.github.jorgecastilloprz.progressarc.ProgressArcView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PasswordActivityTest extends ServerTestBase {

    private PasswordActivity open(String device) {
        // The activity reads the device id from Settings.Secure, so setting it before building
        // chooses which registered device the server sees.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        // the tap starts the progress arc 150 ms after hiding it, then it spins for ever (and
        // the looper never idles): detach the arc so its delayed start never runs
        for (int i = activity.fabProgressCircle.getChildCount() - 1; i >= 0; i--)
            if (activity.fabProgressCircle.getChildAt(i) instanceof ProgressArcView) activity.fabProgressCircle.removeViewAt(i);
        return activity;
    }

    private static void tap(PasswordActivity activity, String mobile) {
        activity.etUser.setText(mobile);
        activity.fabProgressCircle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next(PasswordActivity activity, String mobile) {
        tap(activity, mobile);
        // Peeks until a start is queued, then takes it, so the returned intent is the one this tap
        // caused.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void registeredDeviceSignsInToTheScreenForItsType() {
        PasswordActivity activity = open("dev-officer-1");
        // An empty number is flagged on the field; the expected message ends with a space.
        tap(activity, "");
        assertEquals("Enter Mobile No ", activity.etUser.getError().toString());
        tap(activity, "9999999999");
        waitWithFrames(() -> shows(activity, "This mobile number is not registered."));
        // A blank number reaches the server, which returns its validation message. The next check
        // confirms the earlier not-registered message was not kept or joined to it.
        tap(activity, " ");
        waitWithFrames(() -> shows(activity, "The mobile no field is required."));
        assertFalse(shows(activity, "registered.\nThe mobile"));
        assertEquals(Dashboard.class.getName(), next(activity, "9000000001").getComponent().getClassName());
        StudentSP user = new StudentSP(activity);
        assertTrue(user.isUserLogged());
        // The session holds the user id and type from the server reply; here U1 with type "1" went
        // to Dashboard.
        assertEquals("U1", user.getUserDetails());
        assertEquals("1", user.getUserType());
        // A lessee device with its own number routes to MainActivityLeasee. The earlier StudentSP
        // instance then reads the new user.
        assertEquals(MainActivityLeasee.class.getName(),
                next(open("dev-lessee-4"), "9000000004").getComponent().getClassName());
        assertEquals("U4", user.getUserDetails());
        // After SaveClear the user details are still readable, as the last assert shows.
        user.SaveClear();
        assertEquals("U4", user.getUserDetails());
    }

    @Test
    public void permanentDenialOffersSettings() {
        PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        // Passes a denied result for phone state straight to the callback. Confirming the alert it
        // raises opens the app's settings page.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void newDeviceGoesToOtp() {
        PasswordActivity activity = open("dev-new");
        Intent intent = next(activity, "9000000001");
        assertEquals(GuestOtp.class.getName(), intent.getComponent().getClassName());
        assertEquals("9000000001", intent.getStringExtra("mobile"));
        // An unknown device gets no session, and the mobile number goes to GuestOtp as an extra.
        assertFalse(new StudentSP(activity).isUserLogged());
    }
}
