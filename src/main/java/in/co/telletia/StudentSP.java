/*
 * Wraps four private SharedPreferences files. One holds the session (token, user id, user type and
 * name), one the logged-in flag, one the login-screen data, and one the fine and vehicle JSON
 * arrays. Each setter writes synchronously through commit, and each getter falls back to a fixed
 * default when its key is missing. Static helpers manage one shared full-screen progress dialog
 * and a dialog that leads to the app's settings page.
 */
package in.co.telletia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentSP {

    final private SharedPreferences mPref;
    final private SharedPreferences mPrefSave;
    final private SharedPreferences mPrefLog;
    final private SharedPreferences mPreffine;

    /**
     * One dialog is shared by all callers across screens, and showProgress and disDial both check
     * it so calls can be repeated.
     */
    private static ProgressDialog pd;

    public static void showProgress(Context context) {
        // A new dialog is made only when none is showing, so repeated calls do not stack dialogs.
        if (pd == null || !pd.isShowing()) {
            pd = ProgressDialog.show(context, "", "");
            // Without a window, the plain empty dialog from ProgressDialog.show stays as it is.
            if (pd.getWindow() != null) {
                pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pd.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                pd.getWindow().setGravity(Gravity.CENTER);
                // This background replaces the transparent one set just above.
                pd.getWindow().setBackgroundDrawable(new ColorDrawable(0x07000000));
                // The custom layout replaces the dialog's own content, and the dialog ignores Back
                // and outside taps.
                pd.setContentView(R.layout.customprogress);
                pd.setCancelable(false);
            }
        }
    }

    public static void disDial() {
        if (pd != null && pd.isShowing()) {
            // pd is set to null after dismissal so the next showProgress builds a fresh dialog.
            pd.dismiss();
            pd = null;
        }
    }

    /**
     * Shown after a permanent denial: the system no longer prompts, so only the app's settings can
     * grant the permission.
     */
    public static void showSettingDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Need Permission")
                .setMessage("This app Need Permission to use this Feature. You can grant them in App Setting")
                .setPositiveButton("Goto Setting", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the details screen for this app's own package, where the user can
                        // change its permissions.
                        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null)));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private static final String PREF_NAME = "UserDetails";
    private static final String PREF_LOG = "logged";
    private static final String PREF_FINE = "fine";
    // The login-screen data has a file of its own, so SaveClear leaves the session alone.
    private static final String PREF_SAVE = "saved";


    private static final String PROFILE_PIC = "profilePic";
    private static final String USER_IMAGE_URL = "userimage";
    private static final String EMAIL = "phone";

    private static final String USER_ID = "userId";

    private static final String USER_NAME = "fName";

    /*
     * Constructor of shared preferences
     * */
    public StudentSP(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mPrefSave = context.getSharedPreferences(PREF_SAVE, Context.MODE_PRIVATE);
        mPrefLog = context.getSharedPreferences(PREF_LOG, Context.MODE_PRIVATE);
        // Each name opens a separate store, so clearing one leaves the others untouched.
        mPreffine = context.getSharedPreferences(PREF_FINE, Context.MODE_PRIVATE);
    }

    /*To get user logged status */
    public boolean isUserLogged() {
        // Defaults to false, so a fresh install counts as logged out.
        return mPrefLog.getBoolean("loggedin", false);
    }

    public void setLogged(boolean val) {
        mPrefLog.edit().putBoolean("loggedin", val).commit();
    }

    /*
     * Set fine details to preferences
     * */
    public void setfinedetails(JSONArray res) {
        mPreffine.edit().putString("fine_details", res.toString()).commit();
    }

    public void setvehicledetails(JSONArray res) {
        mPreffine.edit().putString("vehicle_details", res.toString()).commit();
    }

    /*
     * Get fine details from preferences
     * */
    public JSONArray getfinedetails() throws JSONException {
        // When nothing is stored, the default "-1" is not a JSON array, so the constructor throws
        // JSONException to the caller; getvehicledetails behaves the same way.
        return new JSONArray(mPreffine.getString("fine_details", "-1"));
    }

    public JSONArray getvehicledetails() throws JSONException {
        return new JSONArray(mPreffine.getString("vehicle_details", "-1"));
    }

    /*
     * Set login token to store
     * */
    public void setLoginToken(String id, String name) {
        // Both values go into one commit and are written together.
        mPref.edit().putString("token", id).putString("tokenType", name).commit();
    }

    /*
     * Get access token from shared preferences
     * */
    public String getToken() {
        return mPref.getString("token", "");
    }

    public String tokenType() {
        return mPref.getString("tokenType", "");
    }

    /*
     * Set User details like user id
     * */
    public void setUserDetails(String data) {
        // Stored under USER_ID, and getUserDetails returns "-1" when it is absent.
        mPref.edit().putString(USER_ID, data).commit();
    }

    public void setUserType(String data) {
        mPref.edit().putString("user_type", data).commit();
    }

    /*
     * Set name of user
     * */
    public void setName(String name) {
        mPref.edit().putString("name", name).commit();
    }

    /*
     * Get name of user
     * */
    public String getName() {
        return mPref.getString("name", "");
    }

    /*
     * Get type of user
     * */
    public String getUserType() {
        return mPref.getString("user_type", "");
    }

    /*
     * Set  user details which is saved in login screen
     * */
    public void setSavedData(JSONObject email) {
        // The whole object is stored as text under EMAIL, and getSaveData returns it or "-1" when
        // it is absent.
        mPrefSave.edit().putString(EMAIL, email.toString()).commit();
    }

    /*
     * Remove details while user logged out
     * */
    public void clear() {
        // Logout clears the session, the login flag and the saved login data, but mPreffine is
        // untouched, so the fine and vehicle arrays remain.
        mPref.edit().clear().commit();
        mPrefLog.edit().clear().commit();
        mPrefSave.edit().clear().commit();
    }

    /*
     * Remove details which is saved in login screen
     * */
    public void SaveClear() {
        mPrefSave.edit().clear().commit();
    }

    /*
     * Get user id
     * */
    public String getUserDetails() {
        return mPref.getString(USER_ID, "-1");
    }

    public String getSaveData() {
        return mPrefSave.getString(EMAIL, "-1");
    }




}
