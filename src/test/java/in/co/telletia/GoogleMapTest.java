/*
 * Robolectric test of Google_map against a mocked GoogleMap: after onMapReady the screen draws a
 * polygon and a marker for each lease from the server data, a marker tap opens a details dialog
 * for that lease, and Back leads to Dashboard. BitmapDescriptorFactory and CameraUpdateFactory are
 * mocked statically because they do not work without an initialised Maps SDK.
 */
package in.co.telletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.notNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.List;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class GoogleMapTest extends ServerTestBase {

    /**
     * Compares a LatLng with a tolerance of 1e-5 degrees to allow for rounding.
     */
    private static void assertAt(double lat, double lng, LatLng p) {
        assertEquals(lat, p.latitude, 1e-5);
        assertEquals(lng, p.longitude, 1e-5);
    }

    @Test
    public void drawsEachLeaseAndAMarkerTapShowsItsDetails() throws Exception {
        signIn("9000000001", "dev-officer-1");
        GoogleMap map = mock(GoogleMap.class);
        try (MockedStatic<BitmapDescriptorFactory> icons = mockStatic(BitmapDescriptorFactory.class);
             MockedStatic<CameraUpdateFactory> camera = mockStatic(CameraUpdateFactory.class)) {
            Google_map a = Robolectric.buildActivity(Google_map.class).setup().get();
            a.onMapReady(map);
            // The test treats the marker click listener being set as the sign that drawing is
            // done.
            waitUntil(() -> mockingDetails(map).getInvocations().stream()
                    .anyMatch(i -> i.getMethod().getName().equals("setOnMarkerClickListener")));

            ArgumentCaptor<PolygonOptions> polygons = ArgumentCaptor.forClass(PolygonOptions.class);
            // Two leases give two polygons: the second has three corners, the first four.
            verify(map, times(2)).addPolygon(polygons.capture());
            List<LatLng> points = polygons.getAllValues().get(1).getPoints();
            assertEquals(3, points.size());
            assertAt(22.35, 87.40, points.get(0));
            assertAt(22.36, 87.41, points.get(1));
            assertAt(22.34, 87.42, points.get(2));
            assertEquals(4, polygons.getAllValues().get(0).getPoints().size());
            // getValue is the last captured polygon; a zero fill colour would be fully
            // transparent.
            assertNotEquals(0, polygons.getValue().getFillColor());

            ArgumentCaptor<MarkerOptions> markers = ArgumentCaptor.forClass(MarkerOptions.class);
            verify(map, times(2)).addMarker(markers.capture());
            // Titles take the form name( block ).
            assertEquals("Blue River( Block A )", markers.getAllValues().get(0).getTitle());
            assertAt(22.405, 87.305, markers.getAllValues().get(0).getPosition());
            assertEquals("Green River( Block B )", markers.getAllValues().get(1).getTitle());
            // The second marker sits at the mean of its three corners: (22.35+22.36+22.34)/3 =
            // 22.35 and (87.40+87.41+87.42)/3 = 87.41.
            assertAt(22.35, 87.41, markers.getAllValues().get(1).getPosition());
            // Each of the two markers gets an icon built from a non-null bitmap.
            icons.verify(() -> BitmapDescriptorFactory.fromBitmap(notNull(Bitmap.class)), times(2));

            ArgumentCaptor<GoogleMap.OnMarkerClickListener> tap = ArgumentCaptor.forClass(GoogleMap.OnMarkerClickListener.class);
            verify(map).setOnMarkerClickListener(tap.capture());
            Marker marker = mock(Marker.class);
            when(marker.getTitle()).thenReturn("Blue River( Block A )");
            // Returning true from onMarkerClick tells the map the tap is handled, so its default
            // marker behaviour does not run.
            assertTrue(tap.getValue().onMarkerClick(marker));
            AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(details.isShowing());
            // The mocked marker supplies only a title, which is enough for the dialog to show that
            // lease's name, lessee and deed.
            assertEquals("Blue River( Block A )", ((TextView) details.findViewById(R.id.heading)).getText().toString());
            assertEquals("Sample Sands Co", ((TextView) details.findViewById(R.id.lessee_name)).getText().toString());
            assertEquals("DEED-101", ((TextView) details.findViewById(R.id.deed_no)).getText().toString());
            details.findViewById(R.id.ok_button).performClick();
            assertFalse(details.isShowing());

            // Back starts Dashboard rather than only closing the map.
            a.onBackPressed();
            assertEquals(Dashboard.class.getName(), next(a));
        }
    }
}
