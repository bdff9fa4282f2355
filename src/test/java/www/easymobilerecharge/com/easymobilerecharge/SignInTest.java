/*
 * Robolectric tests that drive the login screen as a user would, against a back end reached
 * through BackEndFixture, with the expected Facebook and Google sign-in values read from
 * stubs/signin.properties. Each test starts the screen with launch and acts on its views. It then
 * checks either an error the screen shows (field errors, toasts, or dialogs read through alertText
 * after a waitFor) or, through reachesHome, that Home was started and that the session saved in
 * the default preferences is accepted by the back end. Those preferences belong to the Robolectric
 * application, so they last across launches within one test. That is what lets a second launch
 * find stored tokens, and it is why the Facebook profile test clears them between rounds.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.next;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.post;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.type;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.TextView;

import com.facebook.Profile;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Properties;

/** Start and sign-in: launcher, email login, forgot password, sign-up, Facebook and Google. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SignInTest {

    /**
     * Builds a fresh LoginMainActivity through its full start-up with the same launcher intent
     * Android sends, then idles the main looper so that work the screen posts during start-up,
     * such as a jump to Home, has run before the caller checks it. The signature is set before the
     * build so that it is there from the activity's first lifecycle step.
     */
    static LoginMainActivity launch() {
        // an installed app is signed; Robolectric's package has no signatures, which the login screens hash
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("00")};
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class, launcher).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Default preferences are per application, not per activity, so every activity of one test
     * reads and writes the same store.
     */
    static SharedPreferences prefs(Activity a) {
        return PreferenceManager.getDefaultSharedPreferences(a);
    }

    /** Waits for Home to be started; its session must be one the back-end accepts (a balance request). */
    static SharedPreferences reachesHome(Activity a) throws Exception {
        Intent home = next(a, MainActivity.class);
        SharedPreferences p = prefs(a);
        // The Home intent's extras are compared with what the screen saved rather than with fixed
        // values, because the server issues new tokens at login; a mismatch means Home was started
        // with a different session than the one stored.
        assertEquals(p.getString("token1", null), home.getStringExtra("token1"));
        assertEquals(p.getString("userid", null), home.getStringExtra("userid"));
        // Missing preferences are sent as empty strings, so a lost token shows up as a status
        // other than "1" rather than as a null argument to post.
        JSONObject record = post(GlobalUrl.detailUrl, "type", "balance", "token_1", p.getString("token1", ""),
                "token_2", p.getString("token2", ""), "userid", p.getString("userid", "")).getJSONObject("record");
        assertEquals("1", record.getString("status"));
        return p;
    }

    /** Taps a sign-in button and answers the sign-in screen it opens with OK, as a user who signs in. */
    static void signInThrough(LoginMainActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // The click must have started the sign-in screen for a result; otherwise signIn is null
        // and the last line throws.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Robolectric also lists a for-result start among the plain started activities; taking it
        // off here keeps it from being found later in place of the Home intent.
        shadowOf(activity).getNextStartedActivity();
        // receiveResult finds the request code through the intent as it was started, so the
        // screen's result handler gets the code it asked with; the data intent is empty.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * Reads the message of the newest dialog; callers first wait until that dialog has the
     * description view, since otherwise findViewById gives null and this throws
     * NullPointerException.
     */
    static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.description_response_textView)).getText().toString();
    }

    /**
     * The path is relative to the working directory, so the tests must run from the project root;
     * the file holds the facebook.* and google.* values that the Facebook and Google tests compare
     * with.
     */
    static Properties signInAccount() throws Exception {
        Properties p = new Properties();
        try (InputStream in = new java.io.FileInputStream("stubs/signin.properties")) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void launcherShowsLoginAndSignUpTabsOrGoesHomeWithStoredTokens() {
        // With empty preferences, the launcher screen must show both tabs and the login button and
        // start nothing; after BackEndFixture.signIn saves a session, a second launch must go
        // straight to Home carrying that session's tokens as extras.
        LoginMainActivity activity = launch();
        TabLayout tabs = activity.findViewById(R.id.indicator);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Login", tabs.getTabAt(0).getText().toString());
        assertEquals("Sign Up", tabs.getTabAt(1).getText().toString());
        assertTrue(activity.findViewById(R.id.login_button).isShown());
        assertNull(shadowOf(activity).getNextStartedActivity());

        BackEndFixture.Account account = BackEndFixture.newAccount("100");
        BackEndFixture.signIn(activity, account);
        // The new activity lives in the same application, so it reads the preferences that signIn
        // just wrote.
        Intent home = shadowOf(launch()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(account.token1, home.getStringExtra("token1"));
        assertEquals(account.token2, home.getStringExtra("token2"));
    }

    @Test
    public void emailLoginReachesHomeWithTheServersTokens() throws Exception {
        BackEndFixture.Account account = BackEndFixture.newAccount("250");
        LoginMainActivity activity = launch();
        type(activity, R.id.login_appcompact, account.email);
        type(activity, R.id.login_password_appcompact, account.password);
        activity.findViewById(R.id.login_button).performClick();

        SharedPreferences p = reachesHome(activity);
        assertEquals(account.userId, p.getString("userid", null));
        // Login must store the token1 the server issues now, so it has to differ from the one the
        // account was made with; the balance "250" given at creation is expected back as "250.00".
        assertNotEquals(account.token1, p.getString("token1", null));
        assertEquals("250.00", p.getString("balance", null));
        assertEquals(account.mobile, p.getString("mobile_no", null));
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() {
        BackEndFixture.Account account = BackEndFixture.newAccount("0");
        LoginMainActivity activity = launch();
        // Email is checked before password: with both fields empty only the email error is
        // asserted, and filling the email then moves the error to the password layout; no dialog
        // means no request was made.
        activity.findViewById(R.id.login_button).performClick();
        assertEquals("Please fill your Email", ((TextInputLayout) activity.findViewById(R.id.text_input_layout_login)).getError().toString());
        type(activity, R.id.login_appcompact, account.email);
        activity.findViewById(R.id.login_button).performClick();
        assertEquals("Please fill your Password", ((TextInputLayout) activity.findViewById(R.id.text_input_layout_login_password)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // Appending x gives a wrong password; the show/hide button must switch the field to plain
        // text, and the class is masked out with TYPE_MASK_CLASS because variation flags share the
        // same int.
        type(activity, R.id.login_password_appcompact, account.password + "x");
        activity.findViewById(R.id.show_hide_button).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) activity.findViewById(R.id.login_password_appcompact)).getInputType() & InputType.TYPE_MASK_CLASS);
        activity.findViewById(R.id.login_button).performClick();
        // Waits for a dialog that has the description view, so that any other dialog shown
        // meanwhile is not read as the answer.
        BackEndFixture.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.description_response_textView) != null);
        assertEquals("Wrong password", alertText());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused login stores no token and starts no screen.
        assertNull(prefs(activity).getString("token1", null));

        // a failed request is told, not taken for the earlier reply
        BackEndFixture.offline(account.email, true);
        activity.findViewById(R.id.login_button).performClick();
        BackEndFixture.waitFor(() -> "Connection is too slow please try again later".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        BackEndFixture.Account account = BackEndFixture.newAccount("0");
        LoginMainActivity activity = launch();
        // Each case is an email and the exact message expected: the registered address gets a
        // reset message naming it, and an unknown one gets the refusal.
        String[][] cases = {{account.email, "A link to reset your password has been sent to " + account.email},
                {"nobody@mail.example", "No account is registered with this email"}};
        for (String[] c : cases) {
            activity.findViewById(R.id.forgot_button).performClick();
            // The forgot dialog is kept so that the wait can tell the answer dialog apart from it
            // by identity.
            Dialog forgot = ShadowDialog.getLatestDialog();
            ((TextView) forgot.findViewById(R.id.forgot_edittext)).setText(c[0]);
            forgot.findViewById(R.id.forgot_apply_textView).performClick();
            BackEndFixture.waitFor(() -> ShadowDialog.getLatestDialog() != forgot
                    && ShadowDialog.getLatestDialog().findViewById(R.id.description_response_textView) != null);
            assertEquals(c[1], alertText());
            // Closing the answer with its done button leaves the login screen in front for the
            // next case's forgot click.
            ShadowDialog.getLatestDialog().findViewById(R.id.description_done_button).performClick();
        }
    }

    @Test
    public void signUpOfANewAccountReachesHome() throws Exception {
        // The remainder keeps n below 100000, so %05d pads it to five digits and the email changes
        // from run to run; for n = 4217 the mobile is "9123404217", the ten digits sign-up
        // requires.
        long n = System.nanoTime() % 100000;
        String email = "new" + n + "@mail.example";
        LoginMainActivity activity = launch();
        type(activity, R.id.signup_mobile_appcompact, "91234" + String.format("%05d", n));
        type(activity, R.id.signup_email_appcompact, email);
        type(activity, R.id.signup_password_appcompact, "password8");
        // The first attempt is made while the fixture fails requests for this email and must end
        // in the slow-connection toast; the second, made with requests served again, must still
        // sign up, so a failed attempt must not block a retry.
        BackEndFixture.offline(email, true);
        activity.findViewById(R.id.sign_up_button).performClick();
        BackEndFixture.waitFor(() -> "Connection is too slow please try again later".equals(ShadowToast.getTextOfLatestToast()));
        BackEndFixture.offline(email, false);
        activity.findViewById(R.id.sign_up_button).performClick();

        SharedPreferences p = reachesHome(activity);
        assertEquals(email, p.getString("userEmailID", null));
        // The back end's own record is read to prove that the typed email and mobile were sent,
        // not only saved on the device.
        JSONObject server = BackEndFixture.state(p.getString("userid", null));
        assertEquals(email, server.getString("email"));
        assertEquals("91234" + String.format("%05d", n), server.getString("mobile"));
    }

    @Test
    public void signUpRefusesANineDigitMobileOrAShortPasswordBeforeAnyRequest() {
        LoginMainActivity activity = launch();
        // Nine digits must be refused with a toast before any request is made.
        type(activity, R.id.signup_mobile_appcompact, "912345678");
        type(activity, R.id.signup_email_appcompact, "short@mail.example");
        type(activity, R.id.signup_password_appcompact, "password8");
        activity.findViewById(R.id.sign_up_button).performClick();
        assertEquals("Mobile number should be 10 digit long", ShadowToast.getTextOfLatestToast());

        // The mobile is corrected first so that only the password rule can fail; "passwd7" has
        // seven characters.
        type(activity, R.id.signup_mobile_appcompact, "9123456789");
        type(activity, R.id.signup_password_appcompact, "passwd7");
        activity.findViewById(R.id.sign_up_button).performClick();
        assertEquals("Password should be 8 digit long", ShadowToast.getTextOfLatestToast());
        // Idling runs anything the clicks posted, so the null dialog and the null started activity
        // prove that no request went out even later.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void facebookLoginReachesHomeWithTheBackEndsTokens() throws Exception {
        Properties account = signInAccount();
        LoginMainActivity activity = launch();
        signInThrough(activity, R.id.fb_button);

        SharedPreferences p = reachesHome(activity);
        // The saved email and access token must be the values in stubs/signin.properties, which
        // GraphRequest answers with; accestoken is the preference key as the screen names it.
        assertEquals(account.getProperty("facebook.email"), p.getString("userEmailID", null));
        assertEquals(account.getProperty("facebook.accessToken"), p.getString("accestoken", null));
    }

    @Test
    public void facebookProfileWithoutNamesOrLinkStillSignsIn() throws Exception {
        // A profile with only the id, with all its other constructor arguments null.
        Profile bare = new Profile(signInAccount().getProperty("facebook.id"), null, null, null, null, null);
        // The paused executor holds AsyncTask work, here the Graph request, until runAll, so the
        // current profile can be set between the login result and the reply.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        // The test runs two rounds: in one the bare profile is already current when the reply is
        // handled, and in the other there is no profile at that moment.
        for (Profile atReply : new Profile[] {bare, null}) {
            // Clearing the preferences keeps the second round's launch on the login screen instead
            // of going Home with the first round's tokens.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
            LoginMainActivity activity = launch();
            signInThrough(activity, R.id.fb_button);
            Profile.setCurrentProfile(atReply);
            // runAll answers the Graph request on the paused executor, and idling the main looper
            // then delivers its callback.
            requests.runAll();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // with no profile at the Graph reply, it is tracked until it comes
            Profile.setCurrentProfile(bare);
            // A second runAll runs any request started once the profile arrived, after which Home
            // must be reached in both rounds.
            requests.runAll();
            reachesHome(activity);
        }
    }

    @Test
    public void googleLoginReachesHomeWithTheBackEndsTokens() throws Exception {
        Properties account = signInAccount();
        // a token stored by an earlier Google sign-in doesn't stop this one
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("gmail_accestoken", "earlier").commit();
        LoginMainActivity activity = launch();
        signInThrough(activity, R.id.gmail_button);

        SharedPreferences p = reachesHome(activity);
        assertEquals(account.getProperty("google.email"), p.getString("userEmailID", null));
        // The stored Google token must be the new idToken, replacing "earlier".
        assertEquals(account.getProperty("google.idToken"), p.getString("gmail_accestoken", null));
    }
}
