package in.co.telletia;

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
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.guest.performClick();
        assertEquals(GuestData.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
