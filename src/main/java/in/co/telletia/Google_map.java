/*
 * Draws each block returned by the server as a filled polygon on a Google map, with a labelled
 * marker, and opens a details popup when a marker is tapped. onCreate loads the layout, creates
 * the StudentSP holder and asks the map fragment for the map asynchronously. onMapReady then posts
 * one authorized request and does all drawing inside its response callback. Each entry of the
 * returned "latlang" array becomes one polygon plus one marker at the mean of its points. The
 * click listener keeps the same parsed array and finds the tapped entry again by its title, so the
 * title text is the only link between a marker and its data.
 */
package in.co.telletia;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Google_map extends FragmentActivity implements
        OnMapReadyCallback {
    /**
     * Set in onMapReady and used for all drawing, so it is null until the map is ready.
     */
    private GoogleMap mMap;
    /**
     * Overwritten for each entry while drawing, so after the loop it holds the label of the last
     * entry in the array.
     */
    String title_name;
    int count=0;
    /**
     * Replaced by each addMarker call, so it refers only to the most recently added marker.
     */
    Marker marker1;
    String leassee_code;
    StudentSP user;
    /**
     * The top byte 0xff is full alpha, so the polygon fill is drawn fully opaque.
     */
    private static final int COLOR_ORANGE_ARGB = 0xfff57f17;
    private static final int COLOR_YELLOW_ARGB = 0xfff9a825;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map);
        // Get the SupportMapFragment and request notification
        // when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Created before getMapAsync so the token read for the request header in onMapReady is
        // already available.
        user=new StudentSP(this);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The parameter is final so the response callback can use it too; mMap and googleMap refer
        // to the same map.
        mMap = googleMap;

        // The Authorization value is the token type and the token joined by a single space.
        AndroidNetworking.post("https://service.example/api/get_all_ltml_latlang")
                .setTag("location")
                .setPriority(Priority.HIGH)
                .addHeaders("Authorization", user.tokenType()+" "+user.getToken())
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("entered =>","map entered");
                        try {
                            // A missing "latlang" key or any missing key inside the loop jumps to
                            // the catch below, so later entries, the click listener and the camera
                            // move are all skipped.
                            final JSONArray jsonArray=response.getJSONArray("latlang");
                            Log.e("response",response.getJSONArray("latlang").toString());
                            for(int i=0;i<jsonArray.length();i++) {
                                count=i;
                                // Label format: river "R" and block "7" give "R( 7 )"; the click
                                // handler rebuilds the label the same way, so both must stay
                                // identical apart from letter case.
                                title_name=jsonArray.getJSONObject(i).getString("river_name")+ "( " + jsonArray.getJSONObject(i).getString("min_block") + " )";
                                leassee_code=jsonArray.getJSONObject(i).getString("ltml_code");
                                final JSONArray lat_long_jsonarray = jsonArray.getJSONObject(i).getJSONArray("lat_long");
                                // Running sums of all vertex coordinates, divided by the point
                                // count further down to place the marker.
                                Float latitude = 0.0f, longitude = 0.0f;
                                Float start_lat = 0.0f, start_lang = 0.0f;
                                PolygonOptions rectOptions = new PolygonOptions();

                                ArrayList<LatLng> coordinate=new ArrayList<>();
                                for (int j = 0; j < lat_long_jsonarray.length(); j++) {
                                    // Each vertex is read from its "lat" and "long" strings; the
                                    // values are parsed once for the list and again for the sums.
                                    coordinate.add(new LatLng(Float.parseFloat(lat_long_jsonarray.getJSONObject(j).getString("lat")), Float.parseFloat(lat_long_jsonarray.getJSONObject(j).getString("long"))));
                                    latitude += Float.parseFloat(lat_long_jsonarray.getJSONObject(j).getString("lat"));
                                    longitude += Float.parseFloat(lat_long_jsonarray.getJSONObject(j).getString("long"));
                                }

                                // Entries with an empty lat_long array get neither marker nor
                                // polygon, which also keeps the division by the point count below
                                // from dividing by zero.
                                if(coordinate.size()>0) {
                                    // A new IconGenerator per entry renders the label on a green
                                    // background into a bitmap that becomes the marker icon.
                                    IconGenerator tc = new IconGenerator(Google_map.this);
                                    tc.setColor(Color.GREEN);
                                    tc.setTextAppearance(R.style.iconGenText);
                                    Bitmap bm = tc.makeIcon(title_name);
                                    // marker sits at the average of the polygon's points
                                    Float latitudeCenter = latitude / lat_long_jsonarray.length();
                                    // With points (22.0, 87.0) and (22.2, 87.4) the sums are 44.2
                                    // and 174.4, giving a marker at (22.1, 87.2); this is the mean
                                    // of the vertices, not the area centroid, so it can sit
                                    // off-centre in uneven shapes.
                                    Float longitudeCenter = longitude / lat_long_jsonarray.length();
                                    // The marker title is set to the same label, which the click
                                    // handler compares against.
                                    marker1 = mMap.addMarker(new MarkerOptions().position(new LatLng(latitudeCenter, longitudeCenter)).title(title_name)
                                            .icon(BitmapDescriptorFactory.fromBitmap(bm)));

                                    // Vertices are added in array order, and the map closes the
                                    // polygon automatically, so the last point need not repeat the
                                    // first.
                                    rectOptions.addAll(coordinate);
                                    mMap.addPolygon(rectOptions
                                            .strokeColor(COLOR_YELLOW_ARGB)
                                            .fillColor(COLOR_ORANGE_ARGB));

                                }


                            }
                            // Set once after the loop, so a single listener serves every marker
                            // drawn above.
                            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                @Override
                                public boolean onMarkerClick(Marker marker) {
                                    Log.e("onclick","entered");
                                    // Each tap scans the whole array and rebuilds each entry's
                                    // label; every entry whose label matches opens its own dialog,
                                    // and a tap with no match shows nothing.
                                    for(int i=0;i<jsonArray.length();i++) {
                                        // The try sits inside the loop, so an entry with a missing
                                        // key is skipped and the scan goes on with the next one.
                                        try {
                                            String block_title = jsonArray.getJSONObject(i).getString("river_name") + "( " + jsonArray.getJSONObject(i).getString("min_block") + " )";
                                            if(block_title.equalsIgnoreCase(marker.getTitle())) {
                                                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
                                                // Inflated with no parent because the dialog
                                                // supplies the container through setView.
                                                final View dialogLayout = inflater.inflate(R.layout.details_popup, null);

                                                TextView sand_block,heading,block_name,mouza_name,jl_name,mouza_num,jl_num,plot_num,area,river_name,lessee_name,contact_no,adress,deed_no,exec_date;
                                                Button ok_button;
                                                sand_block=dialogLayout.findViewById(R.id.sand_block_no);
                                                heading=dialogLayout.findViewById(R.id.heading);
                                                block_name=dialogLayout.findViewById(R.id.block_no);
                                                mouza_name=dialogLayout.findViewById(R.id.mouza);
                                                jl_name=dialogLayout.findViewById(R.id.jl_no);
                                                mouza_num=dialogLayout.findViewById(R.id.mouza_no);
                                                jl_num=dialogLayout.findViewById(R.id.jl_dt_no);
                                                plot_num=dialogLayout.findViewById(R.id.plot_no);
                                                area=dialogLayout.findViewById(R.id.area);
                                                river_name=dialogLayout.findViewById(R.id.river_name);
                                                lessee_name=dialogLayout.findViewById(R.id.lessee_name);
                                                contact_no=dialogLayout.findViewById(R.id.contact_no);
                                                adress=dialogLayout.findViewById(R.id.adress);
                                                deed_no=dialogLayout.findViewById(R.id.deed_no);
                                                exec_date=dialogLayout.findViewById(R.id.exec_date);
                                                ok_button=dialogLayout.findViewById(R.id.ok_button);

                                                // All fields are read from entry i, the one whose
                                                // label matched; the address joins village,
                                                // district, state and pin, e.g. "A", "B", "C", "1"
                                                // become "A, B ,C, Pin : 1".
                                                sand_block.setText(jsonArray.getJSONObject(i).getString("min_block"));
                                                block_name.setText(jsonArray.getJSONObject(i).getString("block_name"));
                                                mouza_name.setText(jsonArray.getJSONObject(i).getString("mouza_num"));
                                                mouza_num.setText(jsonArray.getJSONObject(i).getString("mouza_num"));
                                                jl_name.setText(jsonArray.getJSONObject(i).getString("jl_num"));
                                                jl_num.setText(jsonArray.getJSONObject(i).getString("jl_num"));
                                                plot_num.setText(jsonArray.getJSONObject(i).getString("plot_num"));
                                                area.setText(jsonArray.getJSONObject(i).getString("total_area"));
                                                river_name.setText(jsonArray.getJSONObject(i).getString("river_name"));
                                                lessee_name.setText(jsonArray.getJSONObject(i).getString("leasee_name"));
                                                contact_no.setText(jsonArray.getJSONObject(i).getString("leasee_mob"));
                                                heading.setText(jsonArray.getJSONObject(i).getString("river_name")+ "( " + jsonArray.getJSONObject(i).getString("min_block") + " )");
                                                adress.setText(jsonArray.getJSONObject(i).getString("leasee_vill")+", "+jsonArray.getJSONObject(i).getString("leasee_dist")+" ,"+jsonArray.getJSONObject(i).getString("leasee_state")+", Pin : "+jsonArray.getJSONObject(i).getString("leasee_pin"));
                                                deed_no.setText(jsonArray.getJSONObject(i).getString("deed_num"));
                                                exec_date.setText(jsonArray.getJSONObject(i).getString("ltml_expiry_dt"));

                                                final AlertDialog.Builder alert = new AlertDialog.Builder(Google_map.this);
                                                alert.setView(dialogLayout);
                                                alert.setCancelable(true);
                                                // The dialog is final so the OK listener can cancel
                                                // it; being cancelable, it also closes on back or an
                                                // outside tap.
                                                final AlertDialog dialog=alert.create();
                                                dialog.show();

                                                ok_button.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                    }
                                                });

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Returning true consumes the tap, so the map does not open
                                    // its default info window or move the camera to the marker.
                                    return true;
                                }
                            });
                            // Runs only after every entry is drawn, and always moves to the same
                            // fixed point at zoom 10, wherever the polygons lie.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.4080, 87.3811), 10.0f));
                        } catch (JSONException e) {
                            Log.e("exception",e.getMessage());
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Every request failure shows this same connectivity message whatever the
                        // cause, and the map stays without polygons.
                        Toast.makeText(Google_map.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                    }

                });
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, then Dashboard starts with NEW_TASK and CLEAR_TASK, so the
        // back stack is cleared and Dashboard becomes its only screen.
        super.onBackPressed();
        Intent intent = new Intent(this, Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
