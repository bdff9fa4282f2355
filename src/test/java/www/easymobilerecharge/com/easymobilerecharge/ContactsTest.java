/*
 * Robolectric tests that drive the saved-contacts screens against the server through
 * BackEndFixture. Before every test, a fresh account with a balance of 100 is created and signed
 * in. Contacts are seeded by posting forms straight to GlobalUrl.detailUrl, and each screen is
 * opened from the intent the previous one started. Checks read the screen (list rows, field
 * errors, toasts, intent extras), the server's own record of the account and the local FavDbHelper
 * cache. Small helpers cover the recurring steps: opening the list until rows show, picking from a
 * dialog list, opening the first contact's detail and saving an edit.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.next;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.open;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.post;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.row;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.type;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import app.db.FavDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Saved contacts: the list and its cache, adding one, a contact's detail: pay and edit. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ContactsTest {

    /**
     * The Robolectric application; it is also the Context used for preferences and for
     * FavDbHelper.
     */
    Application app;
    /**
     * A new account for every test, so no server data is shared between tests. Index 0 in
     * contactOnServer and the row counts asserted below depend on this.
     */
    BackEndFixture.Account account;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // After the account is created, signIn writes its tokens and user id into preferences, so
        // screens open as if the user had logged in.
        account = BackEndFixture.newAccount("100");
        BackEndFixture.signIn(app, account);
    }

    void saveOnServer(String nick, String number, String operator, String circle, String type) {
        // Posts the addcontact form the way the app sends it, bypassing the UI, so the contact
        // exists on the server before any screen loads. The reply is not checked.
        post(GlobalUrl.detailUrl, "type", "addcontact", "token_1", account.token1, "token_2", account.token2,
                "userid", account.userId, "nick_name", nick, "mobile", number, "operator", operator,
                "circle", circle, "contact_type", type);
    }

    /** The saved-contacts screen once its list shows at least this many rows. */
    SavedContacts contactsShowing(Intent intent, int rows) {
        SavedContacts contacts = open(SavedContacts.class, intent);
        ListView list = contacts.findViewById(R.id.saved_contacts_listView);
        // The wait is on the adapter because the list shows no rows until one is set. Using >=
        // lets a longer, cached list pass too; callers assert exact counts themselves.
        BackEndFixture.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        return contacts;
    }

    /** Picks a row of the list dialog (operator, circle) that the field opens. */
    static void choose(Activity screen, int fieldId, int listId, int position) {
        // The click opens a dialog, and getLatestDialog picks the one most recently shown. The row
        // is chosen by position alone: the view passed is null and the id is 0.
        screen.findViewById(fieldId).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        list.performItemClick(null, position, 0);
    }

    static JSONObject contactOnServer(String userId, int index) throws Exception {
        // Indexes into the server's contacts array in the order the server returns it.
        JSONArray contacts = BackEndFixture.state(userId).getJSONArray("contacts");
        return contacts.getJSONObject(index);
    }

    @Test
    public void listShowsServerContactsCachesThemAndRefreshFetchesAgain() {
        saveOnServer("Mom", "9876500001", "AIRTEL", "Delhi", "1");
        ListView list = contactsShowing(new Intent(app, SavedContacts.class), 1).findViewById(R.id.saved_contacts_listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Mom", row(list, 0, R.id.name_textView_saved_contact));
        assertEquals("9876500001", row(list, 0, R.id.mobile_no_textView_saved_contact));
        // Loading the list also fills the local FavDbHelper cache, whose first entry carries the
        // same number.
        assertEquals("9876500001", new FavDbHelper(app).getContacts().get(0).getNumber());

        // Dad is added only on the server, after the cache was filled.
        saveOnServer("Dad", "9876500002", "IDEA", "Delhi", "1");
        // Waiting for at least 1 row returns as soon as the cached row shows. The exact count of 1
        // asserted below then shows that reopening did not fetch Dad.
        SavedContacts cached = contactsShowing(new Intent(app, SavedContacts.class), 1);
        ListView refreshed = cached.findViewById(R.id.saved_contacts_listView);
        assertEquals(1, refreshed.getAdapter().getCount());
        cached.findViewById(R.id.refresh_fav_button).performClick();
        // Checked right after the click and before any waiting, so an adapter that changes size
        // without the list being told fails here rather than at a later layout.
        BackEndFixture.toldOfEveryRow(refreshed);
        // After the refresh Dad is the second row, and the cache has grown to two entries.
        BackEndFixture.waitFor(() -> refreshed.getAdapter() != null && refreshed.getAdapter().getCount() == 2);
        assertEquals("Dad", row(refreshed, 1, R.id.name_textView_saved_contact));
        assertEquals(2, new FavDbHelper(app).getContacts().size());
    }

    /** The phone's contacts as the picker returns them: one number. */
    public static class PhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The uri and selection are ignored. The one row fills the requested columns in order with
         * a formatted number and 2, so the caller's projection must have exactly two columns, or
         * addRow throws.
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {"+91 98765 43210", 2});
            return cursor;
        }
        /**
         * getType and the write operations do nothing here and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void addContactWithPickedNumberIsStoredAndListed_missingNumberRefused() throws Exception {
        // Opened with no contacts saved. The add button starts AddContact, which is then opened
        // from that very intent.
        SavedContacts empty = open(SavedContacts.class, new Intent(app, SavedContacts.class));
        empty.findViewById(R.id.add_contact_button).performClick();
        AddContact add = open(AddContact.class, next(empty, AddContact.class));
        // a DTH number refused, then the service switched back to Mobile: a mobile contact is saved
        choose(add, R.id.contact_type_edittext, R.id.operator_listView, 1);
        choose(add, R.id.contact_operator_edittext, R.id.operator_listView, 4);
        // Five digits under the DTH rule trip the ten-digit check: the error appears on the layout
        // and nothing is sent.
        type(add, R.id.contact_mobile_number_edittext, "12345");
        add.findViewById(R.id.save_add_contact_button).performClick();
        assertEquals("DTH number should be 10 digit long",
                ((TextInputLayout) add.findViewById(R.id.text_input_contact_mobile_number)).getError());
        // After switching back, the number is cleared and operator and circle are chosen again, so
        // the next save tests the empty-number case alone.
        choose(add, R.id.contact_type_edittext, R.id.operator_listView, 0);
        type(add, R.id.contact_mobile_number_edittext, "");
        choose(add, R.id.contact_operator_edittext, R.id.operator_listView, 0);
        choose(add, R.id.contact_circle_edittext, R.id.circle_listView, 4);
        type(add, R.id.name_add_contact_editText, "Bro");

        add.findViewById(R.id.save_add_contact_button).performClick();
        // An empty number is refused before any request: the layout shows the error and no
        // activity is started.
        assertEquals("Please fill Number", ((TextInputLayout) add.findViewById(R.id.text_input_contact_mobile_number)).getError());
        assertNull(shadowOf(add).getNextStartedActivity());

        // The pick button is expected to send ACTION_PICK on the phone-number content URI; the
        // test then answers that request itself.
        add.findViewById(R.id.pick_contact_button).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
        // Registering PhoneBook under the contacts authority routes the screen's query for the
        // returned URI to the fake provider.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        // The field holds the picked number with the leading +91 and the spaces removed: "+91
        // 98765 43210" becomes the ten digits "9876543210".
        assertEquals("9876543210", ((EditText) add.findViewById(R.id.contact_mobile_number_edittext)).getText().toString());

        // With the account's requests cut off, the save's connection closes unanswered and the
        // screen reports it in a toast.
        BackEndFixture.offline(account.userId, true);
        add.findViewById(R.id.save_add_contact_button).performClick();
        BackEndFixture.waitFor(() -> "Internet connection is too slow".equals(ShadowToast.getTextOfLatestToast()));
        // Back online, the same filled form is saved again. The wait is for the started activity,
        // which next then takes from the queue.
        BackEndFixture.offline(account.userId, false);
        add.findViewById(R.id.save_add_contact_button).performClick();
        BackEndFixture.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        // The intent AddContact started opens the list, and the new contact shows as its first
        // row.
        ListView list = contactsShowing(next(add, SavedContacts.class), 1).findViewById(R.id.saved_contacts_listView);
        assertEquals("Bro", row(list, 0, R.id.name_textView_saved_contact));
        JSONObject saved = contactOnServer(account.userId, 0);
        // The server keeps the number, operator and type under its own keys subs, opr and type.
        // The picked number, AIRTEL and type 1 come from the dialog positions chosen above.
        assertEquals("9876543210 AIRTEL 1", saved.getString("subs") + " " + saved.getString("opr") + " " + saved.getString("type"));
    }

    /** The detail screen of the list's first contact. */
    SavedContactDetail detailOfFirst() {
        // Needs at least one contact on the server. Clicking row 0 starts the detail screen, which
        // is then opened from that intent.
        SavedContacts contacts = contactsShowing(new Intent(app, SavedContacts.class), 1);
        ((ListView) contacts.findViewById(R.id.saved_contacts_listView)).performItemClick(null, 0, 0);
        return open(SavedContactDetail.class, next(contacts, SavedContactDetail.class));
    }

    /** Edits the contact on screen: the name given, saved; back on the list once the server took it. */
    void editAndSave(SavedContactDetail detail, String name) {
        // A new AddContact is started from the detail each time. Only the name is retyped; the
        // other fields keep whatever AddContact shows.
        detail.findViewById(R.id.edit_save_contact_detail_button).performClick();
        AddContact edit = open(AddContact.class, next(detail, AddContact.class));
        type(edit, R.id.name_add_contact_editText, name);
        edit.findViewById(R.id.save_add_contact_button).performClick();
        // Saving is a network call, so the test waits until AddContact starts the next screen
        // before it checks the message extra.
        BackEndFixture.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals("Contact updated", next(edit, SavedContacts.class).getStringExtra("message"));
    }

    @Test
    public void detailPaysThroughBalanceReqAndEditStoresNewName() throws Exception {
        saveOnServer("Mom", "9876500001", "AIRTEL", "Delhi", "1");
        SavedContactDetail detail = detailOfFirst();
        // The amount is typed on the detail screen. Paying then passes through BalanceReq before
        // it reaches RechargeDetail.
        type(detail, R.id.contact_detail_amount_edittext, "50");
        detail.findViewById(R.id.contact_detail_pay_amount_button).performClick();
        BalanceReq balance = open(BalanceReq.class, next(detail, BalanceReq.class));
        // BalanceReq starts RechargeDetail only after its own work completes, hence the wait on
        // the started activity.
        BackEndFixture.waitFor(() -> shadowOf(balance).peekNextStartedActivity() != null);
        Intent checkout = next(balance, RechargeDetail.class);
        // The four extras are joined into one string so that a single failure message shows all of
        // them.
        assertEquals("50 9876500001 AIRTEL Delhi", checkout.getStringExtra("amount") + " " + checkout.getStringExtra("phoneNumber")
                + " " + checkout.getStringExtra("operator") + " " + checkout.getStringExtra("circle"));

        // The same detail screen is reused for the edit after the payment path; the server's nick
        // then reads Mother.
        editAndSave(detail, "Mother");
        assertEquals("Mother", contactOnServer(account.userId, 0).getString("nick"));
    }

    @Test
    public void rechargeTypeFollowsRadio_dthContactEditSaves_planReturnKeepsContact() throws Exception {
        // BSNL shows the top-up/special row: the checked radio is what goes out
        saveOnServer("Office", "9876500003", "BSNL", "Kerala", "1");
        SavedContactDetail bsnl = detailOfFirst();
        // Checking the special radio before paying; its choice reaches the BalanceReq intent as
        // recharge_type "2".
        bsnl.findViewById(R.id.radio_spcl_savedcontact).performClick();
        type(bsnl, R.id.contact_detail_amount_edittext, "20");
        bsnl.findViewById(R.id.contact_detail_pay_amount_button).performClick();
        // Only the started intent is checked; BalanceReq itself is not opened in this test.
        assertEquals("2", next(bsnl, BalanceReq.class).getStringExtra("recharge_type"));

        // a DTH contact has no circle: its edit still saves
        JSONObject first = contactOnServer(account.userId, 0);
        // Edited on the server with an empty circle. Reopening the list with message "refresh" is
        // expected to load the edited contact rather than the cached BSNL row.
        post(GlobalUrl.detailUrl, "type", "editcontact", "contact_id", first.getString("id"), "token_1", account.token1,
                "token_2", account.token2, "userid", account.userId, "nick_name", "TV", "mobile", "1234567890",
                "operator", "TATA SKY", "circle", "", "contact_type", "2");
        SavedContacts list = contactsShowing(new Intent(app, SavedContacts.class).putExtra("message", "refresh"), 1);
        ((ListView) list.findViewById(R.id.saved_contacts_listView)).performItemClick(null, 0, 0);
        SavedContactDetail dth = open(SavedContactDetail.class, next(list, SavedContactDetail.class));
        dth.findViewById(R.id.edit_save_contact_detail_button).performClick();
        AddContact dthEdit = open(AddContact.class, next(dth, AddContact.class));
        // For this contact the operator dialog's position 2 reads DISH TV, as the assert below
        // checks.
        choose(dthEdit, R.id.contact_operator_edittext, R.id.operator_listView, 2);
        assertEquals("DISH TV", ((EditText) dthEdit.findViewById(R.id.contact_operator_edittext)).getText().toString());
        // editAndSave starts a new AddContact from the detail, so it saves from a fresh form
        // rather than from dthEdit and its DISH TV choice.
        editAndSave(dth, "Living room");
        // The edit is saved even though the contact's circle is empty.
        assertEquals("Living room", contactOnServer(account.userId, 0).getString("nick"));

        // a data-card contact's plans come back as a new detail screen with only the amount
        post(GlobalUrl.detailUrl, "type", "editcontact", "contact_id", first.getString("id"), "token_1", account.token1,
                "token_2", account.token2, "userid", account.userId, "nick_name", "Dongle", "mobile", "9876500004",
                "operator", "Tata photon Plus", "circle", "Kerala", "contact_type", "3");
        list = contactsShowing(new Intent(app, SavedContacts.class).putExtra("message", "refresh"), 1);
        ((ListView) list.findViewById(R.id.saved_contacts_listView)).performItemClick(null, 0, 0);
        SavedContactDetail card = open(SavedContactDetail.class, next(list, SavedContactDetail.class));
        // Browsing plans starts BrowsePlanDataCard with contacts set to "1"; only that intent is
        // checked.
        card.findViewById(R.id.contact_detail_browse_plan_button).performClick();
        assertEquals("1", next(card, BrowsePlanDataCard.class).getStringExtra("contacts"));
        // The return from the plan screen is simulated by opening a new detail that carries only
        // selected_amount.
        SavedContactDetail back = open(SavedContactDetail.class,
                new Intent(app, SavedContactDetail.class).putExtra("selected_amount", "98"));
        // The number is not in this intent, yet the screen still shows the data-card contact's
        // number, and the amount field holds 98.
        assertEquals("9876500004", ((TextView) back.findViewById(R.id.contact_detail_mobile_no_textview)).getText().toString());
        assertEquals("98", ((EditText) back.findViewById(R.id.contact_detail_amount_edittext)).getText().toString());
        // with no image kept for it, the detail still opens again
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("prefs_image_url").commit();
        open(SavedContactDetail.class, new Intent(app, SavedContactDetail.class).putExtra("selected_amount", "98"));
        // Opening without the image value leaves the session's mobile_no exactly as signIn stored
        // it.
        assertEquals(account.mobile, PreferenceManager.getDefaultSharedPreferences(app).getString("mobile_no", null));
    }
}
