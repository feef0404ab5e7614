/*
 * Checks LoginActivity's click routing: the phone row, the phone number text and the flag each
 * open PasswordActivity, and the guest view opens GuestData.
 */
package in.co.telletia;

import static in.co.telletia.ServerTestBase.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void phoneRowNumberAndFlagOpenPasswordAndGuestOpensRegistration() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (View view : new View[] {activity.llphone, activity.tvPhoneNo, activity.ivFlag}) {
            view.performClick();
            // Idling the main looper lets work posted by the click run before the started activity
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PasswordActivity.class.getName(), next(activity));
        }
        activity.guest.performClick();
        assertEquals(GuestData.class.getName(), next(activity));
    }
}
