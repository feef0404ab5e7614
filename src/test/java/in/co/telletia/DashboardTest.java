package in.co.telletia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DashboardTest extends ServerTestBase {

    @Test
    public void storesVehicleAndFineTypes() throws Exception {
        StudentSP user = signIn("9000000001", "dev-officer-1");
        Robolectric.buildActivity(Dashboard.class).setup();
        waitUntil(() -> {
            try {
                return user.getvehicledetails().length() > 0 && user.getfinedetails().length() > 0;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(3, user.getvehicledetails().length());
    }
}
