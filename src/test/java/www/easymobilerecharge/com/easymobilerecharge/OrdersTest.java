/*
 * Places orders directly on the back-end through BackEndFixture.post, the same way checkout does,
 * then checks how MyOrder and OrderbyMonth list them. listShowing is the shared wait for a
 * ListView to reach a given row count, and pickMonth drives the month dialog of OrderbyMonth.
 * Where the test must control when a refresh's answer arrives, the refresh runs on a
 * PausedExecutorService.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.next;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.post;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.row;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Recent orders and one order's status page, orders by month. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OrdersTest {

    Application app;
    BackEndFixture.Account account;

    /**
     * Each test gets a fresh signed-in account holding "100", which order spends from when it pays
     * from the wallet.
     */
    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        account = BackEndFixture.newAccount("100");
        BackEndFixture.signIn(app, account);
    }

    /** An order on the back-end as checkout makes it: paid from the wallet, or left to the gateway (pending). */
    String order(String number, String amount, boolean fromWallet) throws Exception {
        // The tokens and user id come from the signed-in account, so the order belongs to it. With
        // use_wallet "1" and an empty paymode the wallet pays. Otherwise paymode "1" leaves the
        // order waiting on the gateway. order_no is read from the reply's response object.
        return post("https://www.topup-service.example/payment_rediect_app.php", "token_1", account.token1,
                "token_2", account.token2, "userid", account.userId, "rc_number", number, "operator", "AIRTEL",
                "circle", "Delhi", "service_type", "1", "rc_type", "1", "rc_amt", amount,
                "use_wallet", fromWallet ? "1" : "0", "paymode", fromWallet ? "" : "1")
                .getJSONObject("response").getString("order_no");
    }

    static ListView listShowing(ListView list, int rows) {
        // Waits until an adapter is set and holds exactly the given number of rows, then returns
        // the list so the call can be chained.
        BackEndFixture.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void recentOrdersShowStatusesAndOpenAnOrdersStatusPage() throws Exception {
        String paid = order("9876500001", "20", true);
        String pending = order("9876500002", "30", false);
        MyOrder orders = Robolectric.buildActivity(MyOrder.class, new Intent(app, MyOrder.class)).setup().get();
        ListView list = listShowing(orders.findViewById(R.id.order_listView), 2);
        // The newest order is on top: row 0 is the pending one, with its amount shown to two
        // decimals.
        assertEquals("Order id: " + pending, row(list, 0, R.id.date_textView));
        assertEquals("Pending 30.00", row(list, 0, R.id.status_textView) + " " + row(list, 0, R.id.rs_textView));
        assertEquals("Successful 9876500001", row(list, 1, R.id.status_textView) + " " + row(list, 1, R.id.mobile_no_textView));

        list.performItemClick(null, 1, 0);
        Intent status = next(orders, RechargeStatusWebView.class);
        // The tapped row passes the order id, number and operator to RechargeStatusWebView.
        assertEquals(paid + " 9876500001 AIRTEL", status.getStringExtra("rc_id") + " " + status.getStringExtra("rc_no")
                + " " + status.getStringExtra("rc_operator"));
        RechargeStatusWebView page = Robolectric.buildActivity(RechargeStatusWebView.class, status).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.transaction_webView)).getLastLoadedUrl();
        // The URL the page loaded is fetched again through post to check the status it shows.
        assertTrue(post(url).getString("html").contains("Recharge Successful"));

        // refreshed while shown: the list changes only when it is told
        order("9876500003", "40", true);
        // The refresh request is held on a paused executor, so it runs only at runAll, after the
        // click has returned.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        orders.findViewById(R.id.recent_order_button).performClick();
        requests.runAll();
        BackEndFixture.toldOfEveryRow(list);
        listShowing(list, 3);
    }

    /** Picks month (0 = January) and year in the month dialog and presses OK. */
    static void pickMonth(OrderbyMonth screen, int month, String year) {
        screen.findViewById(R.id.button_show_month).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The year is found by its position in the spinner's ArrayAdapter, so that adapter must
        // already hold the year asked for.
        Spinner months = dialog.findViewById(R.id.month_operator), years = dialog.findViewById(R.id.year_operator);
        months.setSelection(month);
        years.setSelection(((android.widget.ArrayAdapter<String>) years.getAdapter()).getPosition(year));
        // Idling lets the spinners' selection callbacks run before OK reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.date_month_ok_button).performClick();
    }

    @Test
    public void ordersByMonthListAllThenOnlyTheChosenMonth() throws Exception {
        String first = order("9876500001", "20", true);
        order("9876500002", "30", true);
        OrderbyMonth byMonth = Robolectric.buildActivity(OrderbyMonth.class, new Intent(app, OrderbyMonth.class)).setup().get();
        // With no month picked, all of the account's orders are listed, the oldest at the bottom.
        ListView list = listShowing(byMonth.findViewById(R.id.order_by_month_listView), 2);
        assertTrue(byMonth.findViewById(R.id.button_show_layout).isShown());
        assertEquals("Order id: " + first, row(list, 1, R.id.date_textView));

        Calendar now = Calendar.getInstance();
        // The current month contains both orders just made, so the list still shows two.
        pickMonth(byMonth, now.get(Calendar.MONTH), String.valueOf(now.get(Calendar.YEAR)));
        listShowing(list, 2);

        // a month request that fails is told, not answered with the rows shown
        BackEndFixture.offline(account.userId, true);
        pickMonth(byMonth, 0, "2011");
        BackEndFixture.waitFor(() -> "Connection is too slow please try again later".equals(ShadowToast.getTextOfLatestToast()));
        BackEndFixture.offline(account.userId, false);

        // January 2011 holds none of this account's orders. The adapter is removed, a toast says
        // so, and the button shows the chosen month.
        pickMonth(byMonth, 0, "2011");
        BackEndFixture.waitFor(() -> "No orders in this month".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(list.getAdapter());
        assertEquals("January 2011", ((android.widget.Button) byMonth.findViewById(R.id.button_show_month)).getText().toString());
    }
}
