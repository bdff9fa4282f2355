/*
 * Drives the help-centre screens under Robolectric against the per-account back-end state that
 * BackEndFixture keeps, with a fresh account signed in before each test. Each test opens an
 * activity with open, acts on its views, and follows the flow with next, which hands over the
 * intent the previous screen started. Screens are checked one after another this way: ContactUs to
 * ProblemActivity to AskActivity to Writeques, or ContactUs to ChatScreen. Results that arrive
 * later are awaited with BackEndFixture.waitFor. Where the order of events matters, the work is
 * held on a PausedExecutorService and released with runAll.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.next;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.open;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.row;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.text;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import app.db.FaqDbHelper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Help centre: FAQ sync and tiles, questions and answers, tickets, past tickets and chat. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HelpCentreTest {

    Application app;
    BackEndFixture.Account account;

    /**
     * Runs before every test, so each test starts with its own signed-in account holding a wallet
     * of "100". Tests use account.userId to switch that account offline or to read its server
     * state.
     */
    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        account = BackEndFixture.newAccount("100");
        BackEndFixture.signIn(app, account);
    }

    @Test
    public void openingHelpCentreSyncsFaqAndShowsTiles() {
        ContactUs contactUs = open(ContactUs.class, new Intent(app, ContactUs.class));
        // The FAQ sync runs in the background after the activity opens. The test waits until the
        // local FaqDbHelper table holds both questions filed under "6" before reading the first
        // one.
        BackEndFixture.waitFor(() -> new FaqDbHelper(app).getQuestions("6").size() == 2);
        assertEquals("How do I add money to my wallet?", new FaqDbHelper(app).getQuestions("6").get(0).getQuestion());
        // All six issue tiles must be visible once the sync has run.
        for (int id : new int[] {R.id.wallet_have_issue_layout, R.id.recharge_have_issue_layout, R.id.promo_code_have_issue_layout,
                R.id.coupons_have_issue_layout, R.id.accounts_have_issue_layout, R.id.others_have_issue_layout}) {
            assertTrue(contactUs.findViewById(id).isShown());
        }
    }

    @Test
    public void faqSyncCompletesWhenTheHelpCentreClosesDuringIt() {
        // Routing AsyncTask work to a paused executor keeps the FAQ request queued. The activity
        // can then go through setup, pause, stop and destroy before the request has even started.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        Robolectric.buildActivity(ContactUs.class, new Intent(app, ContactUs.class)).setup().pause().stop().destroy();
        // Only now does the queued request run. Idling the main looper then delivers its result to
        // an activity that no longer exists, and the rows must still reach the database.
        requests.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, new FaqDbHelper(app).getQuestions("6").size());
    }

    @Test
    public void categoryListsQuestionsAndQuestionShowsItsAnswer() {
        ContactUs contactUs = open(ContactUs.class, new Intent(app, ContactUs.class));
        BackEndFixture.waitFor(() -> new FaqDbHelper(app).getQuestions("6").size() == 2);
        // The wallet tile opens the question list for category "6", fed from the FAQ rows synced
        // above.
        contactUs.findViewById(R.id.wallet_have_issue_layout).performClick();
        ProblemActivity problems = open(ProblemActivity.class, next(contactUs, ProblemActivity.class));
        ListView list = problems.findViewById(R.id.prblm_list);
        // row reads the given TextView of the row at that position; position 1 is the second
        // question.
        assertEquals("Can I withdraw money from my wallet?", row(list, 1, R.id.txt_cstmprblm));

        // Tapping position 1 opens AskActivity for that question, with its answer taken from the
        // synced rows.
        list.performItemClick(null, 1, 0);
        AskActivity ask = open(AskActivity.class, next(problems, AskActivity.class));
        assertEquals("Wallet money can be used for recharges only.", ((TextView) ask.findViewById(R.id.textView2)).getText().toString());
        assertTrue(ask.findViewById(R.id.btn_no).isShown());

        // "No" means the answer did not help. Writeques starts with the question's id as idlist
        // and its category as parent_id, and the ticket later stores that id as ans_id.
        ask.findViewById(R.id.btn_no).performClick();
        Intent write = next(ask, Writeques.class);
        assertEquals("62", write.getStringExtra("idlist"));
        assertEquals("6", write.getStringExtra("parent_id"));
    }

    @Test
    public void questionsAndAnswerComeFromServerWhenNotCached() {
        // Nothing synced: ProblemActivity and AskActivity ask the back-end themselves.
        ProblemActivity problems = open(ProblemActivity.class, new Intent(app, ProblemActivity.class).putExtra("id1", "4"));
        // With no FAQ rows in the database, ProblemActivity fetches the questions of category "4"
        // itself, so the test waits for the adapter to fill.
        ListView list = problems.findViewById(R.id.prblm_list);
        BackEndFixture.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("How do I update my mobile number?", row(list, 1, R.id.txt_cstmprblm));

        list.performItemClick(null, 1, 0);
        // The intent carries the chosen question id and its category. AskActivity then loads the
        // answer from the server, and it arrives later.
        Intent askIntent = next(problems, AskActivity.class);
        assertEquals("42", askIntent.getStringExtra("quesID"));
        assertEquals("4", askIntent.getStringExtra("parent_id"));
        AskActivity ask = open(AskActivity.class, askIntent);
        TextView answer = ask.findViewById(R.id.textView2);
        BackEndFixture.waitFor(() -> answer.getText().toString().startsWith("Write to us from the help centre"));
    }

    @Test
    public void writtenQuestionBecomesTicketAndMessageScreenShowsReply() throws Exception {
        // the server cannot be reached: told so, with or without an order, and nothing opens
        BackEndFixture.offline(account.userId, true);
        // Both kinds of Writeques intent, without and with an "order" extra, must report the
        // failure by toast and start nothing.
        for (Intent intent : new Intent[] {new Intent(app, Writeques.class), new Intent(app, Writeques.class).putExtra("order", "1")}) {
            Writeques offline = open(Writeques.class, intent);
            // Resetting here makes the wait below match a toast from this pass, not one left from
            // the previous pass.
            ShadowToast.reset();
            ((EditText) offline.findViewById(R.id.edt_txt)).setText("My wallet top-up is missing");
            offline.findViewById(R.id.btn_sbmt).performClick();
            BackEndFixture.waitFor(() -> "Not able to connect server".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(offline).getNextStartedActivity());
        }
        BackEndFixture.offline(account.userId, false);

        Writeques write = open(Writeques.class, new Intent(app, Writeques.class).putExtra("idlist", "62").putExtra("parent_id", "6"));
        write.findViewById(R.id.btn_sbmt).performClick();
        // An empty query is refused on the click itself, so no wait is needed and nothing starts.
        assertEquals("Enter your query first!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(write).getNextStartedActivity());

        // The ticket's own status opens the message screen, not a status stored by an earlier call.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("status").commit();
        ((EditText) write.findViewById(R.id.edt_txt)).setText("My wallet top-up is missing");
        write.findViewById(R.id.btn_sbmt).performClick();
        // The start is awaited on the application because the ticket reply comes back later.
        BackEndFixture.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent message = next(write, MessageSceen.class);
        // The back-end state shows the ticket stored with the typed text, and with the idlist
        // passed in stored as ans_id.
        JSONArray tickets = BackEndFixture.state(account.userId).getJSONArray("tickets");
        assertEquals("My wallet top-up is missing", tickets.getJSONObject(0).getString("detail"));
        assertEquals("62", tickets.getJSONObject(0).getString("ans_id"));
        // The message must name the ticket number the server gave, read from that stored ticket.
        MessageSceen screen = open(MessageSceen.class, message);
        assertEquals("Your ticket #" + tickets.getJSONObject(0).getString("ticket_no") + " has been raised. We will get back to you soon.",
                ((TextView) screen.findViewById(R.id.msg_screen_textView)).getText().toString());
    }

    @Test
    public void pastIssueTabFetchesAgainAfterNoNetworkOrAFailedRequest() {
        // The current network info is kept so it can be restored after the no-network step.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ContactUs contactUs = open(ContactUs.class, new Intent(app, ContactUs.class));
        TabLayout tabs = contactUs.findViewById(R.id.plan_indicator_contact_us);
        // With no active network, selecting the past-issue tab ends in a toast once the main
        // looper is idled, and no request is made.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Internet connection not present", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        BackEndFixture.offline(account.userId, true);
        // TabLayout reports a tap on the already selected tab as a reselection. Each retry
        // therefore first leaves for tab 0, so that tab 1 is selected afresh.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        // The network is up but the server cannot be reached, so the request fails and the
        // slow-connection toast follows.
        BackEndFixture.waitFor(() -> "Internet connection is too slow".equals(ShadowToast.getTextOfLatestToast()));

        BackEndFixture.offline(account.userId, false);
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        // Back online, the fetch succeeds, and this account has no tickets, so the empty-list text
        // is shown.
        BackEndFixture.waitFor(() -> text(contactUs, R.id.no_ticket_found_textView).equals("You have raised no tickets yet"));
    }

    @Test
    public void pastIssueTabListsTicketsAndChatAddsMessage() throws Exception {
        Writeques write = open(Writeques.class, new Intent(app, Writeques.class));
        ((EditText) write.findViewById(R.id.edt_txt)).setText("Recharge pending for an hour");
        write.findViewById(R.id.btn_sbmt).performClick();
        BackEndFixture.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Clears the MessageSceen start from the ticket submission, so that next later sees only
        // intents started afterwards.
        shadowOf(app).clearNextStartedActivities();

        ContactUs contactUs = open(ContactUs.class, new Intent(app, ContactUs.class));
        ((TabLayout) contactUs.findViewById(R.id.plan_indicator_contact_us)).getTabAt(1).select();
        ListView tickets = contactUs.findViewById(R.id.past_issue_listView);
        // The list holds one ticket, titled with the text typed into Writeques.
        BackEndFixture.waitFor(() -> tickets.getAdapter() != null && tickets.getAdapter().getCount() == 1);
        assertEquals("Recharge pending for an hour", row(tickets, 0, R.id.ticket_title_textView));

        tickets.performItemClick(null, 0, 0);
        ChatScreen chat = open(ChatScreen.class, next(contactUs, ChatScreen.class));
        ListView messages = chat.findViewById(R.id.chat_listView);
        // The chat for the new ticket starts with two rows from the server before anything is
        // sent.
        BackEndFixture.waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
        ((EditText) chat.findViewById(R.id.chat_editText)).setText("Any update?");
        chat.findViewById(R.id.chat_button).performClick();
        // A sent message adds one row, the third, at index 2.
        BackEndFixture.waitFor(() -> messages.getAdapter().getCount() == 3);
        assertEquals("Any update?", row(messages, 2, R.id.send_text_textView));

        // sent twice in a row: the server's chat is shown once, with both
        ((EditText) chat.findViewById(R.id.chat_editText)).setText("Hello?");
        chat.findViewById(R.id.chat_button).performClick();
        chat.findViewById(R.id.chat_button).performClick();
        // SERIAL_EXECUTOR runs its tasks one at a time in order. This latch counts down only after
        // the work queued ahead of it, the two sends, has finished. Idling the main looper then
        // applies their results.
        CountDownLatch sent = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        assertTrue(sent.await(20, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        // Five rows is the three shown before plus one row for each "Hello?", so the chat is not
        // added twice.
        assertEquals(5, messages.getAdapter().getCount());

        // the server cannot be reached: the typed message stays to be sent again
        BackEndFixture.offline(account.userId, true);
        ((EditText) chat.findViewById(R.id.chat_editText)).setText("Still waiting");
        chat.findViewById(R.id.chat_button).performClick();
        BackEndFixture.waitFor(() -> "Internet connection is too slow".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed send, the typed text is still in the box.
        assertEquals("Still waiting", text(chat, R.id.chat_editText));
        BackEndFixture.offline(account.userId, false);

        // Back after a send reopens the help centre on its "Past Issue" tab, list loaded.
        chat.onBackPressed();
        // Back starts ContactUs again, and it must select tab 1 and reload its list there.
        ContactUs again = open(ContactUs.class, next(chat, ContactUs.class));
        assertEquals(1, ((TabLayout) again.findViewById(R.id.plan_indicator_contact_us)).getSelectedTabPosition());
        ListView reloaded = again.findViewById(R.id.past_issue_listView);
        BackEndFixture.waitFor(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getCount() == 1);
        assertTrue(reloaded.isShown());
    }
}
