/*
 * Robolectric tests of the GuestData registration form: field checks in top-to-bottom order, a
 * registration that succeeds and opens sign-in and is then refused for the same number, and
 * reading the device id once phone-state permission is granted.
 */
package in.co.telletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class GuestDataTest extends ServerTestBase {

    /**
     * Seven valid entries, one per form field in order; the two passwords match.
     */
    private static final String[] VALUES = {"9123456789", "Asha", "Clerk", "Block office", "Khurda", "pw1", "pw1"};

    /**
     * Grants phone-state permission, fills as many fields as values are given, leaves the rest
     * empty and presses submit.
     */
    private static EditText[] fill(String... values) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        GuestData activity = Robolectric.buildActivity(GuestData.class).setup().get();
        EditText[] fields = {activity.etPhoneNo, activity.etName, activity.etdesign, activity.etoffice,
                activity.etdistrict, activity.password, activity.confirm_pass};
        for (int i = 0; i < values.length; i++) fields[i].setText(values[i]);
        activity.submit.performClick();
        return fields;
    }

    @Test
    public void fieldsAreCheckedTopToBottom() {
        String[] errors = {"Please enter 10-digit valid Mobile No.", "Enter Valid name", "Enter Valid Designation",
                "Enter Valid Office name", "Enter Valid district", "Enter Password", "Password is not matching "};
        // A nine-digit number fails the first check.
        assertEquals(errors[0], fill("912345678", "Asha")[0].getError().toString());
        // With n valid values, fields 0 to n-1 show no error and field n, left empty, shows its
        // own; for n = 6 the confirm field is empty while the password is pw1, so it reports the
        // mismatch.
        for (int n = 1; n < 7; n++) {
            EditText[] fields = fill(Arrays.copyOf(VALUES, n));
            for (int i = 0; i < n; i++) assertNull(fields[i].getError());
            assertEquals(errors[n], fields[n].getError().toString());
        }
    }

    @Test
    public void newNumberIsSavedOnceAndOkOpensSignIn() throws Exception {
        GuestData activity = (GuestData) fill(VALUES)[0].getContext();
        // A ProgressDialog is itself an AlertDialog, so the wait skips it to reach the result
        // dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Registration successful for Asha. Sign in with your mobile number.",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), next(activity));
        // After registering, the login endpoint knows the number, and a second registration with
        // it is refused.
        assertEquals(5, post("mobile_user_login", null, "mobile_no", VALUES[0], "imie_no", "dev-x").getInt("status"));
        GuestData again = (GuestData) fill(VALUES)[0].getContext();
        waitUntil(() -> shows(again, "This mobile number is already registered."));
    }

    @Test
    public void deviceIdIsReadOnceThePermissionIsGranted() {
        // ANDROID_ID gets a known value so the id the screen reads can be checked.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-guest");
        // from Android 10 only privileged apps may read the IMEI
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        GuestData activity = Robolectric.buildActivity(GuestData.class).setup().get();
        // Without the permission at creation, no id is read.
        assertNull(activity.unId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Granting and then delivering the result for request code 1 makes the screen read the id,
        // which here is the ANDROID_ID because reading the IMEI is blocked.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("dev-guest", activity.unId);
    }
}
