/*
 * Drives the SearchData screen with a JSON list of duty rows passed as the "data" extra. It checks
 * the text of the rows and what clicking a row's explo view starts. It also checks that the list
 * is empty when no extra is given.
 */
package in.co.telletia;

import static in.co.telletia.LocationSearchTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SearchDataTest extends ServerTestBase {

    @Test
    public void dutyRowOpensItsEmployees() throws Exception {
        // The duties are given in the order D3 then D1, and the D1 fields are read at position 1,
        // so the rows keep the order of the extra.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SearchData.class).putExtra("data", "["
                + "{\"duty_code\":\"D3\",\"location_name\":\"River Depot\",\"post_name\":\"Depot Post\"},"
                + "{\"duty_code\":\"D1\",\"location_name\":\"North Gate\",\"post_name\":\"Gate Post 1\"}]");
        SearchData a = Robolectric.buildActivity(SearchData.class, in).setup().get();
        RecyclerView rv = a.my_recycler_view;
        waitUntil(() -> rv.getChildCount() == 2);
        assertEquals("North Gate", text(rv, 1, R.id.locname));
        assertEquals("Gate Post 1", text(rv, 1, R.id.postname));

        // The D3 row's click ends with rootFrame back at full alpha and no screen started.
        View d3 = rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.explo);
        d3.performClick();
        waitUntil(() -> a.rootFrame.getAlpha() == 1f);
        assertNull(shadowOf(a).getNextStartedActivity());

        rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.explo).performClick();
        Intent[] next = new Intent[1];
        // The intent is captured inside the condition because getNextStartedActivity removes it
        // from the queue, so a second call would give null.
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(EmployeeData.class.getName(), next[0].getComponent().getClassName());
        assertEquals("D1", next[0].getStringExtra("duty_code"));
        // The "data" extra carries the employee list for D1 as a JSON string, two entries with
        // E102 second.
        JSONArray staff = new JSONArray(next[0].getStringExtra("data"));
        assertEquals(2, staff.length());
        assertEquals("E102", staff.getJSONObject(1).getString("emp_code"));
    }

    @Test
    public void openedWithoutDataShowsNoRows() {
        // Without the "data" extra the adapter still exists and holds zero rows.
        SearchData a = Robolectric.buildActivity(SearchData.class).setup().get();
        assertEquals(0, a.my_recycler_view.getAdapter().getItemCount());
    }
}
