/*
 * Helpers shared by the Robolectric tests: setting up and controlling accounts through the
 * server's test paths, seeding a session into default preferences, and driving screens. Every
 * server call goes through call, which builds the query URL and parses the JSON reply. Until the
 * first success, call keeps retrying for up to a minute; after that, the static up flag makes any
 * later failure immediate. waitFor runs the main looper while it polls, so callbacks posted from
 * background work get delivered. open, next, text, type and row wrap Robolectric shadows so that
 * tests read as plain steps.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

/**
 * For tests: accounts and sessions on the stand-in back-end (stubs/server/backend, started by Maven
 * for the build), through its test-only /test/ paths, over HTTPS to the app's host names; and the
 * small screen helpers the tests share.
 */
public final class BackEndFixture {

    static final String TEST = "https://www.topup-portal.example/test/";
    /**
     * Set after the first answered call and never cleared in this class. For the rest of the run
     * it shrinks call's retry window to zero.
     */
    private static boolean up;

    /** An account on the server with a live session. */
    public static final class Account {
        /**
         * Each value comes from optString, so a key absent from the reply becomes an empty string,
         * never null.
         */
        public final String userId, token1, token2, email, mobile, password, balance;

        Account(JSONObject j) {
            userId = j.optString("user_id");
            token1 = j.optString("token_1");
            token2 = j.optString("token_2");
            email = j.optString("email");
            mobile = j.optString("mobile");
            password = j.optString("password");
            balance = j.optString("balance");
        }
    }

    private BackEndFixture() {
    }

    /** A new account (own email and mobile, password "secret1") with this wallet balance, e.g. "100". */
    public static Account newAccount(String balance) {
        // balance is appended without enc, unlike the text values of the other overload, so it
        // must not contain characters such as & or =.
        return new Account(call("account", "balance=" + balance));
    }

    /** A new account with the given email, mobile number, password and wallet balance. */
    public static Account newAccount(String email, String mobile, String password, String balance) {
        return new Account(call("account", "email=" + enc(email) + "&mobile=" + enc(mobile)
                + "&password=" + enc(password) + "&balance=" + balance));
    }

    /** Stores the session in the default preferences as the app's login does (LoginFragment). */
    public static void signIn(Context context, Account account) {
        // commit writes synchronously, so the session is stored before the test opens any screen.
        // apply could still leave it pending at that point.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("status", "1")
                .putString("message", "")
                .putString("token1", account.token1)
                .putString("token2", account.token2)
                .putString("balance", account.balance)
                .putString("userEmailID", account.email)
                .putString("mobile_no", account.mobile)
                .putString("userid", account.userId)
                .commit();
    }

    /** The account as the server holds it: balance, password, profile, orders, contacts, tickets. */
    public static JSONObject state(String userId) {
        return call("state", "userid=" + enc(userId));
    }

    /** The gateway's payment of a pending order arrives: the recharge completes or the wallet is credited. */
    public static JSONObject markPaid(String orderNo) {
        return call("paid", "order_no=" + enc(orderNo));
    }

    /**
     * Cuts the account's app requests off (each one's connection closes unanswered), or lets them through again.
     * Given an email in place of the user id, it cuts off the logins and sign-ups that send it.
     */
    public static void offline(String userId, boolean offline) {
        // The boolean becomes "true" or "false" through string concatenation.
        call("offline", "userid=" + enc(userId) + "&offline=" + offline);
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline: if the loop starts at time t ms, the error is thrown at the first
        // check made after t + 20000.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs everything already posted to the main looper. A reply handed over
            // from a background thread is therefore processed before the condition is checked.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 20 s");
            }
            // The 50 ms pause gives background threads time to make progress between idles.
            sleep(50);
        }
    }

    static JSONObject call(String path, String query) {
        // Before any success the retry window is 60 s; after one, it is 0, so the first failure
        // throws at once. For example, if the server answers only after 3 s, the loop retries
        // every 250 ms, about a dozen times, and then sets up.
        long end = System.currentTimeMillis() + (up ? 0 : 60000);
        while (true) {
            try {
                HttpsURLConnection connection = (HttpsURLConnection) new URL(TEST + path + "?" + query).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                // getInputStream throws an IOException on an error status or on a connection
                // closed unanswered, and that sends control to the retry branch.
                // try-with-resources closes the stream on success.
                try (InputStream in = connection.getInputStream()) {
                    up = true;
                    return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (IOException | JSONException e) {
                // until the server answers (Maven starts it as the tests start)
                if (up || System.currentTimeMillis() > end) {
                    // Keeping the cause lets the test report show the underlying I/O or JSON error
                    // next to the path and query.
                    throw new AssertionError("stand-in back-end: " + path + "?" + query, e);
                }
                sleep(250);
            }
        }
    }

    /** A form POST to one of the app's URLs, as the app sends it: the JSON reply, or {"html": reply}. */
    static JSONObject post(String url, String... pairs) {
        try {
            StringBuilder body = new StringBuilder();
            // pairs alternate name and value, and only the values are encoded. For example,
            // ("type", "addcontact", "userid", "7") gives type=addcontact&userid=7. An odd count
            // makes pairs[i + 1] throw, which surfaces as the AssertionError below.
            for (int i = 0; i < pairs.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(enc(pairs[i + 1]));
            }
            HttpsURLConnection c = (HttpsURLConnection) new URL(url).openConnection();
            // Enabling output makes the HTTPS request a POST, and the body is written exactly as
            // built above.
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // A reply starting with { is parsed as JSON. Anything else, such as an HTML page, is
            // wrapped under the key html, so callers always get an object back.
            return reply.startsWith("{") ? new JSONObject(reply) : new JSONObject().put("html", reply);
        } catch (Exception e) {
            throw new AssertionError(url, e);
        }
    }

    static String enc(String s) {
        // Form encoding: a space becomes + and & becomes %26, so values cannot break the query or
        // body apart.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup moves the activity through create, start, post-create, resume and visible before
        // returning it, so its views and listeners are ready.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity started (waits for one). */
    static Intent next(Activity a) {
        // Peeking leaves the intent queued while waiting; the get below then removes it. A second
        // call to next therefore waits for the start that follows.
        waitFor(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    /** The next activity started, which must be this one. */
    static Intent next(Activity a, Class<?> expected) {
        Intent intent = next(a);
        // Classes are compared by name. An intent without a component makes getComponent return
        // null, and this line then throws.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity a, int id) {
        // The cast accepts any TextView, EditText included; a view of another type throws
        // ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The list's adapter, if it has one, has as many rows as the list was told of; else the list's next layout throws. */
    static void toldOfEveryRow(ListView list) {
        if (list.getAdapter() != null) {
            // The list's count is the one recorded at the last change notice, while the adapter's
            // count is live. For example, 1 recorded against 2 live fails here.
            assertEquals(list.getCount(), list.getAdapter().getCount());
        }
    }

    /** The text of this view in the list's row. */
    static String row(ListView list, int position, int textId) {
        // getView gets no view to recycle, so it inflates and binds a fresh row just for this read
        // and leaves the rows on screen untouched.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    private static void sleep(long ms) {
        try {
            // An interrupt becomes a test failure rather than being swallowed.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
