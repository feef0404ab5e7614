/*
 * Shows a list of employee records passed in as a JSON array and lets the user tick single
 * employees or all of them. It then posts the ticked employee codes, the device location, a GMT
 * timestamp and a duty code to a server. onCreate restores the array and the duty code, and
 * onListItems builds the adapter; the adapter's callback and the select-all box both keep empdata,
 * the list of codes to send. The send button needs userLocation first: while it is null, a tap
 * only starts the permission check and location lookup, and a later tap does the upload. Window
 * slide and shared-element transitions animate the content frame and the back arrow.
 */
package in.co.telletia;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.Slide;
import android.transition.Transition;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeData extends AppCompatActivity {

    /**
     * Employee records as received, kept as JSON so onSaveInstanceState can write them out as
     * text. Stays empty until the intent or saved state supplies a parseable array.
     */
    JSONArray arr = new JSONArray();
    /**
     * One JSON string per element of arr, in the same order; the adapter and the select-all
     * handler both read it, so it has to be rebuilt whenever arr changes.
     */
    ArrayList<String> mValues = new ArrayList<>();
    /**
     * Selected employees, each a one-key JSON object string such as {"emp_code":"E7"};
     * OnUpdateLocation sends these strings as the employee list.
     */
    ArrayList<String> empdata = new ArrayList<>();
    /**
     * Back arrow; besides its click handler, the enter and return transition listeners fade and
     * slide its image.
     */
    @BindView(R.id.ivback)
    ImageView ivback;

    /**
     * Bound to the llphone frame, which every slide transition targets and which is dimmed to 0.4
     * while an upload runs.
     */
    @BindView(R.id.llphone)
    FrameLayout rootFrame;

    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;

    /**
     * The send button: its click reaches nextPager through the generated binding, and it spins
     * while OnUpdateLocation waits for the server.
     */
    @BindView(R.id.fabProgressCircle)
    FABProgressCircle fabProgressCircle;

    @BindView(R.id.all_check)
    CheckBox all_check;

    /**
     * Read from the "duty_code" extra or saved state and sent unchanged with each upload; stays
     * null if neither supplies it.
     */
    String duty_code;
    /**
     * Fused location provider client so we can request the user's last location
     */
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * User's Location instance
     */
    Location userLocation;

    /**
     * Constant number for location permission request in onRequestPermissionsResult method
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 858;
    /**
     * Only arr and duty_code survive recreation; empdata and userLocation start empty again, so
     * the user has to reselect and a new location lookup is needed.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (arr != null) {
            outState.putString("data", arr.toString());
        }
        if (duty_code != null) {
            outState.putString("duty_code", duty_code);
        }

    }

    /**
     * Preferences wrapper whose getUserDetails value is sent as user_code.
     */
    StudentSP user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any lookup because onLocationPermissionGranted calls getLastLocation on
        // it.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        setContentView(R.layout.employee_data);
        // Must follow setContentView so the generated binding can find the views; ivback is used a
        // few lines below.
        ButterKnife.bind(this);
        empdata.clear();
        user = new StudentSP(this);
        // The enter and return slides both move llphone from the end edge over 700 ms; the enter
        // slide decelerates with factor 2, the return slide with the default factor.
        Slide slide = new Slide(Gravity.END);
        slide.setDuration(700);
        slide.addTarget(R.id.llphone);
        Slide slide1 = new Slide(Gravity.END);
        slide1.setInterpolator(new DecelerateInterpolator());
        slide1.setDuration(700);
        slide1.addTarget(R.id.llphone);
        slide.setInterpolator(new DecelerateInterpolator(2f));
        getWindow().setEnterTransition(slide);
        getWindow().setReturnTransition(slide1);
        // Adds the shared-element, exit and reenter transitions and their listeners.
        setupWindowAnimations();
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // On first launch the data comes from the intent extras; on recreation it comes from what
        // onSaveInstanceState stored. Malformed JSON is only logged, leaving arr empty.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                try {
                    arr = new JSONArray(extras.getString("data"));
                    duty_code = extras.getString("duty_code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else if (savedInstanceState.containsKey("data")) {
            try {
                arr = new JSONArray(savedInstanceState.getString("data"));
                duty_code = savedInstanceState.getString("duty_code");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Runs even when no data arrived, which gives an empty list.
        onListItems();
    }

    /**
     * runs the location code if the user granted location permission, otherwise asks again
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // Either fine or coarse location counts as granted; checkPermission asks once more.
            if (checkPermission()) {
                // execute the code if the user granted us the permission
                onLocationPermissionGranted();
            } else {
                // No further request is made here, so the next send tap starts the permission flow
                // again.
                Toast.makeText(this, "Location permission denied.", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * code to be executed when the user allows us to access his location to fetch it and use in our app
     */
    private void onLocationPermissionGranted() {

        // if permission hasn't been granted, request it and return
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back through onRequestPermissionsResult with this code, which
            // re-enters this method if access was granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
            return;
        }
        // get the last location of the user, falling back to GPSTracker when none is known
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // The lookup can succeed with a null location when no fix is cached; the
                        // GPSTracker fallback runs only on API 23 and above, so on older devices
                        // userLocation stays null.
                        if(location!=null){
                            userLocation = location;
                        }else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                GPSTracker gps = new GPSTracker(EmployeeData.this);
                                // check if GPS enabled
                                if(gps.canGetLocation){

                                    // If GPS cannot provide a location, userLocation keeps its old
                                    // value and the settings dialog is shown, so the next send tap
                                    // runs the lookup again.
                                    userLocation = gps.getLocation();

                                }else{
                                    // GPS or Network is not enabled
                                    // Ask user to enable GPS/network in settings
                                    gps.showSettingsAlert();

                                }
                            }
                        }
                    }
                });
    }

    /**
     * checks if user granted us Location permission if not returns false
     *
     * @return boolean if user granted permission
     */
    private boolean checkPermission() {

        // return false if permission hasn't been granted yet, and ask for Permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // request permission from user, unless it was denied for good
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, LOCATION_PERMISSION_REQUEST_CODE);

            // show a message to the user
            Toast.makeText(this, "Please give location permission", Toast.LENGTH_SHORT).show();

            // return false as permission has not be granted yet
            return false;
        }

        // return true as permission is granted
        return true;
    }

    /**
     * Copies each arr element into mValues as text, then wires up the adapter and the select-all
     * box. An element that is not an object throws JSONException, which aborts everything after
     * it, so the list gets no adapter and the box gets no listener.
     */
    private void onListItems(){
        mValues.clear();
        try {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                mValues.add(obj.toString());
            }

            EmployeeAdapter adapter = new EmployeeAdapter(mValues,this, new EmployeeAdapter.IInteraction() {
                @Override
                public void onProductItemClick(JSONObject data,boolean check) {
                    // The adapter reports each row tick with the row's record and the new checked
                    // state.
                    if (empdata.size()>0){
                        if(check==true){
                            // Only emp_code is kept from the record; the other fields are not
                            // sent.
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("emp_code", data.getString("emp_code"));
                                empdata.add(obj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Each stored entry is parsed back from its string so its emp_code can
                            // be compared, ignoring case, with the unticked row's code.
                            for (int i = 0; i < empdata.size(); i++) {
                                try {
                                    String entry = empdata.get(i);
                                    JSONObject jsonObject1 = new JSONObject(entry);
                                    String empCode = jsonObject1.getString("emp_code");
                                    if (empCode.equalsIgnoreCase(data.getString("emp_code"))) {
                                        empdata.remove(i);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }else{
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("emp_code", data.getString("emp_code"));
                            empdata.add(obj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e("Array",empdata.toString());
                }
            });
            // Vertical and not reversed, so rows appear in the order of arr.
            my_recycler_view.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
            my_recycler_view.setAdapter(adapter);
            all_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Select-all rebuilds empdata from mValues, so it replaces any single picks
                    // with one entry per record; with three records, empdata ends up with three
                    // codes. setCheck(1) and notifyDataSetChanged then redraw every row as ticked.
                    if (isChecked){
                        all_check.setChecked(true);
                        adapter.setCheck(1);
                        empdata.clear();
                        for(int i=0;i<mValues.size();i++){
                            try {
                                JSONObject data = new JSONObject(mValues.get(i));
                                JSONObject obj = new JSONObject();
                                obj.put("emp_code", data.getString("emp_code"));
                                empdata.add(obj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.e("Array",empdata.toString());

                    }else{
                        // Unticking clears every row through setCheck(0) and empties the whole
                        // selection, not just what select-all added.
                        all_check.setChecked(false);
                        adapter.setCheck(0);
                        empdata.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.fabProgressCircle)
    void nextPager() {
        // getLastLocation answers asynchronously, so a tap without a location only starts the
        // lookup; the user must tap again once userLocation is set.
        if(userLocation==null){
            onLocationPermissionGranted();
        }else{
            // An empty selection blocks the upload.
            if (empdata.size()==0){
                Toast.makeText(this, "Select employee to Update Location", Toast.LENGTH_LONG).show();
            }else{
                OnUpdateLocation();
            }

        }

    }

    /**
     * Formats the current instant as "yyyy-MM-dd HH:mm:ss" in GMT; for example, 15:30 local time
     * on a device at UTC+5:30 gives "… 10:00:00" on the same date.
     */
    public String GetToday(){
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat dbFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dbFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dbFormat.format(date);
    }

    /**
     * Builds {"send_data":{…}} and posts it as form field "data" next to key "post_wise_duty". It
     * dims the frame and starts the spinner, and both onResponse and onError undo that. It relies
     * on nextPager having checked that userLocation is not null. If a put throws, the later fields
     * are left out, but the request is still posted.
     */
    private void OnUpdateLocation(){
        rootFrame.setAlpha(0.4f);
        fabProgressCircle.show();
        JSONObject request_all = new JSONObject();
        JSONObject request_para = new JSONObject();
        try {
            // Sign-in stores the plain user_code as the user details.
            request_para.put("user_code",user.getUserDetails());
            request_para.put("duty_code",duty_code);
            // Coordinates are sent as strings by concatenation; for example, latitude 12.5 becomes
            // "12.5".
            request_para.put("lat_coordianates",userLocation.getLatitude()+"");
            request_para.put("long_coordinates",userLocation.getLongitude()+"");
            request_para.put("date_time",GetToday());
            // The collection constructor makes an array of strings, so each element is text such
            // as "{\"emp_code\":\"E1\"}" rather than a nested object.
            request_para.put("employe_list",new JSONArray(empdata));
            request_all.put("send_data",request_para);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://api.example/api/mob_app.php")
                .addBodyParameter("key","post_wise_duty")
                .addBodyParameter("data",request_all.toString())
                .setTag("valide_mobileno_checking")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        rootFrame.setAlpha(1.0f);
                        fabProgressCircle.hide();
                        Log.e("Response",response.toString());
                        // Only the first update_result entry's message is shown; a response
                        // without that key, or with an empty array, shows nothing.
                        if(response.has("update_result")){
                            try {
                                // This local arr hides the activity's arr field inside the
                                // callback.
                                JSONArray arr = response.getJSONArray("update_result");
                                if(arr.length()>0){
                                    JSONObject object = arr.getJSONObject(0);
                                    Toast.makeText(EmployeeData.this, object.getString("message"), Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    // Restores the UI but only logs the failure; the user sees no message, and the
                    // selection stays in place for another try.
                    @Override
                    public void onError(ANError error) {
                        rootFrame.setAlpha(1.0f);
                        fabProgressCircle.hide();
                        Log.e("Error",error.toString());
                    }
                });

    }

    /**
     * The shared-element enter uses ChangeBounds over 1000 ms with a strong deceleration (factor
     * 4). The exit and reenter slides move llphone toward the start edge over 700 ms. Each
     * transition has a listener that animates the back arrow, resets the progress UI or toggles
     * the keyboard.
     */
    private void setupWindowAnimations() {

        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(1000);
        changeBounds.setInterpolator(new DecelerateInterpolator(4));
        changeBounds.addListener(enterTransitionListener);
        getWindow().setSharedElementEnterTransition(changeBounds);

        ChangeBounds changeBounds1 = new ChangeBounds();
        changeBounds1.setDuration(1000);
        changeBounds1.addListener(returnTransitionListener);
        getWindow().setSharedElementReturnTransition(changeBounds1);

        Slide slide = new Slide(Gravity.START);
        slide.setDuration(700);
        slide.addListener(exitTransitionListener);
        slide.addTarget(R.id.llphone);
        slide.setInterpolator(new DecelerateInterpolator());
        getWindow().setExitTransition(slide);


        Slide slide1 = new Slide(Gravity.START);
        slide1.setDuration(700);
        slide1.addListener(reenterTransitionListener);
        slide1.setInterpolator(new DecelerateInterpolator(2f));
        slide1.addTarget(R.id.llphone);
        getWindow().setReenterTransition(slide1);
    }

    /**
     * Keeps the back arrow invisible while the shared element moves in, then shows it and slides
     * it in with slide_right when the move ends.
     */
    Transition.TransitionListener enterTransitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {
            ivback.setImageAlpha(0);


        }

        @Override
        public void onTransitionEnd(Transition transition) {

            ivback.setImageAlpha(255);
            Animation slide_right = AnimationUtils.loadAnimation(
                    EmployeeData.this, R.anim.slide_right);
            ivback.startAnimation(slide_right);

        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    };
    /**
     * Starts slide_left on the back arrow as the shared element begins its return.
     */
    Transition.TransitionListener returnTransitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {
            Animation slide_left = AnimationUtils.loadAnimation(
                    EmployeeData.this, R.anim.slide_left);
            ivback.startAnimation(slide_left);

        }

        @Override
        public void onTransitionEnd(Transition transition) {


        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    };

    /**
     * On leaving for another screen, puts the frame back to full opacity and hides the spinner, so
     * an upload still running does not leave them in their busy state.
     */
    Transition.TransitionListener exitTransitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {

            rootFrame.setAlpha(1.0f);
            fabProgressCircle.hide();


        }

        @Override
        public void onTransitionEnd(Transition transition) {


        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    };

    /**
     * When this screen comes back into view, toggles the soft keyboard with SHOW_FORCED; a toggle
     * shows it if hidden and hides it if shown.
     */
    Transition.TransitionListener reenterTransitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {

        }

        @Override
        public void onTransitionEnd(Transition transition) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }

        }

        @Override
        public void onTransitionCancel(Transition transition) {

        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    };
}
