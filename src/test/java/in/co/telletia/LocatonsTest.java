/*
 * Tests the Locatons activity, which lists leases from the server for a signed-in officer and
 * shows one in a popup. A static mock of LocationServices calls real methods except for returning
 * a mocked FusedLocationProviderClient. Captured LocationCallback objects show when updates start
 * and stop, and one of them is used to feed a position. The tests cover a tap before location
 * permission is granted, row contents and popup details. They also cover the route intent to
 * maps.google.com, closing the popup, back navigation and cleanup on destroy.
 */
package in.co.telletia;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.Collections;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LocatonsTest extends ServerTestBase {

    /**
     * Reads a TextView's text by id within the given row or layout. A missing id throws a
     * NullPointerException, which fails the test.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void aTapBeforeLocationPermissionShowsTheLease() throws Exception {
        signIn("9000000001", "dev-officer-1");
        FusedLocationProviderClient fused = mock(FusedLocationProviderClient.class);
        // CALLS_REAL_METHODS keeps the other LocationServices statics working; only
        // getFusedLocationProviderClient is redirected to the mock.
        try (MockedStatic<LocationServices> services = mockStatic(LocationServices.class, CALLS_REAL_METHODS)) {
            services.when(() -> LocationServices.getFusedLocationProviderClient(any(Activity.class))).thenReturn(fused);
            Locatons a = Robolectric.buildActivity(Locatons.class).setup().get();
            // Rows arrive from the server asynchronously, so the test waits for two list children
            // before tapping.
            waitUntil(() -> a.search_list.getChildCount() == 2);
            a.search_list.getChildAt(0).performClick();
            assertEquals("Sample Sands Co", a.tv_cell_titel.getText().toString());
            // The popup still opens, but never() confirms no requestLocationUpdates call matching
            // these matchers was made while permission is missing.
            verify(fused, never()).requestLocationUpdates(isNull(), any(LocationCallback.class), any());
        }
    }

    @Test
    public void listsLeasesShowsOneAndRoutesToIt() throws Exception {
        signIn("9000000001", "dev-officer-1");
        // Fine location is granted on the application, so a tapped lease can request location
        // updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FusedLocationProviderClient fused = mock(FusedLocationProviderClient.class);
        try (MockedStatic<LocationServices> services = mockStatic(LocationServices.class, CALLS_REAL_METHODS)) {
            services.when(() -> LocationServices.getFusedLocationProviderClient(any(Activity.class))).thenReturn(fused);
            ActivityController<Locatons> controller = Robolectric.buildActivity(Locatons.class).setup();
            Locatons a = controller.get();
            waitUntil(() -> a.search_list.getChildCount() == 2);
            View row = a.search_list.getChildAt(0);
            assertEquals("Sample Sands Co", text(row, R.id.tv_leasee_name));
            assertEquals("DEED-101", text(row, R.id.tv_deed_num));
            assertEquals("Block A", text(row, R.id.tv_min_block));
            assertEquals("01/01/2023", text(row, R.id.tv_ltml_starting_dt));

            // The second lease is tapped first, then the first. This checks that switching leases
            // removes the earlier callback before registering a new one. The null third argument
            // matches a request made with no looper.
            a.search_list.getChildAt(1).performClick();
            ArgumentCaptor<LocationCallback> first = ArgumentCaptor.forClass(LocationCallback.class);
            verify(fused).requestLocationUpdates(any(LocationRequest.class), first.capture(), isNull());
            row.performClick();
            verify(fused).removeLocationUpdates(first.getValue());
            assertEquals(View.VISIBLE, a.ll_popup.getVisibility());
            assertEquals("Sample Sands Co", a.tv_cell_titel.getText().toString());
            assertEquals("31/12/2027", a.tv_ltml_expiry_dt.getText().toString());
            assertEquals("DEED-101", a.tv_deed_num.getText().toString());
            ArgumentCaptor<LocationCallback> callback = ArgumentCaptor.forClass(LocationCallback.class);
            // Two requests in total, one per tap. The captor's last value is the callback of the
            // lease now shown, and the test drives it with a fix.
            verify(fused, times(2)).requestLocationUpdates(any(LocationRequest.class), callback.capture(), isNull());
            Location here = new Location("fused");
            here.setLatitude(22.5);
            here.setLongitude(87.5);
            // Delivering 22.5, 87.5 through that callback sets the start point of the route built
            // below.
            callback.getValue().onLocationResult(LocationResult.create(Collections.singletonList(here)));

            // Child 6 of the popup is the button row. Its first child opens the route and its
            // second closes the popup.
            ViewGroup buttons = (ViewGroup) a.ll_popup.getChildAt(6);
            buttons.getChildAt(0).performClick();
            Intent route = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, route.getAction());
            Uri uri = route.getData();
            // The route URL's saddr is the latest device fix and its daddr is the lease position.
            // Both lease coordinates are compared within 1e-5.
            assertEquals("maps.google.com/maps", uri.getHost() + uri.getPath());
            assertEquals("22.5,87.5", uri.getQueryParameter("saddr"));
            String[] lease = uri.getQueryParameter("daddr").split(",");
            assertEquals(22.405, Double.parseDouble(lease[0]), 1e-5);
            assertEquals(87.305, Double.parseDouble(lease[1]), 1e-5);

            buttons.getChildAt(1).performClick();
            assertEquals(View.GONE, a.ll_popup.getVisibility());
            ((ViewGroup) ((ViewGroup) a.search_list.getParent().getParent()).getChildAt(0)).getChildAt(0).performClick();
            // The header's back control is reached by child position from the list's grandparent.
            // It opens Dashboard, and so does the back press below.
            assertEquals(Dashboard.class.getName(), next(a));
            a.onBackPressed();
            assertEquals(Dashboard.class.getName(), next(a));
            // Destroying the activity must remove the callback still registered, so no updates
            // outlive the screen.
            controller.destroy();
            verify(fused).removeLocationUpdates(callback.getValue());
        }
    }
}
