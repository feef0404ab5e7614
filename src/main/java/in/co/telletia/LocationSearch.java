/*
 * Shows a searchable spinner of locations read from a JSON payload, posts the chosen location code
 * to a remote API, and lists the returned posts in a RecyclerView. Tapping a listed post sends the
 * device's last known coordinates for that post's code. A successful update runs the search again,
 * which refreshes the list. The device location is fetched at startup, again when an update is
 * requested before one is known, and again in the permission callback once access is granted. The
 * spinner's selected position indexes locId, so locId and locName must stay in the same order.
 */
package in.co.telletia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSearch extends AppCompatActivity {

    @BindView(R.id.ivback)
    ImageView ivback;

    @BindView(R.id.llphone)
    LinearLayout rootFrame;

    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;

    @BindView(R.id.rec_lin)
    LinearLayout rec_lin;

    @BindView(R.id.searchBtn)
    Button searchBtn;

    @BindView(R.id.loc_spin)
    SearchableSpinner loc_spin;
    /**
     * Created once in onCreate. onSearch clears it and refills it through setData, and its item
     * clicks call onUpdateLoc.
     */
    LocationAdapter adapter;
    /**
     * Null until a last-known or GPS location arrives. While it is null, onUpdateLoc fetches a
     * location instead of sending coordinates.
     */
    Location userLocation;
    /**
     * Holds each returned post as a JSON string. It is cleared at the start of every search so
     * results from earlier searches do not pile up.
     */
    ArrayList<String> mValues = new ArrayList<>();
    /**
     * Starts as an empty object so saving state and OnItems still work when no data is supplied.
     * With an empty object, OnItems finds no "location" array and fills nothing.
     */
    JSONObject locationData = new JSONObject();
    /**
     * Parallel lists filled by OnItems: entry i of locName is shown at spinner position i, and
     * entry i of locId is the code sent for it.
     */
    ArrayList<String> locName = new ArrayList<>();
    ArrayList<String> locId = new ArrayList<>();

    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * onRequestPermissionsResult compares against this code, so only this activity's location
     * requests are handled there.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 858;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (locationData != null) {
            // Stores the JSON as a string under "data", the key onCreate reads back when the
            // activity is recreated.
            outState.putString("data", locationData.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the later onLocationPermissionGranted call in onCreate, which queries
        // this client.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        setContentView(R.layout.loc_search);
        ButterKnife.bind(this);
        // The enter and return transitions both slide the llphone container from the end edge over
        // 700 ms. The enter slide uses a stronger deceleration factor of 2.
        Slide slide = new Slide(Gravity.END);
        slide.setDuration(700);
        slide.addTarget(R.id.llphone);
        slide.setInterpolator(new DecelerateInterpolator(2));
        getWindow().setEnterTransition(slide);

        Slide slide1 = new Slide(Gravity.END);
        slide1.setDuration(700);
        slide1.addTarget(R.id.llphone);
        slide1.setInterpolator(new DecelerateInterpolator());
        getWindow().setReturnTransition(slide1);

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Location data comes from the launching intent, or from the saved state after recreation
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                try {
                    // Malformed JSON is only logged, which leaves locationData as the empty
                    // object.
                    locationData = new JSONObject(extras.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (savedInstanceState.containsKey("data")) {
            try {
                locationData = new JSONObject(savedInstanceState.getString("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Fetched up front so a location is usually ready before the user taps a post. When no
        // location permission is held, this shows the permission request instead.
        onLocationPermissionGranted();

        // Each row's JSON must carry "posts_code". A row without it is logged and the tap does
        // nothing.
        adapter = new LocationAdapter(this, new LocationAdapter.IInteraction() {
            @Override
            public void onProductItemClick(JSONObject json) {
                try {
                    onUpdateLoc(json.getString("posts_code"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs after locationData is restored, because the spinner is built from it.
        OnItems();
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearch();
            }
        });
    }

    private void onSearch() {
        // With no locations the spinner has no selection, so there is nothing to search for.
        if (loc_spin.getSelectedItemPosition() < 0) return;
        if (adapter != null) {
            // Removes rows from the previous search before the new request is sent.
            adapter.clear();
        }
        rec_lin.setVisibility(View.GONE);
        // Dims the content while the request runs. Both the response and the error paths restore
        // full opacity.
        rootFrame.setAlpha(0.4f);
        final ProgressBar progressBar = new ProgressBar(LocationSearch.this,
                null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(View.VISIBLE);
        mValues.clear();
        AndroidNetworking
                .post("https://api.landrecords.example/api/mob_app.php")
                .addBodyParameter("key", "location_wise_post_search")
                .addBodyParameter("location_code", locId.get(loc_spin.getSelectedItemPosition()))
                .setTag("location_wise_post_search")
                .setPriority(Priority.HIGH)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", response.toString());
                rootFrame.setAlpha(1f);
                progressBar.setVisibility(View.GONE);
                try {
                    // A response without "location_wise_post_data" throws, the error is only
                    // logged, and the result list stays hidden.
                    JSONArray jsonArray = response.getJSONArray("location_wise_post_data");
                    if (jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject json = jsonArray.getJSONObject(j);
                            mValues.add(json.toString());
                            // setData receives the same growing list on each pass, so after the
                            // loop the adapter holds every post in response order.
                            adapter.setData(mValues);
                        }
                        rec_lin.setVisibility(View.VISIBLE);
                    } else {
                        rec_lin.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                Log.e("Error", anError.toString());
                rootFrame.setAlpha(1f);
                progressBar.setVisibility(View.GONE);
            }
        });

        // These lines run as soon as the request is queued, before any response arrives. The list
        // is wired to the cleared adapter until onResponse fills it.
        my_recycler_view.setLayoutManager(new LinearLayoutManager(LocationSearch.this,
                LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // Sends the device's current coordinates for the given post; without a known location it asks for one first
    private void onUpdateLoc(String posts_code) {
        if (userLocation == null) {
            // Only starts a location fetch. The tap is not retried, so the user must tap again
            // once userLocation is set.
            onLocationPermissionGranted();
        } else {
            rootFrame.setAlpha(0.4f);
            final ProgressBar progressBar = new ProgressBar(LocationSearch.this,
                    null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setVisibility(View.VISIBLE);
            AndroidNetworking
                    .post("https://api.landrecords.example/api/mob_app.php")
                    .addBodyParameter("key", "post_wise_latlong_update")
                    .addBodyParameter("posts_code", posts_code)
                    .addBodyParameter("lat_coordianates", String.valueOf(userLocation.getLatitude()))
                    .addBodyParameter("long_coordinates", String.valueOf(userLocation.getLongitude()))
                    .setTag("post_wise_latlong_update")
                    .setPriority(Priority.HIGH)
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    rootFrame.setAlpha(1f);
                    progressBar.setVisibility(View.GONE);
                    Log.e("Response", response.toString());
                    try {
                        JSONArray jsonArray = response.getJSONArray("update_result");
                        if (jsonArray.length() > 0) {
                            // Only the first entry of "update_result" is read. When its status
                            // equals "true" in any letter case, the server's message is shown and
                            // the search runs again to refresh the list.
                            if (jsonArray.getJSONObject(0).getString("status").equalsIgnoreCase("true")) {
                                Toast.makeText(LocationSearch.this, jsonArray.getJSONObject(0).getString("message"), Toast.LENGTH_LONG).show();
                                onSearch();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    rootFrame.setAlpha(1f);
                    progressBar.setVisibility(View.GONE);
                    Log.e("Error", anError.toString());
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Reads the current permission state through checkPermission rather than grantResults. A
        // denial shows a toast, and checkPermission asks once more.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (checkPermission()) {
                onLocationPermissionGranted();
            } else {
                Toast.makeText(LocationSearch.this, "Location permission denied.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Request codes other than the location one go to the superclass unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @SuppressLint("MissingPermission")
    private void onLocationPermissionGranted() {
        // Either fine or coarse access is enough to continue. Only when both are missing is fine
        // access requested, and the outcome arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LocationSearch.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
            return;
        }

        // The lookup is asynchronous: userLocation is set later, in a listener tied to this
        // activity's lifecycle, so it may still be null right after this method returns.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(this,
                new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            userLocation = location;
                        } else {
                            // No last known location: fall back to the GPS tracker
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Below Android M no fallback is tried, so userLocation stays
                                // null.
                                GPSTracker gps = new GPSTracker(LocationSearch.this);
                                if (gps.canGetLocation) {
                                    // If the tracker cannot get a location, it shows its settings
                                    // alert and userLocation stays null.
                                    userLocation = gps.getLocation();
                                } else {
                                    gps.showSettingsAlert();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Returns true if fine or coarse is granted. Otherwise it requests fine (unless it was denied
     * for good), shows a toast and returns false.
     */
    private boolean checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
            Toast.makeText(this, "Please give location permission", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fills the spinner from locationData's "location" array. The lists are cleared first so that a
     * repeat call does not duplicate entries. An empty array leaves the spinner without an adapter.
     */
    private void OnItems() {
        loc_spin.setTitle("Locations");
        locId.clear();
        locName.clear();
        try {
            JSONArray locArray = locationData.getJSONArray("location");
            if (locArray.length() > 0) {
                for (int i = 0; i < locArray.length(); i++) {
                    // Each entry needs both "location_code" and "location_name". A missing key
                    // throws and ends the loop, leaving only earlier entries in the lists and the
                    // spinner without an adapter.
                    locId.add(locArray.getJSONObject(i).getString("location_code"));
                    locName.add(locArray.getJSONObject(i).getString("location_name"));
                }
                ArrayAdapter<String> data_adapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_item, locName);
                data_adapter.setDropDownViewResource(R.layout.custom_spinner);
                loc_spin.setAdapter(data_adapter);
                // Selecting position 0 gives onSearch a valid index as soon as any location
                // exists.
                loc_spin.setSelection(0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
