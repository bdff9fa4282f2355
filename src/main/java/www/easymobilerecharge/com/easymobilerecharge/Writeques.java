/*
 * Lets the user write a support query, optionally tied to an order, and posts it to the server as
 * an "add_ticket" form request. onCreate reads the order number, preset text and ids from the
 * launching intent, and the tokens, user id and device token from default shared preferences. On
 * submit, a network check starts one of two AsyncTasks, and a separate thread watches each task
 * and cancels it after 20 seconds. The background step posts the form, and parseTicketResponse
 * stores the reply's status and message in shared preferences. onPostExecute then reads those
 * values back and opens MessageSceen when the status contains "1" or "2".
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Writeques extends Activity implements View.OnClickListener {
    Button submitButton;
    EditText queryEditText;
    String queryText;
    String deviceToken;
    String idList;
    /**
     * Order number from the intent's "order" extra. A non-null value selects the order variant of
     * the request, and the clear button sets it back to null.
     */
    String orderNo;
    String presetQuery;
    String parentId;
    TextView backTextView;
    String firstToken;
    String secondToken;
    String userId;
    Typeface boldTypeface;
    Typeface regularTypeface;
    Button backButton;
    private Context appContext;
    PackageInfo packageInfo;
    String appVersion;
    String serverMessage;
    /**
     * Last status and message parsed from a reply. They are kept across submits, so a reply
     * without these keys stores the previous values again.
     */
    String responseStatus;
    String responseMessage;
    /**
     * Raw reply body, written on the background thread and read in onPostExecute. Each post resets
     * it to null first, so a body left over from an earlier submit never counts for a later one.
     */
    String response;
    /**
     * Created anew in each task's onPreExecute. It is dismissed by onPostExecute, the timeout
     * thread or the no-network branch, whichever gets there first.
     */
    ProgressDialog progressDialog;
    TextView getBackTextView;
    Button clearOrderButton;
    TextView optionTextView;
    ImageView crossImage;
    RelativeLayout buttonLayout;


    /**
     * Starts SendTicketTask only when an active network exists and is both available and
     * connected. Otherwise it closes any open dialog, shows a toast and returns false without
     * sending. True means only that the task was started, not that the ticket was delivered.
     */
    private boolean checkNetworkAndSend() {
        final ConnectivityManager connMgr = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr.getActiveNetworkInfo() != null &&
                connMgr.getActiveNetworkInfo().isAvailable() &&
                connMgr.getActiveNetworkInfo().isConnected()) {

            final SendTicketTask task = new SendTicketTask();
            task.execute();

            // Cancel the request if it does not finish within 20 seconds
            Thread timerThread = new Thread() {
                public void run() {
                    try {
                        task.get(20000, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        task.cancel(true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(Writeques.this, "Not able to connect server", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            };
            timerThread.start();
            return true;
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Same check and 20-second watch as checkNetworkAndSend, but it starts SendOrderTicketTask,
     * whose form also carries the order number.
     */
    private boolean checkNetworkAndSendWithOrder() {
        final ConnectivityManager connMgr = (ConnectivityManager)
                this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr.getActiveNetworkInfo() != null &&
                connMgr.getActiveNetworkInfo().isAvailable() &&
                connMgr.getActiveNetworkInfo().isConnected()) {

            final SendOrderTicketTask task = new SendOrderTicketTask();
            task.execute();


            // Cancel the request if it does not finish within 20 seconds
            Thread timerThread = new Thread() {
                public void run() {
                    try {
                        task.get(20000, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        task.cancel(true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(Writeques.this, "Not able to connect server", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            };
            timerThread.start();
            return true;
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * Runs postTicket off the UI thread while the progress dialog is shown. The outcome reaches
     * onPostExecute only through the response field and the shared preferences written by
     * parseTicketResponse.
     */
    public class SendTicketTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            postTicket();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // response is null when the request failed or returned no entity, and then
                    // nothing is opened and the failure is told, as after a timeout.
                    if (response != null) {

                        // Status and message are read back from the preferences that
                        // parseTicketResponse wrote, not from the reply string. A status such as
                        // "0" opens nothing and leaves the user on this screen with the dialog
                        // closed.
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
                        String status = preferences.getString("coupons_error", null);
                        String message = preferences.getString("message", null);

                        if (status != null) {
                            // These are substring tests, not equality: both "1" and "12" match
                            // "1". A status holding both digits passes both checks and starts
                            // MessageSceen once for each.
                            if (status.contains("2")) {
                                Intent intent = new Intent(Writeques.this,
                                        MessageSceen.class);
                                if (message != null) {
                                    intent.putExtra("message", message);
                                }
                                intent.putExtra("cntct", "cntct");
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            if (status.contains("1")) {
                                Intent intent = new Intent(Writeques.this,
                                        MessageSceen.class);
                                if (message != null) {
                                    intent.putExtra("message", message);
                                }
                                intent.putExtra("cntct", "cntct");
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    } else {
                        Toast.makeText(Writeques.this, "Not able to connect server", Toast.LENGTH_SHORT).show();
                    }

                }

            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground. The user cannot cancel the
            // dialog, so it stays until it is dismissed by the task's end, the timeout thread or
            // the no-network branch.
            progressDialog = new ProgressDialog(Writeques.this,ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Order variant of SendTicketTask. It runs postTicketWithOrder and handles the result the same
     * way, except that the message read back is kept in the serverMessage field.
     */
    public class SendOrderTicketTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            postTicketWithOrder();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (response != null) {


                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
                        String status = preferences.getString("coupons_error", null);
                        serverMessage = preferences.getString("message", null);

                        if (status != null) {

                            if (status.contains("2")) {
                                Intent intent = new Intent(Writeques.this,
                                        MessageSceen.class);
                                if (serverMessage != null) {
                                    intent.putExtra("message", serverMessage);
                                }
                                intent.putExtra("cntct", "cntct");
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                            if (status.contains("1")) {
                                Intent intent = new Intent(Writeques.this,
                                        MessageSceen.class);
                                if (serverMessage != null) {
                                    intent.putExtra("message", serverMessage);
                                }
                                intent.putExtra("cntct", "cntct");
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    } else {
                        Toast.makeText(Writeques.this, "Not able to connect server", Toast.LENGTH_SHORT).show();
                    }

                }

            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Writeques.this,ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    /**
     * Runs on the background thread. Network and protocol exceptions are swallowed, which leaves
     * response null. The caller only learns of failure through the timeout or a null response.
     */
    public void postTicket() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(GlobalUrl.detailUrl);
        response = null;
        try {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // Each ticket carries the query text, both tokens, the user id, the "idlist" and
            // "parent_id" extras as ans_id and ques_id, the device token and the app version.
            nameValuePairs.add(new BasicNameValuePair("type", "add_ticket"));

            nameValuePairs.add(new BasicNameValuePair("comment", queryText));

            nameValuePairs.add(new BasicNameValuePair("token_1", firstToken));

            nameValuePairs.add(new BasicNameValuePair("token_2", secondToken));

            nameValuePairs.add(new BasicNameValuePair("userid", userId));

            nameValuePairs.add(new BasicNameValuePair("ans_id",idList));

            nameValuePairs.add(new BasicNameValuePair("ques_id",parentId));

            nameValuePairs.add(new BasicNameValuePair("nid",deviceToken));

            nameValuePairs.add(new BasicNameValuePair("vers",appVersion));

            nameValuePairs.add(new BasicNameValuePair("push_notification","1"));


            // The pairs are URL-encoded into the POST body. The reply is read fully and parsed
            // before this method returns, so the preferences are already updated when
            // onPostExecute runs.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity entity = httpResponse.getEntity();
            // With no entity, response stays null and onPostExecute reports a connection failure.
            if (entity != null) {
                response = GlobalUrl.readStream(entity.getContent());
                parseTicketResponse(response);
            }

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
    }

    /**
     * Expects a JSON object holding a "record" object, e.g.
     * {"record":{"status":"1","message":"Sent"}}, and copies its "status" and "message" into the
     * "coupons_error" and "message" preferences. A body that is not JSON or lacks "record" throws
     * JSONException before anything is written, so the preferences keep what an earlier call
     * stored.
     */
    public void parseTicketResponse(String response) {
        JSONObject jsonObject;
        try {
            String str = new String(response);
            JSONObject jsonObj1 = new JSONObject(str);
            jsonObject = jsonObj1.getJSONObject("record");
            if (jsonObject.has("message"))
                responseMessage = jsonObject.getString("message");
            if (jsonObject.has("order_no"))
                jsonObject.getString("order_no");
            if (jsonObject.has("data"))
                jsonObject.getString("data");
            if (jsonObject.has("status"))
                responseStatus = jsonObject.getString("status");
            if (jsonObject.has("id"))
                jsonObject.getString("id");

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
            SharedPreferences.Editor editor = preferences.edit();
            // putString with a null value removes the key. If no reply has ever supplied a status,
            // the status reads back as null and no screen is opened.
            editor.putString("coupons_error", responseStatus);
            editor.putString("message", responseMessage);
            // commit writes synchronously, so the values are stored before the background step
            // returns and onPostExecute reads them.
            editor.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as postTicket with an extra "order_no" field holding orderNo. Failures are
     * handled the same way and leave response null.
     */
    public void postTicketWithOrder() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(GlobalUrl.detailUrl);
        response = null;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("type", "add_ticket"));

            nameValuePairs.add(new BasicNameValuePair("order_no", orderNo));

            nameValuePairs.add(new BasicNameValuePair("comment", queryText));

            nameValuePairs.add(new BasicNameValuePair("token_1", firstToken));

            nameValuePairs.add(new BasicNameValuePair("token_2", secondToken));

            nameValuePairs.add(new BasicNameValuePair("userid", userId));

            nameValuePairs.add(new BasicNameValuePair("ans_id",idList));

            nameValuePairs.add(new BasicNameValuePair("ques_id",parentId));

            nameValuePairs.add(new BasicNameValuePair("nid",deviceToken));

            nameValuePairs.add(new BasicNameValuePair("vers",appVersion));

            nameValuePairs.add(new BasicNameValuePair("push_notification","1"));


            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                response = GlobalUrl.readStream(entity.getContent());
                parseTicketResponse(response);

            }

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.write);
        FirebaseAnalytics.getInstance(this);
        this.appContext = getApplicationContext();
        queryEditText = (EditText) findViewById(R.id.edt_txt);
        submitButton = (Button) findViewById(R.id.btn_sbmt);
        backTextView = (TextView) findViewById(R.id.contact_us_back_text_view);
        backButton = (Button) findViewById(R.id.contact_us_back_btn);
        getBackTextView = (TextView) findViewById(R.id.txt_getbak);
        optionTextView = (TextView) findViewById(R.id.txt_optn);
        clearOrderButton = (Button) findViewById(R.id.btn_cros);
        buttonLayout = (RelativeLayout) findViewById(R.id.button_layout);
        crossImage = (ImageView)findViewById(R.id.cross_image);

        // Reports this screen to the app tracker held by the application object. The cast requires
        // the running application class to be GlobalUrl.
        GlobalUrl application = (GlobalUrl) getApplication();
        Tracker tracker = application.getTracker(GlobalUrl.TrackerType.APP_TRACKER);
        tracker.setScreenName("Writeques");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");

        getBackTextView.setTypeface(boldTypeface);
        optionTextView.setTypeface(regularTypeface);
        submitButton.setTypeface(boldTypeface);
        queryEditText.setTypeface(regularTypeface);
        backTextView.setTypeface(boldTypeface);


        // All clickable views share this activity as their listener, and onClick tells them apart
        // by reference.
        submitButton.setOnClickListener(this);
        buttonLayout.setOnClickListener(this);
        backTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearOrderButton.setOnClickListener(this);

        Intent intent = getIntent();

        // idlist and parent_id go into every ticket. Together with the draft text, they are also
        // forwarded to MyOrder from onClick.
        idList = intent.getStringExtra("idlist");
        orderNo = intent.getStringExtra("order");
        presetQuery = intent.getStringExtra("ques");
        parentId  = intent.getStringExtra("parent_id");
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(appContext);
        // Both tokens must be present or a submit does nothing. The user id and device token are
        // sent as read, even when null.
        firstToken = preferences.getString("token1", null);
        secondToken = preferences.getString("token2", null);
        userId = preferences.getString("userid", null);
        deviceToken = preferences.getString("deviceToken",null);

        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = packageInfo.versionName;

        // Builds HTML such as "Selected Order ID 1234" in the accent colour and shows the clear
        // button and cross image.
        if (orderNo != null) {

            clearOrderButton.setVisibility(View.VISIBLE);
            crossImage.setVisibility(View.VISIBLE);
            String orderIdLabel = "  <font color=#3fa7ba>  Order ID </font>";
            String orderIdValue = " <font color=#3fa7ba>" + orderNo + "</font>";
            String orderIdText = orderIdLabel + orderIdValue;
            String selectedLabel = "  <font color=#3fa7ba> Selected     </font>";
            String selectedOrderText = selectedLabel + "   " + orderIdText;
            Spanned selectedOrder = Html.fromHtml(selectedOrderText);
            optionTextView.setText(selectedOrder);
        }


        // The clear button in onClick restores this same prompt text and hides the same clear
        // controls.
        if (orderNo == null) {
            clearOrderButton.setVisibility(View.GONE);
            crossImage.setVisibility(View.GONE);
            Spanned prompt = Html
                    .fromHtml("<font color=#525252>Click here if query is related to an order</font> ");
            optionTextView.setText(prompt);

        }

        // Prefills the draft and puts the cursor after its last character.
        if(presetQuery !=null){
        queryEditText.setText(presetQuery);
            queryEditText.setSelection(queryEditText.getText().length());

        }


    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {

        // The checks are separate ifs, but a view matches at most one of them, since each compares
        // against a different field by reference.
        if (v == backTextView) {
            finish();
        }
        if (v == backButton) {
            finish();
        }

        // Opening the order picker passes along the current draft and ids. This screen stays on
        // the back stack, because no flags are set and finish is not called.
        if (v == buttonLayout) {
            queryText = queryEditText.getText().toString();
            Intent intent = new Intent(Writeques.this,MyOrder.class);
            intent.putExtra("no","no");
            if(queryText!=null)
                intent.putExtra("ques",queryText);
            if(idList!=null)
                intent.putExtra("idlist",idList);
            if(parentId!=null)
                intent.putExtra("parent_id",parentId);
            startActivity(intent);

        }

        // Clearing resets only the UI and orderNo, so the next submit uses SendTicketTask without
        // "order_no".
        if (v == clearOrderButton) {
            clearOrderButton.setVisibility(View.GONE);
            crossImage.setVisibility(View.GONE);
            Spanned prompt = Html
                    .fromHtml("<font color=#525252>Click here if query is related to an order</font> ");
            optionTextView.setText(prompt);
            orderNo = null;
        }

        if (v == submitButton) {
            queryText = queryEditText.getText().toString();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
            SharedPreferences.Editor editor = prefs.edit();
            // The draft is saved under "edt_txt" before any check, so even an empty draft
            // overwrites the saved one.
            editor.putString("edt_txt",queryText);
            editor.commit();

            // getText().toString() never yields null, so only the empty check can reject the
            // draft. Whitespace-only text counts as non-empty and is sent. When either token is
            // missing, nothing happens and no message is shown.
            if (!queryText.equalsIgnoreCase("")) {
                if (queryText != null) {
                    if (queryText != null && firstToken != null && secondToken != null) {
                        // A non-null orderNo chooses the request that carries "order_no".
                        if (orderNo != null) {
                            checkNetworkAndSendWithOrder();
                        } else {
                            checkNetworkAndSend();

                        }
                    }
                }
                else {

                    Toast.makeText(Writeques.this,
                            "Enter your query first!!",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Writeques.this,
                        "Enter your query first!!",
                        Toast.LENGTH_SHORT).show();
            }

        }
    }
}
