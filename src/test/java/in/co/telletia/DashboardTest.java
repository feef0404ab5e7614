/*
 * Robolectric tests drive Dashboard after a sign-in and compare what it stores with direct post
 * calls to the same endpoints. The tests cover the vehicle and fine types it saves, the four
 * buttons that open their screens, logout both with a valid token and with one the server does not
 * know, and how failed type requests end. Each test signs in first because the screen's requests
 * use the stored token.
 */
package in.co.telletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends ServerTestBase {

    @Test
    public void storesTypesAndButtonsOpenTheScreens() throws Exception {
        StudentSP user = signIn("9000000001", "dev-officer-1");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // The types arrive asynchronously, so the test polls until a fine list is stored;
        // getfinedetails may throw before that, which counts as not ready.
        waitUntil(() -> {
            try {
                return user.getfinedetails().length() > 0;
            } catch (Exception e) {
                return false;
            }
        });
        // The stored lists must match, as JSON text, what each endpoint returns for the same
        // token.
        assertEquals(post("get_vehical_type", user.getToken()).getJSONArray("vehicltype_list").toString(),
                user.getvehicledetails().toString());
        assertEquals(post("get_fine_type", user.getToken()).getJSONArray("fine_type_list").toString(),
                user.getfinedetails().toString());

        // ids and screens are parallel arrays: clicking ids[i] must start screens[i].
        int[] ids = {R.id.Search_Challan, R.id.Search_location, R.id.penalty, R.id.all_khadan};
        Class<?>[] screens = {MainActivity.class, Locatons.class, Penalty_screen.class, Google_map.class};
        for (int i = 0; i < ids.length; i++) {
            dashboard.findViewById(ids[i]).performClick();
            // Idling the main looper runs the work the click posted before the started activity is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), next(dashboard));
        }
    }

    @Test
    public void logoutSignsOutOnStatus1And404() throws Exception {
        StudentSP user = signIn("9000000001", "dev-officer-1");
        String token = user.getToken();
        // With a valid token, logout clears the session, and the old token then gets status 404
        // from get_login_data.
        Dashboard dashboard = logout();
        assertFalse(user.isUserLogged());
        assertEquals("", user.getToken());
        assertEquals(404, post("get_login_data", token).getInt("status"));
        assertTrue(dashboard.isFinishing());

        // A token the server does not know must still end with the user signed out.
        user.setLoginToken("unknown", "Bearer");
        user.setLogged(true);
        logout();
        assertFalse(user.isUserLogged());
    }

    private Dashboard logout() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(R.id.ivlogout).performClick();
        // The logout reply is handled asynchronously, so the test waits until an activity start is
        // queued before taking it.
        waitUntil(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return dashboard;
    }

    @Test
    public void logoutWithoutConnectionGivesToast() throws Exception {
        signIn("9000000001", "dev-officer-1");
        Activity dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // With the server shut down and waited for, the logout request cannot connect.
        server.destroy();
        server.waitFor();
        dashboard.findViewById(R.id.ivlogout).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Internet Connection is Not Available. Please Check Your Connection", ShadowToast.getTextOfLatestToast());
        // No screen may start when logout could not reach the server.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void failedTypeRequestsCloseTheProgressWithAToast() throws Exception {
        signIn("9000000001", "dev-officer-1");
        // replies for get_vehical_type then get_fine_type: code and body
        String[][] cases = {{"500 {}", ""}, {"200 {}", ""}, {"200 {\"vehicltype_list\":[]}", "500 {}"},
                {"200 {\"vehicltype_list\":[]}", "200 {}"}};
        // toasts[i % 2]: cases 0 and 2 answer 500 on one request and expect the connection toast;
        // cases 1 and 3 answer 200 without the wanted list and expect the generic toast.
        String[] toasts = {"Internet Connection is Not Available. Please Check Your Connection", "Something was Wrong"};
        for (int i = 0; i < cases.length; i++) {
            String[] replies = cases[i];
            // The stub picks a reply by path: get_fine_type gets replies[1], every other path
            // replies[0].
            HttpServer stub = serve(path -> replies[path.endsWith("get_fine_type") ? 1 : 0]);
            // Resetting keeps the previous case's toast from passing this case's assertion.
            ShadowToast.reset();
            Robolectric.buildActivity(Dashboard.class).setup();
            // The progress dialog closing marks the end of the request chain.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            // stop(0) closes the stub at once so the next case can serve its own replies.
            stub.stop(0);
            assertEquals(toasts[i % 2], ShadowToast.getTextOfLatestToast());
        }
    }
}
