package in.co.telletia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void phoneRowOpensPasswordAndGuestOpensRegistration() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.llphone.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), next.getComponent().getClassName());
        activity.guest.performClick();
        assertEquals(GuestData.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
