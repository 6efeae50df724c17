/*
 * Shared JUnit base for the Robolectric offerwall tests. Before each test it starts LocalServer,
 * builds a bare host activity and derives a fresh user key. Helpers start the offerwall the way
 * the app does, poll conditions while running the main looper, post joins straight to the server
 * and search the recorded broadcasts. Subclasses call openAsApp whenever they need an initialised
 * singleton and the intent for its first screen.
 */
package com.eltetec.offerwall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eltetec.offerwall.model.params.OfferwallParams;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** Starts the stand-in server and a host activity; each test uses its own user key. */
@RunWith(RobolectricTestRunner.class)
public abstract class EltetecTestBase {
    /**
     * Counter shared across every test instance in the JVM, so it keeps counting from one test to
     * the next.
     */
    protected static int users;
    protected Activity host;
    protected String user;

    /**
     * Runs before every test, so the host and the user key are new for each one.
     */
    @Before
    public void startServer() {
        LocalServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The counter and nanoTime give a key such as user3_ followed by the clock reading. The
        // server state built from joins, points and tickets is therefore never shared with another
        // test.
        user = "user" + (++users) + "_" + System.nanoTime();
    }

    /** The app's own call from its offerwall dialog (WebViewFragment.openEltetecOfferwall). */
    protected Intent openAsApp() {
        // The singleton outlives tests, so its user info is replaced first; options such as type,
        // orientation or bridge set by an earlier test do not carry over.
        EltetecOfferwall.getInstance().setUserInfo(new OfferwallParams());
        EltetecOfferwall offerwall = EltetecOfferwall.getInstance();
        offerwall.init(host, "ELTETEC_APP_KEY", user);
        offerwall.setShowPermissionPopup(true);
        offerwall.startEltetecOfferwallActivity(host);
        // Takes the started intent off the host's queue, so the caller's next
        // getNextStartedActivity sees only later starts.
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Returns as soon as the condition holds, checking before any waiting. Otherwise it idles the
     * main looper so posted callbacks and responses run, sleeps 15 ms and checks again. After 10
     * seconds it throws an AssertionError.
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A join as the detail screen sends it, for tests that need a joined offer first. */
    protected void join(String appkey) throws Exception {
        // The base URL comes from the system property named by LocalServer.SETTING.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(LocalServer.SETTING) + "/eltetec/offer_join").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("pubkey=ELTETEC_APP_KEY&usrkey=" + user + "&appkey=" + appkey).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response makes the POST actually go out and waits for it to finish;
        // HttpURLConnection throws an IOException here on an error status, which fails the test.
        connection.getInputStream().close();
    }

    /**
     * True if any broadcast recorded by the application shadow during this test has the action;
     * extras are not checked.
     */
    protected static boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
