/*
 * Robolectric tests of EmployeeData: its list built from a duty's staff JSON, the send button that
 * first gets a position from a mocked fused location client and then reports the ticked employees,
 * and what happens when location permission is refused. Choreographer frames are paused so the
 * test decides when rows lay out and toasts appear.
 */
package in.co.telletia;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static in.co.telletia.LocationSearchTest.text;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

public class EmployeeDataTest extends ServerTestBase {

    /**
     * Waits, stepping frames, until the latest toast is exactly text.
     */
    static void toast(String text) {
        waitWithFrames(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendsTickedEmployeesWithPositionAndUser() throws Exception {
        // With frames paused, rows only appear when the test advances frames.
        ShadowChoreographer.setPaused(true);
        signIn("9000000001", "dev-officer-1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        // The staff list is fetched from the server so the screen gets the same data it would get
        // in use.
        String staff = post("mob_app.php", null, "key", "security_list_details", "duty_code", "D1")
                .getJSONArray("security_list").toString();
        Location fix = new Location("fused");
        fix.setLatitude(22.4);
        fix.setLongitude(87.3);
        FusedLocationProviderClient client = fusedClient(fix);
        // The static mock makes every activity's fused client the one reporting fix; it stays open
        // for the whole flow because the lookup happens inside the activity.
        try (MockedStatic<LocationServices> services = mockStatic(LocationServices.class)) {
            services.when(() -> LocationServices.getFusedLocationProviderClient(any(Activity.class))).thenReturn(client);
            Intent in = new Intent(RuntimeEnvironment.getApplication(), EmployeeData.class)
                    .putExtra("data", staff).putExtra("duty_code", "D1");
            EmployeeData a = Robolectric.buildActivity(EmployeeData.class, in).setup().get();
            RecyclerView rv = a.my_recycler_view;
            frames();
            // Row 1 is the second staff entry.
            assertEquals("Guard Two", text(rv, 1, R.id.emp_Name));
            assertEquals("Security Guard", text(rv, 1, R.id.emp_desig));
            assertEquals("E102", text(rv, 1, R.id.emp_Id));

            // The first press only fetches the position and sends nothing, so no toast yet; the
            // second, with no row ticked, asks for a selection.
            a.fabProgressCircle.performClick();
            frames();
            assertNotNull(a.userLocation);
            assertNull(ShadowToast.getTextOfLatestToast());
            a.fabProgressCircle.performClick();
            toast("Select employee to Update Location");

            rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.check_box).performClick();
            a.fabProgressCircle.performClick();
            toast("Duty location updated for 1 employee(s).");

            // Ticking all_check selects every row, so both employees are sent.
            a.all_check.setChecked(true);
            frames();
            a.fabProgressCircle.performClick();
            toast("Duty location updated for 2 employee(s).");
        }
    }

    @Test
    public void withoutDataOrLocationPermissionNothingIsAskedAgainAfterADenialForGood() {
        // Built without extras, the screen has an empty list.
        EmployeeData a = Robolectric.buildActivity(EmployeeData.class).setup().get();
        assertEquals(0, a.my_recycler_view.getAdapter().getItemCount());
        a.fabProgressCircle.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial no new request is made, so the last request is still the same object.
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
        assertEquals("Location permission denied.", ShadowToast.getTextOfLatestToast());
    }
}
