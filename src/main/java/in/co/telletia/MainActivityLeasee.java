/*
 * Runs the signed-in home screen. It greets the user from the session saved in StudentSP and wires
 * three buttons to password change, QR scan and logout. A scan first passes Dexter's check for
 * camera, vibrate and fine location, then starts QrCodeActivity. onActivityResult hands the
 * returned text to onSplit, which pulls out the code, holo and stat values and passes them with a
 * GPS position to updateLangLat for upload. Every server call sends the session token as an
 * Authorization header. A 404 status from the logout or change-password calls ends in onLogout,
 * which wipes the session and restarts at LoginActivity.
 */
package in.co.telletia;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.blikoon.qrcodescanner.QrCodeActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import in.co.telletia.webServices.CheckNetwork;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityLeasee extends AppCompatActivity {
    /**
     * Request code for the scanner activity. showSettingDialog also starts the settings screen
     * with it, so returning from settings runs the scan branch of onActivityResult too.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;
    FrameLayout rootFrame;
    FloatingActionButton scan;
    ImageButton chngePass, ivlogout;
    EditText changeconfirmpassword, changepassword;
    /**
     * Session store used for the greeting, for the token type and token in every Authorization
     * header, and for the user code sent with each scan.
     */
    StudentSP user;
    Button changePasswordBtn;
    /**
     * Created on the first showProgressDialog call and reused after that.
     */
    private ProgressDialog progressDialog;
    private FusedLocationProviderClient client;
    private TextView welcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_leasee);
        welcome = findViewById(R.id.welcome);

        user = new StudentSP(MainActivityLeasee.this);
        welcome.setText("Welcome, " + user.getName());
        client = LocationServices.getFusedLocationProviderClient(this);
        scan = findViewById(R.id.scan);
        chngePass = findViewById(R.id.chngePass);
        ivlogout = findViewById(R.id.ivlogout);
        rootFrame = findViewById(R.id.rootFrame);
        chngePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The content root is passed only so the inflated layout gets proper layout
                // params; attach is false because the AlertDialog hosts the view itself.
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(MainActivityLeasee.this).inflate(R.layout.change_password_dialog, viewGroup, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityLeasee.this);
                builder.setView(dialogView);
                // These fields are reassigned each time the dialog opens, so the submit handler
                // below always reads the views of the newest dialog.
                changepassword = dialogView.findViewById(R.id.changepassword);
                changeconfirmpassword = dialogView.findViewById(R.id.changeconfirmpassword);
                changePasswordBtn = dialogView.findViewById(R.id.changePasswordBtn);
                changePasswordBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String pass = changepassword.getText().toString().trim();
                        String conpass = changeconfirmpassword.getText().toString().trim();

                        // Only emptiness is checked here, and the first empty field gets the error
                        // and focus; otherwise both trimmed values go to changePassword as typed.
                        if (pass.isEmpty()) {
                            changepassword.setError("Enter Password");
                            changepassword.requestFocus();
                        } else if (conpass.isEmpty()) {
                            changeconfirmpassword.setError("Enter Confirm Password");
                            changeconfirmpassword.requestFocus();
                        } else {
                            changePassword(pass, conpass);
                        }
                    }
                });
                builder.create().show();
            }
        });

        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // onSameThread delivers the Dexter callbacks on the calling thread, which here is
                // the UI thread of the click.
                Dexter.withActivity(MainActivityLeasee.this)
                        .withPermissions(Manifest.permission.CAMERA,
                                Manifest.permission.VIBRATE,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
                                // The two checks are independent: if some permissions are granted
                                // and one is permanently denied, the scanner does not start but
                                // the settings dialog still appears.
                                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                    initQRCodeReaderView();
                                }
                                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                    showSettingDialog();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                // Goes straight on to the system prompt without showing any
                                // rationale first.
                                permissionToken.continuePermissionRequest();
                            }
                        })
                        .withErrorListener(new PermissionRequestErrorListener() {
                            @Override
                            public void onError(DexterError dexterError) {
                                Toast.makeText(MainActivityLeasee.this, "Error occurred!", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .onSameThread()
                        .check();
            }
        });
        ivlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("LoginResponse:", "Before");

                // The header joins token type and token with one space, so type T and token abc
                // give "T abc".
                AndroidNetworking.post("https://portal.example/api/logout").addHeaders("Authorization", user.tokenType() + " " + user.getToken())
                        .setTag("logout")
                        .setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("LoginResponse", response.toString());

                        Log.d("LoginResponse:", "In");
                        try {

                            // Status arrives as a string and is parsed to an int; 1 and 404 both
                            // end the local session, so a session the server reports as not found
                            // is still cleared here.
                            if (Integer.parseInt(response.getString("status")) == 1) {
                                onLogout();
                            } else if (Integer.parseInt(response.getString("status")) == 404) {
                                onLogout();
                            } else {
                                Toast.makeText(MainActivityLeasee.this, "Logout Unsuccessfull", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("LoginResponse:", "JSError");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Log.d rejects a null message, and the body is null when there is no connection
                        Log.d("LoginResponse:", String.valueOf(anError.getErrorBody()));
                        // A null body is treated as a lost connection; otherwise the body is
                        // parsed for a status, and 404 again clears the local session.
                        if (anError.getErrorBody() == null) {
                            Toast.makeText(MainActivityLeasee.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject jObjError = new JSONObject(anError.getErrorBody());
                                if (Integer.parseInt(jObjError.getString("status")) == 404) {
                                    onLogout();
                                } else {
                                    Toast.makeText(MainActivityLeasee.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                // A body that is not JSON ends here with the session left in
                                // place.
                                Toast.makeText(MainActivityLeasee.this, "Logout Unsuccessfull", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Offers this app's system settings page when a permission was permanently denied, since the
     * runtime prompt is no longer shown for it.
     */
    private void showSettingDialog() {
        new AlertDialog.Builder(MainActivityLeasee.this)
                .setTitle("Need Permission")
                .setMessage("This app Need Permission to use this Feature. You can grant them in App Setting")
                .setPositiveButton("Goto Setting", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The package URI built below points the settings screen at this app's own
                        // details page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", MainActivityLeasee.this.getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_CODE_QR_SCAN);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }


    /**
     * Posts both entered values with the session token and shows the shared StudentSP progress
     * dialog until either callback dismisses it.
     */
    private void changePassword(String newPas, String conPas) {
        StudentSP.showProgress(this);
        AndroidNetworking.post("https://portal.example/api/change_password")
                .setPriority(Priority.HIGH)
                .setTag("Change Password")
                .addHeaders("Authorization", user.tokenType() + " " + user.getToken())
                .addBodyParameter("password", newPas)
                .addBodyParameter("conPassword", conPas)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("ChangePass", response.toString());
                StudentSP.disDial();
                try {
                    // Success is the string "1", compared without case; the server's msg is shown
                    // and onLogout then sends the user back to LoginActivity.
                    if (response.getString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(MainActivityLeasee.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                        onLogout();
                    } else {
                        Toast.makeText(MainActivityLeasee.this, "Something was Wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                Log.d("ChangePass", anError.toString());
                StudentSP.disDial();
                if (anError.getErrorBody() == null) {
                    Toast.makeText(MainActivityLeasee.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jObjError = new JSONObject(anError.getErrorBody());
                        // As with logout, a 404 status in the error body clears the session, while
                        // a body that is not JSON is only printed.
                        if (Integer.parseInt(jObjError.getString("status")) == 404) {
                            onLogout();
                        } else {
                            Toast.makeText(MainActivityLeasee.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Clears saved session data and marks the user logged out, then opens LoginActivity with
     * NEW_TASK and CLEAR_TASK so the back stack is emptied and Back cannot return here; finish
     * also closes this screen.
     */
    public void onLogout() {
        user.clear();
        user.setLogged(false);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void initQRCodeReaderView() {
        Intent i = new Intent(this, QrCodeActivity.class);
        startActivityForResult(i, REQUEST_CODE_QR_SCAN);
    }

    /**
     * Asks for the same three permissions as the Dexter check, under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private void onRequestPermission() {
        ActivityCompat.requestPermissions(MainActivityLeasee.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.VIBRATE, android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first two results, camera and vibrate, are checked; the location result
                // at index 2 does not gate the scanner.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    initQRCodeReaderView();

                }
            }
        }
    }

    /**
     * True only when all three permissions are already granted.
     */
    private boolean checkPermission() {
        return (ActivityCompat.checkSelfPermission(MainActivityLeasee.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(MainActivityLeasee.this, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(MainActivityLeasee.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Results for any other request code are ignored.
        if (requestCode == REQUEST_CODE_QR_SCAN) {

            // Null data, or data without the scan extra, means no scan text came back.
            if (data == null || data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult") == null)
                Snackbar.make(rootFrame, "No record found", Snackbar.LENGTH_SHORT).show();
            else {
                //Getting the passed result
                String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                Log.e("search_result", result);

                onSplit(result);
            }
        }
    }

    /**
     * The dialog is indeterminate and cannot be cancelled, so it stays up until
     * dismissProgressDialog runs; an empty message is set on each show.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(MainActivityLeasee.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);

        }

        progressDialog.setMessage("");
        progressDialog.show();

    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Splits the scan text on commas and looks in each piece for the markers "code : ", "holo : "
     * and "stat : ". The value kept is everything after the 7-character marker, so the piece "code
     * : A12" gives "A12"; this holds only when the piece begins with its marker. A marker missing
     * from the text leaves its value empty, and the values are sent even then.
     */
    private void onSplit(String result) {
        showProgressDialog();
        List<String> items = Arrays.asList(result.split(","));
        JSONObject jsonObject = new JSONObject();
        String holo = "", stat = "";
        String code = "";
        if (items.size() > 0) {
            try {
                for (int i = 0; i < items.size(); i++) {
                    // substring(8) throws on a piece shorter than 8 characters; the catch below
                    // then stops the loop, and only values found before that piece are sent.
                    if (items.get(i).contains("code : ")) {
                        jsonObject.put("code", items.get(i).substring(8, items.get(i).length()));
                        code = items.get(i).substring(7, items.get(i).length());
                    }
                    if (items.get(i).contains("holo : ")) {
                        jsonObject.put("holo", items.get(i).substring(8, items.get(i).length()));
                        holo = items.get(i).substring(7, items.get(i).length());
                    }
                    if (items.get(i).contains("stat : ")) {
                        jsonObject.put("stat", items.get(i).substring(8, items.get(i).length()));
                        stat = items.get(i).substring(7, items.get(i).length());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // updateLangLat only queues the request and returns, so the progress dialog closes right
        // away rather than when the server answers.
        updateLangLat(code, holo, stat);
        dismissProgressDialog();
    }


    /**
     * Reads a position from a new GPSTracker and, if CheckNetwork reports a connection, posts it
     * with the scanned values and the user's code; the reply's msg is shown as a toast.
     */
    public void updateLangLat(String code, String hologram, String stats) {
        GPSTracker gpsTracker = new GPSTracker(MainActivityLeasee.this);
        // The coordinates are taken from the tracker's fields as they stand right after
        // construction and are sent as decimal strings.
        double lat = gpsTracker.latitude;
        double lang = gpsTracker.longitude;

        if (CheckNetwork.isInternetAvailable(MainActivityLeasee.this)) {
            AndroidNetworking.post("https://portal.example/api/latlong_update")
                    .addBodyParameter("mobile_user_code", user.getUserDetails())
                    .addBodyParameter("code", code)
                    .addBodyParameter("hologram", hologram)
                    .addBodyParameter("stat", stats)
                    .addBodyParameter("area_lat", String.valueOf(lat))
                    .addBodyParameter("area_lang", String.valueOf(lang))
                    .addHeaders("Authorization", user.tokenType() + " " + user.getToken())
                    .setTag("Update Lat Lang")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Toast.makeText(MainActivityLeasee.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivityLeasee.this, "Something Was Wrong", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Any failure, from the network or the server, gives the same toast.
                            Toast.makeText(MainActivityLeasee.this, "Something Was Wrong", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(MainActivityLeasee.this, "Network Not Available", Toast.LENGTH_SHORT).show();
        }
    }


}
