/*
 * Looks up a challan on a remote API and shows the server's record in a full-screen dialog. The
 * number can be typed under a challan or hologram search mode, or read from a QR code; in both
 * cases it ends in onDetails. Typed input arrives from the update button, and scans arrive through
 * onActivityResult and onSplit. A status 1 reply opens onShowDialog, whose save button runs
 * onResultSave and then onSave. The fields scan_code and searchbycode carry the current number and
 * mode between these steps. Every request sends the stored token, and a status of 404 ends the
 * session through onLogout.
 */
package in.co.telletia;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.blikoon.qrcodescanner.QrCodeActivity;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    @BindView(R.id.edChallan)
    EditText edChallan;
    @BindView(R.id.fabProgressCircle)
    FABProgressCircle fabProgressCircle;
    @BindView(R.id.welcome)
    TextView welcome;
    @BindView(R.id.rootFrame)
    FrameLayout rootFrame;
    @BindView(R.id.ivlogout)
    ImageButton ivlogout;
    @BindView(R.id.rootll)
    LinearLayout rootll;
    @BindView(R.id.rlwhere)
    LinearLayout rlWhere;
    @BindView(R.id.update)
    Button update;
    @BindView(R.id.chngePass)
    ImageButton chngePass;
    @BindView(R.id.scan)
    FloatingActionButton scan;
    ArgbEvaluator argbEvaluator;
    StudentSP user;
    JSONObject ob = null;
    /**
     * Number of the current lookup. It is written by the update button, by onSplit from a QR code
     * and by onShowDialog from the server's challan_no. It is read when the lookup and save
     * requests are built, so each request uses the last value written.
     */
    String scan_code = null;
    /**
     * Mode sent with each lookup under the same name: "1" for challan and "2" for hologram.
     * onCreate and the scan button both set "1".
     */
    String searchbycode;
    /**
     * Ties the startActivityForResult call in initQRCodeReaderView to the check in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;
    /**
     * Built lazily by showProgressDialog and reused afterwards, so it stays null until the first
     * scan.
     */
    private ProgressDialog progressDialog;
    String error="";
    Dialog dialog;
    /**
     * Looked up by findViewById in onCreate rather than bound by ButterKnife.
     */
    RadioGroup searchBy;
    private String searchby;
    EditText changepassword, changeconfirmpassword;
    Button changePasswordBtn;
    /**
     * Kept as a field so the OK handler built in onSave can dismiss the dialog it belongs to.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // Must run before any @BindView field is used; the welcome text and every listener below
        // rely on those fields.
        ButterKnife.bind(this);
        user = new StudentSP(this);
        welcome.setText("Welcome, "+user.getName());
        argbEvaluator = new ArgbEvaluator();
        searchBy=findViewById(R.id.searchBy);
        searchbycode="1";

        // Circular reveal needs API 21. Below that no animation runs and rlWhere is never set
        // visible by this class.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rootFrame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself first, so the reveal runs once, on the first
                    // layout, when rootFrame already has a measured size. Later layout passes do
                    // not replay it.
                    view.removeOnLayoutChangeListener(this);
                    startRevealAnimation();

                }
            });
        }

        // Both choices show the input and the update button and differ only in the hint. Any other
        // checked id leaves the views as they are.
        searchBy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (checkId == R.id.challan_id) {
                    edChallan.setVisibility(View.VISIBLE);
                    edChallan.setHint("Enter Challan No");
                    update.setVisibility(View.VISIBLE);
                }
                else if (checkId == R.id.hologram_id) {
                    edChallan.setVisibility(View.VISIBLE);
                    edChallan.setHint("Enter Hologram No");
                    update.setVisibility(View.VISIBLE);
                }
            }
        });
        // Asks the server to end the session. A reply status of 1 or 404, or 404 inside an error
        // body, clears the local session through onLogout. Any other status only shows a toast,
        // and the user stays signed in.
        ivlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("LoginResponse:","Before");
                AndroidNetworking.post("https://echallan.example/api/logout")
                        .addHeaders("Authorization", user.tokenType() + " " + user.getToken())
                        .setTag("logout")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("LoginResponse",response.toString());
                                Log.d("LoginResponse:","In");
                                try {
                                    // status arrives as a string and is parsed to an int before
                                    // comparing, so a reply "1" or "404" matches these branches.
                                    if(Integer.parseInt(response.getString("status"))==1)
                                    {
                                        onLogout();
                                    }
                                    else if(Integer.parseInt(response.getString("status"))==404)
                                    {
                                        onLogout();
                                    }
                                    else
                                    {
                                        Toast.makeText(MainActivity.this, "Logout Unsuccessfull", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.d("LoginResponse:","JSError");

                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                Log.d("LoginResponse:", String.valueOf(anError.getErrorBody()));
                                // A null error body is treated as a connection failure. Otherwise
                                // the body is parsed as JSON so a 404 status can end the session;
                                // this same pattern repeats in every request's error callback
                                // below.
                                if (anError.getErrorBody() == null) {
                                    Toast.makeText(MainActivity.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                                } else {
                                    try {
                                        JSONObject obj = new JSONObject(anError.getErrorBody());
                                        if(Integer.parseInt(obj.getString("status"))==404)
                                            {
                                                onLogout();
                                            }
                                        else
                                        {
                                            Toast.makeText(MainActivity.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(MainActivity.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            }
        });
        // A fresh dialog is inflated on every click. The changepassword, changeconfirmpassword and
        // changePasswordBtn fields are rebound to the views of the newest one.
        chngePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup viewGroup = findViewById(android.R.id.content);
                View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.change_password_dialog, viewGroup, false);
                AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
                builder.setView(dialogView);
                changepassword=dialogView.findViewById(R.id.changepassword);
                changeconfirmpassword=dialogView.findViewById(R.id.changeconfirmpassword);
                changePasswordBtn=dialogView.findViewById(R.id.changePasswordBtn);
                changePasswordBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String changepassword_,changeconfirmpassword_;
                        changepassword_=changepassword.getText().toString().trim();
                        changeconfirmpassword_=changeconfirmpassword.getText().toString().trim();
                        // Both fields must be non-empty after trimming. The first empty one gets
                        // the error and focus, and the request is sent only when both pass.
                        if(changepassword_.isEmpty())
                        {
                            changepassword.setError("Enter Password");
                            changepassword.requestFocus();
                        }else if(changeconfirmpassword_.isEmpty())
                        {
                            changeconfirmpassword.setError("Enter Confirm Password");
                            changeconfirmpassword.requestFocus();
                        }
                        else{
                            changePassword(changepassword_,changeconfirmpassword_);
                        }

                    }
                });
                AlertDialog ad=builder.create();
                ad.show();
            }
        });

        // Scans always search by challan, so the mode is reset to "1" first. Without both
        // permissions a request is made instead, and onRequestPermissionsResult opens the scanner
        // if both are granted.
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchbycode="1";
                if (checkPermission()) {
                    initQRCodeReaderView();
                } else {
                    onRequestPermission();
                }
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int  searchByid=searchBy.getCheckedRadioButtonId();
                // Any checked id other than challan_id maps to "2", including no selection at all.
                if(searchByid==R.id.challan_id){
                    searchbycode="1";
                }
                else{
                    searchbycode="2";
                }
                // An empty input only sets an error worded for the checked mode and sends nothing.
                // Otherwise the text becomes scan_code.
                if(edChallan.getText().toString().isEmpty())
                {
                    if(searchByid==R.id.challan_id)
                    {
                        edChallan.setError("Enter valid Challan No.");
                        edChallan.requestFocus();
                    }
                    else
                    {
                        edChallan.setError("Enter valid Hologram No.");
                        edChallan.requestFocus();
                    }
                }
                else
                {
                    scan_code = edChallan.getText().toString();
                    // null means no scanned fields, so the result dialog shows only the server's
                    // list.
                    onDetails(null);
                }
            }
        });

    }

    /**
     * Sends the new password and its confirmation with the token. Status "1" shows the server's
     * msg and signs out through onLogout, sending the user back to LoginActivity. Any other status
     * shows a generic toast.
     */
    private void changePassword(String changepassword_, String changeconfirmpassword_) {
        StudentSP.showProgress(this);
        AndroidNetworking.post("https://echallan.example/api/change_password")
                .setPriority(Priority.HIGH)
                .setTag("Change Password")
                .addHeaders("Authorization", user.tokenType() + " " + user.getToken())
                .addBodyParameter("password",changepassword_)
                .addBodyParameter("conPassword",changeconfirmpassword_)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("ChangePass",response.toString());
                // disDial is called first in both callbacks, so the progress from showProgress
                // closes whatever the outcome.
                StudentSP.disDial();
                try {
                    if(response.getString("status").equalsIgnoreCase("1"))
                    {
                        Toast.makeText(MainActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                        onLogout();
                    }
                    else
                    {
                        Toast.makeText(MainActivity.this, "Something was Wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                Log.d("ChangePass",anError.toString());
                StudentSP.disDial();
                if (anError.getErrorBody() == null) {
                    Toast.makeText(MainActivity.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject obj = new JSONObject(anError.getErrorBody());
                        if(Integer.parseInt(obj.getString("status"))==404)
                        {
                            onLogout();
                        }
                        else
                        {
                            Toast.makeText(MainActivity.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Opens Search as the root of a new task, clearing the current one, and finishes this
     * activity.
     */
    public void search_by_vehical(View view) {
        Intent intent = new Intent(MainActivity.this, Search.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Posts scan_code and searchbycode and reads the first object of the JSON array reply. Status
     * "0" shows the server message in a red snackbar. "1" opens the dialog with its save button,
     * and 404 signs out. Any other status opens the dialog without the save button, showing the
     * server's message instead. A non-null scanedJson, which comes only from a scan, selects the
     * two-list layout.
     */
    private void onDetails(JSONObject scanedJson) {
        StudentSP.showProgress(this);
        AndroidNetworking.post("https://echallan.example/api/challan_details")
                .addHeaders("Authorization", user.tokenType() + " " + user.getToken())
                .addBodyParameter("challan_no", scan_code)
                .addBodyParameter("searchbycode",searchbycode)
                .setTag("mobile_user_login")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        StudentSP.disDial();
                        Log.d("CHAKKKR", response.toString());
                        try {
                            // An empty array throws here and is caught below, so only the progress
                            // dismissal is visible to the user.
                            JSONObject objectNew = response.getJSONObject(0);
                            if (objectNew.has("status")) {
                                if (objectNew.getString("status").equalsIgnoreCase("0")) {

                                    Snackbar snackbar1 = Snackbar.make(rootFrame, objectNew.getString("message"), Snackbar.LENGTH_LONG);
                                    snackbar1.getView().setBackgroundColor(Color.parseColor("#FFD10808"));
                                    snackbar1.setActionTextColor(Color.parseColor("#FFFFFF"));
                                    snackbar1.show();
                                } else if (objectNew.getString("status").equalsIgnoreCase("1")) {
                                    // The third argument picks the layout: 2 for scanned (both
                                    // lists) and 1 for typed. The fourth is 1, which keeps the
                                    // save button.
                                    if(scanedJson!=null)
                                        onShowDialog(scanedJson,objectNew,2,1);
                                    else
                                        onShowDialog(null,objectNew,1,1);
                                }
                                else if(Integer.parseInt(objectNew.getString("status"))==404)
                                {
                                    onLogout();
                                }
                                else {
                                    // The fourth argument of 2 hides the save button and shows the
                                    // reply's message instead.
                                    if(scanedJson!=null)
                                        onShowDialog(scanedJson,objectNew,2,2);
                                    else
                                        onShowDialog(null,objectNew,1,2);
                                }
                            } else {

                                // A reply object with no status key at all is reported as no
                                // record found.
                                Snackbar snackbar1 = Snackbar.make(rootFrame, "No Record Found ", Snackbar.LENGTH_LONG);
                                snackbar1.getView().setBackgroundColor(Color.parseColor("#FFD10808"));
                                snackbar1.setActionTextColor(Color.parseColor("#FFFFFF"));
                                snackbar1.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        StudentSP.disDial();
                        Log.d("error", error.toString());
                        if (error.getErrorBody() == null) {
                            Toast.makeText(MainActivity.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject obj = new JSONObject(error.getErrorBody());
                                if(Integer.parseInt(obj.getString("status"))==404)
                                {
                                    onLogout();
                                }
                                else
                                {
                                    Toast.makeText(MainActivity.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(MainActivity.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Both permissions are asked together under request code 1, which onRequestPermissionsResult
     * checks.
     */
    private void onRequestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.VIBRATE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The scanner opens only when both results come back granted, in the order
                // requested. A denial, or an empty result array, does nothing.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    initQRCodeReaderView();
                }
        }
    }

    private boolean checkPermission() {
        // Both permissions must already be granted for a scan to start without prompting.
        return ((ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(this, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED));
    }

    private void initQRCodeReaderView() {
        Intent intent = new Intent(this, QrCodeActivity.class);
        startActivityForResult(intent, REQUEST_CODE_QR_SCAN);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_QR_SCAN) {
            // A null intent, or one without the scan text, shows a snackbar and stops. Otherwise
            // the text from the scanner library's result extra is passed to onSplit.
            if (data == null || data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult") == null) {
                Snackbar snackbar1 = Snackbar.make(rootFrame, "No record found", Snackbar.LENGTH_LONG);
                snackbar1.show();
                return;
            } else {
                String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                Log.e("search_result", result);
                onSplit(result);
            }
        }
    }

    /**
     * The dialog is built once, indeterminate and not cancelable, then reused. Later calls only
     * reset the message and show it again.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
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
     * Splits the scanned text on commas. Each item carrying a known label becomes an entry keyed
     * by a display label, and the object is passed to onDetails for the dialog's second list. The
     * Challan No item also sets scan_code, which is the number the lookup sends.
     */
    private void onSplit(String result) {
        showProgressDialog();
        List<String> items = Arrays.asList(result.split(","));
        JSONObject object = new JSONObject();

        // split always returns at least one element, so this branch runs even for an empty string.
        if (items.size() > 0) {
            try {
                for (int i = 0; i < items.size(); i++) {

                    // The fixed offsets assume each label starts its item. For example, the item
                    // "Challan No:- X1" is cut at index 13, which drops the 12-character label and
                    // the space after it, leaving "X1".
                    if (items.get(i).contains("Lessee Name:-"))
                    {
                        object.put("Lessee Name:", items.get(i).substring(14, items.get(i).length()));
                        Log.e("lessee Name:",items.get(i).substring(14, items.get(i).length()));
                    }
                    if (items.get(i).contains("Challan No:-"))
                       {
                            scan_code = items.get(i).substring(13, items.get(i).length());
                            Log.e("challan No:",scan_code);
                            object.put("Challan No.:", scan_code);
                        }
                    if (items.get(i).contains("LTML Deed No:-"))
                        {
                            object.put("LTML Deed No.:", items.get(i).substring(15, items.get(i).length()));
                            Log.e("LTML No:",items.get(i).substring(15, items.get(i).length()));
                        }
                    if (items.get(i).contains("Vehicle No:-"))
                        {
                            object.put("Vehicle No:", items.get(i).substring(12, items.get(i).length()));
                            Log.e("Vehicle No:",items.get(i).substring(12, items.get(i).length()));
                        }
                    if (items.get(i).contains("Type of Vehicle:-"))
                        object.put("Type of Vehicle:", items.get(i).substring(18, items.get(i).length()));
                    if (items.get(i).contains("Mineral:-"))
                        object.put("Mineral:", items.get(i).substring(10, items.get(i).length()));
                    if (items.get(i).contains("Quantity:-"))
                        object.put("Quantity(in CFT):", items.get(i).substring(11, items.get(i).length()));
                    if (items.get(i).contains("Place:-"))
                        object.put("Place:", items.get(i).substring(8, items.get(i).length()));
                    if (items.get(i).contains("Date and Time:-"))
                        object.put("Date and Time:", items.get(i).substring(16, items.get(i).length()));
                    if (items.get(i).contains("Destination:-"))
                        object.put("Destination:", items.get(i).substring(14, items.get(i).length()));
                }
            } catch (Exception ex) {
                // An item shorter than its offset throws, which ends the loop here. The lookup
                // below still runs with whatever fields were collected before that point.
                ex.printStackTrace();
            }
            dismissProgressDialog();
            // The progress dialog is closed before onDetails starts its own progress indicator.
            onDetails(object);
        }
        Log.e("scanTot", String.valueOf(scan_code));
    }

    /**
     * Fills a full-screen dialog from the server's reply and, for scans, from the scanned fields.
     * ifscaned 1 shows only the main list, and 2 also shows the sub list. buttonvisible 2 hides
     * the save button and shows the reply's message.
     */
    private void onShowDialog(JSONObject scanedJson,JSONObject jsonObject, int ifscaned,int buttonvisible) {
        dialog = new Dialog(this, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // Clears the dim flag so the activity behind the dialog is not darkened.
            lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(lp);
        }
        dialog.setContentView(R.layout.dialogwindow);
        dialog.show();
        // Content is set and the dialog shown before these lookups, so findViewById returns the
        // inflated views.
        ImageButton back = dialog.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ListView mainListView = dialog.findViewById(R.id.mainListView);
        LinearLayout subLin = dialog.findViewById(R.id.sublin);
        LinearLayout mainLin = dialog.findViewById(R.id.mainLin);
        ListView subListView = dialog.findViewById(R.id.subListView);
        Button update=dialog.findViewById(R.id.update);
        Button msg=dialog.findViewById(R.id.msg);

        if (ifscaned == 1) {
            mainLin.setVisibility(View.VISIBLE);
            subLin.setVisibility(View.GONE);
        }
        else {
            mainLin.setVisibility(View.VISIBLE);
            subLin.setVisibility(View.VISIBLE);
        }
        if (buttonvisible == 2)
            update.setVisibility(View.GONE);
        ChallanAdapter adapter = new ChallanAdapter(this);
        adapter.clear();
        if (jsonObject != null)
        {
            // Known server keys are matched case-insensitively and placed at fixed indexes 0 to 9
            // with a display label. This keeps the row order the same whatever order names()
            // returns. Keys outside this set are skipped.
            JSONArray array = new JSONArray();
            for (int i = 0; i < jsonObject.length(); i++) {
                JSONObject obj = new JSONObject();
                try {
                    if (jsonObject.names().getString(i).equalsIgnoreCase("leasee_name")) {
                        obj.put("name", "Lessee Name:");
                        obj.put("value", jsonObject.get(jsonObject.names().getString(i)));
                        obj.put("id", 0);
                        array.put(0, obj);
                    }
                    if (jsonObject.names().getString(i).equalsIgnoreCase("challan_no")) {
                        obj.put("name", "Challan No.:");
                        obj.put("value", jsonObject.get(jsonObject.names().getString(i)));
                        obj.put("id", 1);
                        array.put(1, obj);
                        // The server's challan_no replaces scan_code, so a later save sends the
                        // number the server returned.
                        scan_code = String.valueOf(jsonObject.get(jsonObject.names().getString(i)));
                    }
                    if (jsonObject.names().getString(i).equalsIgnoreCase("deed_num")) {
                        obj.put("name", "LTML Deed No.:");
                        obj.put("value", jsonObject.get(jsonObject.names().getString(i)));
                        obj.put("id", 2);
                        array.put(2, obj);

                    }
                    if (jsonObject.names().getString(i).equalsIgnoreCase("vehicle_num")) {
                        obj.put("name", "Vehicle No:");
                        obj.put("value", jsonObject.get(jsonObject.names().getString(i)));
                        obj.put("id", 3);
                        array.put(3, obj);
                    }
                    if (jsonObject.names().getString(i).equalsIgnoreCase("vehicle_type")) {
                        obj.put("name", "Type of Vehicle:");
                        obj.put("value", jsonObject.get(jsonObject.names().getString(i)));
                        obj.put("id", 4);
                        array.put(4, obj);
                    }
                    if (jsonObject.names().getString(i).equalsIgnoreCase("mineral_name")) {
                        obj.put("name", "Mineral:");
                        obj.put("value", jsonObject.get(jsonObject.names().getString(i)));
                        obj.put("id", 5);
                        array.put(5, obj);
                    }
                    if (jsonObject.names().getString(i).equalsIgnoreCase("quantity_mineral_carrying")) {
                        obj.put("name", "Quantity(in CFT):");
                        obj.put("value", jsonObject.get(jsonObject.names().getString(i)));
                        obj.put("id", 6);
                        array.put(6, obj);
                    }
                    if (jsonObject.names().getString(i).equalsIgnoreCase("concession_ps")) {
                        obj.put("name", "Place:");
                        obj.put("value", jsonObject.get(jsonObject.names().getString(i)));
                        obj.put("id", 7);
                        array.put(7, obj);
                    }
                    if (jsonObject.names().getString(i).equalsIgnoreCase("dt_time_dispatch")) {
                        obj.put("name", "Date and Time:");
                        obj.put("value", jsonObject.get(jsonObject.names().getString(i)));
                        obj.put("id", 8);
                        array.put(8, obj);
                    }
                    if (jsonObject.names().getString(i).equalsIgnoreCase("purchaser_address")) {
                        obj.put("name", "Destination:");
                        obj.put("value", jsonObject.get(jsonObject.names().getString(i)));
                        obj.put("id", 9);
                        array.put(9, obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // put at an index pads the array with nulls, so slots for absent keys stay null.
            // getJSONObject throws on those and the catch skips the row. For example, a reply with
            // only challan_no and vehicle_num gives length 4 but two rows, in index order.
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        adapter.setData(array.getJSONObject(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // Here the reply is expected to carry message. Without it only the stack trace prints,
            // and msg keeps its layout text.
            if (buttonvisible == 2)
            {
                update.setVisibility(View.GONE);
                msg.setVisibility(View.VISIBLE);
                try {
                    msg.setText(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        mainListView.setAdapter(adapter);
        SubChallanAdapter subadapter = new SubChallanAdapter(this);
        subadapter.clear();
        if (scanedJson != null) {
            // Scanned fields keep onSplit's display labels as names and appear in the order
            // names() yields.
            for (int i = 0; i < scanedJson.length(); i++) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("name", scanedJson.names().getString(i));
                    obj.put("value", scanedJson.get(scanedJson.names().getString(i)));
                    subadapter.setData(obj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            subadapter.notifyDataSetChanged();
        }
        subListView.setAdapter(subadapter);

        // Save closes the dialog before posting, so the progress circle over rootFrame is what
        // shows while the request runs.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onResultSave();

            }
        });
    }

    public String GetToday() {
        // Formats the current moment in GMT as yyyy-MM-dd HH:mm:ss, whatever the device's time
        // zone.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.format(c);
    }

    private void onResultSave() {
        // Dims rootFrame to 0.4 and shows the progress circle. Both of onSave's callbacks restore
        // them.
        rootFrame.setAlpha(0.4f);
        fabProgressCircle.show();
        JSONObject ob = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject main_object = new JSONObject();
        // The body takes the shape {"send_data":[{"challan_no":…,"send_date_time":…}]} and is
        // passed whole to onSave.
        try {
            ob.put("challan_no", scan_code);
            ob.put("send_date_time", GetToday());
            array.put(ob);
            main_object.put("send_data", array);
            onSave(main_object, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the object as one form field named data. On success, the first update_result message
     * is shown in a dialog that cannot be cancelled. Its OK button dismisses it and clears the
     * input so the next number can be entered.
     */
    private void onSave(JSONObject object, int status) {
        Log.e("Send_data", object.toString());
        AndroidNetworking.post("https://echallan.example/api/challan_details_save")
                .addBodyParameter("data", object.toString())
                .addHeaders("Authorization", user.tokenType() + " " + user.getToken())
                .setTag("challan_details_save")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Alpha and progress are restored first in both callbacks, so the screen
                        // is usable again even if parsing then fails.
                        rootFrame.setAlpha(1f);
                        fabProgressCircle.hide();
                        Log.e("Response", response.toString());
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            JSONArray array=response.getJSONArray("update_result");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialog.dismiss();
                                    edChallan.setText("");
                                }
                            });
                            builder.setTitle("Message ");
                            builder.setMessage(array.getJSONObject(0).getString("message"));
                            builder.setCancelable(false);
                            alertDialog = builder.create();
                            alertDialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        rootFrame.setAlpha(1f);
                        fabProgressCircle.hide();
                        if (anError.getErrorBody() == null) {
                            Toast.makeText(MainActivity.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject obj = new JSONObject(anError.getErrorBody());
                                if(Integer.parseInt(obj.getString("status"))==404)
                                {
                                    onLogout();
                                }
                                else
                                {
                                    Toast.makeText(MainActivity.this, "Internet Connection is Not Available. Please Check Your Connection", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // After the 404 check or toast, the error body is also shown in a red
                        // snackbar whatever the status.
                        Snackbar snackbar1 = Snackbar.make(rootFrame, anError.getErrorBody(), Snackbar.LENGTH_LONG);
                        snackbar1.getView().setBackgroundColor(Color.parseColor("#FFD10808"));
                        snackbar1.setActionTextColor(Color.parseColor("#FFFFFF"));
                        snackbar1.show();


                        Log.e("Error", anError.toString());
                    }
                });
    }

    /**
     * Clears the stored user data and the logged-in flag before anything else. LoginActivity then
     * starts as the root of a new task, and this activity finishes, so back does not return here.
     */
    public void onLogout() {
        user.clear();
        user.setLogged(false);
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Reveals rootll in a circle centred on rootFrame. The radius grows from 50 px to rootFrame's
     * width over 500 ms, and rlWhere becomes visible only when the animation ends. For example, a
     * 1080 by 1920 frame reveals from (540, 960) out to radius 1080.
     */
    void startRevealAnimation() {
        int cx = rootFrame.getMeasuredWidth() / 2;

        int cy = rootFrame.getMeasuredHeight() / 2;

        float initialRadius = 50;

        float finalRadius = rootFrame.getWidth();

        Animator animator =
                ViewAnimationUtils.createCircularReveal(rootll, cx, cy, initialRadius, finalRadius);
        animator.setDuration(500);
        // A factor of 2 makes progress follow t to the fourth power, so the circle grows slowly at
        // first and fast at the end.
        animator.setInterpolator(new AccelerateInterpolator(2));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlWhere.setVisibility(View.VISIBLE);

            }
        });
        animator.start();
    }
    @Override
    public void onBackPressed() {
        // super runs first; with no other back handler registered it finishes this activity.
        // Dashboard then starts as the root of a new, cleared task.
        super.onBackPressed();
        Intent i=new Intent(MainActivity.this,Dashboard.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
