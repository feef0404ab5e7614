/*
 * Runs SplashActivity, the first screen, against the local server in each of its outcomes. These
 * are no active network, an unreachable server during the version check, and a matching version. A
 * matching version leads to LoginActivity, or to the screen for the stored user's type. With a
 * newer version the splash either downloads the APK and opens the installer or, when storage
 * permission is denied, dismisses its loading dialog. Tests whose names start with "newer" get a
 * seed copy whose app_code is raised from 1 to 2.
 */
package in.co.telletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.DexterActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends ServerTestBase {

    @Rule
    public TestName name = new TestName();

    @Override
    protected String seed() throws Exception {
        // The TestName rule is filled in before @Before runs, so seed() can choose its file per
        // test method.
        if (!name.getMethodName().startsWith("newer")) return super.seed();
        // The copy is a temp file removed when the JVM exits.
        File data = File.createTempFile("seed", ".json");
        data.deleteOnExit();
        String seed = new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), "UTF-8");
        // The replace only matches the field written exactly as "app_code": "1", with one space
        // after the colon.
        Files.write(data.toPath(), seed.replace("\"app_code\": \"1\"", "\"app_code\": \"2\"").getBytes("UTF-8"));
        return data.getPath();
    }

    @Test
    public void noNetworkGivesTheAlert() {
        Application app = RuntimeEnvironment.getApplication();
        // With a null active network the alert is already showing after setup, so no waiting is
        // needed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Please on your Network Connectivity.",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void failedVersionCheckGivesTheAlert() throws Exception {
        // Stopping the server and waiting for it to exit makes the version request fail with a
        // connection error.
        server.destroy();
        server.waitFor();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash first shows a ProgressDialog; once a newer dialog replaces it, the first
        // shown one must be dismissed and the latest carries the message.
        waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals("Please check your Network Connectivity and try again.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void sameVersionOpensTheScreenForTheUser() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The progress dialog closes when the version reply arrives, but no screen starts until
        // the main looper's clock moves two more seconds.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());

        // With a stored session the splash opens by user type: the seed officer reaches Dashboard
        // and the seed lessee reaches MainActivityLeasee.
        signIn("9000000001", "dev-officer-1");
        assertEquals(Dashboard.class.getName(), nextScreen());
        signIn("9000000004", "dev-lessee-4");
        assertEquals(MainActivityLeasee.class.getName(), nextScreen());
    }

    private String nextScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent queued so that next() can still read it after the finishing
        // check.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    @Test
    public void newerVersionDownloadsAndOpensTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        // With both storage permissions already granted, Dexter starts no permission screen, so
        // nothing is started before the download.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The newer version's reply leads to one download request for the APK URL.
        waitUntil(() -> shadowOf(downloads).getRequestCount() == 1);
        assertEquals("https://apk-downloads.example/apk/app.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Sending ACTION_DOWNLOAD_COMPLETE reaches the splash's receiver. The receiver opens the
        // installer for the file provider's content URI, finishes the splash and dismisses the
        // dialog.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.rtcsindia.bchalllan.provider/download/app.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(splash.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newerVersionWithoutStoragePermissionDropsTheLoadingDialog() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Dexter asks through its own DexterActivity, which is built from the started intent. Both
        // permissions are answered with -1, PackageManager.PERMISSION_DENIED.
        DexterActivity d = Robolectric.buildActivity(DexterActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        d.onRequestPermissionsResult(shadowOf(d).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1, -1});
        // The denial leads to a "Denied" toast and a dismissed loading dialog.
        waitUntil(() -> "Denied".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
