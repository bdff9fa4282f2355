/*
 * Lists help questions for one topic, whose id arrives in the "id1" extra, and opens AskActivity
 * for the tapped question. onCreate first asks FaqDbHelper for stored questions under that id and,
 * if it finds some, shows them at once through QuestionAdapter. If it finds none,
 * loadQuestionsIfOnline checks connectivity and runs FetchQuestionsTask. That task posts a signed
 * "faq" request on a background thread, parses the reply into the parallel lists questionTexts,
 * questionIds and answerFlags, and sets the adapter if a body came back. A watchdog thread cancels
 * the fetch after 20 seconds, and every reader below prefers the stored list whenever it is
 * non-empty.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.data.FaqQuestion;
import app.db.FaqDbHelper;

import com.google.android.gms.analytics.HitBuilders;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProblemActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Request credentials and state shared by onCreate, the background fetch and the parser.
     * questionId starts as the topic id sent in the request, and the parser later overwrites it
     * with the last item's id.
     */
    String userId, token1, token2, authKey, questionId, responseBody,question;
    org.json.JSONArray questions;

    ProgressDialog progressDialog;
    Button backButton;
    TextView backTextView;
    Typeface boldTypeface, regularTypeface;
    String appVersion, selectedQuestion, isAnswered, deviceToken;
    /**
     * Questions from the local store. When this is empty, the three lists below hold the server
     * reply instead, kept index-aligned so that position i in each refers to the same question.
     */
    ArrayList<FaqQuestion> questionList = new ArrayList<>();
    ArrayList<String> questionTexts = new ArrayList<String>();
    ArrayList<String> questionIds = new ArrayList<String>();
    ArrayList<String> answerFlags = new ArrayList<String>();
    PackageInfo packageInfo;
    ListView listView;
    FaqDbHelper questionStore;


    /**
     * Returns true once a fetch has started, and false with a toast when there is no connected
     * network. It must run after appVersion, userId and both tokens are set, because the signature
     * and the request are built from them.
     */
    private boolean loadQuestionsIfOnline() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            // The signature is computed on the UI thread before the task starts. It uses the same
            // GlobalUrl.timestamp that the request later sends as "rkey".
            authKey = GlobalUrl.buildSignature("faq", "", appVersion, GlobalUrl.timestamp, userId, token1, token2);

            final FetchQuestionsTask task = new FetchQuestionsTask();
            task.execute();
            // Kill the async task after 20 seconds.
            Thread closeScan = new Thread() {
                public void run() {
                    try {
                        task.get(20000, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        task.cancel(true);
                        ProblemActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code here will run in UI thread
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(ProblemActivity.this, "Not able to connect server", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            };
            closeScan.start();
            return true;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(ProblemActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Runs on the AsyncTask's worker thread. Posts the form fields, including the topic id, device
     * token, version and signature, to GlobalUrl.detailUrl, reads the whole body into responseBody
     * and passes it to parseQuestions. Network and protocol errors are swallowed and leave
     * responseBody unchanged, so no list is shown afterwards if no body was read.
     */
    public void fetchQuestionsFromServer() {
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(GlobalUrl.detailUrl);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("type", "faq"));
            nameValuePairs.add(new BasicNameValuePair("id", questionId));
            nameValuePairs.add(new BasicNameValuePair("token_1", token1));
            nameValuePairs.add(new BasicNameValuePair("token_2", token2));
            nameValuePairs.add(new BasicNameValuePair("userid", userId));
            nameValuePairs.add(new BasicNameValuePair("nid", deviceToken));
            nameValuePairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
            nameValuePairs.add(new BasicNameValuePair("vers", appVersion));
            nameValuePairs.add(new BasicNameValuePair("authkey", authKey));
            nameValuePairs.add(new BasicNameValuePair("push_notification", "1"));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse responses = client.execute(httpPost);
            HttpEntity resEntity = responses.getEntity();
            if (resEntity != null) {
                responseBody = GlobalUrl.readStream(resEntity.getContent());
                if (responseBody != null) {
                    System.out.println(responseBody);
                }
                parseQuestions(responseBody);
            }

        } catch (ClientProtocolException ce2) {
        } catch (IOException e) {
        }

    }

    /**
     * Expects an object whose "record" field holds a "data" array of items with "ques",
     * "parent_id", "is_ans" and "id". The first loop adds texts and answer flags and the second
     * adds ids, both in array order, so a two-item array gives [q0,q1], [a0,a1] and [id0,id1].
     * Results are appended and never cleared, and a JSONException stops parsing at the point where
     * it occurred.
     */
    public void parseQuestions(String result) {

        try {
            JSONObject jObject = new JSONObject(new String(result));
            JSONObject jobObject = jObject.getJSONObject("record");
            questions = jobObject.getJSONArray("data");
            for (int i = 0; i < questions.length(); i++) {
                question = questions.getJSONObject(i).getString("ques");
                questions.getJSONObject(i).getString("parent_id");
                isAnswered = questions.getJSONObject(i).getString("is_ans");
                questionTexts.add(question);
                answerFlags.add(isAnswered);
            }
            for (int j = 0; j < questions.length(); j++) {
                questionId = questions.getJSONObject(j).getString("id");
                questionIds.add(questionId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onClick(View v) {
        // The back label and the back button are both registered with this listener, and either
        // one closes the screen.
        if (v == backTextView || v == backButton) {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prblm);
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);
        listView = (ListView) findViewById(R.id.prblm_list);

        backTextView = (TextView) findViewById(R.id.contact_us_back_text_view);
        backButton = (Button) findViewById(R.id.contact_us_back_btn);
        // Topic id used for both the local lookup and the server request; it is also passed on as
        // parent_id for rows that came from the server.
        questionId = getIntent().getStringExtra("id1");
        boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");
        listView.setOnItemClickListener(this);
        backTextView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        questionStore = new FaqDbHelper(this);
        backTextView.setTypeface(boldTypeface);
        // An empty result sends onCreate down the network path at the end of this method.
        questionList = questionStore.getQuestions(questionId);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        token2 = sharedPreferences.getString("token2", null);
        token1 = sharedPreferences.getString("token1", null);
        userId = sharedPreferences.getString("userid", null);
        deviceToken = sharedPreferences.getString("deviceToken", null);

        GlobalUrl application = (GlobalUrl) getApplication();
        Tracker tracker = application.getTracker(GlobalUrl.TrackerType.APP_TRACKER);
        tracker.setScreenName("Problem Activity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // appVersion must be set before loadQuestionsIfOnline, which uses it in the signature and
        // in the "vers" field.
        appVersion = packageInfo.versionName;

        if (questionList.size() != 0) {
            QuestionAdapter questionAdapter = new QuestionAdapter();
            listView.setAdapter(questionAdapter);
        } else {
            loadQuestionsIfOnline();
        }
    }
    /**
     * position indexes the same list that getCount used, so the stored list wins whenever it is
     * non-empty, matching QuestionAdapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(ProblemActivity.this, AskActivity.class);
        // Rows from the server come from questionTexts/questionIds, under "id1".
        if (questionList.size() != 0) {
            i.putExtra("qus", questionList.get(position).getQuestion());
            i.putExtra("quesID", questionList.get(position).getQuestionId());
            i.putExtra("parent_id", questionList.get(position).getParentId());
        } else {
            i.putExtra("qus", questionTexts.get(position));
            i.putExtra("quesID", questionIds.get(position));
            i.putExtra("parent_id", getIntent().getStringExtra("id1"));
        }
        startActivity(i);
    }

    /**
     * Builds rows from the stored list when it has items, and otherwise from questionTexts.
     * getItem and getItemId return placeholders, so row data is only ever read by position.
     */
    public class QuestionAdapter extends BaseAdapter {

        public QuestionAdapter() {
        }

        @Override
        public int getCount() {
            if (questionList.size() != 0) {
                return questionList.size();
            } else if (questionTexts.size() != 0) {
                return questionTexts.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and does not reuse convertView.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.custom_prblm, parent, false);
            TextView txt_custom = (TextView) view.findViewById(R.id.txt_cstmprblm);
            if (questionList.size() != 0) {
                selectedQuestion = questionList.get(position).getQuestion();
            } else {
                selectedQuestion = questionTexts.get(position);
            }

            txt_custom.setTypeface(regularTypeface);
            // A question that is null, empty or the text "null", which org.json's getString
            // returns for a JSON null, shows a fallback message instead.
            if (selectedQuestion == null || selectedQuestion.equals("null") || selectedQuestion.equals("")) {
                txt_custom.setText("Currently not able to fetch questions, try again later.");
            } else {
                txt_custom.setText(selectedQuestion);
            }
            return view;
        }

    }
    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground on a worker
     * thread. The dialog is shown non-cancelable, so it stays up until onPostExecute or the
     * watchdog dismisses it.
     */
    public class FetchQuestionsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ProblemActivity.this,
                    AlertDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            fetchQuestionsFromServer();
            return null;

        }

        /**
         * If the watchdog cancelled the task, AsyncTask calls onCancelled instead and this method
         * does not run.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // onPostExecute is already on the UI thread, so this Runnable runs at once. The
            // adapter is set only when a body was read; if parsing added nothing, getCount returns
            // 0.
            ProblemActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Code here will run in UI thread
                    if (responseBody != null) {
                        QuestionAdapter questionAdapter = new QuestionAdapter();
                        listView.setAdapter(questionAdapter);
                    }
                }
            });
        }
    }

}
