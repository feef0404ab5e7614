/*
 * Collects a guest's mobile number, name, designation, office, district and password, checks them
 * and sends them in one form POST. onCreate binds the views, sets the shared-element transitions,
 * restores the "select" value from saved state or the launching intent, and starts reading the
 * device id. Reading the id may wait on the READ_PHONE_STATE permission dialog and finish later in
 * onRequestPermissionsResult. The submit button runs onCheck, which calls onSubmit only when every
 * field passes, and onSubmit sends unId as it stands at that moment. The response can show a red
 * Snackbar of server messages, and a status of "1" shows the server message in a dialog that leads
 * to LoginActivity.
 */
package in.co.telletia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guest registration form. It validates the fields, reads the device id and posts everything to
 * the user save endpoint; on success it moves to LoginActivity.
 */
public class GuestData extends AppCompatActivity {
    /**
     * Assigned just before the success dialog is shown, because that dialog's OK listener
     * dismisses it through this field.
     */
    AlertDialog alertDialog;
    @BindView(R.id.uber)
    ImageView uber;
    @BindView(R.id.mainLin)
    LinearLayout mainview;
    @BindView(R.id.etPhoneNo)
    EditText etPhoneNo;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etdesign)
    EditText etdesign;
    @BindView(R.id.etoffice)
    EditText etoffice;
    @BindView(R.id.etdistrict)
    EditText etdistrict;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.con_password)
    EditText confirm_pass;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.llphone)
    LinearLayout llPhone;
    @BindView(R.id.ivback)
    ImageView ivBack;

    /**
     * Taken from the "select" extra on a fresh start or from saved state after recreation, and
     * written back in onSaveInstanceState.
     */
    String selection = null;
    /**
     * Set when READ_PHONE_STATE is already held as onCreate runs, or once the user grants it;
     * otherwise it stays null when onSubmit reads it.
     */
    String unId=null;

    /**
     * Collects the "original" messages of the latest response, one per line.
     */
    String error="";

    /**
     * Bound to the back arrow by the view binding; default back handling lets the shared-element
     * return transition run.
     */
    @OnClick(R.id.ivback)
    void startReturnTransition() {
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored only when set, which is why onCreate checks containsKey before reading it back.
        if (selection != null) {
            outState.putString("select", selection);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guest_data);
        ButterKnife.bind(this);
        setupWindowAnimations();
        // restore backup selection or use incoming
        if (savedInstanceState == null) {
            // Extras are null when the screen is started without any, and then selection stays
            // null.
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("select")) {
                    selection = extras.getString("select");
                }
            }
        } else {
            if (savedInstanceState.containsKey("select")) {
                selection = savedInstanceState.getString("select");
            }
        }

        // Disk cache off and memory cache skipped, so the GIF is decoded afresh each time the
        // screen is built.
        Glide.with(this).load(R.drawable.scanner).asGif().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(uber);

        // A tap only runs validation; no request is sent until onCheck finds every field valid.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheck();
            }
        });

        // Runs last, after the views are bound; if a permission request starts, the id arrives
        // later through onRequestPermissionsResult.
        loadDeviceId();
    }

    /**
     * When the permission is already held the id is read at once; otherwise this only asks for it
     * and unId is filled in by the permission callback.
     */
    private void loadDeviceId() {
        // Check if the READ_PHONE_STATE permission is already available.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // READ_PHONE_STATE permission has not been granted.
            requestReadPhoneStatePermission();
        } else {
            // READ_PHONE_STATE permission is already been granted.
            unId = getAndroidId();
        }
    }

    /**
     * Returns "" when there is no TelephonyManager. Otherwise it returns Settings.Secure.ANDROID_ID,
     * the id the sign-in screens send too: from Android 10 only privileged apps may read the IMEI.
     */
    public String getAndroidId() {
        // The TelephonyManager only decides whether an id is returned at all; both branches return
        // ANDROID_ID whenever it exists.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // On O and above a missing permission starts another request, but this call does
                // not wait for it and returns the id right away.
                requestReadPhoneStatePermission();
            }
            if (null != tm) {
                return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } else if (null != tm) {
            return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return "";
    }

    /**
     * Requests the READ_PHONE_STATE permission.
     * If the permission has been denied previously, a dialog will prompt the user to grant the
     * permission, otherwise it is requested directly.
     */
    private void requestReadPhoneStatePermission() {
        // True only after an earlier denial without "Don't ask again", so the explanation dialog
        // appears before asking again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            new AlertDialog.Builder(this)
                    .setTitle("Permission Request")
                    .setMessage("Permission needed to read Device IMEI number.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        // The dialog cannot be cancelled, so this button is the only way on, and
                        // it asks again with the same request code 1.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            //re-request
                            ActivityCompat.requestPermissions(GuestData.this,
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
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both request paths use request code 1; a grant reads the id onSubmit sends.
        if (requestCode == 1 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // On denial unId keeps its old value, which is null unless the id was read earlier.
            unId = getAndroidId();
        }
    }

    // validates the form fields before submitting
    private void onCheck() {
        // Fields are checked top to bottom, and only the first failing one gets an error and
        // focus. The number must be exactly 10 digits.
        if (!etPhoneNo.getText().toString().matches("[0-9]{10}")) {
            // matches needs the whole text to fit, so "98765 43210" with a space or an 11-digit
            // number both fail.
            etPhoneNo.setError("Please enter 10-digit valid Mobile No.");
            etPhoneNo.requestFocus();
        } else if (etName.getText().toString().isEmpty()) {
            etName.setError("Enter Valid name");
            etName.requestFocus();
        } else if (etdesign.getText().toString().isEmpty()) {
            etdesign.setError("Enter Valid Designation");
            etdesign.requestFocus();
        } else if (etoffice.getText().toString().isEmpty()) {
            etoffice.setError("Enter Valid Office name");
            etoffice.requestFocus();
        } else if (etdistrict.getText().toString().isEmpty()) {
            etdistrict.setError("Enter Valid district");
            etdistrict.requestFocus();
        } else if (password.getText().toString().isEmpty()) {
            password.setError("Enter Password");
            password.requestFocus();
        } else if (!confirm_pass.getText().toString().equals(password.getText().toString())) {
            // The comparison is exact and case-sensitive: "abc" against "abc " fails on the
            // trailing space.
            confirm_pass.setError("Password is not matching ");
            confirm_pass.requestFocus();
        }
        else{
            // Reached only when all seven checks pass.
            onSubmit();
        }
    }

    private void onSubmit() {
        // The progress dialog opens before the request; both onResponse and onError close it
        // first, so it closes whichever way the call ends.
        StudentSP.showProgress(GuestData.this);
        // imie_no carries unId, which is null when the device id was not read.
        AndroidNetworking.post("https://service.example/api/user_data_save")
                .addBodyParameter("mobile_no", etPhoneNo.getText().toString())
                .addBodyParameter("officer_name", etName.getText().toString())
                .addBodyParameter("designation", etdesign.getText().toString())
                .addBodyParameter("office", etoffice.getText().toString())
                .addBodyParameter("district", etdistrict.getText().toString())
                .addBodyParameter("password", password.getText().toString())
                .addBodyParameter("imie_no", unId)
                .addBodyParameter("confirm_password", confirm_pass.getText().toString())
                .setTag("mobile_user_data_save")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        StudentSP.disDial();
                        Log.e("return",response.toString());
                        try {
                            // Server messages are joined with a newline after each: ["a", "b"]
                            // gives "a\nb\n".
                            if(response.has("original")) {
                                JSONArray jsonArray=response.getJSONArray("original");
                                if(jsonArray.length()>0){
                                    Log.e("error","error occurs");
                                    // Reset before joining so messages from an earlier attempt do
                                    // not carry over.
                                    error="";
                                    for(int i=0;i<jsonArray.length();i++){
                                        error=error+ jsonArray.getString(i)+"\n";
                                    }
                                    Log.e("error_message",error);
                                    final Snackbar snackbar = Snackbar.make(mainview, error, Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundColor(Color.parseColor("#FFD10808"));
                                    snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                                    snackbar.show();
                                }
                            }

                            // Checked independently of the "original" block, so both a Snackbar
                            // and the status result can appear; a missing "status" ends in the
                            // catch with only a stack trace.
                            if (response.getString("status").equalsIgnoreCase("1")) {
                                AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(GuestData.this);
                                // Not cancelable, so OK is the only way out; it clears the task
                                // and opens LoginActivity, then finishes this screen.
                                alertDialogBuilder1.setCancelable(false);
                                alertDialogBuilder1.setTitle("Message");
                                alertDialogBuilder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                            alertDialog.dismiss();
                                            Intent intent = new Intent(GuestData.this, LoginActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                            finish();

                                    }
                                });
                                alertDialogBuilder1.setMessage(response.getString("msg"));
                                // Stored in the field before show so the OK listener above can
                                // dismiss it.
                                alertDialog = alertDialogBuilder1.create();
                                alertDialog.show();
                            } else {
                                // Any other status shows the server's "msg" in the same red style
                                // used for errors.
                                final Snackbar snackbar = Snackbar.make(mainview, response.getString("msg"), Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundColor(Color.parseColor("#FFD10808"));
                                snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                                snackbar.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        StudentSP.disDial();
                        // Shows the raw error body returned by the networking library in the red
                        // Snackbar.
                        final Snackbar snackbar = Snackbar.make(mainview, anError.getErrorBody(), Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundColor(Color.parseColor("#FFD10808"));
                        snackbar.setActionTextColor(Color.parseColor("#FFFFFF"));
                        snackbar.show();
                    }
                });
    }

    /**
     * Enter and return transitions both animate view bounds over 1000 ms; only the enter one
     * decelerates, with factor 4.
     */
    private void setupWindowAnimations() {
        ChangeBounds enterTransition = new ChangeBounds();
        enterTransition.setDuration(1000);
        enterTransition.setInterpolator(new DecelerateInterpolator(4f));
        enterTransition.addListener(enterTransitionListener);
        getWindow().setSharedElementEnterTransition(enterTransition);

        ChangeBounds returnTransition = new ChangeBounds();
        returnTransition.setDuration(1000);
        returnTransition.addListener(returnTransitionListener);
        getWindow().setSharedElementReturnTransition(returnTransition);
    }

    /**
     * Field initializers run while the activity is constructed, before onCreate, so this listener
     * already exists when setupWindowAnimations adds it.
     */
    Transition.TransitionListener enterTransitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {
            // hide the back button while the transition is happening and then slide it in
            // once the transition ends
            ivBack.setImageAlpha(0);
        }

        @Override
        public void onTransitionEnd(Transition transition) {
            // Full alpha is restored before the slide-in, since the start callback made the arrow
            // invisible.
            ivBack.setImageAlpha(255);
            Animation animation = AnimationUtils.loadAnimation(GuestData.this, R.anim.slide_right);
            ivBack.startAnimation(animation);
        }

        @Override
        public void onTransitionCancel(Transition transition) {}
        @Override
        public void onTransitionPause(Transition transition) {}
        @Override
        public void onTransitionResume(Transition transition) {}
    };

    /**
     * Used only for the return transition set in setupWindowAnimations.
     */
    Transition.TransitionListener returnTransitionListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {
            // slide the back button out before transitioning back
            Animation animation = AnimationUtils.loadAnimation(GuestData.this, R.anim.slide_left);
            // Starts the slide-out as the return transition begins, so the arrow moves off while
            // the shared element animates back.
            ivBack.startAnimation(animation);
        }

        @Override
        public void onTransitionEnd(Transition transition) {}
        @Override
        public void onTransitionCancel(Transition transition) {}
        @Override
        public void onTransitionPause(Transition transition) {}
        @Override
        public void onTransitionResume(Transition transition) {}
    };
}
