package in.co.telletia;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

public class LocationSearchTest extends ServerTestBase {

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
        try (MockedStatic<LocationServices> services = mockStatic(LocationServices.class)) {
            services.when(() -> LocationServices.getFusedLocationProviderClient(any(Activity.class))).thenReturn(client);
            Intent in = new Intent(app, LocationSearch.class).putExtra("data", "{\"location\":["
                    + "{\"location_code\":\"LOC1\",\"location_name\":\"North Gate\"},"
                    + "{\"location_code\":\"LOC2\",\"location_name\":\"River Depot\"}]}");
            LocationSearch a = Robolectric.buildActivity(LocationSearch.class, in).setup().get();
            assertEquals(2, a.loc_spin.getCount());
            assertEquals("River Depot", a.loc_spin.getItemAtPosition(1));
            a.loc_spin.setSelection(1);
            a.searchBtn.performClick();
            RecyclerView rv = a.my_recycler_view;
            waitUntil(() -> text(rv, 0, R.id.explo).equals("Save"));
            assertEquals("Depot Post", text(rv, 0, R.id.postname));
            rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.explo).performClick();
            waitUntil(() -> text(rv, 0, R.id.explo).equals("Update"));
            assertEquals("Location saved for Depot Post.", ShadowToast.getTextOfLatestToast());
            assertEquals("22.41", text(rv, 0, R.id.lati));
            assertEquals("87.31", text(rv, 0, R.id.longi));
            assertEquals(1, rv.getAdapter().getItemCount());
        }
    }
}
