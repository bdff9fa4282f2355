/*
 * Shows a help screen of issue categories and two order rows, and on first load downloads FAQ
 * entries into a local database. onCreateView binds the views. onActivityCreated then styles them
 * and reads the stored tokens and user id. When those exist and the "update" preference is absent
 * or "0", it empties the FAQ table and calls fetchFaqs. fetchFaqs starts FaqLoadTask, whose
 * background step loadFaqsFromServer posts a signed form and hands the body to parseFaqs, which
 * writes each entry through faqDatabase, while a watcher thread cancels the task after 20 seconds.
 * Clicks open ProblemActivity with a category id, or MyOrder.
 */
package app.faq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.FaqDbHelper;
import www.easymobilerecharge.com.easymobilerecharge.GlobalUrl;
import www.easymobilerecharge.com.easymobilerecharge.MyOrder;
import www.easymobilerecharge.com.easymobilerecharge.ProblemActivity;
import www.easymobilerecharge.com.easymobilerecharge.R;

/**
 * Acts as its own click listener, and onClick tells views apart by reference, so any view it
 * should handle must also be registered in onActivityCreated.
 */
public class FaqFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to the host activity in onActivityCreated and used by the toasts, intents and
     * runOnUiThread calls; it is null before that callback runs.
     */
    Context context;
    RelativeLayout walletIssueLayout, rechargeIssueLayout, promoCodeIssueLayout, couponsIssueLayout, accountsIssueLayout, othersIssueLayout, firstOrderLayout, secondOrderLayout;

    TextView reportIssueHeaderTextView, reportIssueHeaderSubTextView, walletIconTextView, rechargeIconTextView, promoCodeIconTextView, couponsIconTextView, accountsIconTextView, othersIconTextView, reportOtherIssueTextView, showMoreTextView,
            mobileNumberTextView, mobileOperatorTextView, amountTextView, dateTextView, orderIdTextView, statusTextView, secondMobileNumberTextView, secondMobileOperatorTextView, secondAmountTextView, secondDateTextView, secondOrderIdTextView, secondStatusTextView;

    ProgressDialog progressDialog;
    Typeface regularTypeface;
    Typeface boldTypeface;

    /**
     * versionName is taken from packageInfo and used twice: as an input to the signature and as
     * the "vers" form field.
     */
    PackageInfo packageInfo;
    String versionName;
    String faqId;

    /**
     * Reused for each row inside parseFaqs. response holds the last body read; it is written on
     * the worker thread and read in onPostExecute to decide whether to show the failure toast.
     */
    String question;
    String answer;
    String parentId;
    String response;

    JSONArray faqArray;

    FaqDbHelper faqDatabase;

    /**
     * Read from default shared preferences in onActivityCreated. Any of them may be null, and the
     * download only starts when token1, token2 and userId are all set.
     */
    String token1, token2, userId, update, deviceToken;
    Button showMoreButton;

    /**
     * Computed in fetchFaqs just before the task starts and read by loadFaqsFromServer on the
     * worker thread, so it must be assigned before execute is called.
     */
    String authKey;
    /**
     * Returns true as soon as the task is started on a usable network; it does not wait for the
     * download. With no network it dismisses any open dialog, shows a toast and returns false.
     */
    private boolean fetchFaqs() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // All three checks must pass, so a network that is available but not yet connected is
        // treated as offline.
        if ((info != null) && info.isAvailable() && info.isConnected()) {

            // The signature takes the same timestamp, version and user id that loadFaqsFromServer
            // later posts as rkey, vers and userid, so a change to one side must be matched on the
            // other.
            authKey = GlobalUrl.buildSignature("faq", "", versionName, GlobalUrl.timestamp, userId,token1,token2);
            final FaqLoadTask faqTask = new FaqLoadTask();
            faqTask.execute();
            // The wait below blocks, so it runs on its own thread rather than on the UI thread.
            new Thread() {
                public void run() {
                    try {
                        // get throws TimeoutException after 20000 ms, and also on interruption,
                        // cancellation or an exception inside doInBackground; every one of these
                        // lands in the catch. A task that finishes in time returns normally, and
                        // this thread then ends without doing anything.
                        faqTask.get(20000L, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        // cancel(true) interrupts the worker. A task cancelled before it finishes
                        // gets onCancelled instead of onPostExecute, so on a timeout this catch
                        // block is what dismisses the dialog and shows the toast.
                        faqTask.cancel(true);

                        // runs on the UI thread; context stays set when the fragment has been
                        // detached since (the screen was rotated), unlike getActivity()
                        Runnable uiThreadRunnable = new Runnable() {
                            public void run() {
                                // The dialog is non-cancelable, so this dismiss is what frees the
                                // screen after a timeout.
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();

                                Toast.makeText(context, "Not able to connect server", Toast.LENGTH_SHORT).show();
                            }
                        };
                        ((Activity) context).runOnUiThread(uiThreadRunnable);
                    }
                }
            }.start();


            return true;
        } else {
            // progressDialog is null if no task has ever run, hence the null check before
            // dismissing.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            Toast.makeText(getActivity(), "No internet connection",
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Only looks up views. Listeners and typefaces are attached later in onActivityCreated, so
     * each field assigned here must be found in the layout, or those later calls throw a
     * NullPointerException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.have_issue, container, false);
        reportIssueHeaderTextView = (TextView) view.findViewById(R.id.report_issue_header_textView);
        reportIssueHeaderSubTextView = (TextView) view.findViewById(R.id.report_issue_header_textView_1);
        walletIssueLayout = (RelativeLayout) view.findViewById(R.id.wallet_have_issue_layout);
        rechargeIssueLayout = (RelativeLayout) view.findViewById(R.id.recharge_have_issue_layout);
        promoCodeIssueLayout = (RelativeLayout) view.findViewById(R.id.promo_code_have_issue_layout);
        couponsIssueLayout = (RelativeLayout) view.findViewById(R.id.coupons_have_issue_layout);
        accountsIssueLayout = (RelativeLayout) view.findViewById(R.id.accounts_have_issue_layout);
        othersIssueLayout = (RelativeLayout) view.findViewById(R.id.others_have_issue_layout);
        firstOrderLayout = (RelativeLayout) view.findViewById(R.id.first_order_layout);
        secondOrderLayout = (RelativeLayout) view.findViewById(R.id.second_order_layout);
        walletIconTextView = (TextView) view.findViewById(R.id.wallet_icon_textView);
        rechargeIconTextView = (TextView) view.findViewById(R.id.recharge_icon_textView);
        promoCodeIconTextView = (TextView) view.findViewById(R.id.promo_code_icon_textView);
        couponsIconTextView = (TextView) view.findViewById(R.id.coupons_icon_textView);
        accountsIconTextView = (TextView) view.findViewById(R.id.accounts_icon_textView);
        othersIconTextView = (TextView) view.findViewById(R.id.others_icon_textView);
        reportOtherIssueTextView = (TextView) view.findViewById(R.id.report_other_issue_textView);
        showMoreTextView = (TextView) view.findViewById(R.id.show_more_textView);
        mobileNumberTextView = (TextView) view.findViewById(R.id.mobile_number_have_issue_textView);
        mobileOperatorTextView = (TextView) view.findViewById(R.id.mobile_operator_have_issue_textView);
        amountTextView = (TextView) view.findViewById(R.id.amount_have_issue_textView);
        dateTextView = (TextView) view.findViewById(R.id.date_have_issue_textView);
        orderIdTextView = (TextView) view.findViewById(R.id.order_id_have_issue_textView);
        statusTextView = (TextView) view.findViewById(R.id.status_have_issue_textView);
        secondMobileNumberTextView = (TextView) view.findViewById(R.id.mobile_second_number_have_issue_textView);
        secondMobileOperatorTextView = (TextView) view.findViewById(R.id.mobile_second_operator_have_issue_textView);
        secondAmountTextView = (TextView) view.findViewById(R.id.amount_second_have_issue_textView);
        secondDateTextView = (TextView) view.findViewById(R.id.date_second_have_issue_textView);
        secondOrderIdTextView = (TextView) view.findViewById(R.id.order_second_id_have_issue_textView);
        secondStatusTextView = (TextView) view.findViewById(R.id.status_second_have_issue_textView);
        showMoreButton = (Button) view.findViewById(R.id.show_more_button);
        ImageView mImageView,mImageView2;
         mImageView = (ImageView) view.findViewById(R.id.imageView_first_order);
         mImageView2 = (ImageView) view.findViewById(R.id.imageView_second_order);

        return view;
    }

    /**
     * Runs after onCreateView, so the view fields are already set. It also sets context, which
     * onClick, the toasts and the task callbacks depend on.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();

        // The bold face goes on the headers, the report-issue label, the show-more text and the
        // button; the regular face goes on the category labels and order details.
        boldTypeface = Typeface.createFromAsset(context.getAssets(), "ptsans_bold.ttf");
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "ptsans.ttf");

        walletIssueLayout.setOnClickListener(this);
        rechargeIssueLayout.setOnClickListener(this);
        promoCodeIssueLayout.setOnClickListener(this);
        couponsIssueLayout.setOnClickListener(this);
        accountsIssueLayout.setOnClickListener(this);
        othersIssueLayout.setOnClickListener(this);
        showMoreButton.setOnClickListener(this);
        firstOrderLayout.setOnClickListener(this);
        secondOrderLayout.setOnClickListener(this);

        reportIssueHeaderTextView.setTypeface(boldTypeface);
        reportIssueHeaderSubTextView.setTypeface(boldTypeface);
        walletIconTextView.setTypeface(regularTypeface);
        rechargeIconTextView.setTypeface(regularTypeface);
        promoCodeIconTextView.setTypeface(regularTypeface);
        couponsIconTextView.setTypeface(regularTypeface);
        accountsIconTextView.setTypeface(regularTypeface);
        othersIconTextView.setTypeface(regularTypeface);
        reportOtherIssueTextView.setTypeface(boldTypeface);
        showMoreTextView.setTypeface(boldTypeface);
        mobileNumberTextView.setTypeface(regularTypeface);
        mobileOperatorTextView.setTypeface(regularTypeface);
        amountTextView.setTypeface(regularTypeface);
        dateTextView.setTypeface(regularTypeface);
        orderIdTextView.setTypeface(regularTypeface);
        statusTextView.setTypeface(regularTypeface);

        secondMobileNumberTextView.setTypeface(regularTypeface);
        secondMobileOperatorTextView.setTypeface(regularTypeface);
        secondAmountTextView.setTypeface(regularTypeface);
        secondDateTextView.setTypeface(regularTypeface);
        secondOrderIdTextView.setTypeface(regularTypeface);
        secondStatusTextView.setTypeface(regularTypeface);

        showMoreButton.setTypeface(boldTypeface);
        Intent intent = getActivity().getIntent();

        String datetime = intent.getStringExtra("datetime");
        // A key missing from preferences yields null, which the credential check below relies on.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        token2 = pref.getString("token2", null);
        token1 = pref.getString("token1", null);
        userId = pref.getString("userid", null);
        update = pref.getString("update", null);
        deviceToken = pref.getString("deviceToken", null);
        // Kept in a field because parseFaqs writes through it from the worker thread.
        faqDatabase = new FaqDbHelper(getActivity());

        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = packageInfo.versionName;
        // Without all three credentials nothing is fetched, and the FAQ table keeps whatever it
        // already held.
        if (token1 != null && token2 != null && userId != null) {
            // An absent value and "0" both trigger a refresh; any other value, for example "1",
            // skips it. Nothing in this class writes "update".
            if (update == null || update.equals("0")) {
                // The table is cleared before the download starts, so a failed or timed-out
                // download leaves it empty or only partly filled.
                new FaqDbHelper(getActivity()).clearFaqs();
                fetchFaqs();
            }
        }
    }

    // parses the FAQ json and stores each entry in the database
    public void parseFaqs(String response) {

        // Expects a body shaped like {"record":{"data":[...]}}, where each element has "ques",
        // "parent_id", "ans" and "id". A missing key throws JSONException and ends the loop, so
        // earlier rows stay stored and later rows are dropped. For example, with three elements
        // whose second lacks "ans", only the first row is saved.
        try {
            JSONObject jsonObject = new JSONObject(new String(response));
            JSONObject faqObject = jsonObject.getJSONObject("record");
            faqArray = faqObject.getJSONArray("data");
            for (int i = 0; i < faqArray.length(); i++) {
                question = faqArray.getJSONObject(i).getString("ques");
                parentId = faqArray.getJSONObject(i).getString("parent_id");
                answer = faqArray.getJSONObject(i).getString("ans");
                faqId = faqArray.getJSONObject(i).getString("id");
                // addFaq is called once per element, in array order, and ids are passed through as
                // received, including any duplicates.
                faqDatabase.addFaq(faqId, parentId, question, answer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // posts the FAQ request and parses the response
    public void loadFaqsFromServer()  {

        // Runs on the AsyncTask worker thread, so it must not touch views.
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(GlobalUrl.detailUrl);
        // Reset first so that onPostExecute sees null, and shows its toast, whenever this run gets
        // no body or throws.
        response = null;

        try {
            // The capacity of 8 is only an initial size; nine pairs are added and the list grows
            // to hold them.
            List<NameValuePair> data = new ArrayList<NameValuePair>(8);

            data.add(new BasicNameValuePair("type", "faq"));
            data.add(new BasicNameValuePair("token_1", token1));
            data.add(new BasicNameValuePair("token_2", token2));
            data.add(new BasicNameValuePair("userid", userId));
            data.add(new BasicNameValuePair("nid", deviceToken));
            // rkey and vers carry the same timestamp and version that fetchFaqs fed into authkey.
            data.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
            data.add(new BasicNameValuePair("vers", versionName));
            data.add(new BasicNameValuePair("authkey", authKey));
            data.add(new BasicNameValuePair("push_notification", "1"));
            post.setEntity(new UrlEncodedFormEntity(data));

            // Blocks until the server answers or the connection fails. A ClientProtocolException
            // or IOException is caught by the empty handlers below, which leaves response null.
            HttpResponse resp = client.execute(post);

            HttpEntity entity = resp.getEntity();
            // A response with no body leaves "response" null and stores nothing.
            if (entity != null) {
                response = GlobalUrl.readStream(entity.getContent());
                parseFaqs(response);
            }

        } catch (ClientProtocolException e1) {
        } catch (IOException e1) {
        }
    }

    /**
     * A view that matches no branch does nothing. The wallet row sends id1 "6", recharge "1",
     * promo code "2", coupons "3", accounts "4" and others "5". showMoreButton opens MyOrder with
     * no extras.
     */
    @Override
    public void onClick(View v) {
        if (v == walletIssueLayout) {
            Intent intent = new Intent(context, ProblemActivity.class);
            intent.putExtra("id1", "6");
            startActivity(intent);
        }
        if (v == showMoreButton) {
            startActivity(new Intent(context, MyOrder.class));
        }
        if (v == rechargeIssueLayout) {
            Intent intent = new Intent(context, ProblemActivity.class);
            intent.putExtra("id1", "1");
            startActivity(intent);
        }
        if (v == promoCodeIssueLayout) {
            Intent intent = new Intent(context, ProblemActivity.class);
            intent.putExtra("id1", "2");
            startActivity(intent);
        }
        if (v == couponsIssueLayout) {
            Intent intent = new Intent(context, ProblemActivity.class);
            intent.putExtra("id1", "3");
            startActivity(intent);
        }
        if (v == accountsIssueLayout) {
            Intent intent = new Intent(context, ProblemActivity.class);
            intent.putExtra("id1", "4");
            startActivity(intent);
        }
        if (v == othersIssueLayout) {
            Intent intent = new Intent(context, ProblemActivity.class);
            intent.putExtra("id1", "5");
            startActivity(intent);
        }
        // Both order rows send the same "1" as the recharge row, and no order details are passed
        // along.
        if (v == firstOrderLayout) {
            Intent intent = new Intent(context, ProblemActivity.class);
            intent.putExtra("id1", "1");
            startActivity(intent);
        }
        if (v == secondOrderLayout) {
            Intent intent = new Intent(context, ProblemActivity.class);
            intent.putExtra("id1", "1");
            startActivity(intent);
        }
    }

    /**
     * A non-static inner class, so it reads and writes the fragment's fields directly.
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread.
     */
    public class FaqLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            loadFaqsFromServer();
            return null;
        }

        /**
         * Called only when the task was not cancelled. A null response means either no body
         * arrived or the request threw.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            Runnable runnable = new Runnable() {
                public void run() {
                    if (response == null)
                        Toast.makeText(context, "Not able to connect server", Toast.LENGTH_SHORT).show();
                }
            };
            // context, not getActivity(): the fragment may have been detached meanwhile
            ((Activity) context).runOnUiThread(runnable);
        }

        /**
         * Creates a new dialog on every run and stores it in progressDialog so the timeout path,
         * the no-network path and onPostExecute can dismiss it. Because setCancelable(false) is
         * set, the back key cannot close it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity(),
                    ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
