/*
 * Fetches a list of leases from a server, averages each lease's coordinate points into one centre
 * point, and shows the results in a list. Tapping a row fills a detail popup and starts fused
 * location updates. Each update stores the current device fix in clat/clon and the tapped lease's
 * point in glat/glon, and goMap or gomap turns those four strings into a directions URL. At
 * startup the permission check leads to checkGPSEnabled, which builds locationRequest.
 * getFusedLocation does nothing until locationRequest exists, so no updates start before
 * permission is granted. locationCallback holds the one callback that the next tap or onDestroy
 * removes.
 */
package in.co.telletia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Locatons extends AppCompatActivity {
    /**
     * ButterKnife.bind in onCreate fills the fields below; they are null before that call.
     */
    @BindView(R.id.search_lst)
    ListView search_list;
    /**
     * Detail panel that starts hidden, is shown by a row tap and is hidden again by
     * close_ll_popup; while it is shown the list is not clickable.
     */
    @BindView(R.id.ll_popup)
    LinearLayout ll_popup;

    @BindView(R.id.tv_leasee_name)
    TextView tv_leasee_name;
    @BindView(R.id.tv_ltml_starting_dt)
    TextView tv_ltml_starting_dt;
    @BindView(R.id.tv_ltml_expiry_dt)
    TextView tv_ltml_expiry_dt;
    @BindView(R.id.tv_deed_num)
    TextView tv_deed_num;
    @BindView(R.id.tv_min_block)
    TextView tv_min_block;
    @BindView(R.id.tv_cell_titel)
    TextView tv_cell_titel;
    /**
     * Permission request codes: both checkPermissionForLocation and onRequestPermissionsResult map
     * the bill code to checkGPSEnabled(true) and the ship code to checkGPSEnabled(false).
     */
    private final int RC_LOCATION_BILL_PERMISSION = 111;
    private final int RC_LOCATION_SHIP_PERMISSION = 112;
    /**
     * Passed to the settings resolution dialog so that its result can tell the bill case from the
     * ship case.
     */
    private final int RC_CHECK_SETTINGS_BILL = 999;
    private final int RC_CHECK_SETTINGS_SHIP = 888;
    /**
     * Supplies the token type and token for the Authorization header of the list request, and is
     * cleared on logout.
     */
    StudentSP user;

    /**
     * Set in onCreate; used only after a row tap or in onDestroy.
     */
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * At most one callback is kept here; getFusedLocation and startLocationUpdates each replace
     * it, and getFusedLocation first unregisters the old one.
     */
    private LocationCallback locationCallback;
    /**
     * Built by checkGPSEnabled only once permission is held, so a null value also means "not
     * ready" to getFusedLocation.
     */
    private LocationRequest locationRequest;
    /**
     * glat/glon hold the destination from the last tapped lease, and clat/clon hold the latest
     * device fix. getFusedLocation's callback writes all four together, and goMap/gomap read them.
     */
    String glat="", glon="",clat="",clon="";
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback held in the field, which getFusedLocation registers.
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * Builds a high-accuracy request with a 1000 ms interval, then asks the settings client
     * whether the device settings satisfy it. On success it calls startLocationUpdates. If a fix
     * is needed it shows the system dialog, using the bill or ship request code chosen by
     * forBillLocation.
     */
    private void checkGPSEnabled(boolean forBillLocation) {
        // Initialize location request
        locationRequest = new LocationRequest()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(1000)
                .setFastestInterval(1000);
        // Build location settings request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        SettingsClient client = LocationServices.getSettingsClient(this);

        // The check is asynchronous, and the listener runs later on the main thread.
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(Task<LocationSettingsResponse> task) {
                try {
                    // getResult rethrows a failed check as ApiException, so only a satisfied check
                    // reaches startLocationUpdates.
                    LocationSettingsResponse response = task.getResult(ApiException.class);
                    System.out.println("rsspos"+response);
                    startLocationUpdates(forBillLocation);
                } catch (ApiException e) {
                    // Handle location settings not satisfied
                    System.out.println("gejd"+e.getStatusCode());
                    switch (e.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            System.out.println("gejd16");
                            try {
                                ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                                // Opens the system dialog that lets the user turn location on; its
                                // result comes back to the activity under the chosen request code.
                                resolvableApiException.startResolutionForResult(Locatons.this, forBillLocation ? RC_CHECK_SETTINGS_BILL : RC_CHECK_SETTINGS_SHIP);
                            } catch (IntentSender.SendIntentException sendEx) {
                                // Ignore the error
                            } catch (ClassCastException ex) {
                                // Ignore, should be an impossible error
                            }
                            break;
                        // The settings cannot be fixed from a dialog, so this case only logs and
                        // starts no updates.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            System.out.println("gejd28502");
                            break;
                    }
                }
            }
        });
    }


    /**
     * If fine location is not yet granted, this asks for it, and the flow continues in
     * onRequestPermissionsResult with the same code. Otherwise it goes straight to the settings
     * check. Only RC_LOCATION_BILL_PERMISSION maps to true; any other code maps to false.
     */
    private void checkPermissionForLocation(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
        } else {
            if (requestCode == RC_LOCATION_BILL_PERMISSION) {
                checkGPSEnabled(true);
            } else {
                checkGPSEnabled(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locatons);
        ButterKnife.bind(this);
        // Hidden until a row is tapped.
        ll_popup.setVisibility(View.GONE);
        user = new StudentSP(this);

        // The list fetch and the permission check both only start work here; their results arrive
        // later.
        getKhadanList();
        // Check for location permission and location settings
        checkPermissionForLocation(RC_LOCATION_BILL_PERMISSION);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(Locatons.this);
    }

    /**
     * Returns silently when neither fine nor coarse location is granted. Otherwise it registers a
     * new MyLocationListener on the GPS provider.
     */
    public void getCurrentLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        MyLocationListener locationListener = new MyLocationListener(this);

        // Check if permission is granted
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Updates come at most every 5000 ms and only after a move of at least 10 metres.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, locationListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, as when the request is interrupted, is treated as a denial.
        switch (requestCode) {
            case RC_LOCATION_BILL_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkGPSEnabled(true);
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case RC_LOCATION_SHIP_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkGPSEnabled(false);
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Shows a progress dialog and posts to the lease endpoint with an "<tokenType> <token>"
     * Authorization header. Both onResponse and onError dismiss the dialog before doing anything
     * else.
     */
    private void getKhadanList() {
        StudentSP.showProgress(this);
        AndroidNetworking.post("https://portal.example/api/get_all_ltml_latlang")
                .setTag("lock")
                .setPriority(Priority.HIGH)
                .addHeaders("Authorization", user.tokenType() + " " + user.getToken())
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StudentSP.disDial();

                        // Parallel arrays: index i in each one describes the same entry of
                        // "latlang", and each array has that array's length.
                        String[] name, ltml_start_dt, ltml_end_dt, deed_num, min_block, avg_lats, avg_longs;

                        try {
                            JSONArray jsonArray = response.getJSONArray("latlang");
                            ArrayList<LatLongBean> latLongBeanArrayList = new ArrayList<>();
                            name = new String[jsonArray.length()];
                            ltml_start_dt = new String[jsonArray.length()];
                            ltml_end_dt = new String[jsonArray.length()];
                            deed_num = new String[jsonArray.length()];
                            min_block = new String[jsonArray.length()];
                            avg_lats = new String[jsonArray.length()];
                            avg_longs = new String[jsonArray.length()];

                            // A JSONException from any entry stops the loop, so the adapter is not
                            // set and the list stays as it was.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                Log.e("jitdata", object.toString());


                                name[i] = object.getString("leasee_name");
                                ltml_start_dt[i] = object.getString("ltml_starting_dt");
                                ltml_end_dt[i] = object.getString("ltml_expiry_dt");
                                deed_num[i] = object.getString("deed_num");
                                min_block[i] = object.getString("min_block");


                                // Example: points with lat 10.0 and 12.0 sum to 22.0, and dividing
                                // by the count of 2 gives an average of 11.0.
                                Float avg_lat = 0.0f;
                                Float avg_long = 0.0f;

                                JSONArray lat_long_jsonarray = object.getJSONArray("lat_long");
                                for (int j = 0; j < lat_long_jsonarray.length(); j++) {
                                    avg_lat = avg_lat + Float.parseFloat(lat_long_jsonarray.getJSONObject(j).getString("lat"));
                                    avg_long = avg_long + Float.parseFloat(lat_long_jsonarray.getJSONObject(j).getString("long"));
                                }

                                // When "lat_long" is empty, the float division is 0/0, which
                                // yields NaN, and the text "NaN" is stored.
                                avg_lats[i] = String.valueOf(avg_lat / lat_long_jsonarray.length());
                                avg_longs[i] = String.valueOf(avg_long / lat_long_jsonarray.length());


                                // The beans repeat the averaged values; this list is only logged
                                // further down.
                                latLongBeanArrayList.add(new LatLongBean(object.getString("leasee_name"), object.getString("ltml_starting_dt"), object.getString("ltml_expiry_dt"), object.getString("deed_num"),
                                        object.getString("min_block"), String.valueOf(avg_lat / lat_long_jsonarray.length()), String.valueOf(avg_long / lat_long_jsonarray.length())));


                            }

                            // The adapter receives the parallel arrays, and its click callback
                            // hands back one row's values.
                            Custom_locations_list customListAdapter = new Custom_locations_list(Locatons.this, name, ltml_start_dt, ltml_end_dt, deed_num, min_block, avg_lats, avg_longs);
                            // Set click listener on cell click
                            customListAdapter.setClickCellListener(new Custom_locations_list.LocationHelperAdapterToActivity() {
                                @Override
                                public void getLatLongs(String lat, String final_lat, String longs, String final_longs, String title, String start_dt, String end_dt, String deed_no, String mi_block) {
                                    // Each tap replaces the location callback of the tap before.
                                    // Each result stores the tapped lease as the destination
                                    // together with the current fix.
                                    getFusedLocation(lat, longs, title, start_dt, end_dt, deed_no, mi_block);

                                    tv_cell_titel.setText(title);
                                    tv_leasee_name.setText(title);
                                    tv_ltml_starting_dt.setText(start_dt);
                                    tv_ltml_expiry_dt.setText(end_dt);
                                    tv_deed_num.setText(deed_no);
                                    tv_min_block.setText(mi_block);
                                    // The popup covers the list, and clicks on the list are turned
                                    // off until close_ll_popup turns them back on.
                                    ll_popup.setVisibility(View.VISIBLE);
                                    search_list.setClickable(false);
                                }

                            });
                            search_list.setAdapter(customListAdapter);

                            Log.e("RAMS", latLongBeanArrayList.toString());
                        } catch (JSONException e) {
                            Log.e("error", e.getMessage());
                            e.printStackTrace();
                        }

                        Log.e("jitdata", response.toString());
                    }

                    @Override
                    public void onError(ANError anError) {
                        // handle error
                        StudentSP.disDial();
                        // A missing error body is treated as no connection. A body whose "status"
                        // is not 404 shows the same message, and a 404 status shows nothing.
                        if (anError.getErrorBody() == null) {
                            Toast.makeText(Locatons.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(anError.getErrorBody());
                                if (Integer.parseInt(jsonObject.getString("status")) != 404) {
                                    Toast.makeText(Locatons.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Sends the device fix as the start and the lease point as the destination. For example, clat
     * "1.5", clon "2.5", glat "3", glon "4" give saddr=1.5,2.5&daddr=3,4.
     */
    public void goMap(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr="+clat+","+clon+"&daddr="+glat+","+glon)));
    }

    /**
     * Clears the stored user data and marks the user as logged out. It then opens LoginActivity as
     * the only activity in a new task.
     */
    private void onLogout(View v) {
        user.clear();
        user.setLogged(false);
        Intent i = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity left in the task before
        // LoginActivity starts.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity; Dashboard then starts in a cleared task.
        super.onBackPressed();
        Intent i = new Intent(this, Dashboard.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Same navigation as the back key but from a view click, without the explicit super call.
     */
    public void back_mehord(View view) {
        Intent i = new Intent(this, Dashboard.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Registers a fresh location callback for the tapped lease. Each result records the first
     * reported fix as the current position and this lease's lat/longs as the destination.
     */
    public void getFusedLocation(String lat, String longs, String title, String start_date, String end_date, String deed_no, String mining_block) {
        // locationRequest is only built once location permission is granted.
        if (locationRequest == null) return;
        // Unregistering the previous callback keeps only one tap's updates running, so an older
        // lease cannot overwrite glat/glon.
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(@NonNull LocationResult locationResult) {
                super.onLocationResult(locationResult);


                Log.e("JITTET", locationRequest.toString());
                System.out.println("JITTET" + locationRequest);

                if (locationResult != null) {
                    List<Location> locationList = locationResult.getLocations();
                    if (locationList != null) {
                        // Only the first location of each batch is used.
                        Location loca = locationList.get(0);

                        Log.e("JITTETTT", loca.getLatitude() + "," + loca.getLongitude());
                        Log.e("JITTETTT", lat + "," + longs);
                        clat = loca.getLatitude()+"";
                        clon =loca.getLongitude()+"";
                        glat=lat;
                        glon=longs;
                    }
                }
            }
        };

        // A null Looper makes the client deliver results on the calling thread's looper, here the
        // main thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null /* Looper */);
    }

    /**
     * Undoes the row tap: it hides the popup and makes the list clickable again.
     */
    public void close_ll_popup(View view) {
        ll_popup.setVisibility(View.GONE);
        search_list.setClickable(true);
    }


    /**
     * Replaces locationCallback with a callback that reads the first location of each result.
     * Because the callback sits in the field, getFusedLocation and onDestroy act on it.
     */
    private void startLocationUpdates(boolean forBillLocation) {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);


                System.out.println("locationrequest" + locationRequest);
                if (locationResult != null) {
                    System.out.println("loaaa" + locationResult);
                    List<Location> locationList = locationResult.getLocations();
                    if (locationList != null) {
                        Location location = locationList.get(0);
                    }
                }
            }
        };
    }

    /**
     * Builds the same directions URL as goMap but takes no View, so other code can call it
     * directly.
     */
    public void gomap() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?saddr="+clat+","+clon+"&daddr="+glat+","+glon)));
    }



}
