/*
 * Drives the LocationSearch activity under Robolectric. The activity gets its location list as
 * JSON in the "data" extra. A static mock of LocationServices hands it a fused location client.
 * The first test grants fine location and searches each location in turn. It checks that a
 * recycled row clears old coordinates, then saves the device position onto a post. The second test
 * covers an empty list and a denied permission request. Position, client and waiting all come from
 * ServerTestBase helpers: setGpsPosition, fusedClient and waitUntil.
 */
package in.co.telletia;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LocationSearchTest extends ServerTestBase {

    /**
     * Reads a row's text by asking the layout manager for the view at that adapter position. A row
     * that is not laid out yet gives null, so the helper returns an empty string and a polling
     * caller keeps waiting instead of failing on null.
     */
    static String text(RecyclerView rv, int row, int id) {
        View v = rv.getLayoutManager().findViewByPosition(row);
        return v == null ? "" : ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void savesPostPositionAndSearchesAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        setGpsPosition(22.41, 87.31);
        FusedLocationProviderClient client = fusedClient(null);
        // Try-with-resources closes the static mock, so LocationServices returns the mocked client
        // only inside this block. The activity must be built here for its lookup to see the mock.
        try (MockedStatic<LocationServices> services = mockStatic(LocationServices.class)) {
            services.when(() -> LocationServices.getFusedLocationProviderClient(any(Activity.class))).thenReturn(client);
            // Two entries in the "location" array. The spinner lists their names in this order, so
            // index 1 is River Depot.
            Intent in = new Intent(app, LocationSearch.class).putExtra("data", "{\"location\":["
                    + "{\"location_code\":\"LOC1\",\"location_name\":\"North Gate\"},"
                    + "{\"location_code\":\"LOC2\",\"location_name\":\"River Depot\"}]}");
            LocationSearch a = Robolectric.buildActivity(LocationSearch.class, in).setup().get();
            assertEquals(2, a.loc_spin.getCount());
            assertEquals("River Depot", a.loc_spin.getItemAtPosition(1));
            RecyclerView rv = a.my_recycler_view;
            a.searchBtn.performClick();
            // Searching the default selection fills rows asynchronously, so the test polls row 1's
            // latitude text instead of asserting at once.
            waitUntil(() -> text(rv, 1, R.id.lati).equals("22.4050"));
            LocationAdapter adapter = (LocationAdapter) rv.getAdapter();
            // Binds one holder first to row 1, which has coordinates, then to row 0. The empty
            // longitude shows that binding row 0 replaces the text left from row 1.
            LocationAdapter.ProductItemsViewHolder recycled = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(recycled, 1);
            adapter.bindViewHolder(recycled, 0);
            assertEquals("", recycled.longi.getText().toString());
            a.loc_spin.setSelection(1);
            a.searchBtn.performClick();
            // Selecting River Depot and searching again replaces the rows with a single post. Its
            // button reads Save before any position is stored.
            waitUntil(() -> text(rv, 0, R.id.postname).equals("Depot Post"));
            assertEquals("Save", text(rv, 0, R.id.explo));
            // Tapping Save stores the position set by setGpsPosition (22.41, 87.31). The row turns
            // to Update and shows those values, and the list still holds one item.
            rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.explo).performClick();
            waitUntil(() -> text(rv, 0, R.id.explo).equals("Update"));
            assertEquals("Location saved for Depot Post.", ShadowToast.getTextOfLatestToast());
            assertEquals("22.41", text(rv, 0, R.id.lati));
            assertEquals("87.31", text(rv, 0, R.id.longi));
            assertEquals(1, rv.getAdapter().getItemCount());
        }
    }

    @Test
    public void withoutLocationsOrPermissionSearchAndAskingStop() {
        // An activity built with no intent extra is set up first; the test only needs this not to
        // throw.
        Robolectric.buildActivity(LocationSearch.class).setup();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LocationSearch.class).putExtra("data", "{\"location\":[]}");
        LocationSearch a = Robolectric.buildActivity(LocationSearch.class, in).setup().get();
        a.searchBtn.performClick();
        // No permission is granted here, so the search click asks for one. The recorded request
        // supplies the code and permissions handed back with a denial.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The same request object is still the last one, so the denial did not start a new
        // permission request.
        assertSame(asked, shadowOf(a).getLastRequestedPermission());
        assertEquals("Location permission denied.", ShadowToast.getTextOfLatestToast());
    }
}
