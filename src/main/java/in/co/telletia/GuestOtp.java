/*
 * Requests an OTP for a mobile number, verifies the code the user types together with the device's
 * Android ID, then logs in and opens the screen that matches the user type. onCreate restores the
 * number, binds the views, starts the READ_PHONE_STATE flow that fills unId, and immediately asks
 * the server to send the OTP. Submitting runs onCheck, then onSubmit, then (after OK on the result
 * dialog) userLogin, then getUserData, each started from the previous request's callback. The
 * progress indicator from StudentSP.showProgress is left showing across these steps and is
 * dismissed with StudentSP.disDial on whichever step ends the chain. The fields mobile, unId,
 * error and alertDialog are shared between these callbacks.
 */
package in.co.telletia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestOtp extends AppCompatActivity {
    /**
     * Preference store; userLogin and getUserData reset the logged-in state through it and then
     * write the token, user code, type and name.
     */
    StudentSP user;

    /**
     * Carried under the "select" key, both from the launching intent and across recreation.
     */
    String selection = null;
    /**
     * Number sent with every request; it stays null when neither the intent extras nor the saved
     * state hold "mobile".
     */
    String mobile = null;

    @BindView(R.id.etOtp)
    EditText etOtp;

    @BindView(R.id.mainview)
    LinearLayout mainview;

    @BindView(R.id.submit)
    Button submit;

    @BindView(R.id.uber)
    ImageView uber;

    /**
     * Android ID, set only once READ_PHONE_STATE is granted, either in loadDeviceId or in
     * onRequestPermissionsResult; it is null until then.
     */
    String unId;

    /**
     * Server messages joined with newlines, rebuilt by userLogin or getUserData just before they
     * show it.
     */
    String error = "";

    /**
     * Kept in a field so the dialog's own OK handler can dismiss it.
     */
    AlertDialog alertDialog;

    /**
     * Only non-null values are stored, which keeps onCreate's containsKey checks meaningful after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (selection != null) {
            outState.putString("select", selection);
        }
        if (mobile != null) {
            outState.putString("mobile", mobile);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guest_otp);
        user = new StudentSP(this);

        ButterKnife.bind(this);

        // A fresh start reads the intent extras; a recreated activity reads only the saved bundle,
        // so the extras are not applied again.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("select")) {
                    selection = extras.getString("select");
                }
                if (extras.containsKey("mobile")) {
                    mobile = extras.getString("mobile");

                }
            }
        } else {
            if (savedInstanceState.containsKey("select")) {
                selection = savedInstanceState.getString("select");
            }
            if (savedInstanceState.containsKey("mobile")) {
                mobile = savedInstanceState.getString("mobile");
            }
        }

        // Loads the drawable as an animated GIF into the image view.
        Glide.with(this).load(R.drawable.scanner).asGif().into(uber);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheck();
            }
        });
        // getOTP runs right after the permission check and sends unId as it is at that moment,
        // which is null if the grant arrives later.
        loadDeviceId();
        getOTP();
    }

    /**
     * Takes one of three paths: an empty field shows an inline error, a missing device ID restarts
     * the permission flow, and otherwise the code is sent.
     */
    private void onCheck() {
        if (etOtp.getText().toString().isEmpty()) {
            etOtp.setError("Enter valid OTP");
            etOtp.requestFocus();
        } else if (unId == null) {
            Log.e("unid", "empty");
            // Nothing is submitted on this path; the user has to tap submit again once the ID has
            // been obtained.
            loadDeviceId();
        } else {
            Log.e("unid", unId);
            onSubmit();
        }
    }

    /**
     * Sends the mobile number, device identifier and entered OTP for verification. The progress
     * shown here is dismissed by OK on a status other than "1", by a network error, or later when
     * userLogin or getUserData finishes.
     */
    private void onSubmit() {
        StudentSP.showProgress(this);
        Log.e("mobile_no", mobile);
        Log.e("imie_no", unId);
        AndroidNetworking.post("https://api.service.example/api/mobile_otp_verified")
                .addBodyParameter("mobile_no", mobile)
                .addBodyParameter("imie_no", unId)
                .addBodyParameter("mob_otp", etOtp.getText().toString())
                .setTag("mobile_otp_verified")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            Log.d("LoginResponse", "onResponse: " + response.toString());
                            // The dialog is not cancelable, so only OK can close it and decide
                            // whether login continues.
                            AlertDialog.Builder builder = new AlertDialog.Builder(GuestOtp.this);
                            builder.setCancelable(false);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The status is compared as text, so "1" continues and any
                                        // other value only closes the progress and the dialog.
                                        if (response.getString("status").equalsIgnoreCase("1")) {
                                            alertDialog.dismiss();
                                            // The progress stays visible here because userLogin
                                            // and getUserData close it themselves.
                                            userLogin(mobile, unId);
                                        } else {
                                            StudentSP.disDial();
                                            alertDialog.dismiss();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            builder.setTitle("Message");
                            // The server's "msg" is shown for success and failure alike; a
                            // response without "msg" throws JSONException, and then no dialog
                            // appears.
                            builder.setMessage(response.getString("msg"));
                            alertDialog = builder.create();
                            alertDialog.show();
                        } catch (
                                JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        StudentSP.disDial();
                        // The raw error body from the server becomes the snackbar text.
                        showError(anError.getErrorBody());
                    }
                });
    }

    // Returns the Android ID as the device identifier.
    public String getAndroidId() {
        // Stays empty and is returned as is when the system yields no TelephonyManager.
        String deviceUniqueIdentifier = "";
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // On Android O and above a missing permission triggers a request, but the ID is still read
        // without waiting for it. Both branches read the same ANDROID_ID setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestReadPhoneStatePermission();
            }
            if (null != tm) {
                deviceUniqueIdentifier = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } else {
            if (null != tm) {
                deviceUniqueIdentifier = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return deviceUniqueIdentifier;
    }

    /**
     * unId is set here only when the permission is already held; otherwise
     * onRequestPermissionsResult sets it after a grant.
     */
    private void loadDeviceId() {
        // Check if the READ_PHONE_STATE permission is already available.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // READ_PHONE_STATE permission is not granted.
            requestReadPhoneStatePermission();
        } else {
            // READ_PHONE_STATE permission has already been granted.
            unId = getAndroidId();
        }
    }

    /**
     * Shows an explanation dialog first when the system says one is due, otherwise asks directly.
     * Both paths use request code 1, which is the only code onRequestPermissionsResult handles.
     */
    private void requestReadPhoneStatePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permission Request")
                    .setMessage("Permission needed to read Device IMEI number.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            //re-request
                            ActivityCompat.requestPermissions(GuestOtp.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE},
                                    1);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 1 is handled. A denial, or an empty result array as happens when the
        // request is interrupted, reopens the explanation dialog; a permanent one offers the settings.
        if (requestCode == 1) {
            // Only one permission is ever requested, so a grant yields exactly one result.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                unId = getAndroidId();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                showPermissionRationale();
            } else {
                StudentSP.showSettingDialog(this);
            }
        }
    }

    /**
     * Not cancelable, so leaving it needs the yes button, which asks again with code 1. A further
     * denial returns here, so the dialog repeats until the user grants the permission or the
     * system stops showing rationales.
     */
    private void showPermissionRationale() {
        new AlertDialog.Builder(this)
                .setTitle("Permission Request")
                .setMessage("Permission needed to read Device IMEI number.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //re-request
                        ActivityCompat.requestPermissions(GuestOtp.this,
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                1);
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Asks the server to text an OTP to the number. The progress closes on any response or error,
     * and confirmation appears only when status equals "1".
     */
    public void getOTP() {
        StudentSP.showProgress(this);
        AndroidNetworking.post("https://api.service.example/api/send_mobile_otp")
                .addBodyParameter("mobile_no", mobile)
                .addBodyParameter("imie_no", unId)
                .setTag("get_otp")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StudentSP.disDial();
                        try {
                            // Any other status, or a response without "status", ends silently
                            // after the progress closes.
                            if (response.getString("status").equals("1")) {
                                Snackbar snackbar = Snackbar.make(mainview, "OTP has been sent to your mobile ", Snackbar.LENGTH_LONG);

                                snackbar.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed request only closes the progress; the user gets no message.
                        StudentSP.disDial();
                    }

                });
    }

    // The red snackbar this screen shows failures with; a failed connection has no error body.
    private void showError(String text) {
        Snackbar snackbar = Snackbar.make(mainview, text, Snackbar.LENGTH_LONG);
        // ARGB colour: fully opaque red background, and white action text.
        snackbar.getView().setBackgroundColor(Color.parseColor("#FFD10808"));
        snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
        snackbar.show();
    }

    /**
     * Exchanges the number and device ID for an access token, then passes the token on to
     * getUserData.
     */
    public void userLogin(final String mobileNo, final String imeiNo) {


        AndroidNetworking.post("https://api.service.example/api/mobile_user_login")
                .addBodyParameter("mobile_no", mobileNo)
                .addBodyParameter("imie_no", imeiNo)
                .setTag("mobile_user_login")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            // Clears the stored user before each attempt, so a failed login leaves
                            // the user logged out.
                            user.setUserDetails("-1");
                            user.setLogged(false);

                            // The status is parsed as an integer; any value other than 1 or 0
                            // takes neither branch.
                            if (Integer.parseInt(response.getString("status")) == 1) {
                                String token = response.getString("access_token");
                                String token_type = response.getString("token_type");
                                // The token is stored before getUserData runs, so it is kept even
                                // if that later call fails.
                                user.setLoginToken(token, token_type);
                                getUserData(token, token_type);


                            } else if (Integer.parseInt(response.getString("status")) == 0) {
                                StudentSP.disDial();
                                // For example, ["Invalid OTP","Expired"] becomes "Invalid
                                // OTP\nExpired\n". An empty array leaves error empty, and the
                                // snackbar then has no text.
                                JSONArray arr_err = response.getJSONArray("error");
                                // Reset so messages from an earlier attempt are not carried over.
                                error = "";
                                if (arr_err.length() > 0) {
                                    Log.e("error", "error occurs");
                                    for (int i = 0; i < arr_err.length(); i++) {
                                        error = error + arr_err.getString(i) + "\n";
                                    }
                                    Log.e("error_message", error);
                                }
                                showError(error);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        StudentSP.disDial();
                        // Falls back to a connectivity message when the failure carries no body.
                        showError(anError.getErrorBody() != null ? anError.getErrorBody()
                                : "Internet Connection is Not Available. Please Check Your Connection");
                    }
                });

    }

    /**
     * Fetches the profile with an Authorization header made of type and token, for example
     * "Bearer" and "abc" give "Bearer abc". It then stores the user and opens the matching home
     * screen.
     */
    public void getUserData(final String token, final String type) {
        Log.e("LoginResponse", "New Function");
        AndroidNetworking.post("https://api.service.example/api/get_login_data")
                .addHeaders(
                        "Authorization", type + " " + token
                )
                .setTag("mobile_user_login")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Response", response.toString());
                        try {
                            // Resets the logged-in state again, so it becomes true only once this
                            // response succeeds.
                            user.setUserDetails("-1");
                            user.setLogged(false);

                            // error is rebuilt from the optional "original" array and is shown
                            // only when the status is not "1".
                            error = "";
                            if (response.has("original")) {
                                JSONArray arr_err = response.getJSONArray("original");
                                if (arr_err.length() > 0) {
                                    Log.e("error", "error occurs");
                                    for (int i = 0; i < arr_err.length(); i++) {
                                        error = error + arr_err.getString(i) + "\n";
                                    }
                                    Log.e("error_message", error);
                                }
                            }

                            if (response.getString("status").equalsIgnoreCase("1")) {
                                StudentSP.disDial();
                                int usertype = Integer.parseInt(response.getString("user_type"));
                                Intent i;
                                // user_type 4 or 5 opens MainActivityLeasee, and every other type
                                // opens Dashboard; for example "5" leads to MainActivityLeasee. A
                                // non-numeric value throws NumberFormatException.
                                switch (usertype) {
                                    case 4:
                                    case 5:
                                        i = new Intent(GuestOtp.this, MainActivityLeasee.class);
                                        break;
                                    default:
                                        i = new Intent(GuestOtp.this, Dashboard.class);
                                }

                                // The user details are saved before the next screen starts, so it
                                // can read them at once.
                                user.setUserDetails(response.getString("user_code"));
                                user.setLogged(true);
                                user.setUserType(String.valueOf(usertype));
                                user.setName(response.getString("name"));
                                // The whole response is passed on as a JSON string under "data".
                                i.putExtra("data", response.toString());
                                // CLEAR_TASK with NEW_TASK removes this screen and everything
                                // below it, so Back does not return to the OTP step.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            } else {
                                StudentSP.disDial();
                                showError(error);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("Response", "Error");
                        StudentSP.disDial();
                        showError(anError.getErrorBody() != null ? anError.getErrorBody()
                                : "Internet Connection is Not Available. Please Check Your Connection");
                    }
                });

    }

}
