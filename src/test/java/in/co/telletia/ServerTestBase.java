package in.co.telletia;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the server stand-in (stubs/server.py) on a free loopback port for each test, so each test
 * begins from the seed data, and points the app at it through the api.base property.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected Process server;
    protected String baseUrl;
    /** The last OTP the server printed for each mobile number. */
    protected final Map<String, String> otps = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        server = new ProcessBuilder("python3", "stubs/server.py", "--port", "0", "--data", seed())
                .directory(new File(System.getProperty("user.dir")))
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        baseUrl = first.substring(first.indexOf("http"));
        System.setProperty("api.base", baseUrl);
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    String[] parts = line.split(" ");
                    if (parts.length == 3 && parts[0].equals("OTP")) otps.put(parts[1], parts[2]);
                }
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** The seed data file the server starts from; a test may give its own. */
    protected String seed() throws Exception {
        return "stubs/seed.json";
    }

    @After
    public void stopServer() {
        // ButterKnife's click debounce is switched back on by a task on the main looper, and a
        // snackbar still showing times out, so the next test's snackbars are not queued behind it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        server.destroy();
    }

    /**
     * Points the app at a small server that answers each path with "code body", for the replies
     * the server stand-in never gives.
     */
    protected static HttpServer serve(Function<String, String> reply) throws Exception {
        HttpServer stub = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stub.createContext("/", x -> {
            String[] r = reply.apply(x.getRequestURI().getPath()).split(" ", 2);
            byte[] body = r[1].getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(Integer.parseInt(r[0]), body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        stub.start();
        System.setProperty("api.base", "http://127.0.0.1:" + stub.getAddress().getPort());
        return stub;
    }

    /** Calls the server directly, as the app would. */
    protected JSONObject post(String endpoint, String token, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request.Builder request = new Request.Builder().url(baseUrl + "/api/" + endpoint).post(form.build());
        if (token != null) request.addHeader("Authorization", "Bearer " + token);
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        return new JSONObject(body.startsWith("[") ? "{\"list\":" + body + "}" : body);
    }

    /** Stores a session for a seed user on its registered device, as the sign-in screens do. */
    protected StudentSP signIn(String mobile, String device) throws Exception {
        String token = post("mobile_user_login", null, "mobile_no", mobile, "imie_no", device).getString("access_token");
        JSONObject data = post("get_login_data", token);
        StudentSP user = new StudentSP(RuntimeEnvironment.getApplication());
        user.setLoginToken(token, "Bearer");
        user.setUserDetails(data.getString("user_code"));
        user.setUserType(data.getString("user_type"));
        user.setName(data.getString("name"));
        user.setLogged(true);
        return user;
    }

    /** Sets the position the platform's GPS provider reports, as GPSTracker reads it. */
    protected static void setGpsPosition(double latitude, double longitude) {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The class name of the screen the activity started last. */
    protected static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** True when a text view of the activity's window (a snackbar's too) contains the text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * With frames paused (ShadowChoreographer.setPaused), an endless progress animation keeps idle()
     * busy; moving the clock 100 ms a step runs frames and delayed tasks instead. A step that short
     * keeps a waited-for snackbar (2750 ms) in view, and long enough that one queued behind another
     * comes up within waitUntil's ten seconds on a slow machine.
     */
    protected static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static void waitWithFrames(BooleanSupplier condition) {
        waitUntil(() -> {
            frames();
            return condition.getAsBoolean();
        });
    }

    /** A fused location client whose last known location is the one given (null: none). */
    @SuppressWarnings("unchecked")
    protected static FusedLocationProviderClient fusedClient(Location last) {
        FusedLocationProviderClient client = mock(FusedLocationProviderClient.class);
        Task<Location> task = mock(Task.class);
        when(client.getLastLocation()).thenReturn(task);
        when(task.addOnSuccessListener(any(Activity.class), any())).thenAnswer(i -> {
            i.<OnSuccessListener<Location>>getArgument(1).onSuccess(last);
            return task;
        });
        return client;
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
