/*
 * Lets the user pick a debit card type from a list dialog, sends a payment request for it to a
 * remote server, and then opens a message screen or a web view based on the reply. onCreateView
 * binds the views. onActivityCreated reads the order details from the launching intent and the
 * default shared preferences, then wires the proceed button. A click validates the choice, maps
 * the card label to a numeric code and calls startPaymentFlow, which runs PaymentTask under a
 * 20-second watchdog thread. The background request stores the parsed JSON reply in shared
 * preferences, and onPostExecute reads those keys back to pick the next screen.
 */
package app.debitcard;

import android.app.Activity;
import android.app.Dialog;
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
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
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

import www.easymobilerecharge.com.easymobilerecharge.GlobalUrl;
import www.easymobilerecharge.com.easymobilerecharge.MessageSceen;
import www.easymobilerecharge.com.easymobilerecharge.R;
import www.easymobilerecharge.com.easymobilerecharge.WebViewActivity;

public class DebitCardFragment extends Fragment {


    /**
     * Set from getActivity() in onActivityCreated; the preference, connectivity and dialog calls
     * below use it, so none of them may run before that method.
     */
    Context context;

    /**
     * Filled in onActivityCreated only so that versionName can be copied into appVersion.
     */
    PackageInfo packageInfo;

    Typeface regularTypeface;
    Typeface boldTypeface;

    /**
     * Created and shown by PaymentTask.onPreExecute. It is closed either by onPostExecute or by
     * the watchdog thread after a timeout, which checks isShowing first.
     */
    ProgressDialog progressDialog;

    /**
     * Written on the AsyncTask background thread by sendPaymentRequest and read on the UI thread
     * in onPostExecute.
     */
    String serverResponse;

    AppCompatEditText cardEditText;

    TextInputLayout cardInputLayout;


    /**
     * Holds the same labels as cardNames. The picker adapter and its item click both index it by
     * position, so rows appear in the order of the string array resource.
     */
    ArrayList<String> cardList;

    String[] cardNames;

    String selectedCard;


    Button proceedButton;

    TextView rupeesTextView;
    TextView debitTextView;

    /**
     * Sent as pay_amount unless addMoneyFlag is "1".
     */
    String payableAmount;

    String phoneNumber;
    /**
     * When it equals "1", sendPaymentRequest sends add-money values for pay_amount, service_type,
     * operator and rc_amt. Null or any other value keeps the normal values.
     */
    String addMoneyFlag;
    String addMoneyAmount;
    String serviceType;
    String rcType;
    String circle;
    String operator;
    String rcAmountAddMoney;
    /**
     * Derived from rcAmountRaw in onActivityCreated with "Rs." or "null" text removed; empty when
     * the extra is absent.
     */
    String rcAmount;
    String rcAmountRaw;
    String wcAmount;
    String walletBalance;
    String couponAmount;
    String couponAmountRaw;
    String couponIds;
    String promoCode;
    String promoAmount;
    String payFor;
    /**
     * Sent as paymode; the proceed click sets it to "2" before every request.
     */
    String paymentMode;
    /**
     * Numeric code for the chosen card label, sent as payment_desc. If the label matches none of
     * the known strings, it keeps 0 (the int default) or the value from the previous click.
     */
    int cardCode;

    /**
     * Filled by parsePaymentResponse from the reply's nested response object, and reset to null
     * once that object has been found.
     */
    String serverError;
    String serverMessage;
    String serverUrl;
    String serverScreenType;
    String orderKey;
    String orderNo;
    /**
     * Replaced each time showNoInternetDialog runs. Its button listeners read this field at click
     * time, so they dismiss whichever instance it holds then.
     */
    Dialog internetDialog;

    String imeiNumber;
    String deviceId;
    String deviceModel;
    String androidVersion;
    String appVersion;
    String internetType;
    String networkType;
    /**
     * Read from the default preferences and sent as token_1 and token_2; null when the key is
     * missing.
     */
    String token1;
    String token2;
    String userId;
    String deviceToken;
    /**
     * Shown once as a long toast when the fragment attaches, then emptied so a later attach does
     * not show it again.
     */
    String toastMessage;

    @Override
    public void onAttach(Activity activity) {
        // TextUtils.isEmpty treats null and "" alike, so nothing is shown unless a message was set
        // before attaching.
        if (!TextUtils.isEmpty(toastMessage)) {
            Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG)
                    .show();
            //reset
            toastMessage = "";
        }
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so rupeesTextView, debitTextView and proceedButton are already
        // bound when the typefaces and text are applied below.
        super.onActivityCreated(savedInstanceState);
        //create context, typefaces, card list and preferences
        context = getActivity();
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(),"ptsans.ttf");
        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(),"ptsans_bold.ttf");

        // The card labels come from a string array resource. The proceed click compares the chosen
        // label with fixed strings, so an entry only gets a code if it matches one of them
        // exactly.
        cardNames = getResources().getStringArray(R.array.debit_card_array);
        cardList = new ArrayList<String>(Arrays.asList(cardNames));
        rupeesTextView.setTypeface(regularTypeface);
        debitTextView.setTypeface(regularTypeface);
        proceedButton.setTypeface(boldTypeface);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Every order detail below comes from the launching intent's extras; a missing extra gives
        // null.
        Intent intent = getActivity().getIntent();


        //get and set payable amount
        payableAmount = intent.getStringExtra("payable_amount");
        rupeesTextView.setText(payableAmount);


        // Both values are read here only to decide whether to clear them below. This stops a
        // gateway message or web view URL left from an earlier payment from driving navigation
        // after this one.
        String payment_gatway_msg = sharedPreferences.getString("payment_gateway_msg", null);
        String webview_url = sharedPreferences.getString("webview_url", null);
        payableAmount = intent.getStringExtra("payable_amount");
        phoneNumber = intent.getStringExtra("phoneNumer");
        addMoneyFlag = intent.getStringExtra("addMoney");
        addMoneyAmount =intent.getStringExtra("payable_amount_add_money");
        serviceType = intent.getStringExtra("service_type");
        rcType = intent.getStringExtra("rc_type");
        circle = intent.getStringExtra("circle");
        operator = intent.getStringExtra("operator");
        rcAmountAddMoney = intent.getStringExtra("rc_amount_add_money");
        rcAmountRaw = intent.getStringExtra("rc_amt");
        wcAmount = intent.getStringExtra("wc_amt");
        couponAmountRaw = intent.getStringExtra("cpn_am");
        couponIds = intent.getStringExtra("coupons_id");
        payFor = intent.getStringExtra("pay_for");

        // imei_no is always sent as this fixed value; ANDROID_ID is sent separately as device_id.
        imeiNumber = "1000";
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceModel = Build.MODEL;
        androidVersion = Build.VERSION.RELEASE;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = packageInfo.versionName;
        token1 = sharedPreferences.getString("token1", null);
        token2 = sharedPreferences.getString("token2", null);
        userId = sharedPreferences.getString("userid", null);
        deviceToken = sharedPreferences.getString("deviceToken", null);
        // The promo code and discount are read from preferences and cleaned below in the same way
        // as the amounts.
        promoCode = sharedPreferences.getString("promo_code_succ", null);
        promoAmount = sharedPreferences.getString("discount_amount", null);
        walletBalance = sharedPreferences.getString("balance", null);

        //clear previous message and webview url
        if (payment_gatway_msg != null) {
            // Putting null removes the key, so later getString calls fall back to their null
            // default.
            editor.putString("payment_gateway_msg", null);
            editor.commit();
        }
        if (webview_url != null) {
            editor.putString("webview_url", null);
            editor.commit();
        }

        // networkType stays empty and is sent as the network field.
        networkType = "";

        //normalise rc amount
        if (rcAmountRaw != null) {
            // Only the first matching pattern is removed. For example, "Rs. 150" becomes "150" and
            // "null50" becomes "50", while a value containing both keeps its "null" text.
            if (rcAmountRaw.contains("Rs."))
                rcAmount = rcAmountRaw.replace("Rs.", "").trim();
            else if (rcAmountRaw.contains("null"))
                rcAmount = rcAmountRaw.replace("null", "").trim();
            else
                rcAmount = rcAmountRaw;
        } else if (rcAmountRaw == null) {
            // Together with the branch above, this covers every case, so rcAmount is never left
            // unset after this block.
            rcAmount = "";
        }

        //normalise wallet amount
        if (walletBalance != null) {
            // Unlike rcAmount, the balance is rewritten in place and left unchanged when neither
            // pattern appears; for example, "Rs.20" becomes "20".
            if (walletBalance.contains("Rs."))
                walletBalance = walletBalance.replace("Rs.", "").trim();
            else if (walletBalance.contains("null"))
                walletBalance = walletBalance.replace("null", "").trim();
        } else if (wcAmount == null) {
            walletBalance = "";
        }

        //normalise coupon amount
        if (couponAmountRaw != null) {
            // Same stripping as rcAmount. couponAmount must end up non-null because
            // sendPaymentRequest calls equals on it when addMoneyFlag is set.
            if (couponAmountRaw.contains("Rs."))
                couponAmount = couponAmountRaw.replace("Rs.", "").trim();
            else if (couponAmountRaw.contains("null"))
                couponAmount = couponAmountRaw.replace("null", "").trim();
            else
                couponAmount = couponAmountRaw;
        } else if (couponAmountRaw == null) {
            couponAmount = "";
        }

        //normalise promocode string
        if (promoCode != null) {
            // Stripped in place like the balance; a missing code becomes empty, so an empty
            // promo_code is sent.
            if (promoCode.contains("Rs."))
                promoCode = promoCode.replace("Rs.", "").trim();
            else if (promoCode.contains("null"))
                promoCode = promoCode.replace("null", "").trim();
        } else if (promoCode == null) {
            promoCode = "";
        }

        //normalise promocode amount
        if (promoAmount != null) {
            if (promoAmount.contains("Rs."))
                promoAmount = promoAmount.replace("Rs.", "").trim();
            else if (promoAmount.contains("null"))
                promoAmount = promoAmount.replace("null", "").trim();
        } else if (promoAmount == null) {
            promoAmount = "";
        }

        // Each click recomputes the card code and clears stale result keys before starting the
        // request, so repeated attempts start from the same state.
        proceedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty selection stops the click here, with the error shown on the input
                // layout.
                if(!validateCardSelection()){
                    return;
                }
                // Labels are compared one by one with exact equals. For example, "RuPay Debit
                // Card" sets cardCode to 71, which is later sent as payment_desc "71". The labels
                // are all different, so at most one branch matches.
                if(cardEditText.getText().toString().equals("CitiBank Debit Card")){

                    cardCode = 1;
                }
                if(cardEditText.getText().toString().equals("Indian Overseas Bank Debit Card")){

                    cardCode = 2;
                }
                if(cardEditText.getText().toString().equals("IDFC Debit Card")){

                    cardCode = 82;
                }
                if(cardEditText.getText().toString().equals("Master Debit Card of all others bank")){

                    cardCode = 58;
                }
                if(cardEditText.getText().toString().equals("Maestro Debit Card of all others bank")){

                    cardCode = 54;
                }
                if(cardEditText.getText().toString().equals("RuPay Debit Card")){

                    cardCode = 71;
                }
                if(cardEditText.getText().toString().equals("State Bank of India Debit Card(SBI)")){

                    cardCode = 4;
                }
                if(cardEditText.getText().toString().equals("Visa Debit Card of all others bank")){

                    cardCode = 59;
                }

                paymentMode = "2";

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // screen_type is cleared here as well, unlike in onActivityCreated, because an
                // earlier reply may have stored it alongside the message.
                String payment_gatway_msg = sharedPreferences.getString("payment_gateway_msg", null);
                String webview_url = sharedPreferences.getString("webview_url", null);
                String screen_type = sharedPreferences.getString("screen_type", null);

                //clear previous message, webview url and screen type
                if (payment_gatway_msg != null) {
                    editor.putString("payment_gateway_msg", null);
                    editor.commit();
                }
                if (webview_url != null) {
                    editor.putString("webview_url", null);
                    editor.commit();
                }
                if (screen_type != null) {
                    editor.putString("screen_type", null);
                    editor.commit();
                }

                // The returned flag is ignored; a missing connection shows up through the
                // no-internet dialog instead.
                startPaymentFlow();

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here and styled later in onActivityCreated, which relies on these
        // assignments.
        View view = inflater.inflate(R.layout.debit_card,container,false);
        proceedButton = (Button) view.findViewById(R.id.procced_debit_button);
        rupeesTextView = (TextView) view.findViewById(R.id.debit_card_rupees_textview);
        debitTextView = (TextView) view.findViewById(R.id.you_will_debit_textView);

        cardInputLayout = (TextInputLayout)view.findViewById(R.id.text_input_layout_debitcard);
        cardEditText = (AppCompatEditText)view.findViewById(R.id.debit_card_appcompact);
        // Tapping the card field opens the picker, and the picker's item click fills the field.
        cardEditText.setOnClickListener(cardClickListener);




        return view;
    }


    //Function for focusing on field and showing keyboard
    private void focusAndShowKeyboard(View view) {
        // The soft input mode is changed only if the view actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //Function for Validating Card Selection
    private boolean validateCardSelection() {
        // Trimmed, so a field holding only spaces counts as empty.
        String cardLabel = cardEditText.getText().toString().trim();
        // The error is enabled before the check and turned off again on success, which clears a
        // message left from an earlier failed attempt.
        cardInputLayout.setErrorEnabled(true);
        if (cardLabel.isEmpty()) {

            cardInputLayout.setError("Please Select Card");
            focusAndShowKeyboard(cardEditText);
            return false;
        } else {
            cardInputLayout.setError(null);
            cardInputLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Kept in a field so onCreateView can attach it to the card field.
     */
    private View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showCardPicker();

        }
    };

    /**
     * Returns true once the request has been started. Returns false when there is no active
     * connected network, in which case the dialog is shown at once.
     */
    private boolean startPaymentFlow() {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is queried three times, and all three calls must report a network
        // that is available and connected.
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {

            /*********************
             * connected *
             *****/
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Wi-Fi takes priority when both are up: internetType is "1" for Wi-Fi and "2" for
            // mobile. It keeps its earlier value, initially null, if neither is in the CONNECTED
            // state.
            if (wifiNetwork.isAvailable() &&
                    (wifiNetwork.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)) {
                internetType = "1";

            } else if (mobNetwork.isAvailable() &&
                    (mobNetwork.getDetailedState() == NetworkInfo.DetailedState.CONNECTED)) {
                internetType = "2";

            }


            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedpreferences.edit();

            // Cleared again here because the "wallet" retry in showNoInternetDialog calls this
            // method directly, without going through the button click.
            String payment_gatway_msg = sharedpreferences.getString("payment_gateway_msg", null);
            String webview_url = sharedpreferences.getString("webview_url", null);
            String screen_type = sharedpreferences.getString("screen_type", null);

            //clear previous message, webview url and screen type
            if (payment_gatway_msg != null) {
                editor.putString("payment_gateway_msg", null);
                editor.commit();
            }
            if (webview_url != null) {
                editor.putString("webview_url", null);
                editor.commit();
            }
            if (screen_type != null) {
                editor.putString("screen_type", null);
                editor.commit();
            }


            // A new task is made for each attempt because an AsyncTask instance can be executed
            // only once.
            final PaymentTask paymentTask = new PaymentTask();

            // execute runs onPreExecute on the calling thread, which must be the UI thread here
            // because it shows the progress dialog.
            paymentTask.execute();

            // The watchdog thread blocks in get instead of the UI thread and waits up to 20
            // seconds for doInBackground to finish.
            Thread t = new Thread() {

                public void run() {

                    try {
                        // Throws TimeoutException after 20000 ms, and also throws if the wait is
                        // interrupted or the task failed. The catch handles every such case by
                        // cancelling the task and offering a retry.
                        paymentTask.get(20000, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        // cancel the task
                        paymentTask.cancel(true);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {

                                if (progressDialog != null
                                        && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                showNoInternetDialog("balance");

                            }
                        });

                    }
                }
            };
            t.start();

            return true;
        } else {
            /******** not connected ********/
            showNoInternetDialog("balance");
            return false;
        }
    }

    //Function for showing InternetConnection Dialog
    public void showNoInternetDialog(final String source) {

        // Full-screen dialog with no title bar; the keyboard is kept hidden while it is shown.
        internetDialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
        internetDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        internetDialog.setContentView(R.layout.internet_connection);

        TextView inTextView = (TextView) internetDialog
                .findViewById(R.id.internet_text_view);
        inTextView.setTypeface(regularTypeface);
        Button cnclbtn = (Button) internetDialog
                .findViewById(R.id.back_button_internet);
        Button okbtn = (Button) internetDialog
                .findViewById(R.id.retry_internet_button);


        cnclbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                internetDialog.dismiss();
            }
        });

        okbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // source chooses the retry action. "balance" finishes this activity and relaunches
                // it with the same intent, so the screen starts over. "wallet" sends the request
                // again in place. Null or any other value makes retry do nothing.
                if (source != null) {
                    if (source.equals("balance")) {
                        internetDialog.dismiss();
                        getActivity().finish();
                        startActivity(getActivity().getIntent());
                    } else if (source.equals("wallet")) {
                        startPaymentFlow();
                    }
                }

            }
        });
        internetDialog.show();
    }

    //Class for actual payment process
    public class PaymentTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs off the UI thread. Its results reach onPostExecute only through the serverResponse
         * field and the preference keys that parsePaymentResponse writes.
         */
        @Override
        protected Void doInBackground(Void... params) {

            sendPaymentRequest();

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPreExecute always sets progressDialog before the task runs, so it is non-null
            // here.
            progressDialog.dismiss();

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // serverResponse is set only when the server returned a body. A failed request
                    // leaves it null, and the no-internet dialog offers a retry, as after a
                    // timeout.
                    if (serverResponse != null) {

                        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        String payment_gatway_msg = sharedpreferences.getString("payment_gateway_msg", null);
                        String webview_url = sharedpreferences.getString("webview_url", null);
                        String screen_type = sharedpreferences.getString("screen_type", null);

                        // The gateway message takes priority over the URL. A non-empty message
                        // opens the message screen with the stored screen_type and keeps this
                        // activity. Otherwise a stored URL opens the web view and finishes this
                        // activity. With neither key set, nothing happens.
                        if (payment_gatway_msg != null && !payment_gatway_msg.equals("")) {
                            Intent intent = new Intent(context, MessageSceen.class);
                            intent.putExtra("message", payment_gatway_msg);
                            intent.putExtra("screen_type", screen_type);
                            startActivity(intent);
                        }

                        else if (webview_url != null) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("webview_url", webview_url);
                            startActivity(intent);
                            getActivity().finish();

                        }
                    } else {
                        showNoInternetDialog("balance");
                    }
                }
            });


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so only onPostExecute or the watchdog thread can close it.
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Loading Please wait....");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    //Function for  processing Server Response
    public void parsePaymentResponse(String response) {
        try {
            // Expects an object holding a nested "response" object. If either is missing, or the
            // text is not JSON, JSONException skips the field reset and every preference write
            // below.
            JSONObject jsonMainObject = new JSONObject(response);
            JSONObject jsonObject = jsonMainObject.getJSONObject("response");

            // Each field holds only this response's value. A key it omits leaves the field null.
            serverError = serverMessage = serverUrl = serverScreenType = orderKey = orderNo = null;
            if (jsonObject.has("error")) {
                // Each key is optional and read as a string; getString converts numbers, so an
                // error value of 1 becomes "1".
                serverError = jsonObject.getString("error");
            }
            if (jsonObject.has("msg")) {
                serverMessage = jsonObject.getString("msg");
            }
            if (jsonObject.has("url")) {
                serverUrl = jsonObject.getString("url");
            }
            if (jsonObject.has("screen_type")) {
                serverScreenType = jsonObject.getString("screen_type");
            }
            if (jsonObject.has("order_key")) {
                orderKey = jsonObject.getString("order_key");
            }
            if (jsonObject.has("order_no")) {
                orderNo = jsonObject.getString("order_no");
            }


            SharedPreferences sharedpreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);

            SharedPreferences.Editor editor = sharedpreferences.edit();

            // Both are written even when null, and putting null removes the key, so no order key
            // or number from an earlier reply is kept.
            editor.putString("order_key", orderKey);
            editor.putString("order_no", orderNo);
            editor.commit();


            if (serverError != null) {
                // contains matches any error text that includes a 1, such as "1" or "10"; only
                // then are the message and screen type stored for onPostExecute.
                if (serverError.contains("1")) {

                    if (serverScreenType != null) {
                        editor.putString("screen_type", serverScreenType);
                        editor.commit();
                    }
                    // Stored even when msg was absent. A null here removes the key, and
                    // onPostExecute then moves on to the URL check.
                    editor.putString("payment_gateway_msg", serverMessage);
                    editor.commit();


                }
            }
            // The URL is stored whatever the error was, but onPostExecute uses it only when no
            // non-empty message was stored.
            if (serverUrl != null) {
                editor.putString("webview_url", serverUrl);
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Function for showing Card Picker
    public void showCardPicker() {

        // The picker reuses the circle list layout and sets its own heading.
        final Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_NoActionBar);

        dialog.setContentView(R.layout.circle_list);
        ListView listView = (ListView) dialog.findViewById(R.id.circle_listView);
        Button cancelButton = (Button) dialog.findViewById(R.id.circle_bck_button);
        TextView top_heading = (TextView) dialog.findViewById(R.id.textView_circle);
        top_heading.setTypeface(boldTypeface);
        top_heading.setText("Select Card");

        listView.setAdapter(new CardListAdapter());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cardList directly, matching the adapter, which shows the same
                // list in the same order.
                selectedCard = cardList.get(position).toString();
                // validateCardSelection and the proceed click both read the label from this field.
                cardEditText.setText(selectedCard);
                cardEditText.setTypeface(regularTypeface);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Function for sending Payment Request
    public void sendPaymentRequest() {
        // A new client is made for each call; the 20-second limit on the whole attempt comes from
        // the watchdog in startPaymentFlow.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost;

        httpPost = new HttpPost(
                "https://www.payments.example/payment_rediect_app.php");

        // Reset before each attempt, so a reply from an earlier run can't be taken for this one.
        serverResponse = null;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("token_1", token1));
            nameValuePairs.add(new BasicNameValuePair("token_2", token2));
            nameValuePairs.add(new BasicNameValuePair("userid", userId));
            nameValuePairs.add(new BasicNameValuePair("nid", deviceToken));
            nameValuePairs.add(new BasicNameValuePair("imei_no", imeiNumber));
            nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
            nameValuePairs.add(new BasicNameValuePair("device_model",
                    deviceModel));
            nameValuePairs.add(new BasicNameValuePair("android_version",
                    androidVersion));
            nameValuePairs.add(new BasicNameValuePair("vers", appVersion));
            nameValuePairs.add(new BasicNameValuePair("internet", internetType));
            nameValuePairs.add(new BasicNameValuePair("network", networkType));

            nameValuePairs.add(new BasicNameValuePair("rc_number",
                    phoneNumber));
            // With a flag of "1", the amount is addMoneyAmount: for example, a
            // payable_amount_add_money extra of "500" sends pay_amount=500. A null or other flag
            // sends payableAmount.
            if (addMoneyFlag != null) {
                if (addMoneyFlag.equals("1")) {
                    nameValuePairs.add(new BasicNameValuePair("pay_amount",
                            addMoneyAmount));
                } else {
                    nameValuePairs.add(new BasicNameValuePair("pay_amount",
                            payableAmount));
                }
            } else {
                nameValuePairs.add(new BasicNameValuePair("pay_amount",
                        payableAmount));
            }

            if (addMoneyFlag != null) {
                if (addMoneyFlag.equals("1")) {
                    nameValuePairs.add(new BasicNameValuePair("service_type", "4"));
                } else {
                    nameValuePairs.add(new BasicNameValuePair("service_type",
                            serviceType));
                }
            } else {
                nameValuePairs.add(new BasicNameValuePair("service_type",
                        serviceType));
            }
            // A missing, "null" or empty rc type becomes "1". The default is written back to the
            // field, so later retries keep it.
            if (rcType == null)
                rcType = "1";
            else if (rcType.equals("null") || rcType.equals(""))
                rcType = "1";
            nameValuePairs
                    .add(new BasicNameValuePair("rc_type", rcType));
            nameValuePairs.add(new BasicNameValuePair("circle", circle));
            if (addMoneyFlag != null) {
                if (addMoneyFlag.equals("1")) {
                    nameValuePairs.add(new BasicNameValuePair("operator",
                            "EasyWalletCredit"));
                } else {
                    nameValuePairs
                            .add(new BasicNameValuePair("operator", operator));
                }
            } else {
                nameValuePairs.add(new BasicNameValuePair("operator", operator));
            }


            if (addMoneyFlag != null) {
                if (addMoneyFlag.equals("1")) {
                    nameValuePairs.add(new BasicNameValuePair("rc_amt",
                            rcAmountAddMoney));
                } else {
                    nameValuePairs.add(new BasicNameValuePair("rc_amt", rcAmount));
                }
            } else {
                nameValuePairs.add(new BasicNameValuePair("rc_amt", rcAmount));
            }

            // wc_amt carries walletBalance from preferences, not the wc_amt intent extra held in
            // wcAmount.
            nameValuePairs.add(new BasicNameValuePair("wc_amt", walletBalance));


            if (addMoneyFlag != null) {
                // Every branch sends couponAmount, which is non-null here because
                // onActivityCreated set it to at least an empty string.
                if (addMoneyFlag.equals("1") && !couponAmount.equals("0")) {
                    nameValuePairs.add(new BasicNameValuePair("cpn_amt", couponAmount));
                } else {
                    nameValuePairs.add(new BasicNameValuePair("cpn_amt", couponAmount));
                }
            } else {
                nameValuePairs.add(new BasicNameValuePair("cpn_amt", couponAmount));
            }

            nameValuePairs.add(new BasicNameValuePair("cpn_ids",
                    couponIds));
            nameValuePairs.add(new BasicNameValuePair("promo_code",
                    promoCode));

            nameValuePairs.add(new BasicNameValuePair("promo_amount",
                    promoAmount));
            nameValuePairs.add(new BasicNameValuePair("paymode",
                    paymentMode));
            // The card code is sent as its decimal text; for example, 58 becomes "58".
            nameValuePairs.add(new BasicNameValuePair("payment_desc",
                    String.valueOf(cardCode)));
            // use_wallet is the pay_for extra, passed through unchanged.
            nameValuePairs.add(new BasicNameValuePair("use_wallet",
                    payFor));
            nameValuePairs.add(new BasicNameValuePair("push_notification",
                    "1"));

            // UrlEncodedFormEntity builds an application/x-www-form-urlencoded body from the
            // pairs, in the order they were added.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            // A reply is read and parsed only if it has a body. Parsing runs on this background
            // thread and stores its results in preferences before onPostExecute reads them.
            if (entity != null) {
                InputStream instream = entity.getContent();
                serverResponse = GlobalUrl.readStream(instream);

                parsePaymentResponse(serverResponse);
            }
        } catch (ClientProtocolException e) {
            // request failed; no response is stored
        } catch (IOException e) {
            // request failed; no response is stored
        }
    }

    //CardListAdapter for showing Card Picker
    public class CardListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows cardList, so every card label from the resource gets a row.
            return cardList.size();
        }

        @Override
        public Object getItem(int position) {
            // The picker's click handler reads cardList by position itself rather than calling
            // getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on each call. With a null parent, the layout parameters of the
            // row's root in the XML are not applied.
            convertView = layoutInflater.inflate(R.layout.custom_cirle, null);
            TextView textView = (TextView) convertView.findViewById(R.id.custom_circle_textView);
            textView.setText(cardList.get(position).toString());
            textView.setTypeface(regularTypeface);
            return convertView;
        }
    }
}
