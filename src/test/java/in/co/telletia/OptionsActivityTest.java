package in.co.telletia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

    @Test
    public void memberOpensSignInAndGuestOpensRegistration() {
        OptionsActivity activity = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        activity.member.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.guest.performClick();
        assertEquals(GuestData.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
