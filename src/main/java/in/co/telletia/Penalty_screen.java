/*
 * Shows a form for recording a road fine and posts it with the stored auth token. onCreate builds
 * a success dialog that is used again for every upload, fills two spinners from the fine and
 * vehicle type lists read through StudentSP (each list starts with a placeholder at position 0),
 * and fixes today's date. The spinner listeners turn each choice into a code kept in
 * selected_fine_type and selected_vehicle_type. Upload checks every field, marks the empty ones,
 * and posts only when all are filled. The back, history and system back actions each leave by
 * starting another screen as the root of a new task.
 */
package in.co.telletia;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Penalty_screen extends AppCompatActivity {
    /**
     * Computed once in onCreate in the form dd/MM/yyyy and sent as challan_date.
     */
    String current_date;
    StudentSP user;

    @BindView(R.id.Challan_no)
    EditText Challan_no;
    @BindView(R.id.fine_type)
    Spinner Fine_type;
    @BindView(R.id.vehicle_type)
    Spinner Vehicle_type;
    @BindView(R.id.vehicle_no)
    EditText Vehicle_no;
    @BindView(R.id.remark)
    EditText Remark;
    @BindView(R.id.amount)
    EditText Amount;
    @BindView(R.id.upload)
    Button Upload;
    ArrayAdapter<String> fine_type_adapter,vehicle_type_adapter;
    /**
     * Raw type arrays read in onCreate; the spinner listeners look up codes in them by position.
     */
    JSONArray fine_type_list,vehicle_type_list;
    /**
     * Spinner labels: index 0 is the placeholder, followed by one name per entry.
     */
    ArrayList<String> fine_type_array,Vehicle_type_array;
    /**
     * Built once in onCreate and shown after each successful upload.
     */
    AlertDialog alertDialog;
    /**
     * "" means the placeholder is selected, and Upload treats "" as a missing choice.
     */
    String selected_fine_type,selected_vehicle_type;
    TextView fine_type_error,vehicle_type_error;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penalty_screen);
        ButterKnife.bind(this);
        user = new StudentSP(this);
        // The success dialog cannot be cancelled. Its OK button starts this activity again with
        // the intent that launched it, which gives a fresh empty form, and then dismisses the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Successful");
        builder.setCancelable(false);
        builder.setMessage("Data uploaded successfully");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Penalty_screen.this.startActivity(Penalty_screen.this.getIntent());
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();

        // If a JSONException is thrown, the remaining steps are skipped and the adapters are never
        // set, so both spinners stay empty.
        try {
            fine_type_list = user.getfinedetails();
            vehicle_type_list = user.getvehicledetails();
            fine_type_array = new ArrayList<>();
            Vehicle_type_array = new ArrayList<>();
            // The placeholders sit at index 0 of the label lists, ahead of the real entries.
            fine_type_array.add("Select Fine Type");
            Vehicle_type_array.add("Select Vehicle Type");
            for (int i = 0;i<fine_type_list.length();i++){
                // Fine entries with an empty code get no label.
                if(!fine_type_list.getJSONObject(i).getString("code").equalsIgnoreCase("")) {
                    fine_type_array.add(fine_type_list.getJSONObject(i).getString("name"));
                }
            }
            for (int i = 0;i<vehicle_type_list.length();i++){
                Vehicle_type_array.add(vehicle_type_list.getJSONObject(i).getString("vehicle_type"));
            }
            fine_type_adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line,fine_type_array);
            vehicle_type_adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line,Vehicle_type_array);

            Fine_type.setAdapter(fine_type_adapter);
            Vehicle_type.setAdapter(vehicle_type_adapter);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Fine_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so choosing it clears the selection.
                if(position == 0){

                    selected_fine_type = "";
                }else{
                    try {

                        selected_fine_type = fine_type_list.getJSONObject(position).getString("code");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selected_fine_type = "";
            }
        });

        Vehicle_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    selected_vehicle_type = "";
                }else{
                    try {
                        // position - 1 skips the placeholder, so the label at position 2 maps to
                        // vehicle_type_list[1].
                        selected_vehicle_type = vehicle_type_list.getJSONObject(position - 1).getString("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selected_vehicle_type = "";
            }
        });

        // Uses the default locale; the format string fixes the day, month and year order.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        current_date = simpleDateFormat.format(date);

    }
    @OnClick(R.id.upload)
    public void Upload(View v){
        // The shown row of simple_dropdown_item_1line is a TextView, so setError can mark the
        // spinner. getSelectedView returns null when the spinner has no items.
        fine_type_error = (TextView)Fine_type.getSelectedView();
        vehicle_type_error= (TextView)Vehicle_type.getSelectedView();
        // Each empty text field gets an error and each filled one has its error cleared, so every
        // problem shows at once instead of only the first.
        if(Challan_no.getText().toString().equalsIgnoreCase("")){
            Challan_no.setError("Enter Challan No");
        }else{
            Challan_no.setError(null);
        }
        if(Vehicle_no.getText().toString().equalsIgnoreCase("")){
            Vehicle_no.setError("Enter Vehicle No");
        }else{
            Vehicle_no.setError(null);
        }
        if(Amount.getText().toString().equalsIgnoreCase("")){
            Amount.setError("Enter Amount");
        }else{
            Amount.setError(null);
        }
        if(Remark.getText().toString().equalsIgnoreCase("")){
            Remark.setError("Enter Remark");
        }else{
            Remark.setError(null);
        }
        // Without the stored type lists the spinners stay empty and have no selected view to mark,
        // and nothing can be sent.
        if(fine_type_error == null || vehicle_type_error == null){
            return;
        }
        if(selected_fine_type.equalsIgnoreCase("")){
            fine_type_error.setError("Please select Fine type");
        }else{
            fine_type_error.setError(null);
        }
        if(selected_vehicle_type.equalsIgnoreCase("")){
            vehicle_type_error.setError("Please select Vehicle type");
        }else{
            vehicle_type_error.setError(null);
        }
        // Posts only when all six values are non-empty; otherwise the error markers set above are
        // the only feedback.
        if(!Challan_no.getText().toString().equalsIgnoreCase("") && !Vehicle_no.getText().toString().equalsIgnoreCase("") && !Remark.getText().toString().equalsIgnoreCase("") && !Amount.getText().toString().equalsIgnoreCase("") && !selected_vehicle_type.equalsIgnoreCase("") && !selected_fine_type.equalsIgnoreCase("")){
            // The progress dialog started here is closed by disDial in both onResponse and
            // onError.
            StudentSP.showProgress(Penalty_screen.this);
            // The Authorization header is tokenType, a space, then the token, both read from
            // StudentSP. The body keys are sent exactly as written here.
            AndroidNetworking.post("https://api.example/api/road_fine_save")
                    .addHeaders("Authorization",user.tokenType()+" "+user.getToken())
                    .setTag("Fine Upload")
                    .setPriority(Priority.HIGH)
                    .addBodyParameter("challan_no",Challan_no.getText().toString())
                    .addBodyParameter("challan_date",current_date)
                    .addBodyParameter("fine_type",selected_fine_type)
                    .addBodyParameter("vehical_type",selected_vehicle_type)
                    .addBodyParameter("vehical_no",Vehicle_no.getText().toString())
                    .addBodyParameter("fine_amt",Amount.getText().toString())
                    .addBodyParameter("remark",Remark.getText().toString())
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            StudentSP.disDial();
                            // If there is a status key, only "1" shows the success dialog, and any
                            // other value shows nothing. If there is none, "original" is read as a
                            // list of messages.
                            if(response.has("status")){
                               try{
                                    if(response.getString("status").equalsIgnoreCase("1")){
                                        alertDialog.show();
                                    }
                                }catch(JSONException e){
                                    e.printStackTrace();
                                }
                            }else{
                                try {
                                    JSONArray jsonArray = response.getJSONArray("original");
                                    String error = "";
                                    // Joins the messages with a newline after each one, so
                                    // ["a","b"] becomes "a\nb\n".
                                    for(int i =0;i<jsonArray.length();i++){
                                        error = error+jsonArray.getString(i)+"\n";
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Penalty_screen.this);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.setTitle("Error");
                                    builder.setMessage(error);
                                    // The error dialog is shown on its own; the shared success dialog stays.
                                    builder.show();


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }


                        }

                        @Override
                        public void onError(ANError anError) {
                            // The progress dialog is closed first, then the library's error
                            // message is shown in a dialog with one OK button.
                            StudentSP.disDial();
                            AlertDialog.Builder builder = new AlertDialog.Builder(Penalty_screen.this);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setTitle("Error");
                            builder.setMessage(anError.getMessage());
                            builder.show();

                        }
                    });
        }
    }

    /**
     * Bound to ivback. It takes the same path as the system back key, which ends at Dashboard.
     */
    @OnClick(R.id.ivback)
    public void Logout(View v){


        Log.e("image","pressed");
        onBackPressed();
    }

    @OnClick(R.id.find_list)
    public void Fine_history(View v){

        // Opens Fine_list as the root of a new task, and CLEAR_TASK removes this screen along with
        // the rest of the task.
        Intent i = new Intent(this, Fine_list.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first; Dashboard is then started as the root of a new task,
        // so back from here always ends there.
        super.onBackPressed();

        Intent i = new Intent(this,Dashboard.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
