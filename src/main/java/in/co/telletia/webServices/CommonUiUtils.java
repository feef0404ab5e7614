package in.co.telletia.webServices;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import in.co.telletia.R;

public class CommonUiUtils {
    private static final String APK_NAME = "app.apk";

    private static ProgressDialog pd;

    /**
     * Shows a progress dialog and downloads url with the DownloadManager into the app's external
     * Downloads folder, replacing an earlier copy. The receiver hears ACTION_DOWNLOAD_COMPLETE.
     * Returns the path the APK is written to.
     */
    public static String version_check(Context context, String url, BroadcastReceiver receiver) {
        pd = ProgressDialog.show(context, "", "Downloading update...", true, false);

        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_NAME);
        if (file.exists()) {
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(context.getString(R.string.app_name));
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, APK_NAME);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);

        // The completion broadcast comes from the system's download service.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        return file.getAbsolutePath();
    }

    public static void version_check_dis() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        pd = null;
    }
}
