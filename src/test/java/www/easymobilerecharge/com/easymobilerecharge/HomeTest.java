/*
 * Covers the home screen and the screens reached from it, each built with
 * Robolectric.buildActivity after signing in an account made by BackEndFixture. The helper home
 * signs in, seeds a balance of "0" and builds MainActivity. The helper nav fires a drawer menu
 * item and returns the intent it started, so each drawer entry is tested by the screen class it
 * opens. The default SharedPreferences are read directly to check what sign-in, logout and an
 * unknown session leave stored. balanceCheck builds the intent that BalanceReq is started with.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.next;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.text;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.db.FavDbHelper;

/** Home and its drawer, logout, wallet top-up, web pages, balance check and error screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HomeTest {

    /**
     * Both fields are shared by every test. prefs is the same default store in which the session
     * tokens, user id and balance are checked.
     */
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    MainActivity home(BackEndFixture.Account account) {
        BackEndFixture.signIn(app, account);
        prefs.edit().putString("balance", "0").commit(); // the server's balance must replace this
        // setup takes the activity through create, start and resume, so its start-up requests,
        // such as the balance fetch the tests wait for, are under way when it returns.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("home", "home")).setup().get();
    }

    /**
     * Fires the drawer item by its id, as a tap on it would, and returns the next intent the home
     * activity started.
     */
    static Intent nav(MainActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(home);
    }

    @Test
    public void homeShowsServerBalanceHeaderBannerAndOpensDrawerItem() {
        BackEndFixture.Account account = BackEndFixture.newAccount("250");
        MainActivity home = home(account);
        // The balance is shown with the rupee sign U+20B9 in front, so this waits until the
        // server's balance has replaced the seeded "0".
        BackEndFixture.waitFor(() -> ("\u20B9" + account.balance).equals(text(home, R.id.balance_textView)));

        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals(account.email, ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_useremail_textView)).getText().toString());
        assertEquals(account.mobile, ((TextView) nav.getHeaderView(0).findViewById(R.id.nav_usermobilenumber_textView)).getText().toString());
        // The banner URL carries both tokens, the user id and app version 1.0 as query parameters.
        assertEquals("https://www.topupservice.example/app_banner.php?token1=" + account.token1 + "&token2=" + account.token2
                + "&userid=" + account.userId + "&app_ver=1.0", shadowOf((WebView) home.findViewById(R.id.ads_WebView)).getLastLoadedUrl());

        assertEquals(AddMoney.class.getName(), nav(home, R.id.nav_wallet).getComponent().getClassName());
    }

    @Test
    public void logoutClearsContactsAndSessionAndReturnsToLogin() {
        BackEndFixture.Account account = BackEndFixture.newAccount("100");
        // A saved contact is added first, so its disappearance shows that logout empties the
        // FavDbHelper contacts.
        new FavDbHelper(app).addContact("1", "Home", "9876543210", "1", "AIRTEL", "Delhi", "1");
        MainActivity home = home(account);
        // Waiting for the balance first means logout starts after the balance reply has been
        // handled.
        BackEndFixture.waitFor(() -> ("\u20B9" + account.balance).equals(text(home, R.id.balance_textView)));

        // Logout opens LoginMainActivity with a "logout" extra and removes token1 and userid from
        // the stored session.
        Intent login = nav(home, R.id.nav_logout);
        assertEquals(LoginMainActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("logout", login.getStringExtra("logout"));
        assertNull(prefs.getString("token1", null));
        assertNull(prefs.getString("userid", null));
        assertTrue(new FavDbHelper(app).getContacts().isEmpty());
    }

    @Test
    public void sessionEndsOnlyOnTheServersWord() {
        // A session the server does not know: the balance reply (status 4) signs the user out.
        BackEndFixture.Account account = BackEndFixture.newAccount("100");
        // An Account built from an empty JSONObject is one the server does not know. The home
        // screen must therefore start LoginMainActivity and drop token1.
        BackEndFixture.Account gone = new BackEndFixture.Account(new org.json.JSONObject());
        MainActivity stale = home(gone);
        assertEquals(LoginMainActivity.class.getName(), next(stale).getComponent().getClassName());
        assertNull(prefs.getString("token1", null));

        // A logout request that gets no reply keeps the session, even after a balance reply came in.
        MainActivity home = home(account);
        BackEndFixture.waitFor(() -> ("\u20B9" + account.balance).equals(text(home, R.id.balance_textView)));
        // GlobalUrl.detailUrl is static and shared by every test. Its value is saved here and
        // restored in the finally block even if the wait fails.
        String url = GlobalUrl.detailUrl;
        // Pointing it at a port where nothing listens makes the logout request fail instead of
        // getting an answer.
        GlobalUrl.detailUrl = "https://www.topup-portal.example:1/emr_app_n/get_detail.php";
        try {
            ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
            // A progress dialog that exists and is no longer showing means the logout request has
            // ended.
            BackEndFixture.waitFor(() -> home.progressDialog != null && !home.progressDialog.isShowing());
        } finally {
            GlobalUrl.detailUrl = url;
        }
        // No screen was started and the stored token is still the account's own, so the failed
        // request left the session signed in.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(account.token1, prefs.getString("token1", null));
    }

    @Test
    public void addMoneyOpensWalletTopUpCheckout() {
        BackEndFixture.signIn(app, BackEndFixture.newAccount("100"));
        AddMoney add = Robolectric.buildActivity(AddMoney.class).setup().get();
        add.findViewById(R.id.add_money_button).performClick();
        // With no amount entered, the button starts nothing.
        assertNull(shadowOf(add).getNextStartedActivity());

        ((EditText) add.findViewById(R.id.add_money_amount_appcompact)).setText("150");
        add.findViewById(R.id.add_money_button).performClick();
        Intent checkout = shadowOf(add).getNextStartedActivity();
        // The amount 150 goes to RechargeDetail as payable_amount, with addMoney "1" marking a
        // wallet top-up.
        assertEquals(RechargeDetail.class.getName(), checkout.getComponent().getClassName());
        assertEquals("1", checkout.getStringExtra("addMoney"));
        assertEquals("150", checkout.getStringExtra("payable_amount"));

        RechargeDetail detail = Robolectric.buildActivity(RechargeDetail.class, checkout).setup().get();
        assertEquals("Add Rs.150 in your Wallet", text(detail, R.id.rc_detail_number_textView));
        detail.findViewById(R.id.rc_detail_button).performClick();
        // Paying from the detail screen passes the same amount to PaymentGateway under its own
        // key.
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PaymentGateway.class.getName(), pay.getComponent().getClassName());
        assertEquals("150", pay.getStringExtra("payable_amount_add_money"));
    }

    @Test
    public void pagesLoadTheirUrls() {
        BackEndFixture.Account account = BackEndFixture.newAccount("100");
        // home(account) also signs this account in, which is what lets the ProfileWebview URL
        // below carry its token1, userid and token2.
        Intent terms = nav(home(account), R.id.termsCondition);
        Message_Webview policy = Robolectric.buildActivity(Message_Webview.class, terms).setup().get();
        assertEquals("https://www.topupservice.example/term.php", shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());

        String offer = "https://www.topupservice.example/app_banner.php?offer=5";
        // The banner page loads whatever URL it is given and shows the header extra as its back
        // text.
        BannerWebView banner = Robolectric.buildActivity(BannerWebView.class,
                new Intent().putExtra("url", offer).putExtra("header", "Big offer")).setup().get();
        assertEquals(offer, shadowOf((WebView) banner.findViewById(R.id.banner_full_webView)).getLastLoadedUrl());
        assertEquals("Big offer", text(banner, R.id.banner_webview_back_text_view));

        ProfileWebview profile = Robolectric.buildActivity(ProfileWebview.class).setup().get();
        assertEquals("https://www.topup.example/app/profile.php?&token1=" + account.token1 + "&userid=" + account.userId
                + "&token2=" + account.token2 + "&app_ver=1.0", shadowOf((WebView) profile.findViewById(R.id.profile_webView)).getLastLoadedUrl());
    }

    /**
     * Builds the extras BalanceReq is started with. Only the amount differs between tests; the
     * rest are fixed sample recharge and device values.
     */
    static Intent balanceCheck(String amount) {
        return new Intent().putExtra("operator", "AIRTEL").putExtra("circle", "Delhi").putExtra("phoneNumber", "9876543210")
                .putExtra("amount", amount).putExtra("recharge_type", "Topup").putExtra("mobile", "1")
                .putExtra("operatorNamess", "").putExtra("imei_noss", "1000").putExtra("device_idss", "id")
                .putExtra("device_modelss", "robo").putExtra("android_versionss", "15").putExtra("appverss", "1.0");
    }

    @Test
    public void errorScreenShowsAndClosesAndBalanceStatus2OpensIt() {
        ErrorMessageScreen error = Robolectric.buildActivity(ErrorMessageScreen.class,
                new Intent().putExtra("ErrorMessage", "Operator down")).setup().get();
        assertEquals("Operator down", text(error, R.id.Error_msg_textView));
        error.findViewById(R.id.Error_msg_Ok_button).performClick();
        // OK closes the error screen.
        assertTrue(error.isFinishing());

        BackEndFixture.signIn(app, BackEndFixture.newAccount("100"));
        // An amount of "0" is outside the range the message names, so BalanceReq hands that
        // message to ErrorMessageScreen and finishes itself.
        BalanceReq check = Robolectric.buildActivity(BalanceReq.class, balanceCheck("0")).setup().get();
        Intent shown = next(check);
        assertEquals(ErrorMessageScreen.class.getName(), shown.getComponent().getClassName());
        assertEquals("Please enter an amount between Rs.1 and Rs.10000", shown.getStringExtra("ErrorMessage"));
        assertTrue(check.isFinishing());

        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        permission.findViewById(R.id.permission_back_btn).performClick();
        assertTrue(permission.isFinishing());
    }

    @Test
    public void balanceCheckOfflineCloses() {
        // With no active network, BalanceReq finishes without starting any screen, even though
        // "10" lies within the allowed range.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BalanceReq check = Robolectric.buildActivity(BalanceReq.class, balanceCheck("10")).setup().get();
        assertTrue(check.isFinishing());
        assertNull(shadowOf(check).getNextStartedActivity());
    }
}
