/*
 * Exercises checkout from RechargeDetail through PaymentGateway to the result screens, against the
 * back-end state BackEndFixture keeps per account. checkout creates and signs in an account whose
 * server wallet and stored balance may differ, then opens RechargeDetail. started waits for the
 * next activity the application starts and consumes it. lastOrder reads the newest order from the
 * server state, and retryDialog waits for the connection dialog. Each test presses pay, then
 * checks both the screen that started and the order and balance the server recorded.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.open;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.text;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Paying: wallet checkout, promo code, the gateway tabs, the result screens. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PayTest {

    Application app;
    BackEndFixture.Account account;

    @Before
    public void setUp() {
        // Only the application is fetched here. account is set by checkout, because every test
        // picks its own wallet.
        app = RuntimeEnvironment.getApplication();
    }

    /** RechargeDetail as BalanceReq starts it, for an account with this wallet on the server and as stored. */
    RechargeDetail checkout(String wallet, String storedWallet, String amount) {
        // Defaults to the sample operator and circle, with recharge type "1".
        return checkout(wallet, storedWallet, amount, "Airtel", "Delhi", "1");
    }

    RechargeDetail checkout(String wallet, String storedWallet, String amount, String operator, String circle,
            String rechargeType) {
        account = BackEndFixture.newAccount(wallet);
        BackEndFixture.signIn(app, account);
        // Storing a balance separate from the server's wallet lets a test make the two disagree.
        // The error test does this with 10 on the server and 100.00 stored.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("balance", storedWallet).commit();
        Intent intent = new Intent(app, RechargeDetail.class).putExtra("operator", operator).putExtra("circle", circle)
                .putExtra("token_1", account.token1).putExtra("token_2", account.token2)
                .putExtra("userid", account.userId).putExtra("phoneNumber", "9876543210").putExtra("amount", amount)
                .putExtra("walletBalance", account.balance).putExtra("mobile", "1").putExtra("recharge_type", rechargeType);
        return open(RechargeDetail.class, intent);
    }

    Intent started() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it took. getNextStartedActivity
        // removes that intent, so each call returns a different start.
        BackEndFixture.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    JSONObject lastOrder() throws Exception {
        JSONArray orders = BackEndFixture.state(account.userId).getJSONArray("orders");
        // Orders are appended, so the last element is the one just placed.
        return orders.getJSONObject(orders.length() - 1);
    }

    static String loaded(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    /** The connection dialog, with Retry, that a failed or timed-out request opens. */
    static Dialog retryDialog() {
        // The latest dialog may be a progress dialog; only a showing dialog with the Retry button
        // counts.
        BackEndFixture.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.retry_internet_button) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void walletPaysTheRechargeAndOpensItsStatusPage() throws Exception {
        RechargeDetail checkout = checkout("100", "100.00", "50");
        // The wallet's 100 covers the whole 50, so 0 is left to pay and the wallet part is shown
        // as -50.
        assertEquals("0", text(checkout, R.id.rc_detail_payable_amount_textView));
        assertEquals("-50", text(checkout, R.id.wallet_discount_discount_amount_textView));
        // the server cannot be reached: Retry is offered, and pays once it answers
        BackEndFixture.offline(account.userId, true);
        checkout.findViewById(R.id.rc_detail_button).performClick();
        Dialog retry = retryDialog();
        assertNull(shadowOf(app).getNextStartedActivity());
        BackEndFixture.offline(account.userId, false);
        // Retry sends the payment again, this time to a server that answers.
        retry.findViewById(R.id.retry_internet_button).performClick();

        Intent status = started();
        assertEquals(RechargeStatusWebView.class.getName(), status.getComponent().getClassName());
        JSONObject order = lastOrder();
        assertEquals(order.getString("order_no"), status.getStringExtra("order_no"));
        assertEquals("Successful", order.getString("status"));
        // The server wallet drops from 100 to 50.00.
        assertEquals("50.00", BackEndFixture.state(account.userId).getString("balance"));
        String url = loaded(open(RechargeStatusWebView.class, status), R.id.transaction_webView);
        // The status page URL names the order by its number, the user id and the order_key the
        // server created.
        assertTrue(url, url.contains("order_no=" + order.getString("order_no") + "&userid=" + account.userId
                + "&order_key=" + order.getString("order_key")));
    }

    @Test
    public void paymentUnansweredFor20SecondsClosesItsProgressAndOffersRetry() throws Exception {
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        RechargeDetail checkout = checkout("100", "100.00", "50");
        checkout.findViewById(R.id.rc_detail_button).performClick();
        // The request stays queued on the paused executor, so nothing answers. The sleep outlasts
        // the 20 seconds named in the test, after which the Retry dialog must be up and the
        // payment progress closed.
        Thread.sleep(20000);
        Dialog retry = retryDialog();
        assertFalse(checkout.paymentProgressDialog.isShowing());

        retry.findViewById(R.id.retry_internet_button).performClick();
        // Retry queues a new request, and runAll releases the queued work, after which the order
        // succeeds.
        requests.runAll();
        assertEquals(RechargeStatusWebView.class.getName(), started().getComponent().getClassName());
        assertEquals("Successful", lastOrder().getString("status"));
    }

    @Test
    public void promoCodeIsAppliedSentAndRemoved() throws Exception {
        RechargeDetail checkout = checkout("100", "100.00", "50");
        TextView promo = checkout.findViewById(R.id.promo_code_textview);
        promo.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Applying with an empty field sets an error on the input and keeps the dialog open.
        dialog.findViewById(R.id.apply_textView).performClick();
        assertEquals("Please enter Promo code",
                String.valueOf(((TextInputLayout) dialog.findViewById(R.id.text_input_layout_promo)).getError()));
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.promo_code_edittext)).setText("WELCOME10");
        dialog.findViewById(R.id.apply_textView).performClick();
        // The code is checked with the server, so the test waits for the confirmation text.
        BackEndFixture.waitFor(() -> promo.getText().toString().startsWith("Promo code WELCOME10 applied"));
        checkout.findViewById(R.id.rc_detail_button).performClick();
        started();
        assertEquals("WELCOME10", lastOrder().getString("promo_code"));
        // The first order leaves 60.00 in the wallet, 10 more than the 50.00 that a plain 50
        // payment from 100 leaves, so the code was worth 10 here.
        assertEquals("60.00", BackEndFixture.state(account.userId).getString("balance"));

        checkout.findViewById(R.id.close_button_coupon).performClick();
        // Removing the code restores the prompt. The next order is then sent with an empty
        // promo_code and costs the full 50, taking the wallet from 60.00 to 10.00.
        assertEquals("Got Promo Code ?", promo.getText().toString());
        checkout.findViewById(R.id.rc_detail_button).performClick();
        started();
        assertEquals("", lastOrder().getString("promo_code"));
        assertEquals("10.00", BackEndFixture.state(account.userId).getString("balance"));
    }

    @Test
    public void eachGatewayTabPostsItsModeAndCodeAndOpensTheUnpaidGatewayPage() throws Exception {
        // a decimal amount the wallet covers only in part
        RechargeDetail checkout = checkout("20", "20.00", "49.50");
        // The wallet's 20 covers part of 49.50, leaving 29.5 for the gateway, shown without a
        // trailing zero.
        assertEquals("29.5", text(checkout, R.id.rc_detail_payable_amount_textView));
        checkout.findViewById(R.id.rc_detail_button).performClick();
        Intent gateway = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentGateway.class.getName(), gateway.getComponent().getClassName());

        // Each row holds, for one tab: the proceed button, the field that opens the picker list,
        // its input layout, the amount view, the list position to pick, and the paymode and
        // payment_desc the order must record.
        int[][] tabs = {
                {R.id.procced_credit_button, R.id.credit_card_appcompact, R.id.text_input_layout_creditcard,
                        R.id.credit_card_rupees_textview, 1, 1, 62},
                {R.id.procced_debit_button, R.id.debit_card_appcompact, R.id.text_input_layout_debitcard,
                        R.id.debit_card_rupees_textview, 5, 2, 71},
                {R.id.procced_net_button, R.id.net_banking_appcompact, R.id.text_input_layout_net_banking,
                        R.id.net_banking_rupees_textview, 23, 3, 18},
                {R.id.procced_other_button, R.id.other_appcompact, R.id.text_input_layout_other,
                        R.id.others_rupees_textview, 1, 5, 89}};
        // These are the errors each tab's input shows when proceeding before anything was picked.
        String[] refusals = {"Please Select Card", "Please Select Card", "Please Select Bank", "Please Select Option"};
        for (int i = 0; i < tabs.length; i++) {
            // Every pass opens a fresh PaymentGateway from the same intent, because a successful
            // proceed finishes the screen.
            PaymentGateway pay = open(PaymentGateway.class, gateway);
            ((TabLayout) pay.findViewById(R.id.payment_indicator)).getTabAt(i).select();
            // Idling lets the tab switch show its page before its views are clicked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("29.5", text(pay, tabs[i][3]));
            pay.findViewById(tabs[i][0]).performClick();
            assertEquals(refusals[i], String.valueOf(((TextInputLayout) pay.findViewById(tabs[i][2])).getError()));
            assertNull(shadowOf(app).getNextStartedActivity());

            pay.findViewById(tabs[i][1]).performClick();
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.circle_listView);
            // Picking from the dialog's list fills the field, so the next proceed sends a request.
            list.performItemClick(null, tabs[i][4], 0);
            // the server cannot be reached: the retry dialog, and nothing else
            BackEndFixture.offline(account.userId, true);
            pay.findViewById(tabs[i][0]).performClick();
            // Back on the Retry dialog closes it without starting anything.
            retryDialog().findViewById(R.id.back_button_internet).performClick();
            assertNull(shadowOf(app).getNextStartedActivity());
            BackEndFixture.offline(account.userId, false);
            pay.findViewById(tabs[i][0]).performClick();
            // Online, the proceed creates an order left Pending. WebViewActivity opens on the
            // gateway page for that order and loads the URL unchanged.
            Intent web = started();
            JSONObject order = lastOrder();
            assertEquals(String.valueOf(tabs[i][5]), order.getString("paymode"));
            assertEquals(String.valueOf(tabs[i][6]), order.getString("payment_desc"));
            assertEquals("Pending", order.getString("status"));
            assertEquals("https://payments.example/gateway.php?order_no=" + order.getString("order_no") + "&order_key="
                    + order.getString("order_key"), web.getStringExtra("webview_url"));
            assertEquals(web.getStringExtra("webview_url"), loaded(open(WebViewActivity.class, web), R.id.payment_webView));
            assertTrue(pay.isFinishing());
        }
        // After four pending orders the wallet still holds 20.00, so nothing is taken before the
        // gateway payment.
        assertEquals("20.00", BackEndFixture.state(account.userId).getString("balance"));

        // paid while the wallet holds its part: done; once the wallet is spent: failed, the payment credited
        JSONArray orders = BackEndFixture.state(account.userId).getJSONArray("orders");
        // The first order is paid while the wallet still holds 20, so it succeeds and the wallet
        // goes to 0. The second finds the wallet spent and fails, and its 29.50 is credited: 0 +
        // 29.50 = 29.50.
        assertEquals("Successful", BackEndFixture.markPaid(orders.getJSONObject(0).getString("order_no")).getString("status"));
        assertEquals("Failed", BackEndFixture.markPaid(orders.getJSONObject(1).getString("order_no")).getString("status"));
        assertEquals("29.50", BackEndFixture.state(account.userId).getString("balance"));
    }

    @Test
    public void paymentErrorShowsTheServersMessageAndItsButtonLeads() throws Exception {
        // the wallet shrank on the server since the balance was stored
        RechargeDetail checkout = checkout("10", "100.00", "50");
        checkout.findViewById(R.id.rc_detail_button).performClick();
        Intent error = started();
        assertEquals(MessageSceen.class.getName(), error.getComponent().getClassName());
        MessageSceen message = open(MessageSceen.class, error);
        assertEquals("Insufficient wallet balance: Rs.10.00", text(message, R.id.msg_screen_textView));
        // On this error, Done only closes the message screen.
        message.findViewById(R.id.msg_screen_done_button).performClick();
        assertTrue(message.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // a special recharge of an amount that no special plan has fails at the operator, detailed on FullMessage
        checkout = checkout("100", "100.00", "75", "BSNL", "Karnataka", "2");
        checkout.findViewById(R.id.rc_detail_button).performClick();
        message = open(MessageSceen.class, started());
        String why = "Recharge failed: Rs.75.00 is no special recharge of BSNL in Karnataka";
        assertEquals(why, text(message, R.id.msg_screen_textView));
        message.findViewById(R.id.msg_screen_done_button).performClick();
        FullMessage full = open(FullMessage.class, started());
        assertEquals(why, text(full, R.id.full_msg_textView));
        assertEquals("You payment for the recharge was not successfull", text(full, R.id.payment_failed_textView));
        assertEquals("Failed", lastOrder().getString("status"));
        // The wallet is back at 100.00, so the failed recharge kept none of it.
        assertEquals("100.00", BackEndFixture.state(account.userId).getString("balance"));
    }
}
