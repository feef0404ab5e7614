/*
 * Splash screen that shows the app name and version, then either offers an update or sends the
 * user on. With a network, it posts to an update endpoint and compares the returned app_code with
 * a code fixed in the class. A higher server code asks for storage permissions and passes a
 * download to CommonUiUtils together with a receiver. When the download completes, that receiver
 * opens the package installer on the saved file path. Otherwise the spinner closes and the next
 * screen is chosen from the login state and user type kept in StudentSP. Without a network, only
 * an alert that cannot be cancelled is shown.
 */
package in.co.telletia;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import in.co.telletia.webServices.CheckNetwork;
import in.co.telletia.webServices.CommonUiUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    BroadcastReceiver broadcastReceiver;
    /**
     * Delay in milliseconds before a logged-out user is sent to LoginActivity, so 2000 gives two
     * seconds of splash.
     */
    private static int SPLASH_SCREEN_TIME_OUT = 2000;
    TextView version;
    Intent installIntent;

    /**
     * Local path of the downloaded package, set in downloadInstallApp from
     * CommonUiUtils.version_check and read when the download completes.
     */
    String app_uri;

    StudentSP user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        version = findViewById(R.id.version);

        String stringID = getString(R.string.app_name);

        version.setText(stringID + "  " + "Version: " + "1.0.0");

        user = new StudentSP(this);

        // Built here but only handed over in downloadInstallApp. On the download-complete
        // broadcast it first removes itself, so later completions are not seen, and then closes
        // the update dialog and starts the installer.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

                    unregisterReceiver(broadcastReceiver);
                    CommonUiUtils.version_check_dis();

                    File file = new File(app_uri);
                    Uri uri = FileProvider.getUriForFile(SplashActivity.this, "com.rtcsindia.bchalllan.provider", file);

                    installIntent = new Intent(Intent.ACTION_VIEW);

                    // From Android 7 a file URI passed to another app raises
                    // FileUriExposedException, so the FileProvider content URI is sent with a read
                    // grant; older versions take the plain file URI in a new task.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        installIntent.setDataAndType(
                                uri, "application/vnd.android.package-archive");
                        installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        installIntent.setDataAndType(Uri.fromFile(file),
                                "application/vnd.android.package-archive");
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    SplashActivity.this.startActivity(installIntent);

                    // The splash closes as soon as the installer has been started.
                    finish();

                }
            }
        };

        // The alert has no buttons and cannot be cancelled, so nothing on it moves the user on.
        if (CheckNetwork.isInternetAvailable(this)) {
            updateChecking();
        } else {
            new AlertDialog.Builder(SplashActivity.this)
                    .setTitle("Network Not Available!")
                    .setMessage("Please on your Network Connectivity.")
                    .setCancelable(false).show();
        }

    }

    private void updateChecking() {
        // This spinner stays up until the response picks the next step; the no-update branch and
        // onError both cancel it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(false);
        pd.show();

        AndroidNetworking.post("https://app-updates.example/api/get_app_version")
                .setPriority(Priority.HIGH)
                .setTag("Update App" )
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The installed code is fixed at 1, so a server app_code of "2" takes
                            // the update path, while "1" or "0" goes on into the app. A missing
                            // app_code key throws JSONException into the catch below, which only
                            // prints the trace.
                            int app_version_code = 1;
                            int provide_version_code = Integer.parseInt(response.getString("app_code"));

                            if (app_version_code < provide_version_code) {

                                // Dexter asks for both storage permissions in one request and
                                // reports the combined result.
                                Dexter.withActivity(SplashActivity.this)
                                        .withPermissions(
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        )
                                        .withListener(new MultiplePermissionsListener() {
                                            @Override
                                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                                if (report.areAllPermissionsGranted()) {
                                                    // This is a new local dialog, separate from the
                                                    // outer pd, shown while the download runs.
                                                    final ProgressDialog pd = new ProgressDialog(SplashActivity.this);
                                                    pd.setMessage("Updating...");
                                                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                    pd.setCancelable(false);
                                                    pd.show();

                                                    downloadInstallApp();
                                                }
                                                // Without them no update can be downloaded, so the
                                                // loading dialog goes.
                                                if (!report.areAllPermissionsGranted()) {
                                                    pd.cancel();
                                                    Toast.makeText(SplashActivity.this, "Denied", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                                // Continuing at once lets the system prompt appear
                                                // without any rationale screen of the app's own.
                                                token.continuePermissionRequest();
                                            }
                                        }).check();
                            }else {
                                 pd.cancel();

                                 // Logged-in users skip the delay. User types 4 and 5 open
                                 // MainActivityLeasee and every other type opens Dashboard, so a
                                 // stored "5" goes to MainActivityLeasee and a stored "2" to
                                 // Dashboard.
                                 if (user.isUserLogged()) {
                                      int user_type = Integer.parseInt(user.getUserType());
                                      Intent intent;
                                      if (user_type == 4 || user_type == 5)
                                          intent = new Intent(SplashActivity.this, MainActivityLeasee.class);
                                      else   intent = new Intent(SplashActivity.this, Dashboard.class);
                                      // Clearing the task removes this splash and anything below
                                      // it, so Back from the next screen leaves the app.
                                      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                              Intent.FLAG_ACTIVITY_NEW_TASK);
                                      startActivity(intent);
                                      finish();
                                    } else {
                                        // Only logged-out users wait SPLASH_SCREEN_TIME_OUT before
                                        // LoginActivity opens and the splash finishes.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent mainIntent = new Intent(SplashActivity.this, LoginActivity.class);
                                                startActivity(mainIntent);
                                                finish();
                                            }
                                        }, SPLASH_SCREEN_TIME_OUT);
                                    }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Logs the error and any raw response body under the SPLASHLOG tag.
                        Log.e("SPLASHLOG", "onError: ", anError.fillInStackTrace());
                        Log.d("SPLASHLOG", "onError response " + anError.getResponse() );
                        // The same alert as without a network, but Back can close it.
                        pd.cancel();
                        new AlertDialog.Builder(SplashActivity.this)
                                .setTitle("Update Check Failed!")
                                .setMessage("Please check your Network Connectivity and try again.")
                                .show();
                    }
                });
    }

    private void downloadInstallApp() {
        // Checks both storage permissions again before downloading. If either is missing, it asks
        // the system directly with request code 1 instead of starting the download.
        if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            String download_url = "https://apk-downloads.example/apk/app.apk";

            // version_check gets the URL and the receiver, and the path it returns is kept for
            // onReceive to open.
            app_uri = CommonUiUtils.version_check(SplashActivity.this, download_url, broadcastReceiver);

            Log.e("app_uri", app_uri);

        } else {
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

}
