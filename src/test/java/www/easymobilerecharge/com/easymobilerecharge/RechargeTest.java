/*
 * Walks each recharge screen (mobile, DTH and data card) from typed input to the intent that
 * reaches RechargeDetail, and checks each refusal on the way. Every path ends with the same hop:
 * the recharge screen starts BalanceReq, and throughBalanceReq builds that activity to read what
 * it starts next. That is RechargeDetail on success or ErrorMessageScreen on a status 2 reply.
 * pick and mobileWithDetectedOperator are static so other test classes can chain from a recharge
 * screen in the same way. The Contacts provider serves fixed phone rows to the contact-picker
 * flow, and the mobile extra on the final intent names the kind: "1" mobile, "2" DTH, "3" data
 * card.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.next;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.text;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.type;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Mobile, DTH and data-card recharge up to RechargeDetail. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RechargeTest {

    /**
     * Application context used to sign in and read preferences. Each test signs in its own new
     * account.
     */
    final Context app = RuntimeEnvironment.getApplication();

    /** Taps the row with this text in the list dialog that the view opens. */
    static void pick(Activity a, int field, int list, String name) {
        // Clicking the field opens a list dialog, which is then the latest dialog Robolectric has
        // shown.
        a.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView listView = dialog.findViewById(list);
        // Rows are inflated one at a time with a null convertView. A row carries either an
        // operator label or a circle label, so the circle id is tried when the operator id finds
        // nothing.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            TextView label = row.findViewById(R.id.custom_operator_textView);
            if (label == null) {
                label = row.findViewById(R.id.custom_circle_textView);
            }
            if (name.equals(label.getText().toString())) {
                listView.performItemClick(row, i, i);
                return;
            }
        }
        // A name that is not in the list fails the test here instead of leaving the field
        // unchanged.
        throw new AssertionError(name + " not in the list");
    }

    /** BalanceReq (type=balance_new) opened with the recharge screen's intent: the screen it goes on to. */
    static Intent throughBalanceReq(Intent toBalanceReq) {
        // Fails early if the recharge screen started anything other than BalanceReq.
        assertEquals(BalanceReq.class.getName(), toBalanceReq.getComponent().getClassName());
        // setup() lets BalanceReq send its balance request, and next gives the intent it starts
        // once the reply is handled.
        return next(Robolectric.buildActivity(BalanceReq.class, toBalanceReq).setup().get());
    }

    static MobileRechargeActivity mobileWithDetectedOperator(Context app, String number) {
        BackEndFixture.signIn(app, BackEndFixture.newAccount("500"));
        MobileRechargeActivity mra = Robolectric.buildActivity(MobileRechargeActivity.class, new Intent()).setup().get();
        // Typing the first four digits starts the prefix lookup. The test waits for the operator
        // field to fill before typing the full number, so callers get a screen with operator and
        // circle already set.
        type(mra, R.id.auto_com, number.substring(0, 4));
        BackEndFixture.waitFor(() -> !text(mra, R.id.operator_editText).isEmpty());
        type(mra, R.id.auto_com, number);
        return mra;
    }

    @Test
    public void numberPrefixFillsOperatorAndRechargeReachesRechargeDetail() {
        MobileRechargeActivity mra = mobileWithDetectedOperator(app, "9810012345");
        // The 9810 prefix is looked up to the operator and circle asserted here.
        assertEquals("AIRTEL", text(mra, R.id.operator_editText));
        assertEquals("Delhi & NCR", text(mra, R.id.circle_editText));
        type(mra, R.id.amount_editText, "50");
        mra.findViewById(R.id.recharge_button).performClick();

        // The recharge intent goes through BalanceReq to RechargeDetail, which carries number,
        // amount, operator, circle and mobile "1" for a mobile recharge.
        Intent detail = throughBalanceReq(next(mra));
        assertEquals(RechargeDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("9810012345", detail.getStringExtra("phoneNumber"));
        assertEquals("50", detail.getStringExtra("amount"));
        assertEquals("AIRTEL", detail.getStringExtra("operator"));
        assertEquals("Delhi & NCR", detail.getStringExtra("circle"));
        assertEquals("1", detail.getStringExtra("mobile"));
    }

    /**
     * Content provider that returns one row per query, with the data1 number and data2 type
     * columns a phone pick reads. A uri ending in 2 gets an empty number, and any other uri gets a
     * number written with +91, a space and a dash.
     */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"data1", "data2"});
            c.addRow(new Object[]{uri.getLastPathSegment().equals("2") ? "" : "+91 94370-12345", "2"});
            return c;
        }
        /**
         * Only query is used by the test, and the other operations return nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void refusesShortNumberAndBalanceStatus2_contactPickerFillsNumber() throws Exception {
        // With nine digits the operator is still found from the prefix, but the recharge is
        // refused for length and no screen is started.
        MobileRechargeActivity mra = mobileWithDetectedOperator(app, "981001234");
        type(mra, R.id.amount_editText, "50");
        mra.findViewById(R.id.recharge_button).performClick();
        assertEquals("Mobile number should be 10 digit long", ((TextInputLayout) mra.findViewById(R.id.text_input_layout)).getError());
        assertNull(shadowOf(mra).getNextStartedActivity());

        // the server refuses the amount (status 2): its message on ErrorMessageScreen
        type(mra, R.id.auto_com, "9810012345");
        // An amount of 20000 is above what the back end accepts, so BalanceReq gets status 2 and
        // passes its message to ErrorMessageScreen under ErrorMessage.
        type(mra, R.id.amount_editText, "20000");
        mra.findViewById(R.id.recharge_button).performClick();
        Intent error = throughBalanceReq(next(mra));
        assertEquals(ErrorMessageScreen.class.getName(), error.getComponent().getClassName());
        assertEquals("Please enter an amount between Rs.1 and Rs.10000", error.getStringExtra("ErrorMessage"));

        // the server cannot be reached: BalanceReq says so and closes
        String userId = PreferenceManager.getDefaultSharedPreferences(app).getString("userid", null);
        // The fixture's offline switch is keyed by user id, read here from the userid preference
        // that sign-in stored.
        BackEndFixture.offline(userId, true);
        type(mra, R.id.amount_editText, "50");
        mra.findViewById(R.id.recharge_button).performClick();
        BalanceReq balance = Robolectric.buildActivity(BalanceReq.class, next(mra)).setup().get();
        // While offline, BalanceReq shows the connection toast, finishes itself and starts
        // nothing. The switch is turned back off afterwards.
        BackEndFixture.waitFor(balance::isFinishing);
        assertEquals("Internet Connection Not Present", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(balance).getNextStartedActivity());
        BackEndFixture.offline(userId, false);

        // the number row's Contacts button picks a phone number; its prefix is looked up
        mra.findViewById(R.id.contact_picker_button).performClick();
        // The picker is started for a result with ACTION_PICK on the phone content uri.
        Intent pick = shadowOf(mra).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
        ProviderInfo info = new ProviderInfo();
        info.authority = "test.contacts";
        // Registering the provider under the test.contacts authority lets the returned uri resolve
        // to it.
        Robolectric.buildContentProvider(Contacts.class).create(info);
        // The uri ends in 1, so the written-out number comes back and the screen reduces it to ten
        // digits. Its new prefix changes the circle while the operator name stays the same.
        shadowOf(mra).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.contacts/1")));
        assertEquals("9437012345", text(mra, R.id.auto_com));
        BackEndFixture.waitFor(() -> text(mra, R.id.circle_editText).equals("Odisha"));
        assertEquals("AIRTEL", text(mra, R.id.operator_editText));

        // a contact without a number leaves the field empty
        shadowOf(mra).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.contacts/2")));
        // A uri ending in 2 gives an empty number, and the field is cleared rather than keeping
        // the previous number.
        assertEquals("", text(mra, R.id.auto_com));

        // a lookup that fails fills in nothing, not the earlier number's operator
        BackEndFixture.offline(userId, true);
        // While offline, typing a prefix starts a lookup that fails.
        type(mra, R.id.auto_com, "9810");
        // A marker task is queued on AsyncTask's serial executor, which runs tasks one at a time
        // in order, so once the latch opens the earlier lookup has finished. Idling the main
        // looper then delivers the lookup's outcome to the screen.
        CountDownLatch looked = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(looked::countDown);
        assertTrue(looked.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // The operator field stays empty, which shows a failed lookup does not bring back the
        // earlier detected operator.
        assertEquals("", text(mra, R.id.operator_editText));
    }

    @Test
    public void dthRechargeWithValidIdReachesRechargeDetail_wrongLengthRefused() {
        BackEndFixture.signIn(app, BackEndFixture.newAccount("500"));
        // Built with an empty intent, so no operator is set until pick chooses one.
        DthScreenActivity dth = Robolectric.buildActivity(DthScreenActivity.class, new Intent()).setup().get();
        TextInputLayout idLayout = dth.findViewById(R.id.text_input_layout_subscriberid);
        type(dth, R.id.dth_amount_editText, "300");

        // SUN DIRECT ids are 11 digits, TATA SKY ids 10
        pick(dth, R.id.dth_operaor_editText, R.id.dth_operator_listView, "SUN DIRECT");
        // Twelve digits for the first operator, then eleven for the second. Each is refused by the
        // length rule of the operator picked at that moment, and the error is shown on the same
        // layout.
        type(dth, R.id.dth_subscriber_id_editText, "123456789012");
        dth.findViewById(R.id.recharge_dth_button).performClick();
        assertEquals("DTH number should be 11 digit long", idLayout.getError());
        pick(dth, R.id.dth_operaor_editText, R.id.dth_operator_listView, "TATA SKY");
        type(dth, R.id.dth_subscriber_id_editText, "12345678901");
        dth.findViewById(R.id.recharge_dth_button).performClick();
        assertEquals("DTH number should be 10 digit long", idLayout.getError());
        // Neither refused click started a screen.
        assertNull(shadowOf(dth).getNextStartedActivity());

        // Ten digits fit the second operator, so the recharge goes through BalanceReq to
        // RechargeDetail. The subscriber id is carried as phoneNumber, and mobile "2" marks DTH.
        type(dth, R.id.dth_subscriber_id_editText, "1234567890");
        dth.findViewById(R.id.recharge_dth_button).performClick();
        Intent detail = throughBalanceReq(next(dth));
        assertEquals(RechargeDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1234567890", detail.getStringExtra("phoneNumber"));
        assertEquals("TATA SKY", detail.getStringExtra("operator"));
        assertEquals("300", detail.getStringExtra("amount"));
        assertEquals("2", detail.getStringExtra("mobile"));
    }

    @Test
    public void dataCardPlanListReturnsAmountAndRechargeReachesRechargeDetail() {
        BackEndFixture.signIn(app, BackEndFixture.newAccount("500"));
        DataCardScreenActivity dcs = Robolectric.buildActivity(DataCardScreenActivity.class, new Intent()).setup().get();
        type(dcs, R.id.data_card_editText, "1234567890");
        pick(dcs, R.id.datacard_operaor_editText, R.id.operator_listView, "BSNL");
        pick(dcs, R.id.datacard_circle_editText, R.id.circle_listView, "Karnataka");
        // Browse data opens BrowsePlanDataCard with the typed number, operator and circle.
        dcs.findViewById(R.id.browse_data_button).performClick();

        Intent toPlans = next(dcs);
        assertEquals(BrowsePlanDataCard.class.getName(), toPlans.getComponent().getClassName());
        BrowsePlanDataCard plans = Robolectric.buildActivity(BrowsePlanDataCard.class, toPlans).setup().get();
        ListView list = plans.findViewById(R.id.browse_plan_data_listView);
        // The plan list fills from a back-end reply, so the test waits for the adapter. The second
        // of the two rows costs 548.
        BackEndFixture.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("548", ((TextView) row.findViewById(R.id.get_rupee_textView)).getText().toString());
        // Tapping the row starts DataCardScreenActivity again rather than returning a result. The
        // rebuilt screen keeps the number and operator and adds the plan amount.
        list.performItemClick(row, 1, 1);

        Intent back = next(plans);
        assertEquals(DataCardScreenActivity.class.getName(), back.getComponent().getClassName());
        DataCardScreenActivity again = Robolectric.buildActivity(DataCardScreenActivity.class, back).setup().get();
        assertEquals("548", text(again, R.id.amount_editText_data));
        assertEquals("1234567890", text(again, R.id.data_card_editText));
        assertEquals("BSNL", text(again, R.id.datacard_operaor_editText));
        // The rebuilt screen can recharge at once, and RechargeDetail gets mobile "3" for a data
        // card.
        again.findViewById(R.id.recharge_data_card_button).performClick();

        Intent detail = throughBalanceReq(next(again));
        assertEquals(RechargeDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1234567890", detail.getStringExtra("phoneNumber"));
        assertEquals("548", detail.getStringExtra("amount"));
        assertEquals("3", detail.getStringExtra("mobile"));
    }
}
