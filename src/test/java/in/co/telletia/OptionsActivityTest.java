/*
 * Checks that OptionsActivity's member view opens LoginActivity and its guest view opens
 * GuestData, reading each started activity's class name in turn.
 */
package in.co.telletia;

import static in.co.telletia.ServerTestBase.next;
import static org.junit.Assert.assertEquals;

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
        assertEquals(LoginActivity.class.getName(), next(activity));
        activity.guest.performClick();
        assertEquals(GuestData.class.getName(), next(activity));
    }
}
