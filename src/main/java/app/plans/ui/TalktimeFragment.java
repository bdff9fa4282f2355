/*
 * Loads every plan category for one operator and circle with a single form POST and shows each
 * category as a list. The talktime list belongs to this fragment; the other categories go to the
 * other tab fragments through their static list and text views. onActivityCreated collects the
 * context, app version, stored tokens and intent extras, then fetchTariffs checks the network,
 * computes authKey, and starts TariffLoadTask along with a watchdog thread that cancels it after
 * 20 seconds. On the worker thread the task posts the request, and parseResponse commits the
 * record's status and message to default shared preferences and converts each category array into
 * a TariffPlan list. onPostExecute reads that status back and then shows messages, clears
 * preferences and opens the login screen, or binds one adapter per category; tapping a row opens
 * the recharge or saved-contact screen.
 */
package app.plans.ui;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.data.TariffPlan;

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

import www.easymobilerecharge.com.easymobilerecharge.GlobalUrl;
import www.easymobilerecharge.com.easymobilerecharge.LoginMainActivity;
import www.easymobilerecharge.com.easymobilerecharge.MobileRechargeActivity;
import www.easymobilerecharge.com.easymobilerecharge.R;
import www.easymobilerecharge.com.easymobilerecharge.SavedContactDetail;

/**
 * Plan list for the talktime tab. One tariff request fills this tab and, through static fields on
 * SmsFragment, IsdFragment, LocalDataFragment, NightPackFragment, StdFragment, TwoGFragment,
 * FullTalktimeFragment and RoamingFragment, the other tabs too.
 */
public class TalktimeFragment extends Fragment {
    /**
     * Activity the fragment runs in. It is assigned in onActivityCreated and is null until then.
     * The adapters, dialogs, toasts and intents all go through it, and several callbacks store
     * their text in pendingMessage while it is still null.
     */
    Context context;

    /**
     * Made visible with the no-plan text when the talktime category arrives empty, or when a
     * status "1" response carries a non-empty message.
     */
    TextView noPlanTextView;
    /**
     * Shared by TariffLoadTask and the watchdog thread in fetchTariffs. Every dismissal first
     * checks isShowing, so whichever side runs later finds the dialog already gone and does
     * nothing.
     */
    ProgressDialog progressDialog;
    /**
     * The only list owned by this fragment. It receives a TalktimeAdapter after a status "1"
     * response with an empty message and a non-empty talktime category.
     */
    ListView listView;
    SmsAdapter smsAdapter;
    /**
     * The JSONArray fields hold the raw category arrays of the latest parsed response. Each is
     * replaced only when its key is present, so a key missing from a later response leaves the
     * earlier array in place. onPostExecute tests these arrays, not the plan lists, to choose
     * between an adapter and the no-plan text.
     */
    JSONArray smsArray;
    /**
     * Intent extra read in onActivityCreated. The value "1" sends row taps to SavedContactDetail;
     * null or any other value sends them to MobileRechargeActivity.
     */
    String contacts;
    IsdAdapter isdAdapter;
    JSONArray isdArray;
    LocalAdapter localAdapter;
    JSONArray localArray;
    NightPackAdapter nightPackAdapter;
    JSONArray nightPackArray;
    StdAdapter stdAdapter;
    JSONArray stdArray;
    TwoGPackAdapter twoGPackAdapter;
    JSONArray twoGPackArray;
    JSONArray fullTalktimeArray;
    FullTalktimeAdapter fullTalktimeAdapter;

    JSONArray roamingArray;
    RoamingAdapter roamingAdapter;
    /**
     * onActivityCreated calls fetchTariffs only while this is 0.
     */
    int loadAttempted = 0;
    /**
     * Computed in fetchTariffs just before the task starts and sent as the authkey form field, so
     * each load carries a key built from the values current at that moment.
     */
    String authKey;
    /**
     * token1, token2 and userId are read from default shared preferences under token1, token2 and
     * userid, and are null when a key is absent. They are passed to buildSignature and also sent
     * as form fields.
     */
    String token1;
    String token2;
    String userId;
    /**
     * Version name of this package. It is passed to buildSignature and sent as vers.
     */
    String versionName;
    /**
     * Regular font loaded from assets in onActivityCreated. It is applied to every row and every
     * no-plan text, including the views that belong to the other tab fragments.
     */
    Typeface typeface;
    TalktimeAdapter talktimeAdapter;
    /**
     * Written by the worker thread in doInBackground and read on the UI thread in onPostExecute.
     * While no body has been read yet it stays null, and onPostExecute then does nothing beyond
     * dismissing the dialog.
     */
    String responseBody;
    PackageInfo packageInfo;
    JSONArray talktimeArray;
    JSONArray threeGPackArray;
    JSONArray fourGPackArray;
    /**
     * Intent extras for the operator and circle. Both are sent with the request and copied into
     * every row-tap intent under the talktime_ names.
     */
    String operator, circle;
    /**
     * Holds a message when a toast is due but context is still null. onAttach shows it once and
     * then sets it to "".
     */
    String pendingMessage;
    /**
     * These lists are filled on the worker thread by parseResponse and read by the adapters on the
     * UI thread after onPostExecute.
     */
    ArrayList<TariffPlan> talktimePlans = new ArrayList<>();
    ArrayList<TariffPlan> smsPlans = new ArrayList<>();
    ArrayList<TariffPlan> isdPlans = new ArrayList<>();
    ArrayList<TariffPlan> localPlans = new ArrayList<>();
    ArrayList<TariffPlan> nightPlans = new ArrayList<>();
    ArrayList<TariffPlan> stdPlans = new ArrayList<>();
    ArrayList<TariffPlan> twoGPlans = new ArrayList<>();
    ArrayList<TariffPlan> fullTalktimePlans = new ArrayList<>();
    ArrayList<TariffPlan> threeGPlans = new ArrayList<>();
    ArrayList<TariffPlan> fourGPlans = new ArrayList<>();
    ArrayList<TariffPlan> roamingPlans = new ArrayList<>();

    /**
     * Starts one tariff load when the active network is present, available and connected, and
     * returns true. Otherwise no task starts, the no-connection message is toasted or stored, and
     * false is returned. The caller in onActivityCreated does not use the result.
     */
    private boolean fetchTariffs() {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null test
        // comes first and the other two calls run only on a non-null result.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() &&
                cm.getActiveNetworkInfo().isConnected()) {

            String type = "tariff";
            // authKey must be assigned before execute. doInBackground reads the field on the
            // worker thread, and AsyncTask makes writes made before execute visible to that
            // thread. buildSignature receives the type, operator, version, GlobalUrl.timestamp,
            // user id and both tokens.
            authKey = GlobalUrl.buildSignature(type, operator, versionName,
                    GlobalUrl.timestamp, userId, token1, token2);

            // Final so the watchdog thread below can refer to it.
            final TariffLoadTask task = new TariffLoadTask();
            task.execute();

            // The watchdog runs on its own thread because task.get blocks. Blocking the UI thread
            // here would freeze the screen and hold back onPostExecute, which needs that thread.
            Thread timer = new Thread(){
                @Override
                public void run() {
                    try{
                        // Returns normally when doInBackground finishes within 20000 ms, that is
                        // 20 seconds. A timeout, a cancellation, a failure inside doInBackground
                        // or an interruption all fall into the catch.
                        task.get(20000, TimeUnit.MILLISECONDS);
                    }catch(Exception e){
                        // cancel(true) marks the task cancelled and interrupts its thread if it is
                        // still running. AsyncTask then calls onCancelled instead of
                        // onPostExecute, so no tab is bound and the dialog must be dismissed here.
                        task.cancel(true);
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                // When context is null, the slow-connection text waits in
                                // pendingMessage for the next onAttach.
                                if (context != null) {
                                    Toast.makeText(context,
                                            "Connection is too slow please try again later", Toast.LENGTH_LONG).show();
                                } else {
                                    pendingMessage = "Connection is too slow please try again later";
                                }
                            }
                        });
                    }
                }
            };

            timer.start();

            // True only means a load was started. The outcome arrives later through onPostExecute
            // or the watchdog.
            return true;
        } else {
        /* No internet connection */
            if (context != null) {
                // No task starts on this path, so no progress dialog exists to dismiss.
                Toast.makeText(context, "Internet Connection Not Present", Toast.LENGTH_LONG).show();
            } else {
                pendingMessage = "Internet Connection Not Present";
            }
            return false;
        }
    }

    /**
     * Only inflates the layout and keeps the two views. Loading waits for onActivityCreated, which
     * runs after this method, so the views exist before any result is bound to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.talktime_fragment, container, false);
        noPlanTextView = (TextView) rootView.findViewById(R.id.talktime_no_plan_textView);
        listView = (ListView) rootView.findViewById(R.id.talktime_listView);
        return rootView;
    }

    /**
     * Shows a message stored while context was null. The activity passed in is used because
     * context may not be assigned yet at attach time.
     */
    @Override
    public void onAttach(Activity activity) {
        // TextUtils.isEmpty treats null and "" alike, so neither the initial null nor the ""
        // written after display produces a toast.
        if (!TextUtils.isEmpty(pendingMessage)) {
            Toast.makeText(activity, pendingMessage, Toast.LENGTH_LONG).show();
            pendingMessage = "";
        }
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is set before the asset, package and preference calls below, and before
        // fetchTariffs, which with the task and the adapters all depend on it.
        context = getActivity();
        Typeface.createFromAsset(context.getAssets(), "ptsans_bold.ttf");
        typeface = Typeface.createFromAsset(context.getAssets(), "ptsans.ttf");
        // noPlanTextView is already set because onCreateView runs before onActivityCreated.
        noPlanTextView.setTypeface(typeface);
        try {
            // Flag 0 requests no extra package details; only versionName is read from the result.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = packageInfo.versionName;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The null defaults let a missing preference reach buildSignature and the form fields as
        // null.
        token2 = sharedPreferences.getString("token2", null);
        token1 = sharedPreferences.getString("token1", null);
        userId = sharedPreferences.getString("userid", null);

        // operator, circle and contacts come from the hosting activity's intent, so every tab in
        // that activity loads with the same values.
        Intent intent = getActivity().getIntent();
        operator = intent.getStringExtra("operator");
        circle = intent.getStringExtra("circle");
        contacts = intent.getStringExtra("contacts");

        // The load starts only after context, the tokens and the extras above are in place,
        // because fetchTariffs and the task read all of them.
        if(loadAttempted == 0) {
            fetchTariffs();
        }
    }

    /**
     * Runs on the task's worker thread and touches no views. The status and message reach
     * onPostExecute through shared preferences, and the plans through the category fields and
     * lists. Any JSONException is caught and printed, which leaves fields and lists as they stood
     * at the throw.
     */
    public void parseResponse(String result) {
        SharedPreferences sharedPreferences;
        try {
            // A body that is not a JSON object throws here, before anything is committed.
            // Preferences then keep the status and message of an earlier response, and
            // onPostExecute acts on those.
            JSONObject mainObject = new JSONObject(new String(result));
            // The record object must hold status, login_detail, message and data. getString throws
            // for any missing one, so all four must be present before the preferences are written.
            JSONObject jsonObject = mainObject.getJSONObject("record");
            String status = jsonObject.getString("status");
            // The returned value is not kept. The call only makes a missing login_detail end the
            // parse before the commit.
            jsonObject.getString("login_detail");
            String message = jsonObject.getString("message");
            String data = jsonObject.getString("data");
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("status", status);
            editor.putString("message", message);
            // commit writes synchronously, so both values are in preferences before doInBackground
            // returns and onPostExecute reads them.
            editor.commit();

            // data came from getString, which throws rather than return null, so this branch runs
            // whenever parsing reaches it.
            if(data != null) {
                // data is read again and parsed as an object of its own. getString returns the
                // JSON text of a nested object and the content of a string value, so both an
                // object and an object encoded in a string parse here.
                String records = jsonObject.getString("data");
                JSONObject dataObject = new JSONObject(records);
                // Every category key is optional. A missing key leaves its field as it was, null
                // on the first load, and onPostExecute then skips that tab.
                if (dataObject.has("talktime_array")){
                    talktimeArray = dataObject.getJSONArray("talktime_array");
                }
                if (dataObject.has("sms")){
                    smsArray = dataObject.getJSONArray("sms");
                }
                if (dataObject.has("2g_pack")){
                    twoGPackArray = dataObject.getJSONArray("2g_pack");
                }
                if (dataObject.has("3g_pack")){
                    threeGPackArray = dataObject.getJSONArray("3g_pack");
                }
                if (dataObject.has("local")){
                    localArray = dataObject.getJSONArray("local");
                }
                if (dataObject.has("std")){
                    stdArray = dataObject.getJSONArray("std");
                }
                if (dataObject.has("night_pack")){
                    nightPackArray = dataObject.getJSONArray("night_pack");
                }
                if (dataObject.has("isd")){
                    isdArray = dataObject.getJSONArray("isd");
                }
                // The key differs in form from the others: the field is filled from
                // fulltalktime_array, not fulltalktime.
                if (dataObject.has("fulltalktime_array")){
                    fullTalktimeArray = dataObject.getJSONArray("fulltalktime_array");
                }
                if (dataObject.has("4g_pack")){
                    fourGPackArray = dataObject.getJSONArray("4g_pack");
                }
                if (dataObject.has("roaming")){
                    roamingArray = dataObject.getJSONArray("roaming");
                }
                // Categories are converted in this order: talktime, sms, 2G, 3G, local, STD, night
                // pack, ISD, full talktime, 4G, roaming. Every entry needs all five keys:
                // talktime, mrp, type, validity and desc. The first missing key throws and ends
                // the whole conversion, leaving every later list empty. For example, if the second
                // sms entry lacks desc, smsPlans keeps one entry and the lists after it stay
                // empty. Their arrays were already assigned and are non-empty, so those tabs later
                // get adapters with zero rows instead of the no-plan text. The lists are cleared
                // first, so a second parse, as when the view is made again, replaces the first.
                talktimePlans.clear();
                smsPlans.clear();
                twoGPlans.clear();
                threeGPlans.clear();
                localPlans.clear();
                stdPlans.clear();
                nightPlans.clear();
                isdPlans.clear();
                fullTalktimePlans.clear();
                fourGPlans.clear();
                roamingPlans.clear();
                if(talktimeArray != null && talktimeArray.length() != 0) {
                    for (int i = 0; i < talktimeArray.length(); i++) {
                        // getJSONObject throws when an element is not an object, which ends the
                        // conversion just as a missing key does.
                        JSONObject talktimeObject = talktimeArray.getJSONObject(i);
                        TariffPlan talktimePlan = new TariffPlan();
                        /* get the required details from the plans array */
                        String talktime = talktimeObject.getString("talktime");
                        String amount = talktimeObject.getString("mrp");
                        String amount_type = talktimeObject.getString("type");
                        String validity = talktimeObject.getString("validity");
                        String amt_description = talktimeObject.getString("desc");

                        // The five values are copied one to one. The adapters later show talktime,
                        // validity, mrp and desc, and row taps read mrp and type.
                        talktimePlan.setTalktime(talktime);
                        talktimePlan.setMrp(amount);
                        talktimePlan.setType(amount_type);
                        talktimePlan.setValidity(validity);
                        talktimePlan.setDesc(amt_description);

                        /* add the plan details to the array list */
                        talktimePlans.add(talktimePlan);
                    }
                }
                // Same five-key conversion as the talktime loop, into smsPlans, which SmsAdapter
                // counts and binds.
                if(smsArray != null && smsArray.length() != 0) {
                    for (int i = 0; i < smsArray.length(); i++) {
                        JSONObject smsObject = smsArray.getJSONObject(i);
                        TariffPlan smsPlan = new TariffPlan();
                        /* get the required details from the sms array */
                        String talktime = smsObject.getString("talktime");
                        String amount = smsObject.getString("mrp");
                        String amount_type = smsObject.getString("type");
                        String validity = smsObject.getString("validity");
                        String amt_description = smsObject.getString("desc");

                        smsPlan.setTalktime(talktime);
                        smsPlan.setMrp(amount);
                        smsPlan.setType(amount_type);
                        smsPlan.setValidity(validity);
                        smsPlan.setDesc(amt_description);

                        /* add the plan details to the array list */
                        smsPlans.add(smsPlan);
                    }
                }
                // Same conversion into twoGPlans for TwoGPackAdapter. The array comes from the
                // 2g_pack key.
                if(twoGPackArray != null && twoGPackArray.length() != 0) {
                    for (int i = 0; i < twoGPackArray.length(); i++) {
                        JSONObject twogObject = twoGPackArray.getJSONObject(i);
                        TariffPlan twoGPlan = new TariffPlan();
                        /* get the required details from the twog array */
                        String talktime = twogObject.getString("talktime");
                        String amount = twogObject.getString("mrp");
                        String amount_type = twogObject.getString("type");
                        String validity = twogObject.getString("validity");
                        String amt_description = twogObject.getString("desc");

                        twoGPlan.setTalktime(talktime);
                        twoGPlan.setMrp(amount);
                        twoGPlan.setType(amount_type);
                        twoGPlan.setValidity(validity);
                        twoGPlan.setDesc(amt_description);

                        /* add the plan details to the array list */
                        twoGPlans.add(twoGPlan);
                    }
                }
                // Same conversion into threeGPlans from the 3g_pack key.
                if(threeGPackArray != null && threeGPackArray.length() != 0) {
                    for (int i = 0; i < threeGPackArray.length(); i++) {
                        JSONObject threegObject = threeGPackArray.getJSONObject(i);
                        TariffPlan threeGPlan = new TariffPlan();
                        /* get the required details from the threeg array */
                        String talktime = threegObject.getString("talktime");
                        String amount = threegObject.getString("mrp");
                        String amount_type = threegObject.getString("type");
                        String validity = threegObject.getString("validity");
                        String amt_description = threegObject.getString("desc");

                        threeGPlan.setTalktime(talktime);
                        threeGPlan.setMrp(amount);
                        threeGPlan.setType(amount_type);
                        threeGPlan.setValidity(validity);
                        threeGPlan.setDesc(amt_description);

                        /* add the plan details to the array list */
                        threeGPlans.add(threeGPlan);
                    }
                }
                // Same conversion into localPlans for LocalAdapter and the LocalDataFragment tab.
                if(localArray != null && localArray.length() != 0) {
                    for (int i = 0; i < localArray.length(); i++) {
                        JSONObject localObject = localArray.getJSONObject(i);
                        TariffPlan localPlan = new TariffPlan();
                        /* get the required details from the local array */
                        String talktime = localObject.getString("talktime");
                        String amount = localObject.getString("mrp");
                        String amount_type = localObject.getString("type");
                        String validity = localObject.getString("validity");
                        String amt_description = localObject.getString("desc");

                        localPlan.setTalktime(talktime);
                        localPlan.setMrp(amount);
                        localPlan.setType(amount_type);
                        localPlan.setValidity(validity);
                        localPlan.setDesc(amt_description);

                        /* add the plan details to the array list */
                        localPlans.add(localPlan);
                    }
                }
                // Same conversion into stdPlans for StdAdapter.
                if(stdArray != null && stdArray.length() != 0) {
                    for (int i = 0; i < stdArray.length(); i++) {
                        JSONObject stdObject = stdArray.getJSONObject(i);
                        TariffPlan stdPlan = new TariffPlan();
                        /* get the required details from the std array */
                        String talktime = stdObject.getString("talktime");
                        String amount = stdObject.getString("mrp");
                        String amount_type = stdObject.getString("type");
                        String validity = stdObject.getString("validity");
                        String amt_description = stdObject.getString("desc");

                        stdPlan.setTalktime(talktime);
                        stdPlan.setMrp(amount);
                        stdPlan.setType(amount_type);
                        stdPlan.setValidity(validity);
                        stdPlan.setDesc(amt_description);

                        /* add the plan details to the array list */
                        stdPlans.add(stdPlan);
                    }
                }
                // Same conversion into nightPlans for NightPackAdapter. The array comes from the
                // night_pack key.
                if(nightPackArray != null && nightPackArray.length() != 0) {
                    for (int i = 0; i < nightPackArray.length(); i++) {
                        JSONObject nightPackObject = nightPackArray.getJSONObject(i);
                        TariffPlan nightPlan = new TariffPlan();
                        /* get the required details from the nightpack array */
                        String talktime = nightPackObject.getString("talktime");
                        String amount = nightPackObject.getString("mrp");
                        String amount_type = nightPackObject.getString("type");
                        String validity = nightPackObject.getString("validity");
                        String amt_description = nightPackObject.getString("desc");

                        nightPlan.setTalktime(talktime);
                        nightPlan.setMrp(amount);
                        nightPlan.setType(amount_type);
                        nightPlan.setValidity(validity);
                        nightPlan.setDesc(amt_description);

                        /* add the plan details to the array list */
                        nightPlans.add(nightPlan);
                    }
                }
                // Same conversion into isdPlans for IsdAdapter.
                if(isdArray != null && isdArray.length() != 0) {
                    for (int i = 0; i < isdArray.length(); i++) {
                        JSONObject isdObject = isdArray.getJSONObject(i);
                        TariffPlan isdPlan = new TariffPlan();
                        /* get the required details from the isd array */
                        String talktime = isdObject.getString("talktime");
                        String amount = isdObject.getString("mrp");
                        String amount_type = isdObject.getString("type");
                        String validity = isdObject.getString("validity");
                        String amt_description = isdObject.getString("desc");

                        isdPlan.setTalktime(talktime);
                        isdPlan.setMrp(amount);
                        isdPlan.setType(amount_type);
                        isdPlan.setValidity(validity);
                        isdPlan.setDesc(amt_description);

                        /* add the plan details to the array list */
                        isdPlans.add(isdPlan);
                    }
                }
                // Same conversion into fullTalktimePlans for FullTalktimeAdapter.
                if(fullTalktimeArray != null && fullTalktimeArray.length() != 0) {
                    for (int i = 0; i < fullTalktimeArray.length(); i++) {
                        JSONObject fullTalktimeObject = fullTalktimeArray.getJSONObject(i);
                        TariffPlan fullTalktimePlan = new TariffPlan();
                        /* get the required details from the full talktime array */
                        String talktime = fullTalktimeObject.getString("talktime");
                        String amount = fullTalktimeObject.getString("mrp");
                        String amount_type = fullTalktimeObject.getString("type");
                        String validity = fullTalktimeObject.getString("validity");
                        String amt_description = fullTalktimeObject.getString("desc");

                        fullTalktimePlan.setTalktime(talktime);
                        fullTalktimePlan.setMrp(amount);
                        fullTalktimePlan.setType(amount_type);
                        fullTalktimePlan.setValidity(validity);
                        fullTalktimePlan.setDesc(amt_description);

                        /* add the plan details to the array list */
                        fullTalktimePlans.add(fullTalktimePlan);
                    }
                }
                // Same conversion into fourGPlans from the 4g_pack key.
                if(fourGPackArray != null && fourGPackArray.length() != 0) {
                    for (int i = 0; i < fourGPackArray.length(); i++) {
                        JSONObject fourGObject = fourGPackArray.getJSONObject(i);
                        TariffPlan fourGPlan = new TariffPlan();
                        /* get the required details from the fourg array */
                        String talktime = fourGObject.getString("talktime");
                        String amount = fourGObject.getString("mrp");
                        String amount_type = fourGObject.getString("type");
                        String validity = fourGObject.getString("validity");
                        String amt_description = fourGObject.getString("desc");

                        fourGPlan.setTalktime(talktime);
                        fourGPlan.setMrp(amount);
                        fourGPlan.setType(amount_type);
                        fourGPlan.setValidity(validity);
                        fourGPlan.setDesc(amt_description);

                        /* add the plan details to the array list */
                        fourGPlans.add(fourGPlan);
                    }
                }
                // Same conversion with different local names. The five keys read are the same as
                // in every other loop.
                if(roamingArray != null && roamingArray.length() != 0) {
                    for (int i = 0; i < roamingArray.length(); i++) {
                        JSONObject roamingObject = roamingArray.getJSONObject(i);
                        TariffPlan roamingPlan = new TariffPlan();
                        /* get the required details from the roaming array */
                        String talktime = roamingObject.getString("talktime");
                        String mrp = roamingObject.getString("mrp");
                        String type = roamingObject.getString("type");
                        String validity = roamingObject.getString("validity");
                        String description = roamingObject.getString("desc");

                        roamingPlan.setTalktime(talktime);
                        roamingPlan.setMrp(mrp);
                        roamingPlan.setType(type);
                        roamingPlan.setValidity(validity);
                        roamingPlan.setDesc(description);

                        /* add the plan details to the array list */
                        roamingPlans.add(roamingPlan);
                    }
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught here. Any other runtime error leaves doInBackground,
            // and the watchdog's get then reports it as an ExecutionException.
            e.printStackTrace();
        }
    }
    /**
     * Row source for RoamingFragment's static list, read from roamingPlans, which parseResponse
     * fills before onPostExecute attaches this adapter. Like every adapter in this class, it
     * returns null items and id 0, so row taps look up the plan by position in the list instead of
     * through getItem.
     */
    class RoamingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count is read when the list asks for it. After a later parse clears and refills
            // the list, the notifyDataSetChanged call on scroll idle brings the rows back in line.
            return roamingPlans.size();
        }

        @Override
        public Object getItem(int position) {
            // Always null. The click listeners index roamingPlans directly and never call getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView talktimeTextView;
            TextView validityTextView;
            TextView rupeeTextView;
            TextView descTextView;
            TextView talktimePlansTextView;
            TextView customTextView;
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is never reused, so each visible
            // row is a fresh view. context must already be set for the inflater lookup above.
            View v = layout.inflate(R.layout.custom_talktime, null);
            if (v != null) {
                talktimeTextView = (TextView) v.findViewById(R.id.get_talktime_textView);
                validityTextView = (TextView) v.findViewById(R.id.get_validity_textView);
                rupeeTextView = (TextView) v.findViewById(R.id.get_rupee_textView);
                descTextView = (TextView) v.findViewById(R.id.desc_talktime_textView);
                talktimePlansTextView = (TextView) v.findViewById(R.id.talktime_textView_plans);
                customTextView = (TextView) v.findViewById(R.id.validity_textView_custom);

                // These two views only get the font. Nothing in this adapter sets their text.
                talktimePlansTextView.setTypeface(typeface);
                customTextView.setTypeface(typeface);

                // Parsing sets each from getString, so the null checks below pass.
                String talktime = roamingPlans.get(position).getTalktime();
                String validity = roamingPlans.get(position).getValidity();
                String rupee = roamingPlans.get(position).getMrp();
                String desc = roamingPlans.get(position).getDesc();
                if (talktime != null) {
                    talktimeTextView.setText(talktime);
                    talktimeTextView.setTypeface(typeface);
                }
                if (validity != null) {
                    validityTextView.setText(validity);
                    validityTextView.setTypeface(typeface);
                }
                if (rupee != null) {
                    rupeeTextView.setText(rupee);
                    rupeeTextView.setTypeface(typeface);
                }
                if (desc != null) {
                    descTextView.setText(desc);
                    descTextView.setTypeface(typeface);
                }
            }
            return v;
        }
    }
    /**
     * Same row binding as RoamingAdapter, over fullTalktimePlans, attached to
     * FullTalktimeFragment's static list.
     */
    class FullTalktimeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Matches the number of entries converted from fulltalktime_array. This can be fewer
            // than the array length when a later entry lacked a key.
            return fullTalktimePlans.size();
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
            TextView talktimeTextView;
            TextView validityTextView;
            TextView rupeeTextView;
            TextView descTextView;
            TextView talktimePlansTextView;
            TextView customTextView;
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // One custom_talktime row is inflated per call, with no view reuse.
            View v = layout.inflate(R.layout.custom_talktime, null);
            if (v != null) {
                talktimeTextView = (TextView) v.findViewById(R.id.get_talktime_textView);
                validityTextView = (TextView) v.findViewById(R.id.get_validity_textView);
                rupeeTextView = (TextView) v.findViewById(R.id.get_rupee_textView);
                descTextView = (TextView) v.findViewById(R.id.desc_talktime_textView);
                talktimePlansTextView = (TextView) v.findViewById(R.id.talktime_textView_plans);
                customTextView = (TextView) v.findViewById(R.id.validity_textView_custom);

                talktimePlansTextView.setTypeface(typeface);
                customTextView.setTypeface(typeface);

                // Fields map as follows: talktime to the talktime view, validity to the validity
                // view, mrp to the rupee view, and desc to the description view.
                String talktime = fullTalktimePlans.get(position).getTalktime();
                String validity = fullTalktimePlans.get(position).getValidity();
                String rupee = fullTalktimePlans.get(position).getMrp();
                String desc = fullTalktimePlans.get(position).getDesc();
                if (talktime != null) {
                    talktimeTextView.setText(talktime);
                    talktimeTextView.setTypeface(typeface);
                }
                if (validity != null) {
                    validityTextView.setText(validity);
                    validityTextView.setTypeface(typeface);
                }
                if (rupee != null) {
                    rupeeTextView.setText(rupee);
                    rupeeTextView.setTypeface(typeface);
                }
                if (desc != null) {
                    descTextView.setText(desc);
                    descTextView.setTypeface(typeface);
                }
            }
            return v;
        }
    }
    /**
     * Same row binding over twoGPlans, attached to TwoGFragment's static list.
     */
    class TwoGPackAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return twoGPlans.size();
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
            TextView talktimeTextView;
            TextView validityTextView;
            TextView rupeeTextView;
            TextView descTextView;
            TextView talktimePlansTextView;
            TextView customTextView;
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call builds a fresh row, so scrolling inflates again instead of recycling
            // convertView.
            View v = layout.inflate(R.layout.custom_talktime, null);
            if (v != null) {
                talktimeTextView = (TextView) v.findViewById(R.id.get_talktime_textView);
                validityTextView = (TextView) v.findViewById(R.id.get_validity_textView);
                rupeeTextView = (TextView) v.findViewById(R.id.get_rupee_textView);
                descTextView = (TextView) v.findViewById(R.id.desc_talktime_textView);
                talktimePlansTextView = (TextView) v.findViewById(R.id.talktime_textView_plans);
                customTextView = (TextView) v.findViewById(R.id.validity_textView_custom);

                talktimePlansTextView.setTypeface(typeface);
                customTextView.setTypeface(typeface);

                String talktime = twoGPlans.get(position).getTalktime();
                String validity = twoGPlans.get(position).getValidity();
                String rupee = twoGPlans.get(position).getMrp();
                String desc = twoGPlans.get(position).getDesc();
                if (talktime != null) {
                    talktimeTextView.setText(talktime);
                    talktimeTextView.setTypeface(typeface);
                }
                if (validity != null) {
                    validityTextView.setText(validity);
                    validityTextView.setTypeface(typeface);
                }
                if (rupee != null) {
                    rupeeTextView.setText(rupee);
                    rupeeTextView.setTypeface(typeface);
                }
                if (desc != null) {
                    descTextView.setText(desc);
                    descTextView.setTypeface(typeface);
                }
            }
            return v;
        }
    }
    /**
     * Same row binding over stdPlans, attached to StdFragment's static list.
     */
    class StdAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stdPlans.size();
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
            TextView talktimeTextView;
            TextView validityTextView;
            TextView rupeeTextView;
            TextView descTextView;
            TextView talktimePlansTextView;
            TextView customTextView;
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Fresh row per position, as in the other category adapters.
            View v = layout.inflate(R.layout.custom_talktime, null);
            if (v != null) {
                talktimeTextView = (TextView) v.findViewById(R.id.get_talktime_textView);
                validityTextView = (TextView) v.findViewById(R.id.get_validity_textView);
                rupeeTextView = (TextView) v.findViewById(R.id.get_rupee_textView);
                descTextView = (TextView) v.findViewById(R.id.desc_talktime_textView);
                talktimePlansTextView = (TextView) v.findViewById(R.id.talktime_textView_plans);
                customTextView = (TextView) v.findViewById(R.id.validity_textView_custom);

                talktimePlansTextView.setTypeface(typeface);
                customTextView.setTypeface(typeface);

                String talktime = stdPlans.get(position).getTalktime();
                String validity = stdPlans.get(position).getValidity();
                String rupee = stdPlans.get(position).getMrp();
                String desc = stdPlans.get(position).getDesc();
                if (talktime != null) {
                    talktimeTextView.setText(talktime);
                    talktimeTextView.setTypeface(typeface);
                }
                if (validity != null) {
                    validityTextView.setText(validity);
                    validityTextView.setTypeface(typeface);
                }
                if (rupee != null) {
                    rupeeTextView.setText(rupee);
                    rupeeTextView.setTypeface(typeface);
                }
                if (desc != null) {
                    descTextView.setText(desc);
                    descTextView.setTypeface(typeface);
                }
            }
            return v;
        }
    }
    /**
     * Same row binding over nightPlans, attached to NightPackFragment's static list.
     */
    class NightPackAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return nightPlans.size();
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
            TextView talktimeTextView;
            TextView validityTextView;
            TextView rupeeTextView;
            TextView descTextView;
            TextView talktimePlansTextView;
            TextView customTextView;
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Fresh row per position, as in the other category adapters.
            View v = layout.inflate(R.layout.custom_talktime, null);
            if (v != null) {
                talktimeTextView = (TextView) v.findViewById(R.id.get_talktime_textView);
                validityTextView = (TextView) v.findViewById(R.id.get_validity_textView);
                rupeeTextView = (TextView) v.findViewById(R.id.get_rupee_textView);
                descTextView = (TextView) v.findViewById(R.id.desc_talktime_textView);
                talktimePlansTextView = (TextView) v.findViewById(R.id.talktime_textView_plans);
                customTextView = (TextView) v.findViewById(R.id.validity_textView_custom);

                talktimePlansTextView.setTypeface(typeface);
                customTextView.setTypeface(typeface);

                String talktime = nightPlans.get(position).getTalktime();
                String validity = nightPlans.get(position).getValidity();
                String rupee = nightPlans.get(position).getMrp();
                String desc = nightPlans.get(position).getDesc();
                if (talktime != null) {
                    talktimeTextView.setText(talktime);
                    talktimeTextView.setTypeface(typeface);
                }
                if (validity != null) {
                    validityTextView.setText(validity);
                    validityTextView.setTypeface(typeface);
                }
                if (rupee != null) {
                    rupeeTextView.setText(rupee);
                    rupeeTextView.setTypeface(typeface);
                }
                if (desc != null) {
                    descTextView.setText(desc);
                    descTextView.setTypeface(typeface);
                }
            }
            return v;
        }
    }
    /**
     * Same row binding over localPlans, attached to LocalDataFragment's static list.
     */
    class LocalAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return localPlans.size();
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
            TextView talktimeTextView;
            TextView validityTextView;
            TextView rupeeTextView;
            TextView descTextView;
            TextView talktimePlansTextView;
            TextView customTextView;
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Fresh row per position, as in the other category adapters.
            View v = layout.inflate(R.layout.custom_talktime, null);
            if (v != null) {
                talktimeTextView = (TextView) v.findViewById(R.id.get_talktime_textView);
                validityTextView = (TextView) v.findViewById(R.id.get_validity_textView);
                rupeeTextView = (TextView) v.findViewById(R.id.get_rupee_textView);
                descTextView = (TextView) v.findViewById(R.id.desc_talktime_textView);
                talktimePlansTextView = (TextView) v.findViewById(R.id.talktime_textView_plans);
                customTextView = (TextView) v.findViewById(R.id.validity_textView_custom);

                talktimePlansTextView.setTypeface(typeface);
                customTextView.setTypeface(typeface);

                String talktime = localPlans.get(position).getTalktime();
                String validity = localPlans.get(position).getValidity();
                String rupee = localPlans.get(position).getMrp();
                String desc = localPlans.get(position).getDesc();
                if (talktime != null) {
                    talktimeTextView.setText(talktime);
                    talktimeTextView.setTypeface(typeface);
                }
                if (validity != null) {
                    validityTextView.setText(validity);
                    validityTextView.setTypeface(typeface);
                }
                if (rupee != null) {
                    rupeeTextView.setText(rupee);
                    rupeeTextView.setTypeface(typeface);
                }
                if (desc != null) {
                    descTextView.setText(desc);
                    descTextView.setTypeface(typeface);
                }
            }
            return v;
        }
    }
    /**
     * Same row binding over isdPlans, attached to IsdFragment's static list.
     */
    class IsdAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return isdPlans.size();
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
            TextView talktimeTextView;
            TextView validityTextView;
            TextView rupeeTextView;
            TextView descTextView;
            TextView talktimePlansTextView;
            TextView customTextView;
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Fresh row per position, as in the other category adapters.
            View v = layout.inflate(R.layout.custom_talktime, null);
            if (v != null) {
                talktimeTextView = (TextView) v.findViewById(R.id.get_talktime_textView);
                validityTextView = (TextView) v.findViewById(R.id.get_validity_textView);
                rupeeTextView = (TextView) v.findViewById(R.id.get_rupee_textView);
                descTextView = (TextView) v.findViewById(R.id.desc_talktime_textView);
                talktimePlansTextView = (TextView) v.findViewById(R.id.talktime_textView_plans);
                customTextView = (TextView) v.findViewById(R.id.validity_textView_custom);

                talktimePlansTextView.setTypeface(typeface);
                customTextView.setTypeface(typeface);

                String talktime = isdPlans.get(position).getTalktime();
                String validity = isdPlans.get(position).getValidity();
                String rupee = isdPlans.get(position).getMrp();
                String desc = isdPlans.get(position).getDesc();
                if (talktime != null) {
                    talktimeTextView.setText(talktime);
                    talktimeTextView.setTypeface(typeface);
                }
                if (validity != null) {
                    validityTextView.setText(validity);
                    validityTextView.setTypeface(typeface);
                }
                if (rupee != null) {
                    rupeeTextView.setText(rupee);
                    rupeeTextView.setTypeface(typeface);
                }
                if (desc != null) {
                    descTextView.setText(desc);
                    descTextView.setTypeface(typeface);
                }
            }
            return v;
        }
    }
    /**
     * Same row binding over smsPlans, attached to SmsFragment's static list.
     */
    class SmsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return smsPlans.size();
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
            TextView talktimeTextView;
            TextView validityTextView;
            TextView rupeeTextView;
            TextView descTextView;
            TextView talktimePlansTextView;
            TextView customTextView;
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Fresh row per position, as in the other category adapters.
            View v = layout.inflate(R.layout.custom_talktime, null);
            if (v != null) {
                talktimeTextView = (TextView) v.findViewById(R.id.get_talktime_textView);
                validityTextView = (TextView) v.findViewById(R.id.get_validity_textView);
                rupeeTextView = (TextView) v.findViewById(R.id.get_rupee_textView);
                descTextView = (TextView) v.findViewById(R.id.desc_talktime_textView);
                talktimePlansTextView = (TextView) v.findViewById(R.id.talktime_textView_plans);
                customTextView = (TextView) v.findViewById(R.id.validity_textView_custom);

                talktimePlansTextView.setTypeface(typeface);
                customTextView.setTypeface(typeface);

                String talktime = smsPlans.get(position).getTalktime();
                String validity = smsPlans.get(position).getValidity();
                String rupee = smsPlans.get(position).getMrp();
                String desc = smsPlans.get(position).getDesc();
                if (talktime != null) {
                    talktimeTextView.setText(talktime);
                    talktimeTextView.setTypeface(typeface);
                }
                if (validity != null) {
                    validityTextView.setText(validity);
                    validityTextView.setTypeface(typeface);
                }
                if (rupee != null) {
                    rupeeTextView.setText(rupee);
                    rupeeTextView.setTypeface(typeface);
                }
                if (desc != null) {
                    descTextView.setText(desc);
                    descTextView.setTypeface(typeface);
                }
            }
            return v;
        }
    }
    /**
     * Row source for this fragment's own list, read from talktimePlans. Its rows use the same
     * custom_talktime layout and field mapping as the category adapters.
     */
    class TalktimeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return talktimePlans.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            TextView talktimeTextView;
            TextView validityTextView;
            TextView rupeeTextView;
            TextView descTextView;
            TextView talktimePlansTextView;
            TextView customTextView;
            LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call; the view argument is not reused.
            View v = layout.inflate(R.layout.custom_talktime, null);
            if (v != null) {
                talktimeTextView = (TextView) v.findViewById(R.id.get_talktime_textView);
                validityTextView = (TextView) v.findViewById(R.id.get_validity_textView);
                rupeeTextView = (TextView) v.findViewById(R.id.get_rupee_textView);
                descTextView = (TextView) v.findViewById(R.id.desc_talktime_textView);
                talktimePlansTextView = (TextView) v.findViewById(R.id.talktime_textView_plans);
                customTextView = (TextView) v.findViewById(R.id.validity_textView_custom);

                /* get the details from the plans */
                String talktime = talktimePlans.get(position).getTalktime();
                String validity = talktimePlans.get(position).getValidity();
                String rupee = talktimePlans.get(position).getMrp();
                String desc = talktimePlans.get(position).getDesc();

                // Unlike the other adapters, this one sets the font on all six views before the
                // null checks, so a row keeps the font even where a value would be null.
                talktimeTextView.setTypeface(typeface);
                validityTextView.setTypeface(typeface);
                rupeeTextView.setTypeface(typeface);
                descTextView.setTypeface(typeface);
                talktimePlansTextView.setTypeface(typeface);
                customTextView.setTypeface(typeface);

                // Text is set only for non-null values; for example, a null desc leaves the
                // description view with its layout text.
                if (talktime != null) {
                    talktimeTextView.setText(talktime);
                    talktimeTextView.setTypeface(typeface);
                }
                if (validity != null) {
                    validityTextView.setText(validity);
                    validityTextView.setTypeface(typeface);
                }
                if (rupee != null) {
                    rupeeTextView.setText(rupee);
                    rupeeTextView.setTypeface(typeface);
                }
                if (desc != null) {
                    descTextView.setText(desc);
                    descTextView.setTypeface(typeface);
                }
            }
            return v;
        }
    }
    /**
     * Runs the tariff request off the UI thread. onPreExecute shows a blocking dialog,
     * doInBackground posts the form and parses the body, and onPostExecute reads the committed
     * status back and updates every tab. When the watchdog cancels it, onPostExecute does not run.
     */
    class TariffLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // A new client for each load. No timeout is set on it, so the 20-second limit comes
            // only from the watchdog thread in fetchTariffs.
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(GlobalUrl.detailUrl);
            try {
                // Eleven form fields: the fixed type and ajxtype values, both tokens, the user id,
                // operator, circle, GlobalUrl.timestamp as rkey, the version, the signature as
                // authkey, and push_notification.
                List<NameValuePair> nameValuePairList = new ArrayList<>();
                /* add the parameters to the list */
                nameValuePairList.add(new BasicNameValuePair("type", "tariff"));
                nameValuePairList.add(new BasicNameValuePair("token_1", token1));
                nameValuePairList.add(new BasicNameValuePair("token_2", token2));
                nameValuePairList.add(new BasicNameValuePair("userid", userId));
                nameValuePairList.add(new BasicNameValuePair("operator", operator));
                nameValuePairList.add(new BasicNameValuePair("circle", circle));
                nameValuePairList.add(new BasicNameValuePair("ajxtype", "2"));
                // buildSignature received the same static GlobalUrl.timestamp, so rkey matches the
                // timestamp used for the key as long as that field did not change between the two
                // reads.
                nameValuePairList.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
                nameValuePairList.add(new BasicNameValuePair("vers", versionName));
                nameValuePairList.add(new BasicNameValuePair("authkey", authKey));
                nameValuePairList.add(new BasicNameValuePair("push_notification", "1"));

                // The pairs are URL-encoded into a form body. The entity constructor can throw
                // UnsupportedEncodingException, an IOException caught below.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
                // Blocks this worker thread until the response arrives or the call fails.
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream inputStream = entity.getContent();
                    // responseBody is set before parsing, so a body that fails to parse still
                    // leaves it non-null, and onPostExecute goes on to read preferences.
                    responseBody = GlobalUrl.readStream(inputStream);
                    // Parsing and the preference commit happen here on the worker thread, so
                    // onPostExecute only reads the results.
                    parseResponse(responseBody);
                }
            } catch (ClientProtocolException ignored) {
            } catch (IOException ignored) {
            }
            // The result is Void. onPostExecute takes its data from responseBody, the category
            // fields and preferences.
            return null;
        }

        /**
         * Runs on the UI thread before doInBackground. No dialog is created when context is null,
         * and every later dismissal checks for that.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (context != null) {
                progressDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
                progressDialog.setMessage("Loading...");
                // The user cannot dismiss the dialog. It stays until onPostExecute or the watchdog
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        /**
         * Runs on the UI thread only when the task was not cancelled. It reads the shared fields
         * that the worker thread wrote before it returned.
         */
        @Override
        protected void onPostExecute(Void emp) {
            super.onPostExecute(emp);
            // Dismissed first, so every path below leaves no dialog, including those that only
            // show a toast. The later guarded dismissals then find it not showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Nothing below runs when no body has been read yet.
                    if (responseBody != null) {
                        String message, status;
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Both are read before any branch runs, so the status "4" branch can still
                        // toast the message after clearing preferences. If parseResponse stopped
                        // before its commit, these are the values of an earlier response, or ""
                        // when none was stored.
                        message = sharedPreferences.getString("message", "");
                        status = sharedPreferences.getString("status","");
                        // parseResponse stores strings from getString and the reads use a ""
                        // default, so status is non-null here.
                        if(status != null){

                            // The status checks are separate ifs using contains. A status such as
                            // "23" runs both the "2" and the "3" branch, while only the exact
                            // value "1" passes the equals test further down.
                            if(status.contains("2")){
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (context != null) {
                                    // Status "2" toasts the message as it is, even when it is "".
                                    // The status "3" branch below skips an empty message.
                                    if(message != null){
                                        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    if (message != null) {
                                        pendingMessage = message;
                                    }
                                }
                            }

                            // For status "3", an empty message produces no toast and nothing is
                            // stored for later.
                            if(status.contains("3")){
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if(message != null && !message.equals("")){
                                    if (context != null) {
                                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                    } else {
                                        pendingMessage = message;
                                    }
                                }
                            }

                            /* status 4: clear the stored data and return to the login screen */
                            if(status.contains("4")){
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // The editor was created before this branch. clear removes every
                                // key in default preferences, including token1, token2, userid,
                                // status and message, so the next load starts without stored
                                // credentials.
                                editor.clear()
                                        .commit();
                                // The login screen receives the extra logout with the value
                                // "logout". This branch does not finish the hosting activity
                                // itself.
                                Intent logoutIntent = new Intent(context,LoginMainActivity.class);
                                logoutIntent.putExtra("logout","logout");
                                startActivity(logoutIntent);
                                if(message != null){
                                    if (context != null) {
                                    Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                                    } else {
                                        pendingMessage = message;
                                    }
                                }
                            }

                            // Any status other than exactly "1" reaches the final else, including
                            // "2", "3" and "4" from above, and its message is toasted there as
                            // well.
                            if(status.equals("1")){
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // With status "1", an empty message leads to binding the tabs.
                                    // Any other message shows the no-plan text on all nine views
                                    // in the else below.
                                    if (message.equals("")) {
                                        // Every other tab below is handled inside this null check.
                                        // A response without talktime_array therefore binds no tab
                                        // at all and shows no no-plan text.
                                        if (talktimeArray != null) {
                                            if (talktimeArray.length() != 0) {
                                                // A new adapter on each result. It reads
                                                // talktimePlans directly, so it shows whatever
                                                // parseResponse left in that list.
                                                talktimeAdapter = new TalktimeAdapter();
                                                // Only this list belongs to this fragment. The other
                                                // tabs are reached through the static list and
                                                // no-plan text fields on their fragment classes.
                                                listView.setAdapter(talktimeAdapter);
                                                // The tapped position indexes talktimePlans
                                                // directly. This lines up because TalktimeAdapter's
                                                // getCount returns the size of the same list.
                                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        Intent intent;
                                                        // contacts equal to "1" opens SavedContactDetail;
                                                        // null or any other value opens
                                                        // MobileRechargeActivity. Both targets receive the
                                                        // same extras.
                                                        if (contacts != null && contacts.equals("1")) {
                                                            intent = new Intent(context, SavedContactDetail.class);
                                                        } else {
                                                            intent = new Intent(context, MobileRechargeActivity.class);
                                                        }
                                                        // selected_amount is the plan's mrp and
                                                        // get_recharge_type is its type. Both are set from
                                                        // getString during parsing, so toString does not
                                                        // see null here.
                                                        intent.putExtra("selected_amount", talktimePlans.get(position).getMrp().toString());
                                                        // tab_selected carries a fixed value. Circle and
                                                        // operator go under the talktime_ names for every
                                                        // category, not only for talktime.
                                                        intent.putExtra("tab_selected", "tab_selected");
                                                        intent.putExtra("talktime_circle", circle);
                                                        intent.putExtra("talktime_operator", operator);
                                                        intent.putExtra("get_recharge_type", talktimePlans.get(position).getType().toString());
                                                        // If the target activity is already in this task,
                                                        // the activities above it are finished before it
                                                        // receives the intent.
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        startActivity(intent);
                                                        // The hosting activity is finished right after the
                                                        // start, so leaving the target screen does not
                                                        // return to this plan list.
                                                        getActivity().finish();
                                                    }
                                                });
                                                // The empty onScroll is required by the listener
                                                // interface. Only the change to the idle state
                                                // triggers a rebind.
                                                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                                    @Override
                                                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                                    }

                                                    @Override
                                                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                                                        // Rows are rebound once scrolling stops.
                                                        if (scrollState == SCROLL_STATE_IDLE)
                                                            talktimeAdapter.notifyDataSetChanged();
                                                    }
                                                });
                                                // Each category block ends with the same guarded
                                                // dismissal. After the first one finds the dialog
                                                // gone, the rest do nothing.
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }

                                            }

                                            // An absent sms key leaves smsArray null and the SMS
                                            // tab untouched. A key with zero entries shows that
                                            // tab's no-plan text.
                                            if (smsArray != null) {
                                                if (smsArray.length() != 0) {
                                                    smsAdapter = new SmsAdapter();
                                                    // SmsFragment.smsListView is a static field. If it is
                                                    // null when this runs, the call throws on the UI
                                                    // thread and the tabs after it are not filled. The
                                                    // same holds for each sibling tab below.
                                                    SmsFragment.smsListView.setAdapter(smsAdapter);
                                                    // Tap handling for SMS rows follows the talktime
                                                    // listener, with smsPlans as the source.
                                                    SmsFragment.smsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            Intent intent;
                                                            if (contacts != null && contacts.equals("1")) {
                                                                intent = new Intent(context, SavedContactDetail.class);
                                                            } else {
                                                                intent = new Intent(context, MobileRechargeActivity.class);
                                                            }
                                                            // The position indexes smsPlans, the same list
                                                            // SmsAdapter counts, so a tapped row maps to the
                                                            // plan it shows.
                                                            intent.putExtra("selected_amount", smsPlans.get(position).getMrp().toString());
                                                            intent.putExtra("tab_selected", "tab_selected");
                                                            intent.putExtra("talktime_circle", circle);
                                                            intent.putExtra("talktime_operator", operator);
                                                            // The type extra comes from the same smsPlans entry
                                                            // as the amount.
                                                            intent.putExtra("get_recharge_type", smsPlans.get(position).getType().toString());
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                            getActivity().finish();
                                                        }
                                                    });
                                                    SmsFragment.smsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                                        @Override
                                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                                        }

                                                        @Override
                                                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                                                            if (scrollState == SCROLL_STATE_IDLE)
                                                                smsAdapter.notifyDataSetChanged();
                                                        }
                                                    });
                                                } else if (smsArray.length() == 0) {
                                                    // Only the static text view changes. SmsFragment's
                                                    // list keeps any adapter set by an earlier response.
                                                    SmsFragment.smsNoPlanTextView.setVisibility(View.VISIBLE);
                                                    SmsFragment.smsNoPlanTextView.setTypeface(typeface);
                                                    SmsFragment.smsNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                                    SmsFragment.smsNoPlanTextView.setTypeface(typeface);
                                                }

                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            // Tabs are bound in this order: talktime, SMS, ISD,
                                            // local, night pack, STD, 2G, full talktime, roaming.
                                            // For ISD, an adapter is set when the array has
                                            // entries, the no-plan text when it is empty, and
                                            // nothing when the key was absent.
                                            if (isdArray != null) {
                                                if (isdArray.length() != 0) {
                                                    isdAdapter = new IsdAdapter();
                                                    IsdFragment.isdListView.setAdapter(isdAdapter);
                                                    IsdFragment.isdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            Intent intent;
                                                            if (contacts != null && contacts.equals("1")) {
                                                                intent = new Intent(context, SavedContactDetail.class);
                                                            } else {
                                                                intent = new Intent(context, MobileRechargeActivity.class);
                                                            }
                                                            // The amount is the mrp text as the response gave
                                                            // it, for example "199" from a numeric 199.
                                                            intent.putExtra("selected_amount", isdPlans.get(position).getMrp().toString());
                                                            intent.putExtra("tab_selected", "tab_selected");
                                                            intent.putExtra("talktime_circle", circle);
                                                            intent.putExtra("talktime_operator", operator);
                                                            intent.putExtra("get_recharge_type", isdPlans.get(position).getType().toString());
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                            getActivity().finish();
                                                        }
                                                    });
                                                    IsdFragment.isdListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                                        @Override
                                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                                        }

                                                        @Override
                                                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                                                            if (scrollState == SCROLL_STATE_IDLE)
                                                                isdAdapter.notifyDataSetChanged();
                                                        }
                                                    });
                                                } else if (isdArray.length() == 0) {
                                                    // The same four updates as for the SMS tab, on
                                                    // IsdFragment's static text view.
                                                    IsdFragment.isdNoPlanTextView.setVisibility(View.VISIBLE);
                                                    IsdFragment.isdNoPlanTextView.setTypeface(typeface);
                                                    IsdFragment.isdNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                                    IsdFragment.isdNoPlanTextView.setTypeface(typeface);
                                                }

                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            // The local category goes to LocalDataFragment's
                                            // static list or its no-plan text.
                                            if (localArray != null) {
                                                if (localArray.length() != 0) {
                                                    localAdapter = new LocalAdapter();
                                                    LocalDataFragment.localListView.setAdapter(localAdapter);
                                                    LocalDataFragment.localListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            Intent intent;
                                                            if (contacts != null && contacts.equals("1")) {
                                                                intent = new Intent(context, SavedContactDetail.class);
                                                            } else {
                                                                intent = new Intent(context, MobileRechargeActivity.class);
                                                            }
                                                            // Indexes localPlans, which LocalAdapter counts, so
                                                            // positions line up.
                                                            intent.putExtra("selected_amount", localPlans.get(position).getMrp().toString());
                                                            intent.putExtra("tab_selected", "tab_selected");
                                                            intent.putExtra("talktime_circle", circle);
                                                            intent.putExtra("talktime_operator", operator);
                                                            intent.putExtra("get_recharge_type", localPlans.get(position).getType().toString());
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                            getActivity().finish();
                                                        }
                                                    });
                                                    LocalDataFragment.localListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                                        @Override
                                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                                        }

                                                        @Override
                                                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                                                            if (scrollState == SCROLL_STATE_IDLE)
                                                                localAdapter.notifyDataSetChanged();
                                                        }
                                                    });
                                                } else if (localArray.length() == 0) {
                                                    // Shown when the local key arrived with zero
                                                    // entries.
                                                    LocalDataFragment.localNoPlanTextView.setVisibility(View.VISIBLE);
                                                    LocalDataFragment.localNoPlanTextView.setTypeface(typeface);
                                                    LocalDataFragment.localNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                                    LocalDataFragment.localNoPlanTextView.setTypeface(typeface);
                                                }

                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            // The night pack category goes to NightPackFragment's
                                            // static list or its no-plan text.
                                            if (nightPackArray != null) {
                                                if (nightPackArray.length() != 0) {
                                                    nightPackAdapter = new NightPackAdapter();
                                                    NightPackFragment.nightListView.setAdapter(nightPackAdapter);
                                                    NightPackFragment.nightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            Intent intent;
                                                            if (contacts != null && contacts.equals("1")) {
                                                                intent = new Intent(context, SavedContactDetail.class);
                                                            } else {
                                                                intent = new Intent(context, MobileRechargeActivity.class);
                                                            }
                                                            // Indexes nightPlans, which NightPackAdapter counts.
                                                            intent.putExtra("selected_amount", nightPlans.get(position).getMrp().toString());
                                                            intent.putExtra("tab_selected", "tab_selected");
                                                            intent.putExtra("talktime_circle", circle);
                                                            intent.putExtra("talktime_operator", operator);
                                                            intent.putExtra("get_recharge_type", nightPlans.get(position).getType().toString());
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                            getActivity().finish();
                                                        }
                                                    });
                                                    NightPackFragment.nightListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                                        @Override
                                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                                        }

                                                        @Override
                                                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                                                            if (scrollState == SCROLL_STATE_IDLE)
                                                                nightPackAdapter.notifyDataSetChanged();
                                                        }
                                                    });
                                                } else if (nightPackArray.length() == 0) {
                                                    NightPackFragment.nightNoPlanTextView.setVisibility(View.VISIBLE);
                                                    NightPackFragment.nightNoPlanTextView.setTypeface(typeface);
                                                    NightPackFragment.nightNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                                    NightPackFragment.nightNoPlanTextView.setTypeface(typeface);
                                                }

                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            // The std category goes to StdFragment's static list
                                            // or its no-plan text.
                                            if (stdArray != null) {
                                                if (stdArray.length() != 0) {
                                                    stdAdapter = new StdAdapter();
                                                    StdFragment.stdListView.setAdapter(stdAdapter);
                                                    StdFragment.stdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            Intent intent;
                                                            if (contacts != null && contacts.equals("1")) {
                                                                intent = new Intent(context, SavedContactDetail.class);
                                                            } else {
                                                                intent = new Intent(context, MobileRechargeActivity.class);
                                                            }
                                                            // Indexes stdPlans, which StdAdapter counts.
                                                            intent.putExtra("selected_amount", stdPlans.get(position).getMrp().toString());
                                                            intent.putExtra("tab_selected", "tab_selected");
                                                            intent.putExtra("talktime_circle", circle);
                                                            intent.putExtra("talktime_operator", operator);
                                                            intent.putExtra("get_recharge_type", stdPlans.get(position).getType().toString());
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                            getActivity().finish();
                                                        }
                                                    });
                                                    StdFragment.stdListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                                        @Override
                                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                                        }

                                                        @Override
                                                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                                                            if (scrollState == SCROLL_STATE_IDLE)
                                                                stdAdapter.notifyDataSetChanged();
                                                        }
                                                    });
                                                } else if (stdArray.length() == 0) {
                                                    StdFragment.stdNoPlanTextView.setVisibility(View.VISIBLE);
                                                    StdFragment.stdNoPlanTextView.setTypeface(typeface);
                                                    StdFragment.stdNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                                    StdFragment.stdNoPlanTextView.setTypeface(typeface);
                                                }

                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            // The 2g_pack category goes to TwoGFragment's static
                                            // list or its no-plan text.
                                            if (twoGPackArray != null) {

                                                if (twoGPackArray.length() != 0) {
                                                    twoGPackAdapter = new TwoGPackAdapter();
                                                    TwoGFragment.twoGListView.setAdapter(twoGPackAdapter);
                                                    TwoGFragment.twoGListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            Intent intent;
                                                            if (contacts != null && contacts.equals("1")) {
                                                                intent = new Intent(context, SavedContactDetail.class);
                                                            } else {
                                                                intent = new Intent(context, MobileRechargeActivity.class);
                                                            }
                                                            // Indexes twoGPlans, which TwoGPackAdapter counts.
                                                            intent.putExtra("selected_amount", twoGPlans.get(position).getMrp().toString());
                                                            intent.putExtra("tab_selected", "tab_selected");
                                                            intent.putExtra("talktime_circle", circle);
                                                            intent.putExtra("talktime_operator", operator);
                                                            intent.putExtra("get_recharge_type", twoGPlans.get(position).getType().toString());
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                            getActivity().finish();
                                                        }
                                                    });
                                                    TwoGFragment.twoGListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                                        @Override
                                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                                        }

                                                        @Override
                                                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                                                            if (scrollState == SCROLL_STATE_IDLE)
                                                                twoGPackAdapter.notifyDataSetChanged();
                                                        }
                                                    });
                                                } else if (twoGPackArray.length() == 0) {
                                                    TwoGFragment.twoGNoPlanTextView.setVisibility(View.VISIBLE);
                                                    TwoGFragment.twoGNoPlanTextView.setTypeface(typeface);
                                                    TwoGFragment.twoGNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                                    TwoGFragment.twoGNoPlanTextView.setTypeface(typeface);
                                                }

                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            // The full talktime category goes to
                                            // FullTalktimeFragment's static list or its no-plan
                                            // text.
                                            if (fullTalktimeArray != null) {
                                                if (fullTalktimeArray.length() != 0) {
                                                    fullTalktimeAdapter = new FullTalktimeAdapter();
                                                    FullTalktimeFragment.fullTalktimeListView.setAdapter(fullTalktimeAdapter);
                                                    FullTalktimeFragment.fullTalktimeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            Intent intent;
                                                            if (contacts != null && contacts.equals("1")) {
                                                                intent = new Intent(context, SavedContactDetail.class);
                                                            } else {
                                                                intent = new Intent(context, MobileRechargeActivity.class);
                                                            }
                                                            // Indexes fullTalktimePlans, which
                                                            // FullTalktimeAdapter counts.
                                                            intent.putExtra("selected_amount", fullTalktimePlans.get(position).getMrp().toString());
                                                            intent.putExtra("tab_selected", "tab_selected");
                                                            intent.putExtra("talktime_circle", circle);
                                                            intent.putExtra("talktime_operator", operator);
                                                            intent.putExtra("get_recharge_type", fullTalktimePlans.get(position).getType().toString());
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                            getActivity().finish();
                                                        }
                                                    });
                                                    FullTalktimeFragment.fullTalktimeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                                        @Override
                                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                                        }

                                                        @Override
                                                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                                                            if (scrollState == SCROLL_STATE_IDLE)
                                                                fullTalktimeAdapter.notifyDataSetChanged();
                                                        }
                                                    });
                                                } else if (fullTalktimeArray.length() == 0) {
                                                    FullTalktimeFragment.fullTalktimeNoPlanTextView.setVisibility(View.VISIBLE);
                                                    FullTalktimeFragment.fullTalktimeNoPlanTextView.setTypeface(typeface);
                                                    FullTalktimeFragment.fullTalktimeNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                                    FullTalktimeFragment.fullTalktimeNoPlanTextView.setTypeface(typeface);
                                                }

                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            // The roaming category goes to RoamingFragment's
                                            // static list or its no-plan text. It is the last tab
                                            // handled.
                                            if (roamingArray != null) {
                                                if (roamingArray.length() != 0) {
                                                    roamingAdapter = new RoamingAdapter();
                                                    RoamingFragment.roamingListView.setAdapter(roamingAdapter);
                                                    RoamingFragment.roamingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            Intent intent;
                                                            if(contacts != null && contacts.equals("1")){
                                                                intent = new Intent(context,SavedContactDetail.class);
                                                            } else {
                                                                intent = new Intent(context,MobileRechargeActivity.class);
                                                            }
                                                            // Indexes roamingPlans, which RoamingAdapter counts,
                                                            // and passes on its mrp and type like the other
                                                            // listeners.
                                                            intent.putExtra("selected_amount",roamingPlans.get(position).getMrp().toString());
                                                            intent.putExtra("tab_selected","tab_selected");
                                                            intent.putExtra("talktime_circle",circle);
                                                            intent.putExtra("talktime_operator",operator);
                                                            intent.putExtra("get_recharge_type",roamingPlans.get(position).getType().toString());
                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            startActivity(intent);
                                                            getActivity().finish();
                                                        }
                                                    });
                                                    RoamingFragment.roamingListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                                        @Override
                                                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                                        }

                                                        @Override
                                                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                                                            if (scrollState == SCROLL_STATE_IDLE)
                                                                roamingAdapter.notifyDataSetChanged();
                                                        }
                                                    });
                                                } else if (roamingArray.length() == 0) {
                                                    // Shown when the roaming key arrived with zero
                                                    // entries.
                                                    RoamingFragment.roamingNoPlanTextView.setVisibility(View.VISIBLE);
                                                    RoamingFragment.roamingNoPlanTextView.setTypeface(typeface);
                                                    RoamingFragment.roamingNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                                    RoamingFragment.roamingNoPlanTextView.setTypeface(typeface);
                                                }

                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }

                                            // talktimeArray is non-null here because this code
                                            // sits inside its null check. An empty talktime
                                            // category shows this fragment's own no-plan text
                                            // after the other tabs were handled above.
                                            if (talktimeArray.length() == 0) {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                // The list keeps any adapter from an earlier
                                                // response; only the text view changes.
                                                noPlanTextView.setVisibility(View.VISIBLE);
                                                noPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                                noPlanTextView.setTypeface(typeface);

                                            }
                                        }
                                    } else {
                                        // Status "1" with a non-empty message: all nine no-plan
                                        // views are shown whatever arrays arrived, and no adapter
                                        // is set. Lists bound by an earlier response keep their
                                        // rows.
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        noPlanTextView.setVisibility(View.VISIBLE);
                                        noPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                        noPlanTextView.setTypeface(typeface);

                                        // The views of the other tabs are static fields, each of
                                        // which must already be set. The first null one throws,
                                        // and the views after it stay unchanged.
                                        SmsFragment.smsNoPlanTextView.setVisibility(View.VISIBLE);
                                        SmsFragment.smsNoPlanTextView.setTypeface(typeface);
                                        SmsFragment.smsNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                        SmsFragment.smsNoPlanTextView.setTypeface(typeface);

                                        IsdFragment.isdNoPlanTextView.setVisibility(View.VISIBLE);
                                        IsdFragment.isdNoPlanTextView.setTypeface(typeface);
                                        IsdFragment.isdNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                        IsdFragment.isdNoPlanTextView.setTypeface(typeface);

                                        LocalDataFragment.localNoPlanTextView.setVisibility(View.VISIBLE);
                                        LocalDataFragment.localNoPlanTextView.setTypeface(typeface);
                                        LocalDataFragment.localNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                        LocalDataFragment.localNoPlanTextView.setTypeface(typeface);

                                        NightPackFragment.nightNoPlanTextView.setVisibility(View.VISIBLE);
                                        NightPackFragment.nightNoPlanTextView.setTypeface(typeface);
                                        NightPackFragment.nightNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                        NightPackFragment.nightNoPlanTextView.setTypeface(typeface);

                                        StdFragment.stdNoPlanTextView.setVisibility(View.VISIBLE);
                                        StdFragment.stdNoPlanTextView.setTypeface(typeface);
                                        StdFragment.stdNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                        StdFragment.stdNoPlanTextView.setTypeface(typeface);

                                        TwoGFragment.twoGNoPlanTextView.setVisibility(View.VISIBLE);
                                        TwoGFragment.twoGNoPlanTextView.setTypeface(typeface);
                                        TwoGFragment.twoGNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                        TwoGFragment.twoGNoPlanTextView.setTypeface(typeface);

                                        FullTalktimeFragment.fullTalktimeNoPlanTextView.setVisibility(View.VISIBLE);
                                        FullTalktimeFragment.fullTalktimeNoPlanTextView.setTypeface(typeface);
                                        FullTalktimeFragment.fullTalktimeNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                        FullTalktimeFragment.fullTalktimeNoPlanTextView.setTypeface(typeface);

                                        // Roaming is the last of the nine no-plan views updated in
                                        // this branch.
                                        RoamingFragment.roamingNoPlanTextView.setVisibility(View.VISIBLE);
                                        RoamingFragment.roamingNoPlanTextView.setTypeface(typeface);
                                        RoamingFragment.roamingNoPlanTextView.setText("No information available. If you know of a recharge amount, you can recharge with that");
                                        RoamingFragment.roamingNoPlanTextView.setTypeface(typeface);
                                    }
                            } else {
                                // Reached by every status other than exactly "1", including an
                                // empty status when no record was ever stored. The message is
                                // toasted as it is, even when it is "".
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (context != null) {
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                } else {
                                    // Stored for the next onAttach when context is not set.
                                    pendingMessage = message;
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
