/*
 * Checks how pushed messages become notifications and where tapping each one leads, then that the
 * push token is saved and sent with a later request. pushOpens hands a messaging intent straight
 * to the messaging service and reads back the intent saved in the first notification's content
 * PendingIntent. The type extra picks the target: "1" or no type opens the main screen, "2" a web
 * view of the url, and "3" an outside browser. The balance request at the end carries the token as
 * nid only because the token service ran earlier in the same test.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Push messages and the push token. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushTest {

    final Context app = RuntimeEnvironment.getApplication();

    /**
     * All messages share the same title, text, header and url, and only the type changes, so any
     * difference in target comes from the type alone.
     */
    Intent pushOpens(String type) {
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("type", type)
                .putExtra("title", "Offer").putExtra("msg", "Cashback today").putExtra("header", "Cashback")
                .putExtra("url", "https://www.topup.example/app/offer.php?id=5");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is read, so each call expects its message to be posted under that id.
        // getSavedIntent unwraps the PendingIntent into the Intent it would fire.
        return shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
    }

    @Test
    public void pushOpensItsScreenByTypeAndTokenIsSentAsNid() {
        BackEndFixture.Account account = BackEndFixture.newAccount("100");
        BackEndFixture.signIn(app, account);

        assertEquals(MainActivity.class.getName(), pushOpens("1").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), pushOpens(null).getComponent().getClassName());

        Intent page = pushOpens("2");
        assertEquals(Notification_webview.class.getName(), page.getComponent().getClassName());
        Notification_webview note = Robolectric.buildActivity(Notification_webview.class, page).setup().get();
        // The web view loads the pushed url with an app_ver parameter added after its existing
        // query, and the header extra becomes the back label.
        assertEquals("https://www.topup.example/app/offer.php?id=5&app_ver=1.0",
                shadowOf((WebView) note.findViewById(R.id.notification_webView)).getLastLoadedUrl());
        assertEquals("Cashback", ((TextView) note.findViewById(R.id.notification_back_text_view)).getText().toString());

        Intent link = pushOpens("3");
        assertEquals(Browser.class.getName(), link.getComponent().getClassName());
        // Only create is run, because the browser screen passes the url on in an ACTION_VIEW
        // intent and finishes straight away.
        Browser browser = Robolectric.buildActivity(Browser.class, link).create().get();
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.topup.example/app/offer.php?id=5", view.getDataString());
        assertTrue(browser.isFinishing());

        // Running the token service stores the current token under deviceToken in the default
        // shared preferences.
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(app).getString("deviceToken", null));

        // A balance check made afterwards carries the stored token, which the back end keeps as
        // nid for the user.
        BalanceReq check = Robolectric.buildActivity(BalanceReq.class, HomeTest.balanceCheck("10")).setup().get();
        assertEquals(RechargeDetail.class.getName(), BackEndFixture.next(check).getComponent().getClassName());
        assertEquals(token, BackEndFixture.state(account.userId).optString("nid"));
    }
}
