/*
 * Starts StubServer once per JVM on a port found by briefly opening a socket on port 0, publishes
 * its address through the "diabetes.server" system property and registers Picasso's provider
 * before every test. Screens are then driven on Robolectric's main looper: waitFor idles that
 * looper and polls a condition so network replies can arrive, and the dialog, intent and click
 * helpers build on it. post, signUp and signIn set up server accounts and a signed-in user's
 * preferences without going through the screens.
 */
package com.tech.diabetes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.tech.diabetes.helper.SharedPreferenceVariable;
import com.tech.diabetes.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the tests: the server stand-in of stubs/ runs on a free port of this machine, which
 * AppConstant is pointed at, and each test plays the host steps Robolectric leaves out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static so the server outlives each test instance, since JUnit makes a new instance for every
     * test method.
     */
    protected static StubServer server;
    /**
     * The counter keeps uniqueEmail distinct within one run, even if two calls read the same
     * nanosecond.
     */
    private static final AtomicInteger users = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            int port;
            // The socket is closed before the server binds, so the port is free at that moment but
            // not held for it in between.
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            // The trailing slash lets post() append "api/" and the path directly.
            System.setProperty("diabetes.server", "http://localhost:" + port + "/");
            server = StubServer.start(port);
        }
        // Done for every test, unlike the server start above.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while replies come back from the server. */
    protected static void waitFor(Callable<Boolean> condition) {
        // Waits ten seconds at most; each pass idles the main looper so queued callbacks such as
        // Volley deliveries run, then checks the condition, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(10);
            } catch (Exception e) {
                // An exception thrown by the condition fails the test at once instead of being
                // retried.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /** The message of the newest dialog, once one with a message is showing. */
    protected static String dialogMessage() {
        // A dialog that is dismissed, or that has no message text, does not count.
        waitFor(() -> message(ShadowDialog.getLatestDialog()) != null);
        return message(ShadowDialog.getLatestDialog());
    }

    private static String message(Dialog d) {
        if (d == null || !d.isShowing()) return null;
        TextView tv = d.findViewById(android.R.id.message);
        return tv == null || tv.getText().length() == 0 ? null : tv.getText().toString();
    }

    /** Waits for the activity to start another, and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The array lets the lambda hand back the intent; getNextStartedActivity takes the intent
        // off the shadow's list, so each started intent is returned only once.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        // Idles the main looper so the work the click posts runs before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    protected static String uniqueEmail(String who) {
        // Example: if uniqueEmail("dr") is the third call, it gives dr3.<nanoTime>@mail.test.
        return who + users.incrementAndGet() + "." + System.nanoTime() + "@mail.test";
    }

    /** Posts form fields straight to the server stand-in and returns its reply. */
    protected static JSONObject post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // fields must come in name, value pairs; with an odd count, fields[i + 1] throws.
        for (int i = 0; i < fields.length; i += 2) {
            if (body.length() > 0) body.append('&');
            // Only the values are URL-encoded, and the names are sent as given.
            body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // setDoOutput makes HttpURLConnection send a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("diabetes.server") + "api/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // With the \A delimiter, next() returns the whole reply as one token.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next());
        }
    }

    /** Signs a user up on the server and returns its token. */
    protected static String signUp(String userType, String first, String last, String email, String... more) throws Exception {
        // These are the fields every signup sends; more adds the type-specific ones, such as the
        // doctor fields that AuthTest.doctor passes.
        String[] base = {"user_type", userType, "first_name", first, "last_name", last, "email", email,
                "mobile_number", "01711000000", "gender", "Male", "password", "secret1", "device_id", "d", "device_type", "A"};
        String[] all = new String[base.length + more.length];
        System.arraycopy(base, 0, all, 0, base.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        JSONObject reply = post("signup", all);
        // Throws a JSONException when the reply has no data.token.
        return reply.getJSONObject("data").getString("token");
    }

    /** Keeps a signed-in user's token and name as Login does. */
    protected static void signIn(String token, String name, String userType) {
        SharedPreferenceVariable.savePreferences(context(), "token", token);
        // PlaceCallActivity starts the calling client under this firstName.
        SharedPreferenceVariable.savePreferences(context(), "firstName", name);
        SharedPreferenceVariable.savePreferences(context(), "DrName", name);
        SharedPreferenceVariable.savePreferences(context(), "userType", userType);
    }
}
