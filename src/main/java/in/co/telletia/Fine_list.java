/*
 * Shows a progress dialog on opening and posts an authorized request for fine details. Each record
 * in fine_dtl is split into seven parallel lists, so one index is one challan across all of them,
 * and the lists are handed to Custom_fine_list for the ListView. The dialog is dismissed on
 * success, on a parse failure and on a network error. Back, from the device key or the arrow,
 * leaves for Penalty_screen in a new task.
 */
package in.co.telletia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fine_list extends AppCompatActivity {


    @BindView(R.id.fine_list)
    ListView fine_list;
    /**
     * Parallel lists filled in the same loop: entry i of each belongs to record i, so they must
     * stay the same length.
     */
    ArrayList<String> challan_no;
    ArrayList<String> vehicle_type;
    ArrayList<String> remark;
    ArrayList<String> fine_amount;
    ArrayList<String> fine_type;
    ArrayList<String> challan_date;
    ArrayList<String> vehical_no;
    StudentSP user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fine_list);
        ButterKnife.bind(this);
        user = new StudentSP(Fine_list.this);
        challan_no = new ArrayList<>();
        vehicle_type = new ArrayList<>();
        challan_date = new ArrayList<>();
        fine_type = new ArrayList<>();
        fine_amount = new ArrayList<>();
        remark = new ArrayList<>();
        vehical_no = new ArrayList<>();
        StudentSP.showProgress(Fine_list.this);
        // The Authorization header is the token type, a space, then the token; for example "Bearer
        // abc".
        AndroidNetworking.post("https://api.example/api/show_fine_details")
                .addHeaders("Authorization",user.tokenType()+" "+user.getToken())
                .setTag("Fine List")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray arr;
                        try {
                            // A response without fine_dtl also ends up in the catch below, with
                            // the same toast.
                            arr=response.getJSONArray("fine_dtl");
                            Log.e("list =>>>>>>>",arr.toString());
                            // Every record must carry all seven keys. One missing key ends
                            // parsing: no list is shown, only a toast.
                            for(int i =0;i<arr.length();i++){
                                challan_no.add(arr.getJSONObject(i).getString("challan_no"));
                                remark.add(arr.getJSONObject(i).getString("remark"));
                                vehical_no.add(arr.getJSONObject(i).getString("vehical_no"));
                                vehicle_type.add(arr.getJSONObject(i).getString("vehicle_type"));
                                fine_amount.add(arr.getJSONObject(i).getString("fine_amt"));
                                fine_type.add(arr.getJSONObject(i).getString("fine_type"));
                                challan_date.add(arr.getJSONObject(i).getString("challan_date"));
                            }
                            Custom_fine_list custom_fine_list = new Custom_fine_list(Fine_list.this,challan_no,challan_date,vehical_no,vehicle_type,fine_type,fine_amount,remark);
                            fine_list.setAdapter(custom_fine_list);
                            StudentSP.disDial();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            StudentSP.disDial();
                            Toast.makeText(Fine_list.this, "Something was Wrong", Toast.LENGTH_SHORT).show();
                        }

                    }
                    @Override
                    public void onError(ANError error) {
                        StudentSP.disDial();
                        Toast.makeText(Fine_list.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                    }
                });

    }
    /**
     * The arrow goes through onBackPressed, so both ways of going back end up at Penalty_screen.
     */
    @OnClick(R.id.ivback)
    public void backmethord(View v){
        onBackPressed();
    }
    /**
     * Finishes this screen, then starts Penalty_screen with NEW_TASK and CLEAR_TASK, which clears
     * the task so Penalty_screen is left at its root.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Fine_list.this,Penalty_screen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
