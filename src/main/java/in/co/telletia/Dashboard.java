/*
 * Main menu screen after login. On creation it loads the vehicle-type and fine-type lists from the
 * server into the stored-preferences wrapper while a progress dialog is shown. Five buttons, wired
 * by ButterKnife, either open the challan search, location search, penalty or map screen, each as
 * a new task that clears the back stack, or log out. Logout posts to the server and, on status 1
 * or 404, wipes stored data, marks the user logged out and returns to the login screen.
 */
package in.co.telletia;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity {

    /**
     * Wraps the stored session data; it is created in onCreate before any request, because every
     * request reads its token type and token from it.
     */
    StudentSP user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Binding must follow setContentView so the button views exist when their click handlers
        // are attached.
        ButterKnife.bind(this);

        user = new StudentSP(this);

        getAlldata();

        Log.e("auth", user.tokenType());

    }

    /**
     * Runs the two requests in sequence: the fine-type request starts only after the vehicle-type
     * list has been stored. The progress dialog is dismissed after the fine-type list is stored,
     * or with a toast when either request fails or its reply lacks the list.
     */
    public void getAlldata() {

        StudentSP.showProgress(Dashboard.this);
        // The Authorization header joins the stored token type and token with one space: a type X
        // and a token Y give "X Y".
        AndroidNetworking.post("https://portal.example/api/get_vehical_type")
                .addHeaders("Authorization", user.tokenType() + " " + user.getToken())
                .setPriority(Priority.HIGH)
                .setTag("Vehical Type")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("vehical type", response.toString());

                            // Stored before the second request starts, so the vehicle types are
                            // kept even if the fine-type request fails; a reply without this key
                            // jumps to the catch below and the second request never starts.
                            user.setvehicledetails(response.getJSONArray("vehicltype_list"));

                            AndroidNetworking.post("https://portal.example/api/get_fine_type")
                                    .addHeaders("Authorization", user.tokenType() + " " + user.getToken())
                                    .setPriority(Priority.HIGH)
                                    .setTag("Fine Type")
                                    .build()
                                    .getAsJSONObject(new JSONObjectRequestListener() {
                                        @Override
                                        public void onResponse(JSONObject response) {

                                            Log.e("fine type", response.toString());

                                            try {
                                                user.setfinedetails(response.getJSONArray("fine_type_list"));
                                                // The dialog stays up through the first reply, so it
                                                // is dismissed only here or on one of the error
                                                // paths.
                                                StudentSP.disDial();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                StudentSP.disDial();
                                                Toast.makeText(Dashboard.this, "Something was Wrong", Toast.LENGTH_SHORT).show();
                                            }

                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            StudentSP.disDial();
                                            Toast.makeText(Dashboard.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            StudentSP.disDial();
                            Toast.makeText(Dashboard.this, "Something was Wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        StudentSP.disDial();
                        Toast.makeText(Dashboard.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                    }
                });


    }

    @OnClick(R.id.Search_Challan)
    public void Search_challan(View view) {
        Intent i = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this screen and every other activity in the
        // task, so pressing back on the search screen does not return here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }

    @OnClick(R.id.Search_location)
    public void Location_search(View view) {
        Intent i = new Intent(this, Locatons.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    @OnClick(R.id.penalty)
    public void Penalty(View view) {

        Intent i = new Intent(this, Penalty_screen.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }

    @OnClick(R.id.all_khadan)
    public void All_Khadan(View view) {

        Intent i = new Intent(this, Google_map.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }

    @OnClick(R.id.ivlogout)
    public void Logout(View view) {

        Log.d("LoginResponse:", "Before");
        AndroidNetworking.post("https://portal.example/api/logout")
                .addHeaders("Authorization", user.tokenType() + " " + user.getToken())
                .setTag("logout")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("LoginResponse", response.toString());
                        Log.d("LoginResponse:", "In");

                        try {
                            // Status is read as a string and then parsed; a value of 1 or 404 ends
                            // the session locally, and any other value keeps the user logged in
                            // and shows a toast.
                            if (Integer.parseInt(response.getString("status")) == 1) {
                              onLogout();

                            } else if (Integer.parseInt(response.getString("status")) == 404) {
                                onLogout();
                            } else {
                                Toast.makeText(Dashboard.this, "Logout Unsuccessfull", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("LoginResponse:", "JSError");
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        Log.d("LoginResponse:", String.valueOf(error.getErrorBody()));
                        // A null error body means no server reply arrived, which is treated as a
                        // connection problem.
                        if (error.getErrorBody() == null) {
                            Toast.makeText(Dashboard.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                        } else {

                            try {
                                // A 404 status in the error body still counts as logged out, so
                                // the local session is cleared even when the server answers this
                                // way.
                                if(Integer.parseInt(new JSONObject(error.getErrorBody()).getString("status")) == 404) {

                                    onLogout();

                                } else {
                                    Toast.makeText(Dashboard.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Dashboard.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }
                });

    }

    /**
     * The stored data is cleared first and the logged flag is set to false after the wipe; login
     * then opens as a new task and this screen finishes.
     */
    public  void  onLogout(){

        user.clear();
        user.setLogged(false);
        Intent intent = new Intent(Dashboard.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();


    }
}
