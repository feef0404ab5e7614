/*
 * Robolectric tests of Fine_list: the signed-in user's fines shown field by field, the back arrow
 * leading to the penalty screen, and how a failed request ends.
 */
package in.co.telletia;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FineListTest extends ServerTestBase {

    @Test
    public void listsTheUsersFinesAndBackOpensPenaltyScreen() throws Exception {
        signIn("9000000001", "dev-officer-1");
        Fine_list activity = Robolectric.buildActivity(Fine_list.class).setup().get();
        // The list fills asynchronously, so the test waits for the first row view.
        waitUntil(() -> activity.fine_list.getChildCount() > 0);
        assertEquals(1, activity.fine_list.getAdapter().getCount());
        View row = activity.fine_list.getChildAt(0);
        int[] ids = {R.id.challan_no, R.id.fine_date, R.id.fine_type, R.id.vehicle_type, R.id.vehicle_no, R.id.fine_amount, R.id.remark};
        String[] shown = {"CH0999", "01/03/2024", "Overloading", "Truck", "AB01CD1234", "5000", "Load above permit"};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        activity.findViewById(R.id.ivback).performClick();
        waitUntil(() -> true);
        assertEquals(Penalty_screen.class.getName(), next(activity));
    }

    @Test
    public void aFailedListClosesTheProgressWithAToast() throws Exception {
        signIn("9000000001", "dev-officer-1");
        // A 200 reply whose row lacks most fields gives the generic toast; once the stub is
        // stopped, the next screen cannot connect and shows the connection toast.
        HttpServer stub = serve(path -> "200 {\"fine_dtl\":[{\"challan_no\":\"CH1\"}]}");
        String[] toasts = {"Something was Wrong", "Internet Connection is Not Available. Please Check Your Connection"};
        for (String toast : toasts) {
            Robolectric.buildActivity(Fine_list.class).setup();
            // The progress dialog closing marks that the request has ended.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            stub.stop(0); // then no connection
        }
    }
}
