/*
 * Shows the messages of one support ticket and lets the user add a new message to it. onCreate
 * reads the saved tokens, user id and device token, the ticket number from the intent and the app
 * version, then calls fetchChat. fetchChat signs the request and starts SendChatTask, with a
 * watcher thread that cancels the task after 20 seconds. The task posts a form to
 * GlobalUrl.detailUrl and keeps the raw reply in the response field. onPostExecute passes that
 * reply to parseChatResponse, which saves the status and message to default SharedPreferences and
 * rebuilds the messages list that ChatListAdapter draws. isNewTicket, set by the send button,
 * switches the request type and decides where back navigation goes.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.data.ChatMessage;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatScreen extends Activity {

    Button backButton, sendButton;
    /**
     * adminText, sendText and the two date views are not bound in onCreate;
     * ChatListAdapter.getView binds them to each newly inflated row, so they only point at the
     * views of the last row built.
     */
    TextView backText, adminText, sendText, receiveDateText, sendDateText;
    ListView chatList;
    EditText messageInput;
    /**
     * response is written on SendChatTask's background thread and read in onPostExecute; authKey
     * is recomputed in fetchChat just before each task starts.
     */
    String ticketNo, response, authKey;
    String appVersion, token1, token2, userId, deviceToken, chatMessage, rateUs, loginDetail;
    Typeface boldTypeface, regularTypeface;
    RelativeLayout receiverLayout, senderLayout;

    JSONArray ticketChats;
    PackageInfo packageInfo;
    /**
     * 0 until the send button is pressed, then 1 for the rest of this activity's life; it picks
     * "add_ticket_chat" over "ticket_chat" in the request and sends back navigation to ContactUs.
     */
    int isNewTicket = 0;
    ProgressDialog progressDialog;
    ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>(); // chat messages of the ticket from the server
    ChatListAdapter chatAdapter;

    public ChatScreen() {
        // Opens the app's store page; the listener is created but never attached
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + getApplication().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ChatScreen.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Returns false after dismissing any dialog and showing a toast when there is no usable
     * network. Otherwise it starts one SendChatTask plus a watcher thread and returns true at
     * once, before any reply arrives.
     */
    private boolean fetchChat() {

        //Create object for getting connecting information from device
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // All three checks must pass: an active network exists, it is available, and it is
        // connected.
        if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable() && connManager.getActiveNetworkInfo().isConnected()) {

            // Asynctask for sending info to the server
            authKey = GlobalUrl.buildSignature("ticket_chat", "", appVersion, GlobalUrl.timestamp, userId, token1, token2);


            final SendChatTask task = new SendChatTask();
            task.execute();

            // task.get blocks, so the wait runs on its own thread; on the UI thread it would
            // freeze the screen for up to 20 seconds.
            Thread thread = new Thread() {
                public void run() {
                    // put time out here
                    try {
                        // A timeout, an interruption or an exception thrown by the task all land
                        // in the catch. The catch cancels the task, so onPostExecute is not called
                        // for it, and reports a slow connection on the UI thread.
                        task.get(20000, TimeUnit.MILLISECONDS);

                    } catch (Exception e) {
                        task.cancel(true);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    try {
                                        progressDialog.dismiss();
                                    } catch (Exception ex2) {
                                    }
                                }
                                Toast.makeText(ChatScreen.this, "Internet connection is too slow", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            };
            thread.start();

            return true;

        } else {

            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                }
            }
            Toast.makeText(ChatScreen.this, "Internet connection not present", Toast.LENGTH_SHORT).show();


            return false;
        }

    }

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Set before the empty-input check, so even a press with nothing typed makes back
            // navigation go to ContactUs.
            isNewTicket = 1;
            if (messageInput.getText().toString().length() != 0) {
                // The server returns the full chat on every call. The list is told of the
                // clearing, and parseChatResponse fills it again from the reply.
                if (messages != null)
                    messages.clear();
                chatAdapter.notifyDataSetChanged();
                // SendChatTask reads the typed text when fetchChat constructs it, so the text is
                // captured at this moment.
                fetchChat();


            } else {
                Toast.makeText(ChatScreen.this, "Please Enter Detail", Toast.LENGTH_SHORT).show();
            }

            // Hide the keyboard if a view has focus
            View view = ChatScreen.this.getCurrentFocus();
            // getCurrentFocus may be null when no view holds focus, and then there is no window
            // token to hide the keyboard from.
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        }
    };


    /**
     * Runs on the UI thread from onPostExecute, since messages backs the shown list. A missing
     * "record" or "status", or any malformed entry, ends in the catch. Entries added before the bad
     * one stay in messages.
     */
    public void parseChatResponse(String build) {
        try {
            JSONObject jsonobj = new JSONObject(build);
            JSONObject mobileobj = jsonobj.getJSONObject("record");
            String status = mobileobj.getString("status");

            // "login_detail" holds a JSON string that is parsed again below. The field keeps its
            // value across calls, so a later reply without it parses the older value again.
            if (mobileobj.has("login_detail")) {
                loginDetail = mobileobj.getString("login_detail");
            }
            if (mobileobj.has("message")) {
                chatMessage = mobileobj.getString("message");
            }

            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(ChatScreen.this);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("chat_status", status);
            // chatMessage also keeps the previous reply's value when "message" is absent, so a
            // stale message can be stored.
            editor.putString("chat_message", chatMessage);
            editor.commit();


            if (loginDetail != null) {
                JSONObject loginDetailObj = new JSONObject(loginDetail);
                rateUs = loginDetailObj.getString("rate_us");

                editor.putString("rate_us", rateUs);
                editor.commit();
            }


            // contains matches any status with a 1 in it, such as "1" or "10", while onPostExecute
            // uses equals. For "2", "3" or "4" the list is not rebuilt.
            if (status.contains("1")) {

                // getJSONArray throws when "data" is missing, so the catch is reached before
                // messages is cleared and the old entries stay.
                ticketChats = mobileobj.getJSONArray("data");

                // the reply holds the whole chat, so it replaces what is shown
                messages.clear();
                if (ticketChats != null) {
                    // Every entry needs string "user", "chat" and "date" keys. For example, three
                    // entries give three rows in server order.
                    for (int j = 0; j < ticketChats.length(); j++) {
                        ChatMessage record = new ChatMessage();
                        JSONObject jsonObject = ticketChats.getJSONObject(j);
                        record.setUser(jsonObject.getString("user"));
                        record.setChat(jsonObject.getString("chat"));
                        record.setDate(jsonObject.getString("date"));
                        messages.add(record);
                    }
                }

            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Field initialisers run when the task is constructed on the UI thread, before execute.
     */
    class SendChatTask extends AsyncTask<Void, Void, Void> {

        /**
         * Captured at construction, so edits made while the request runs do not change what is
         * sent.
         */
        String message = messageInput.getText().toString();

        @Override
        protected Void doInBackground(Void... params) {

            HttpClient clientupdate = new DefaultHttpClient();

            HttpPost postupdate = new HttpPost(GlobalUrl.detailUrl);
            // Reset on every run so a failed request cannot leave the previous reply in place.
            response = null;
            try {
                List<NameValuePair> postMethod = new ArrayList<NameValuePair>();
                // Compares isNewTicket with 1. When it is 1, the captured text goes out as "chat";
                // otherwise the request only asks for the ticket's chat.
                if (Integer.parseInt(String.valueOf(isNewTicket)) == 1) {
                    postMethod.add(new BasicNameValuePair("type", "add_ticket_chat"));

                    postMethod.add(new BasicNameValuePair("chat", message));

                } else
                    postMethod.add(new BasicNameValuePair("type", "ticket_chat"));
                postMethod.add(new BasicNameValuePair("ticket_id", ticketNo));
                postMethod.add(new BasicNameValuePair("token_1", token1));
                postMethod.add(new BasicNameValuePair("token_2", token2));
                postMethod.add(new BasicNameValuePair("userid", userId));
                postMethod.add(new BasicNameValuePair("nid", deviceToken));
                postMethod.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
                postMethod.add(new BasicNameValuePair("vers", appVersion));
                postMethod.add(new BasicNameValuePair("authkey", authKey));
                postMethod.add(new BasicNameValuePair("push_notification", "1"));
                //url with the post data
                postupdate.setEntity(new UrlEncodedFormEntity(postMethod));

                //---------------------------------JSON Parsing--------------------------------
                HttpResponse responsePOST = clientupdate.execute(postupdate);


                HttpEntity resEntitydetail = responsePOST.getEntity();

                // A reply without an entity leaves response null, which onPostExecute reports as a
                // slow connection.
                if (resEntitydetail != null) {

                    InputStream inputStream = resEntitydetail.getContent();
                    // response is a field. When the request throws, it stays null, and
                    // onPostExecute keeps the typed message.
                    response = GlobalUrl.readStream(inputStream);
                    if (response != null) {
                        System.out.println(response);
                    }

                }

            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            }
            return null;
        }

        public SendChatTask() {
        }

        /**
         * Runs on the UI thread, so the runOnUiThread block below executes immediately.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Dismissed before parsing so the dialog never stays up, whichever status comes back.
            if (progressDialog != null && progressDialog.isShowing()) {
                try {

                    progressDialog.dismiss();
                } catch (Exception ex) {
                }
            }

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (response != null) {

                        parseChatResponse(response);
                        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(ChatScreen.this);
                        SharedPreferences.Editor editor = preference.edit();

                        // These are the values parseChatResponse just stored. If parsing failed, they
                        // are the ones left from an earlier response.
                        String message = preference.getString("chat_message", "");
                        String status = preference.getString("chat_status", "");
                        String rateUs = preference.getString("rate_us", "");


                        if (rateUs != null) {
                            if (rateUs.equals("1")) {

                            }
                        }

                        if (status != null) {

                            // Clears the input, refreshes the list and attaches the adapter, which
                            // happens only here. Selection is posted so it runs after layout,
                            // scrolling to the last row. With an empty list, getCount() - 1 is -1.
                            if (status.equals("1")) {
                                messageInput.setText("");

                                chatAdapter.notifyDataSetChanged();
                                chatList.setAdapter(chatAdapter);
                                chatList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Select the last row so it will scroll into view...
                                        chatList.setSelection(chatAdapter.getCount() - 1);
                                    }
                                });
                            }

                            // Statuses "2" and "3" are handled the same way: the server's message
                            // is shown as a toast if it is not empty.
                            if (status.equals("2")) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if ((message != null) && (!message.equals(""))) {
                                    Toast.makeText(ChatScreen.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                            if (status.equals("3")) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if ((message != null) && (!message.equals(""))) {
                                    Toast.makeText(ChatScreen.this, message, Toast.LENGTH_SHORT).show();
                                }

                            }
                            // Clears every default preference, including the tokens and user id
                            // read in onCreate, then opens LoginMainActivity with a "logout"
                            // extra; this activity itself is not finished here.
                            if (status.equals("4")) {

                                editor.clear().commit();
                                Intent myIntent = new Intent(ChatScreen.this, LoginMainActivity.class);
                                myIntent.putExtra("logout", "logout");
                                startActivity(myIntent);

                                if ((message != null) && (!message.equals(""))) {
                                    Toast.makeText(ChatScreen.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                    } else {
                        // Reached when the request threw or the reply had no body.
                        Toast.makeText(ChatScreen.this, "Internet connection is too slow", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        /**
         * Each run creates a new non-cancelable dialog and stores it in the shared field.
         * onPostExecute or the watcher thread's catch dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Showing a progress dialog while the request to the server runs
            progressDialog = new ProgressDialog(ChatScreen.this, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Loading Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Draws messages by position. getItem and getItemId return null and 0, so rows can only be
     * found by index.
     */
    class ChatListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Equal to messages.size(), and 0 when the list is empty.
            int element = 0;
            if (messages.size() != 0) {
                element = messages.size();
                return element;
            }


            return element;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call, ignoring the recycled view, so each row's
            // layouts start visible.
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);

            View listView = inflater.inflate(R.layout.custom_chat, null);

            if (listView != null) {

                receiverLayout = (RelativeLayout) listView.findViewById(R.id.receiver_Layout);
                senderLayout = (RelativeLayout) listView.findViewById(R.id.sender_layout);

                adminText = (TextView) listView.findViewById(R.id.admin_textview);
                receiveDateText = (TextView) listView.findViewById(R.id.receive_get_date_textView);

                sendText = (TextView) listView.findViewById(R.id.send_text_textView);

                sendDateText = (TextView) listView.findViewById(R.id.send_get_date_textView);


                // i runs from 0 to getCount() - 1, so messages must not change between
                // notifyDataSetChanged and drawing.
                String chatType = messages.get(i).getChat();
                String dateType = messages.get(i).getDate();
                String userType = messages.get(i).getUser();

                if (userType != null) {

                    // Each row hides the other side's layout. A user other than "admin" or "me"
                    // leaves both layouts visible with their layout defaults.
                    if (userType.equals("admin")) {

                        senderLayout.setVisibility(View.GONE);

                        if (chatType != null) {
                            adminText.setText(chatType);
                        }
                        if (dateType != null) {
                            receiveDateText.setText(dateType);
                        }
                    } else if (userType.equals("me")) {
                        receiverLayout.setVisibility(View.GONE);

                        if (chatType != null) {
                            sendText.setText(chatType);
                        }
                        if (dateType != null) {
                            sendDateText.setText(dateType);
                        }
                    }
                }

                // Applied to all four text views, whichever side of the row is shown.
                adminText.setTypeface(regularTypeface);
                receiveDateText.setTypeface(regularTypeface);
                sendText.setTypeface(regularTypeface);
                sendDateText.setTypeface(regularTypeface);

            }


            return listView;
        }
    }


    /**
     * After a send, opens ContactUs with "tab_selected2" so it starts on the second tab, then
     * finishes. Otherwise it only finishes. The back button below does the same.
     */
    @Override
    public void onBackPressed() {

        if (Integer.parseInt(String.valueOf(isNewTicket)) == 1) {
            Intent intent = new Intent(ChatScreen.this, ContactUs.class);
            intent.putExtra("tab_selected2", "tab_selected2");
            startActivity(intent);
            finish();

        } else {

            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat_screen);
        FirebaseAnalytics.getInstance(this);

        backText = (TextView) findViewById(R.id.chat_back_text);
        backButton = (Button) findViewById(R.id.chat_back_btn);
        sendButton = (Button) findViewById(R.id.chat_button);
        sendButton.setOnClickListener(sendClickListener);

        messageInput = (EditText) findViewById(R.id.chat_editText);

        chatList = (ListView) findViewById(R.id.chat_listView);
        // With stack-from-bottom and normal transcript mode, rows fill from the bottom and the
        // list follows new rows when already at the end.
        chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        chatList.setStackFromBottom(true);

        boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");

        backText.setTypeface(boldTypeface);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ChatScreen.this);
        // null when never saved; the null values are then sent in the request as they are.
        token2 = preferences.getString("token2", null);
        token1 = preferences.getString("token1", null);
        userId = preferences.getString("userid", null);
        deviceToken = preferences.getString("deviceToken", null);

        Intent intent = getIntent();
        ticketNo = intent.getStringExtra("ticket_no");

        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = packageInfo.versionName;


        GlobalUrl application = (GlobalUrl) getApplication();
        Tracker t = application.getTracker(GlobalUrl.TrackerType.APP_TRACKER);
        t.setScreenName("ChatScreen");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Created here but attached to chatList only when a reply with status "1" arrives.
        chatAdapter = new ChatListAdapter();

        // Without a "ticket_no" extra, no request is made and the title keeps its layout text.
        if (ticketNo != null) {
            backText.setText("TICKET #" + ticketNo);

            fetchChat();
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(String.valueOf(isNewTicket)) == 1) {
                    Intent intent = new Intent(ChatScreen.this, ContactUs.class);
                    intent.putExtra("tab_selected2", "tab_selected2");
                    startActivity(intent);
                    finish();

                } else {

                    finish();
                }
            }
        });


    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
