/*
 * Lets a logged-in user search challan dispatch records by vehicle number and date range, and
 * shows the results in a list. onCreate inflates a header holding the vehicle field, the from and
 * to date views and the search button, then adds it to the ListView and sets both dates to today.
 * A tap on either date opens a picker capped at today, and the chosen date is written back as
 * dd/MM/yyyy. Search posts the three header values with the stored token. The server's error
 * messages appear in a red Snackbar, and records fill the list through Custom_search_list. Both
 * network calls share one error policy: a 404 status in the error body logs the user out, and
 * anything else shows a connectivity toast.
 */
package in.co.telletia;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search extends AppCompatActivity {
    /**
     * These four views live in the list header, not the activity layout, so they are found in the
     * inflated header rather than bound by ButterKnife.
     */
    EditText Vehicle_no;
    TextView Frm_dt,To_dt;
    Button  search_bt;
    /**
     * Holds the session: it supplies the token type and token for the Authorization header, and it
     * is cleared on logout.
     */
    StudentSP user;
    /**
     * Holds the server's error messages joined by newlines. It is reset before each use.
     */
    String error;
    /**
     * Bound by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.search_lst)
    ListView search_list;
    @BindView(R.id.search_main)
    LinearLayout mainlay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must follow setContentView so the annotated ids resolve against the inflated layout.
        ButterKnife.bind(this);
        LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent so that the ListView can own it as its first
        // scrolling row.
        View v1=inflater.inflate(R.layout.search_header,null);
        search_list.addHeaderView(v1);
        // The header is added before any adapter is set, as older Android versions require. A null
        // adapter leaves the list without result rows until a search succeeds.
        search_list.setAdapter(null);
        Vehicle_no=v1.findViewById(R.id.vehicle_no);
        Frm_dt=v1.findViewById(R.id.frm_date);
        To_dt=v1.findViewById(R.id.to_date);
        search_bt=v1.findViewById(R.id.search_bt);
        user = new StudentSP(this);
        Calendar calander = Calendar.getInstance();
        // Uses the same day/month/year zero-padded form that the picker listeners build by hand,
        // so default dates and picked dates reach the server in one format.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");
        final String date1 = simpledateformat.format(calander.getTime());
        To_dt.setText(date1);
        Frm_dt.setText(date1);
        To_dt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today, not on the date currently shown in the field.
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DATE);
                // to_dt_listener is read from the field at click time, so assigning it further down
                // in onCreate is fine.
                DatePickerDialog datep=new DatePickerDialog(Search.this, android.R.style.Theme_Material_Dialog_MinWidth, to_dt_listener,year,month,day);
                datep.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLUE));
                // Capping the picker at the current time means a future date cannot be chosen.
                datep.getDatePicker().setMaxDate(cal.getTimeInMillis());
                datep.show();
            }
        });
        Frm_dt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DATE);
                DatePickerDialog datep=new DatePickerDialog(Search.this, android.R.style.Theme_Material_Dialog_MinWidth, frm_dt_listener,year,month,day);
                datep.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLUE));
                datep.getDatePicker().setMaxDate(cal.getTimeInMillis());
                datep.show();
            }
        });
        // DatePicker months are zero-based, so the month is incremented before padding. For
        // example, monthOfYear 2 and dayOfMonth 5 become "05/03/" followed by the year.
        frm_dt_listener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                String m,d;

                monthOfYear++;
                if(monthOfYear<10){
                    m = "0"+(monthOfYear);
                }else{
                    m = Integer.toString(monthOfYear);
                }
                if(dayOfMonth<10){
                    d = "0"+dayOfMonth;
                }else{
                    d = Integer.toString(dayOfMonth);
                }
                Frm_dt.setText(d+"/"+m+"/"+year);
            }

        };
        // Same formatting as the from-date listener, but it writes to the to-date field.
        to_dt_listener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                String m,d;

                monthOfYear++;
                if(monthOfYear<10){
                    m = "0"+(monthOfYear);
                }else{
                    m = Integer.toString(monthOfYear);
                }
                if(dayOfMonth<10){
                    d = "0"+dayOfMonth;
                }else{
                    d = Integer.toString(dayOfMonth);
                }
                To_dt.setText(d+"/"+m+"/"+year);
            }

        };
        search_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_mthord();

            }
        });
        // Runs once on each create, independently of any search.
        getKhadanList();
    }

    /**
     * Returns to MainActivity in a fresh task, so Back cannot come back to this screen.
     */
    public void back_mehord(View view){
        Intent in = new Intent(Search.this,MainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(in);
        finish();
    }
    /**
     * Performs the same steps as onLogout: it wipes the stored session, marks the user logged out
     * and restarts at LoginActivity in a new task.
     */
    public void off_methord(View view){
        user.clear();
        user.setLogged(false);
        Intent i = new Intent(Search.this,LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
    /**
     * Every response path dismisses the progress dialog opened here before it shows anything else.
     */
    public void search_mthord(){
        StudentSP.showProgress(this);
        // Sends the header fields as raw text, with dates as dd/MM/yyyy. The Authorization header
        // is the token type and the token joined by a space.
        AndroidNetworking.post("https://portal.example/api/challan_details_search")
                .setTag("challan_Search")
                .setPriority(Priority.HIGH)
                .addBodyParameter("vehicle_num",Vehicle_no.getText().toString())
                .addBodyParameter("from_date",Frm_dt.getText().toString())
                .addBodyParameter("to_date",To_dt.getText().toString())
                .addHeaders("Authorization",user.tokenType()+" "+user.getToken())
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        StudentSP.disDial();
                        // An empty array means no matches, which is reported in the red "No data"
                        // Snackbar.
                        if(response.length()>0){
                            JSONObject obj = null;
                            try {
                                // If the first element is not an object, obj stays null.
                                obj = response.getJSONObject(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A one-element array whose object has "original" is treated as an
                            // error reply: its message array is joined into the Snackbar. Any
                            // other non-empty array is read as records.
                            if(response.length()==1 && obj.has("original")){
                                try {
                                    JSONArray array = obj.getJSONArray("original");
                                    if(array.length()>0){
                                        // The reset keeps messages from an earlier search out of
                                        // this one.
                                        error = "";
                                        for (int i=0;i<array.length();i++){
                                            error+=array.getString(i)+"\n";
                                        }
                                        Snackbar snackbar = Snackbar.make(mainlay, error, Snackbar.LENGTH_LONG);
                                        View sbView = snackbar.getView();
                                        sbView.setBackgroundColor(Color.parseColor("#FFD10808"));
                                        snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                                        snackbar.show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // These are parallel arrays, each indexed by result row, in the
                                // argument order Custom_search_list takes.
                                String c_no[] = new String[response.length()];
                                String Le_name[] = new String[response.length()];
                                String mi_lease_no[] = new String[response.length()];
                                String vehicleno[] = new String[response.length()];
                                String Vehicle_type[] = new String[response.length()];
                                String mineral_name[] = new String[response.length()];
                                String quantity[] = new String[response.length()];
                                String simple_addr[] = new String[response.length()];
                                String dt_time_dispatch[] = new String[response.length()];
                                String d_address[] = new String[response.length()];
                                // A missing key throws partway through a row. That row keeps the
                                // fields already read and nulls for the rest, and the loop moves
                                // on to the next row.
                                for (int i=0;i<response.length();i++){
                                    try {
                                        c_no[i] = response.getJSONObject(i).getString("challan_no");
                                        Le_name[i] =  response.getJSONObject(i).getString("leasee_name");
                                        mi_lease_no[i] = response.getJSONObject(i).getString("deed_num");
                                        vehicleno[i] = response.getJSONObject(i).getString("vehicle_num");
                                        Vehicle_type[i] = response.getJSONObject(i).getString("vehicle_type");
                                        mineral_name[i] = response.getJSONObject(i).getString("mineral_name");
                                        quantity[i] = response.getJSONObject(i).getString("quantity_mineral_carrying");
                                        // Combines three fields. For example, vill "A", dist "B"
                                        // and pin "C" give "A , Dist :B ,Pin: C".
                                        simple_addr[i] = response.getJSONObject(i).getString("vill")+" , Dist :"+response.getJSONObject(i).getString("dist")+" ,Pin: "+
                                                response.getJSONObject(i).getString("pin");
                                        dt_time_dispatch[i] = response.getJSONObject(i).getString("dt_time_dispatch");
                                        d_address[i] = response.getJSONObject(i).getString("purchaser_address");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Custom_search_list myCustlist = new Custom_search_list(Search.this, c_no,Le_name,mi_lease_no,vehicleno,Vehicle_type,
                                        mineral_name,quantity,simple_addr,dt_time_dispatch,d_address);
                                // Replaces any earlier result adapter, so each successful search
                                // shows only its own rows.
                                search_list.setAdapter(myCustlist);
                            }
                        }else{
                            Snackbar snackbar = Snackbar.make(mainlay, "No data to display ", Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundColor(Color.parseColor("#FFD10808"));
                            snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                            snackbar.show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        StudentSP.disDial();
                        // No error body means the request never got a server reply, so it is
                        // reported as a connectivity problem.
                        if(anError.getErrorBody()==null){
                            Toast toast = Toast.makeText(Search.this,"Internet Connection is Not Available. Please Check Your Connection",Toast.LENGTH_SHORT);
                            toast.show();
                        }else{
                            try {
                                JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                                // The status comes as a string inside the error body. A value of
                                // 404 ends the session through onLogout.
                                if(Integer.parseInt(jsonObject.getString("status"))==404){
                                    onLogout();
                                }else{
                                    Toast toast = Toast.makeText(Search.this,"Internet Connection is Not Available. Please Check Your Connection",Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A body that is not valid JSON also falls back to the
                                // connectivity toast.
                                Toast.makeText(Search.this,"Internet Connection is Not Available. Please Check Your Connection",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }
    /**
     * Clears the session and restarts at LoginActivity with the task cleared, so no screen of the
     * old session stays on the back stack.
     */
    private void onLogout(){
        user.clear();
        user.setLogged(false);
        Intent i = new Intent(Search.this,LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
    /**
     * Both listeners are assigned in onCreate after the click handlers that use them. Those
     * handlers read them only when a date view is tapped.
     */
    DatePickerDialog.OnDateSetListener frm_dt_listener;
    DatePickerDialog.OnDateSetListener to_dt_listener;

    /**
     * Fetches the lease location list and turns each entry into a LatLongBean. The list is local
     * to the callback and is only written to the log.
     */
    private void getKhadanList(){
        StudentSP.showProgress(this);
        AndroidNetworking.post("https://portal.example/api/get_all_latlang_ltml")
                .setTag("lock")
                .setPriority(Priority.HIGH)
                .addHeaders("Authorization",user.tokenType()+" "+user.getToken())
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StudentSP.disDial();
                        try {
                            // A missing "latlang" key or a missing field in any entry jumps to the
                            // catch, which drops the partly built list.
                            JSONArray array = response.getJSONArray("latlang");
                            ArrayList<LatLongBean> arrayList = new ArrayList<>();
                            for (int i=0;i<array.length();i++){
                                JSONObject jsonObject = (JSONObject) array.get(i);
                                Log.e("jitdata",jsonObject.toString());
                                arrayList.add(new LatLongBean(jsonObject.getString("leasee_name"),jsonObject.getString("ltml_starting_dt"),
                                        jsonObject.getString("ltml_expiry_dt"),jsonObject.getString("deed_num"),
                                        jsonObject.getString("min_block"),
                                        jsonObject.getString("latitude"),jsonObject.getString("longitude")));
                            }
                            Log.e("DataJITTES",arrayList.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("jitdata",response.toString());
                    }

                    @Override
                    public void onError(ANError anError) {
                        StudentSP.disDial();
                        // Applies the same error policy as search_mthord: no body gives a toast, a
                        // 404 status logs out, and anything else gives a toast.
                        if(anError.getErrorBody()==null){
                            Toast toast = Toast.makeText(Search.this,"Internet Connection is Not Available. Please Check Your Connection",Toast.LENGTH_SHORT);
                            toast.show();
                        }else{
                            try {
                                JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                                if(Integer.parseInt(jsonObject.getString("status"))==404){
                                    onLogout();
                                }else{
                                    Toast toast = Toast.makeText(Search.this,"Internet Connection is Not Available. Please Check Your Connection",Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Search.this,"Internet Connection is Not Available. Please Check Your Connection",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


}
