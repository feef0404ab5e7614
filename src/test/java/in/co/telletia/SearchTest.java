/*
 * Exercises the Search screen signed in as a seed officer. It covers the date fields' default of
 * today and picking dates through the date dialog. It searches a vehicle's challans over a range
 * and checks the messages for a reversed range and for no match. It checks the sign-out after the
 * session is ended on the server, and the toolbar's back and logout icons. The helpers drive the
 * dialog, click icons found by content description and read a list row's text.
 */
package in.co.telletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends ServerTestBase {

    /**
     * Clicking the field opens the date dialog; the date is set and confirmed, and the idle lets
     * the field's text update before the caller reads it.
     */
    private static void pick(View field, int year, int month, int day) {
        field.performClick();
        // The month argument is zero-based as in DatePickerDialog, so 2 means March.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Search s, String description) {
        ArrayList<View> icons = new ArrayList<>();
        // Icons are matched by content description rather than id, and the first match is clicked.
        s.getWindow().getDecorView().findViewsWithText(icons, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        icons.get(0).performClick();
    }

    private static String challanOfRow(Search s, int row) {
        // Passing no recycled view makes the adapter inflate a fresh row for that position; the
        // result is challan_no and place joined by one space.
        View v = s.search_list.getAdapter().getView(row, null, s.search_list);
        return ((TextView) v.findViewById(R.id.challan_no)).getText() + " " + ((TextView) v.findViewById(R.id.place)).getText();
    }

    @Test
    public void vehicleAndDateRangeListChallans() throws Exception {
        signIn("9000000001", "dev-officer-1");
        Search s = Robolectric.buildActivity(Search.class).setup().get();
        // Today in dd/MM/yyyy is what both fields must hold right after setup.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(today, s.Frm_dt.getText().toString());
        assertEquals(today, s.To_dt.getText().toString());
        s.Vehicle_no.setText("AB01CD1234");
        pick(s.Frm_dt, 2024, 2, 1);
        // Month index 2 with days 1 and 31 gives 1 to 31 March 2024, shown as 01/03/2024 and
        // 31/03/2024.
        pick(s.To_dt, 2024, 2, 31);
        assertEquals("01/03/2024", s.Frm_dt.getText().toString());
        assertEquals("31/03/2024", s.To_dt.getText().toString());
        s.search_bt.performClick();
        // The list reaches three entries; only rows 1 and 2 are checked, as CH1001 and CH1002.
        waitUntil(() -> s.search_list.getAdapter().getCount() == 3);
        assertEquals("CH1001 Riverside , Dist :North District ,Pin: 700001", challanOfRow(s, 1));
        assertEquals("CH1002", challanOfRow(s, 2).split(" ")[0]);
    }

    @Test
    public void badRangeNoMatchAndEndedSession() throws Exception {
        StudentSP user = signIn("9000000001", "dev-officer-1");
        Search s = Robolectric.buildActivity(Search.class).setup().get();
        s.Vehicle_no.setText("AB01CD1234");
        // Setting the text directly skips the dialog, here giving a To date, 1 March, before the
        // From date, 10 March.
        s.Frm_dt.setText("10/03/2024");
        s.To_dt.setText("01/03/2024");
        s.search_bt.performClick();
        // waitWithFrames moves the clock while polling so the snackbar is shown even with a
        // progress animation running.
        waitWithFrames(() -> shows(s, "The to date must be a date after or equal to from date."));
        s.To_dt.setText("15/03/2024");
        s.Vehicle_no.setText("XY02EF5678");
        s.search_bt.performClick();
        waitWithFrames(() -> shows(s, "No data to display"));
        // Logging out on the server makes the stored token invalid, so the next search ends the
        // screen, opens LoginActivity and clears the stored login.
        post("logout", user.getToken());
        s.search_bt.performClick();
        waitUntil(s::isFinishing);
        assertEquals(LoginActivity.class.getName(), next(s));
        assertFalse(user.isUserLogged());
    }

    @Test
    public void backOpensLookupAndOffSignsOut() throws Exception {
        StudentSP user = signIn("9000000001", "dev-officer-1");
        Search s = Robolectric.buildActivity(Search.class).setup().get();
        tap(s, "Back");
        assertEquals(MainActivity.class.getName(), next(s));
        // A fresh Search instance is used for the logout icon, so next reads only the intent that
        // icon starts.
        Search t = Robolectric.buildActivity(Search.class).setup().get();
        tap(t, "Logout");
        assertEquals(LoginActivity.class.getName(), next(t));
        assertFalse(user.isUserLogged());
    }
}
