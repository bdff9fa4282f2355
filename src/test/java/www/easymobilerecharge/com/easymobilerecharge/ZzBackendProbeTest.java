package www.easymobilerecharge.com.easymobilerecharge;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// TEMPORARY probe of the fixture (deleted after the check)
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ZzBackendProbeTest {
    static String reply;

    @Test
    public void probe() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BackEndFixture.Account a = BackEndFixture.newAccount("100");
        BackEndFixture.signIn(context, a);
        assertEquals(a.token1, PreferenceManager.getDefaultSharedPreferences(context).getString("token1", null));
        new AsyncTask<Void, Void, String>() {
            protected String doInBackground(Void... v) {
                try {
                    HttpPost post = new HttpPost("https://www.payments.example/payment_rediect_app.php");
                    List<BasicNameValuePair> p = new ArrayList<>();
                    p.add(new BasicNameValuePair("token_1", a.token1));
                    p.add(new BasicNameValuePair("token_2", a.token2));
                    p.add(new BasicNameValuePair("userid", a.userId));
                    p.add(new BasicNameValuePair("service_type", "4"));
                    p.add(new BasicNameValuePair("rc_amt", "50"));
                    p.add(new BasicNameValuePair("paymode", "2"));
                    p.add(new BasicNameValuePair("nid", null));
                    post.setEntity(new UrlEncodedFormEntity(p));
                    HttpResponse r = new DefaultHttpClient().execute(post);
                    return GlobalUrl.readStream(r.getEntity().getContent());
                } catch (Exception e) {
                    return e.toString();
                }
            }
            protected void onPostExecute(String s) { reply = s; }
        }.execute();
        BackEndFixture.waitFor(() -> reply != null);
        System.out.println("PROBE reply " + reply);
        String no = new JSONObject(reply).getJSONObject("response").getString("order_no");
        System.out.println("PROBE paid " + BackEndFixture.markPaid(no));
        JSONObject s = BackEndFixture.state(a.userId);
        System.out.println("PROBE state " + s);
        assertEquals("150.00", s.getString("balance"));
    }
}
