/*
 * Shows the user's past support tickets, fetched over HTTP each time the tab becomes visible and
 * no fetch is pending or has already completed. setUserVisibleHint clears the shared tickets list
 * and calls fetchTickets, which checks connectivity, signs the request, starts a TicketFetchTask
 * and a watchdog thread that cancels it after 20 seconds. The task posts form fields, and
 * parseTicketJson fills tickets and stores the result status and message in default
 * SharedPreferences. onPostExecute reads those values back to show the list, a no-ticket message
 * or the login screen. The loading flag, written from several paths, keeps fetches from
 * overlapping.
 */
package app.faq;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.data.Ticket;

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

import www.easymobilerecharge.com.easymobilerecharge.ChatScreen;
import www.easymobilerecharge.com.easymobilerecharge.GlobalUrl;
import www.easymobilerecharge.com.easymobilerecharge.LoginMainActivity;
import www.easymobilerecharge.com.easymobilerecharge.R;

/* Fragment that loads the user's past support tickets from the server */
@SuppressWarnings("deprecation")
public class PastIssueFragment extends Fragment {
    /**
     * These row views are reassigned on every getView call, so they only ever point at the row
     * built last.
     */
    TextView titleTextView, ticketTextView, dateTextView, noTicketTextView, statusTextView, issueTypeTextView;
    ProgressBar progressBar;
    TicketAdapter adapter;
    ListView listView;
    Typeface typeface;
    Context context;
    /**
     * response is written on the background thread and read in onPostExecute; null there means the
     * request failed.
     */
    String response, deviceToken, token2, token1, userId, appVersion, authKey, loginDetail, notificationCount;
    String ticketMessage;
    PackageInfo packageInfo;
    /**
     * Filled on the background thread by parseTicketJson and read by the adapter and click
     * listener; it is cleared before each fetch so rows are not repeated.
     */
    ArrayList<Ticket> tickets = new ArrayList<Ticket>();
    JSONArray dataArray;
    /**
     * True from the start of a fetch until a timeout or failed request resets it; false also when
     * no fetch could start.
     */
    boolean loading = false;

    // connects fragment with server for getting requested data
    private boolean fetchTickets() {
        // Returns true when a request was started and false when there is no usable network;
        // setUserVisibleHint stores the result in loading.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {

            // The signature must be built before execute(), because doInBackground reads authKey.
            // It uses the same GlobalUrl.timestamp that is sent as "rkey".
            authKey = GlobalUrl.buildSignature("ticket_chat", "", appVersion,
                    GlobalUrl.timestamp, userId, token1, token2);

            @SuppressWarnings("deprecation")
            final TicketFetchTask task = new TicketFetchTask();
            task.execute();
            // cancels the request if it takes longer than 20 seconds
            final Thread mythread = new Thread() {
                public void run() {
                    try {
                        // Blocks this helper thread, not the UI, for up to 20000 ms; a normal
                        // return means the task finished in time, while a timeout, interruption or
                        // task exception all lead to the catch below.
                        task.get(20000, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        // Cancelling with interruption stops the HTTP call where possible, and
                        // AsyncTask then skips onPostExecute, so this branch is the only one that
                        // clears the progress bar.
                        task.cancel(true);
                        final Runnable runnable = new Runnable() {
                            public void run() {
                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                Toast.makeText(getActivity(),"Internet connection is too slow", Toast.LENGTH_SHORT).show();
                                // loading is set back to false here and after a failed request, so
                                // the next setUserVisibleHint(true) fetches again; after a completed
                                // fetch it stays true.
                                loading = false;
                            }
                        };
                        ((Activity) context).runOnUiThread(runnable);
                    }
                }
            };

            mythread.start();
            return true;

        } else {
            // No request is made here, so the false return leaves loading false and the next visit
            // retries.
            if (progressBar.getVisibility() == View.VISIBLE) progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(),"Internet connection not present", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,Bundle systemBundle) {
        // Only inflates and looks up views; the list listener and adapter are set up later in
        // onActivityCreated, once context is known.
        View view = inflator
                .inflate(R.layout.past_issue, container, false);
        listView = (ListView) view.findViewById(R.id.past_issue_listView);
        noTicketTextView = (TextView) view.findViewById(R.id.no_ticket_found_textView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar_pastissue);
        return view;
    }

    // initializes global variable
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        if (context != null) {
            try {
                // Package info is read so versionName can be sent as "vers" and fed into the
                // signature.
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            appVersion = packageInfo.versionName;
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);

            // Each credential defaults to null when absent, and a null value is then sent as-is in
            // the form fields.
            token2 = preference.getString("token2", null);
            token1 = preference.getString("token1", null);
            userId = preference.getString("userid", null);
            deviceToken = preference.getString("deviceToken", null);
        }
    }

    // Initialize helper objects
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Preferences and package info are read again here because this runs after onAttach, so
        // the latest stored values are used.
        context = getActivity();
        Typeface.createFromAsset(context.getAssets(), "ptsans_bold.ttf");
        // This regular face is applied to ticket number, date, issue type and non-"1" titles in
        // each row.
        typeface = Typeface.createFromAsset(context.getAssets(), "ptsans.ttf");
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = packageInfo.versionName;
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);

        token2 = preference.getString("token2", null);
        token1 = preference.getString("token1", null);
        userId = preference.getString("userid", null);
        deviceToken = preference.getString("deviceToken", null);

        //create ticket adapter
        adapter = new TicketAdapter();

        //attach click listener over list item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //open the chat screen for the selected ticket_no
                Intent intent = new Intent(context, ChatScreen.class);
                // getItem returns null, so the row position is used to index tickets directly.
                intent.putExtra("ticket_no", tickets.get(position).getTicketNo());
                startActivity(intent);
            }
        });
        // A tab made visible before this fragment was attached (ContactUs opened on "Past Issue")
        // starts its fetch now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
    }

    /**
     * Reads the fragment's shared tickets list directly instead of holding its own copy.
     */
    class TicketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns tickets.size(), so an empty list gives 0 rows.
            int ticketCount = 0;
            if (tickets.size() != 0) {
                ticketCount = tickets.size();
            }
            return ticketCount;
        }
        @Override
        public Object getItem(int position) {
            // No item object or id is provided; callers must index tickets by position.
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            String ticketNo;
            String detail;
            String date;
            String status;
            String unread;
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on each call, and the recycled view passed in is not reused.
            view = layoutInflater.inflate(R.layout.custom_past_issue, null);
            if (view != null) {

                titleTextView = (TextView) view
                        .findViewById(R.id.ticket_title_textView);
                ticketTextView = (TextView) view
                        .findViewById(R.id.ticket_textView);
                dateTextView=(TextView) view
                        .findViewById(R.id.ticket_date_textView);
                statusTextView=(TextView) view
                        .findViewById(R.id.order_status_textview);
                issueTypeTextView=(TextView) view
                        .findViewById(R.id.issue_type_textView);
                issueTypeTextView.setTypeface(typeface);
                ticketNo = tickets.get(position).getTicketNo();
                detail = tickets.get(position).getDetail();
                date = tickets.get(position).getDate();
                status = tickets.get(position).getStatus();
                unread = tickets.get(position).getUnread();
                // For example, ticket_no "42" is shown as "TICKET #42".
                if (ticketNo != null) {
                    ticketTextView.setText("TICKET #" + ticketNo);
                    ticketTextView.setTypeface(typeface);
                }
                if (detail != null) {
                    titleTextView.setText(detail);
                    // Only applies when detail is present: status "1" shows IN PROGRESS with a
                    // bold system title, any other non-empty status uses the regular face, and
                    // null or empty leaves the layout defaults.
                    if (status != null && !status.equals("")) {
                        if (status.equals("1")) {
                            statusTextView.setText("IN PROGRESS");
                            titleTextView.setTypeface(null, Typeface.BOLD);
                        } else{
                            titleTextView.setTypeface(typeface);
                        }
                    }
                }
                if (date != null) {
                    dateTextView.setText(date);
                    dateTextView.setTypeface(typeface);
                }
                // The unread flag's "1" or "2" overwrites any status text set above, because it
                // runs last.
                if(unread != null){
                    // For example, status "1" with unread "2" ends with RESOLVED in the status
                    // text while the title stays bold.
                    if (unread.equals("1")) {
                        statusTextView.setText("IN PROGRESS");
                    }
                    else if(unread.equals("2")){
                        statusTextView.setText("RESOLVED");
                    }
                }
            }
            return view;
        }
    }

    // ASyncTask for fetching data from server asynchronously
    class TicketFetchTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            // A new client is built for each request and no timeout is set on it; the 20-second
            // limit comes from the watchdog thread.
            final HttpClient httpclient = new DefaultHttpClient();
            final HttpPost httpPost = new HttpPost(GlobalUrl.detailUrl);
            // Reset first so a thrown exception leaves null, which onPostExecute treats as a
            // failed request.
            response = null;
            try {
                final List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                nvps.add(new BasicNameValuePair("type", "tickets"));
                nvps.add(new BasicNameValuePair("token_1", token1));
                nvps.add(new BasicNameValuePair("token_2", token2));
                nvps.add(new BasicNameValuePair("userid", userId));
                nvps.add(new BasicNameValuePair("nid", deviceToken));
                // rkey carries the same timestamp that went into authKey, so both must come from
                // one GlobalUrl.timestamp value.
                nvps.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
                nvps.add(new BasicNameValuePair("vers", appVersion));
                nvps.add(new BasicNameValuePair("authkey", authKey));
                nvps.add(new BasicNameValuePair("push_notification", "1"));
                httpPost.setEntity(new UrlEncodedFormEntity(nvps));
                final HttpResponse httpresponse = httpclient
                        .execute(httpPost);
                final HttpEntity httpEntity = httpresponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    // Parsing happens here on the background thread, so tickets and the stored
                    // status are ready before onPostExecute runs.
                    response = GlobalUrl.readStream(inputStream);
                    parseTicketJson(response);
                }
            } catch (final ClientProtocolException cpe) {
            } catch (final IOException ioe) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // onPostExecute already runs on the UI thread, so the runnable posted below executes
            // immediately.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            final Runnable runnable = new Runnable() {
                public void run() {
                    if (response != null) {
                        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = preference.edit();
                        String msg, status;
                        // These keys were written by parseTicketJson; if parsing failed before
                        // storing them, values from an earlier response are read instead.
                        msg = preference.getString("ticket_message", "");
                        status = preference.getString("ticket_status", "");
                        if (status != null) {
                            if (status.equals("1")) {
                                adapter.notifyDataSetChanged();
                                // A fresh adapter over the now filled tickets list makes the
                                // ListView rebuild its rows.
                                listView.setAdapter(new TicketAdapter());
                            }
                            if (status.equals("2")) {
                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                // Statuses "2" and "3" are handled identically: the no-ticket view
                                // is shown, with the server message if one was given.
                                noTicketTextView.setVisibility(View.VISIBLE);
                                if (msg != null && !msg.equals("")) {
                                    noTicketTextView.setText(msg);
                                }
                            }
                            if (status.equals("3")) {
                                if (progressBar.getVisibility() == View.VISIBLE) {
                                    progressBar.setVisibility(View.GONE);
                                }

                                noTicketTextView.setVisibility(View.VISIBLE);
                                if (msg != null && !msg.equals("")) {
                                    noTicketTextView.setText(msg);
                                }
                            }
                            // If user session out.
                            if (status.equals("4")) {
                                // Clearing the default preferences removes the stored tokens and
                                // user id before the login screen is opened with the "logout"
                                // extra.
                                editor.clear().commit();
                                Intent intent = new Intent(context, LoginMainActivity.class);
                                intent.putExtra("logout","logout");
                                startActivity(intent);
                                if (msg != null && !msg.equals("")) {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        // The request failed: as after a timeout, the next visit fetches again.
                        Toast.makeText(context, "Internet connection is too slow", Toast.LENGTH_SHORT).show();
                        // Resetting loading lets the next visit fetch again, as the timeout path
                        // does.
                        loading = false;
                    }
                }
            };
            ((Activity) context).runOnUiThread(runnable);
        }
    }

    // parses the ticket list response and stores status and message
    public void parseTicketJson(String json) {
        String token;
        JSONObject record = null;
        try {
            // The body must be an object with a "record" object holding "status"; if either is
            // missing a JSONException is thrown and caught, nothing is stored, and tickets stays
            // empty.
            record = new JSONObject(json).getJSONObject("record");
            token = record.getString("status");
            if (record.has("message")) {
                // When "message" is absent, ticketMessage keeps the value from an earlier response
                // and that is stored again below.
                ticketMessage = record.getString("message");
            }
            if (record.has("login_detail")) {
                loginDetail = record.getString("login_detail");
            }
            SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("ticket_status", token);
            editor.putString("ticket_message", ticketMessage);
            editor.commit();
            // login_detail is itself a JSON string, parsed separately to pull out
            // notification_count.
            if (loginDetail != null && !loginDetail.equals("")
                    ) {
                JSONObject jsonResult = new JSONObject(loginDetail);
                notificationCount = jsonResult.getString("notification_count");
                editor.putString("notification_count", notificationCount);
                editor.commit();
            }
            // contains matches "1" and also any other status holding the digit 1.
            if (token.contains("1")) {
                dataArray = record.getJSONArray("data");
                if (dataArray != null) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        // Each entry needs all five keys; a missing one throws, ending the loop
                        // while tickets added before it stay in the list.
                        JSONObject c = dataArray.getJSONObject(i);
                        Ticket ticket = new Ticket();
                        ticket.setDetail(c.getString("detail"));
                        ticket.setTicketNo(c.getString("ticket_no"));
                        ticket.setDate(c.getString("date"));
                        ticket.setStatus(c.getString("status"));
                        ticket.setUnread(c.getString("unread"));
                        // Appended from the background thread; the UI only sees the list after
                        // onPostExecute sets an adapter.
                        tickets.add(ticket);
                    }
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before attachment context is null and the call is ignored; onActivityCreated repeats it
        // once context is set.
        if (context != null) {
            if (isVisibleToUser) {
                // Guards against starting a second request while one is pending. It stays false
                // when fetchTickets found no network, so the next visit tries again.
                if (loading == false) {

                    if (tickets != null) {
                        // Cleared before the fetch so a repeated visit does not append the same
                        // tickets twice.
                        tickets.clear();
                    }
                    loading = fetchTickets();

                }
            }
        }
    }
}
