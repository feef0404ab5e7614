/*
 * Command-line entry that runs the single Launch test through JUnit. The test starts
 * SplashActivity against a fresh local server set up by ServerTestBase, prints the base URL, then
 * waits for the first screen the splash starts and prints its name. Failures print their stack
 * traces and give exit code 1.
 */
package in.co.telletia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;

/**
 * The start command's launcher (README): starts the server stand-in, then the app at its launcher,
 * SplashActivity, under Robolectric, the host here, and prints the screen the app reaches.
 */
public class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when the launch test passed, so scripts can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class Launch extends ServerTestBase {
        @Test
        public void launch() {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println("Started SplashActivity against " + baseUrl);
            Intent[] next = new Intent[1];
            waitUntil(() -> {
                // Each poll moves the looper clock 500 ms so the splash's delayed start comes due.
                // The intent is kept in the condition because getNextStartedActivity removes it.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
            });
            System.out.println("Screen reached: " + next[0].getComponent().getShortClassName());
        }
    }
}
