/*
 * Takes a mobile number on a login screen, gets Settings.Secure.ANDROID_ID as the device
 * identifier after READ_PHONE_STATE is granted, and logs in through two chained POST requests.
 * onCreate binds the views, sets the slide transitions and starts loadDeviceId. The permission
 * steps (loadDeviceId, requestReadPhoneStatePermission, onRequestPermissionsResult,
 * showPermissionRationale) all use request code 1 and end by filling unId. Tapping the progress
 * button runs nextActivity, which calls userLogin. A reply with status 1 stores the token and
 * chains to getUserData, which picks the next screen from user_type. unId and error are fields
 * shared by these methods and their network callbacks.
 */
package in.co.telletia;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends AppCompatActivity {
    /**
     * Sent as the imie_no parameter; stays null until the permission is granted and getAndroidId
     * has run.
     */
    String unId=null;
    /**
     * Created in onCreate; both login callbacks reset it and later write the token pair, login
     * flag, user code, type and name through it.
     */
    StudentSP user;

    /**
     * ButterKnife.bind(this) in onCreate fills these fields; they are null before that call and
     * are read by the click handlers and the network callbacks.
     */
    @BindView(R.id.fabProgressCircle)
    FABProgressCircle fabProgressCircle;
    @BindView(R.id.rootFrame)
    FrameLayout rootFrame;

    /**
     * Shared by both response handlers: each one resets it and then appends every server message
     * plus a newline, so the messages "a" and "b" give "a\nb\n".
     */
    String error = "";


    @BindView(R.id.etUser)
    EditText etUser;
    @BindView(R.id.uber)
    ImageView uber;
    /**
     * Puts unId under "imei" only once it is known; otherwise it retries loadDeviceId, which may
     * bring up the permission request again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(unId!=null) {
            outState.putString("imei", unId);
        }
        else{
            loadDeviceId();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // Must run before any AndroidNetworking.post below, so it comes before the views that can
        // start userLogin are bound.
        AndroidNetworking.initialize(getApplicationContext());

        // Must come after setContentView so the views exist; it also attaches nextActivity and
        // back to their views.
        ButterKnife.bind(this);
        user = new StudentSP(this);
        // If the permission is already held, unId is set right here; otherwise a prompt is shown
        // and unId is filled later in onRequestPermissionsResult.
        loadDeviceId();
        // The enter transition slides llphone in from the end edge over 700 ms, with a
        // deceleration factor of 2 that eases out more sharply than the return transition.
        Slide slide = new Slide(Gravity.END);
        slide.setDuration(700);

        slide.addTarget(R.id.llphone);
        slide.setInterpolator(new DecelerateInterpolator(2));
        getWindow().setEnterTransition(slide);

        // The return transition uses the same target, edge and 700 ms, but the default
        // deceleration factor of 1.
        Slide slide1 = new Slide(Gravity.END);
        slide1.setDuration(700);
        slide1.addTarget(R.id.llphone);
        slide1.setInterpolator(new DecelerateInterpolator());
        getWindow().setReturnTransition(slide1);
        // asGif makes Glide decode the scanner drawable as an animated image in the uber view.
        Glide.with(this).load(R.drawable.scanner).asGif().into(uber);
    }
    /**
     * Has one of two results: it sets unId at once, or it starts the asynchronous permission flow
     * and leaves unId unchanged for now.
     */
    private void loadDeviceId() {
        // Check if the READ_PHONE_STATE permission is already available.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // READ_PHONE_STATE permission has not been granted.
            requestReadPhoneStatePermission();
        } else {
            // READ_PHONE_STATE permission is already been granted.
            unId =getAndroidId();
        }

    }
    /**
     * When the system says a rationale is due, which is after an earlier denial, a dialog the user
     * cannot cancel comes first, and only its positive button asks again. Otherwise the request is
     * made at once. Both paths use request code 1, which onRequestPermissionsResult checks.
     */
    private void requestReadPhoneStatePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            // Provide an additional rationale to the user.
            new AlertDialog.Builder(this)
                    .setTitle("Permission Request")
                    .setMessage("Permission needed to read Device IMEI number.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        // Runs only on the positive button; the dialog has no other button and
                        // cannot be cancelled, so this is the only way out of it.
                        public void onClick(DialogInterface dialog, int which) {
                            //re-request
                            ActivityCompat.requestPermissions(PasswordActivity.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE},
                                    1);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            // READ_PHONE_STATE permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    1);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; results for any other code are ignored.
        if (requestCode == 1) {
            // grantResults can be empty when the request is interrupted, so the length check sends
            // that case to the denial branches.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                unId =getAndroidId();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                // Permission request was denied.
                showPermissionRationale("Permission needed to read Device IMEI number.");
            } else {
                // Denied for good.
                StudentSP.showSettingDialog(this);
            }
        }
    }
    /**
     * Returns Settings.Secure.ANDROID_ID, not a telephony identifier. It
     * returns "" only when TelephonyManager is null.
     */
    public String getAndroidId() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // From API 26 on, a missing permission starts the request again, but the method does not
        // wait for the answer and still returns ANDROID_ID when tm is present.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED){
                requestReadPhoneStatePermission();
            }
            if (null != tm) {
                return Settings.Secure.getString(getApplicationContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
            }
        }else if (null != tm) {
            return Settings.Secure.getString(getApplicationContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
        }


        return "";
    }

    /**
     * Shows the same kind of dialog as requestReadPhoneStatePermission, with a message passed in
     * by the caller. Its only button asks again with code 1, so the result goes back through
     * onRequestPermissionsResult.
     */
    private void showPermissionRationale(String msg) {
        new AlertDialog.Builder(this)
                .setTitle("Permission Request")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //re-request
                        ActivityCompat.requestPermissions(PasswordActivity.this,
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                1);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Empty input marks the field and stops. Otherwise the text, untrimmed, and the current unId,
     * which may still be null, go to userLogin.
     */
    @OnClick(R.id.fabProgressCircle)
    void nextActivity(){

        if (etUser.getText().toString().isEmpty()){
            etUser.setError("Enter Mobile No ");
            etUser.requestFocus();
        }else {
            etUser.setCursorVisible(false);
            fabProgressCircle.show();
            userLogin(etUser.getText().toString(),unId);
            fabProgressCircle.hide();
        }
    }

    /**
     * Bound to ivback; hands off to the default back handling.
     */
    @OnClick(R.id.ivback)
    void back(){
        onBackPressed();
    }


    /**
     * Posts mobile_no and imie_no as form fields, and the reply is handled in the callback. The
     * request is asynchronous, so this method returns before any response. Status 5 opens
     * GuestOtp, 1 continues to getUserData, and 0 shows the server's error list.
     */
    public void userLogin(String phone, String imei) {

        Log.e("TESTALEX","https://api.example/api/mobile_user_login");
        Log.e("mobile_no", phone);
        // Log.e throws on a null message, and imei is null until the permission is granted.
        Log.e("imie_no", String.valueOf(imei));

        AndroidNetworking.post("https://api.example/api/mobile_user_login")
                .addBodyParameter("mobile_no",phone)
                .addBodyParameter("imie_no", unId)
                .setTag("mobile_user_login")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("LoginResponse", "Response In");
                        try {
                            // Every response first resets the stored user to "-1" and not logged
                            // in, before the status is read, so an answer that is not a success
                            // leaves no earlier login in place.
                            user.setUserDetails("-1");
                            user.setLogged(false);

                            if (response.getString("status").equalsIgnoreCase("5")) {
                                // Passes the trimmed number. CLEAR_TASK together with NEW_TASK
                                // starts GuestOtp as the root of a new task, and finish closes
                                // this screen.
                                Intent i = new Intent(PasswordActivity.this, GuestOtp.class);
                                i.putExtra("mobile",etUser.getText().toString().trim());
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            }
                                 if (Integer.parseInt(response.getString("status")) == 1) {

                                // The token pair is saved first and then passed on; getUserData
                                // builds its Authorization header from the same two values.
                                String access_token = response.getString("access_token");
                                String token_type = response.getString("token_type");
                                user.setLoginToken(access_token, token_type);
                                getUserData(access_token, token_type);
                            } else if (Integer.parseInt(response.getString("status")) == 0) {
                               // Joins the error array into one string, for example ["x","y"]
                               // becomes "x\ny\n". An empty array leaves error as "", and a blank
                               // Snackbar is still shown.
                               JSONArray jsonArray = response.getJSONArray("error");
                               error = "";
                               if(jsonArray.length()>0){
                                   Log.e("error","error occurs");
                                   for(int i = 0;i<jsonArray.length();i++){
                                        error = error+jsonArray.getString(i)+"\n";
                                   }
                                   Log.e("error_message",error);
                               }

                                Snackbar snackbar = Snackbar
                                        .make(rootFrame,error, Snackbar.LENGTH_LONG);
                                View sbView = snackbar.getView();
                                // Opaque red background (ARGB #FFD10808) with white action text.
                                sbView.setBackgroundColor(Color.parseColor("#FFD10808"));


                                snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));

                                snackbar.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network and HTTP failures end here. The toast shows the exception and
                        // the raw response body, and the stored user is left as it was.
                        Toast.makeText(PasswordActivity.this, "Error - " + error.fillInStackTrace().toString() + "----" + error.getResponse(), Toast.LENGTH_SHORT).show();
                        Log.e("ALEX", "onError: ", error.fillInStackTrace());
                        Log.d("ALEX", "onError response " + error.getResponse());
                    }
                });
    }

    /**
     * Second step of the login. It posts with the Authorization header "<tokenType>
     * <accessToken>", so type T and token X give "T X". On status 1 it saves the user's code, type
     * and name, marks the user logged in and opens the screen for that type, passing the whole
     * response as the "data" extra.
     */
    public void getUserData(String accessToken,String tokenType){
        Log.e("LoginResponse","New Function");

        AndroidNetworking.post("https://api.example/api/get_login_data")
                .addHeaders("Authorization",tokenType+" "+accessToken)
                .setTag("mobile_user_login")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response",response.toString());

                        try {
                            // Same reset as in userLogin, so a reply with a status other than 1
                            // leaves the user logged out.
                            user.setUserDetails("-1");
                            user.setLogged(false);
                            error = "";
                            // "original", when present, holds messages for a Snackbar; the status
                            // check below runs whether or not it was found.
                            if(response.has("original")){
                                JSONArray jsonArray = response.getJSONArray("original");
                                if(jsonArray.length()>0){
                                    Log.e("error","error occurs");
                                    for(int i = 0;i<jsonArray.length();i++){
                                        error = error+jsonArray.getString(i)+"\n";
                                    }
                                    Log.e("error_message",error);
                                    Snackbar snackbar = Snackbar.make(rootFrame,error, Snackbar.LENGTH_LONG);
                                    View sbView = snackbar.getView();
                                    sbView.setBackgroundColor(Color.parseColor("#FFD10808"));
                                    snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                                    snackbar.show();
                                }
                            }
                            if (response.getString("status").equalsIgnoreCase("1")) {
                                Intent i;
                                // user_type comes as a string and is parsed before it is compared.
                                int user_type = Integer.parseInt(response.getString("user_type"));
                                // Types 4 and 5 go to MainActivityLeasee; every other value goes
                                // to Dashboard.
                                if(user_type==4 || user_type == 5){
                                    i = new Intent(PasswordActivity.this, MainActivityLeasee.class);
                                }else{
                                    i = new Intent(PasswordActivity.this, Dashboard.class);
                                }


                                user.setUserDetails(response.getString("user_code"));
                                user.setLogged(true);
                                user.setUserType(String.valueOf(user_type));
                                user.setName(response.getString("name"));
                                i.putExtra("data", response.toString());
                                // Starts the chosen screen as the root of a new task, so back
                                // cannot return to the login, and finish also closes this one.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // Only the toast tells the user; no stored state is changed.
                        Log.e("Response","Error");
                        Toast.makeText(PasswordActivity.this, "Error - " + anError.fillInStackTrace().toString() + "----" + anError.getResponse(), Toast.LENGTH_SHORT).show();
                    }
                });


    }
}
