/*
 * Collects a credit card choice from a picker dialog, then posts a payment form to a server and
 * sends the user to a message screen or a web view, depending on the reply. onActivityCreated
 * reads Intent extras and default SharedPreferences, strips amount strings, and wires the proceed
 * button. The button validates the card, picks a payment code, clears stale preference keys and
 * calls startPaymentIfOnline, which runs PaymentTask under a 20-second watchdog thread.
 * PaymentTask calls sendPaymentRequest, whose parsePaymentResponse writes order and routing keys
 * to preferences, and onPostExecute reads those keys back to choose the next screen. No network, a
 * failed request or a timeout opens the connection dialog.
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

public class CreditCardFragment extends Fragment {

    TextView amountTextView;
    /**
     * payableAmount is shown in amountTextView and sent as pay_amount unless addMoney is "1", in
     * which case payableAmountAddMoney is sent instead.
     */
    String payableAmount, deviceToken, couponAmount, rechargeNumber,addMoney, payableAmountAddMoney,
            serviceType, rechargeType, circle, operator,rcAmountAddMoney,promoCode, promoAmount;
    Button proceedButton;
    Context context;
    ProgressDialog progressDialog;
    Dialog connectionDialog;
    Typeface regularFont,boldFont;
    String deviceId,deviceModel,androidVersion;
    /**
     * Raw Intent extras: rechargeAmountExtra and couponAmountExtra are cleaned into rechargeAmount
     * and couponAmount, while walletAmountExtra is only checked for null when balance is missing.
     */
    String rechargeAmountExtra, walletAmountExtra, couponAmountExtra,couponIds, payFor;
    /**
     * Both hold amounts with any "Rs." prefix removed; balance comes from preferences, not from
     * the wc_amt extra.
     */
    String rechargeAmount,balance;

    TextInputLayout cardInputLayout;
    AppCompatEditText cardEditText;
    TextView creditNoteTextView;
    String[] cardTypeArray;
    /**
     * Mutable copy of the string-array resource; the picker dialog and CardListAdapter both index
     * into it by position, so their orders match.
     */
    ArrayList<String> cardTypeList;
    String selectedCard;

    PackageInfo packageInfo;
    /**
     * response is set by sendPaymentRequest, and the next six fields by parsePaymentResponse; the
     * field url is written only there, since onActivityCreated and startPaymentIfOnline read into
     * local variables of the same name.
     */
    String response, error, message, url, screenType, orderKey, orderNo;
    /**
     * networkType is "1" for Wi-Fi or "2" for mobile, set in startPaymentIfOnline; it keeps its
     * last value, initially null, if neither matches.
     */
    String imeiNumber, networkName, networkType, appVersion, token1, token2,userId;
    String payMode;
    /**
     * Sent as payment_desc; it keeps its previous value, 0 at first, when the card label matches
     * none of the three known labels.
     */
    int paymentCode;
    /**
     * If non-empty when the fragment attaches, it is shown once as a long toast and then reset to
     * "" so it does not repeat.
     */
    String toastMessage;


    /**
     * The card field is opened as a picker on tap instead of being typed into.
     */
    private View.OnClickListener cardSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showCardPicker();
        }
    };

    /**
     * The soft keyboard is forced visible only when the view actually takes focus.
     */
    private void focusField(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView runs before onActivityCreated, so regularFont is still null on first
        // creation; onActivityCreated applies the fonts again once they are loaded.
        View view = inflater.inflate(R.layout.credit_card, container, false);
        proceedButton = view.findViewById(R.id.procced_credit_button);
        amountTextView = view.findViewById(R.id.credit_card_rupees_textview);
        cardInputLayout = view.findViewById(R.id.text_input_layout_creditcard);
        cardEditText = view.findViewById(R.id.credit_card_appcompact);
        cardEditText.setOnClickListener(cardSelectListener);
        creditNoteTextView = view.findViewById(R.id.you_will_credit_textView);
        creditNoteTextView.setTypeface(regularFont);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // The toast uses the attaching activity directly, because the context field is not set
        // until onActivityCreated.
        if (!TextUtils.isEmpty(toastMessage)){
            Toast toast = Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG);
            toast.show();
            toastMessage = "";
        }
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is the host activity; later code casts it to Activity for runOnUiThread, which
        // relies on this assignment.
        context = getActivity();
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "ptsans.ttf");
        boldFont = Typeface.createFromAsset(getActivity().getAssets(), "ptsans_bold.ttf");
        cardTypeArray = getResources().getStringArray(R.array.credit_card_array);
        cardTypeList = new ArrayList<String>(Arrays.asList(cardTypeArray));
        amountTextView.setTypeface(regularFont);
        creditNoteTextView.setTypeface(regularFont);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        Intent intent = getActivity().getIntent();

        proceedButton.setTypeface(boldFont);
        // Extras are read from the host activity's Intent, so every screen that launches it must
        // use these exact keys, including "phoneNumer".
        payableAmount = intent.getStringExtra("payable_amount");
        rechargeNumber = intent.getStringExtra("phoneNumer");
        addMoney = intent.getStringExtra("addMoney");

        amountTextView.setText(payableAmount);
        payableAmountAddMoney = intent.getStringExtra("payable_amount_add_money");
        serviceType = intent.getStringExtra("service_type");
        rechargeType = intent.getStringExtra("rc_type");
        circle = intent.getStringExtra("circle");
        operator = intent.getStringExtra("operator");
        rcAmountAddMoney = intent.getStringExtra("rc_amount_add_money");
        rechargeAmountExtra = intent.getStringExtra("rc_amt");
        walletAmountExtra = intent.getStringExtra("wc_amt");
        couponAmountExtra = intent.getStringExtra("cpn_am");
        couponIds=intent.getStringExtra("coupons_id");
        payFor=intent.getStringExtra("pay_for");

        networkName = "";
        imeiNumber = "1000";
        // These device fields and the tokens below are sent unchanged with every payment request.
        deviceId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        deviceModel = Build.MODEL;
        androidVersion = Build.VERSION.RELEASE;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = packageInfo.versionName;
        // Any of these keys that was never stored yields null, and that null is passed to the form
        // as is.
        token1 = pref.getString("token1", null);
        token2 = pref.getString("token2", null);

        userId = pref.getString("userid", null);
        deviceToken = pref.getString("deviceToken", null);

        promoCode = pref.getString("promo_code_succ", null);
        promoAmount = pref.getString("discount_amount", null);

        // Leftover routing keys are removed here because onPostExecute reads them to pick the next
        // screen, and a stale value would redirect this attempt.
        String url = pref.getString("webview_url", null);
        String paymentError = pref.getString("payment_gateway_msg", null);
        balance = pref.getString("balance", null);

        if (paymentError!= null) {
            editor.putString("payment_gateway_msg", null);
            editor.commit();
        }

        if (url != null) {
            editor.putString("webview_url", null);
            editor.commit();
        }

        // Cleans the amount: "Rs. 150" becomes "150", "null" becomes "", any other string is kept,
        // and a missing extra becomes "".
        if (rechargeAmountExtra != null){
            if(rechargeAmountExtra !=null && rechargeAmountExtra.contains("Rs.")){
                rechargeAmount = rechargeAmountExtra.replace("Rs.", "");
                rechargeAmount = rechargeAmount.trim();
            }else if (rechargeAmountExtra !=null && rechargeAmountExtra.contains("null")){
                rechargeAmount = rechargeAmountExtra.replace("null", "");
                rechargeAmount = rechargeAmount.trim();
            }else if (rechargeAmountExtra != null){
                rechargeAmount = rechargeAmountExtra;
            }
        }else if (rechargeAmountExtra == null){
            rechargeAmount = "";
        }

        // Same stripping for the stored balance, but a balance with neither marker is kept as is;
        // when balance is null it becomes "" only if the wc_amt extra is also null, and otherwise
        // it stays null.
        if (balance !=null) {
            if (balance != null && balance.contains("Rs.")) {
                balance = balance.replace("Rs.", "");
                balance = balance.trim();
            } else if (balance != null && balance.contains("null")) {
                balance = balance.replace("null", "");
                balance = balance.trim();
            }
        }else if (walletAmountExtra == null){
            balance = "";
        }

        // couponAmount always ends up non-null here, which sendPaymentRequest depends on when it
        // calls couponAmount.equals on the add-money path.
        if (couponAmountExtra !=null) {
            if (couponAmountExtra != null && couponAmountExtra.contains("Rs.")) {
                couponAmount = couponAmountExtra.replace("Rs.", "");
                couponAmount = couponAmount.trim();
            } else if (couponAmountExtra != null && couponAmountExtra.contains("null")) {
                couponAmount = couponAmountExtra.replace("null", "");
                couponAmount = couponAmount.trim();
            } else {
                couponAmount = couponAmountExtra;
            }
        }else if (couponAmountExtra == null){
            couponAmount = "";
        }

        // Promo values from preferences get the same "Rs." and "null" stripping, and a missing key
        // becomes "".
        if (promoCode !=null) {
            if (promoCode != null && promoCode.contains("Rs.")) {
                promoCode = promoCode.replace("Rs.", "");
                promoCode = promoCode.trim();
            } else if (promoCode != null && promoCode.contains("null")) {
                promoCode = promoCode.replace("null", "");
                promoCode = promoCode.trim();
            }
        }else if (promoCode == null){
            promoCode = "";
        }

        if (promoAmount !=null) {
            if (promoAmount != null && promoAmount.contains("Rs.")) {
                promoAmount = promoAmount.replace("Rs.", "");
                promoAmount = promoAmount.trim();
            } else if (promoAmount != null && promoAmount.contains("null")) {
                promoAmount = promoAmount.replace("null", "");
                promoAmount = promoAmount.trim();
            }
        }else if (promoAmount == null){
            promoAmount = "";
        }

        proceedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A blank card field stops here, with the error shown on the input layout.
                if (!validateCardSelection()) {
                    return;
                }else {
                    // Exact, case-sensitive matches against the picker labels; the three checks
                    // are independent, and at most one can match a given label.
                    if (cardEditText.getText().toString().equals("Visa Credit Card")){
                        paymentCode = 63;
                    }if (cardEditText.getText().toString().equals("Master Credit Card")){
                        paymentCode = 62;
                    }if (cardEditText.getText().toString().equals("RuPay Credit Card")){
                        paymentCode = 81;
                    }
                    // payMode is fixed to "1" for this card screen and sent as paymode.
                    payMode="1";
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = pref.edit();
                    String paymentError = pref.getString("payment_gateway_msg", null);
                    pref.getString("webview_url", null);
                    pref.getString("screen_type", null);

                    if ( paymentError!= null) {
                        editor.putString("payment_gateway_msg", null);
                        editor.commit();
                    }

                    // These checks use the fields from the last parsed response, so a key is
                    // cleared here only when a previous attempt set that field.
                    if (url != null) {
                        editor.putString("webview_url", null);
                        editor.commit();
                    }

                    if (screenType!= null) {
                        editor.putString("screen_type", null);
                        editor.commit();
                    }

                    startPaymentIfOnline();
                }

            }
        });
    }

    /**
     * Returns true once the request has started, not when the payment succeeds; with no active,
     * available and connected network it shows the connection dialog and returns false.
     */
    private boolean startPaymentIfOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable() && manager.getActiveNetworkInfo().isConnected()) {

            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Wi-Fi is tested first, so when both Wi-Fi and mobile are connected networkType is
            // "1".
            if (mWifi.isAvailable() && mWifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                networkType = "1";

            } else if (mMobile.isAvailable() && mMobile.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                networkType = "2";

            }

            // The three routing keys are cleared again just before the request, so onPostExecute
            // only sees values written by this request's own parse.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            final String paymentError = pref.getString("payment_gateway_msg", null );
            String url = pref.getString("webview_url", null);
            String screenType = pref.getString("screen_type", null);


            if ( paymentError!= null) {
                editor.putString("payment_gateway_msg", null);
                editor.commit();
            }

            if (url != null) {
                editor.putString("webview_url", null);
                editor.commit();
            }

            if (screenType!= null) {
                editor.putString("screen_type", null);
                editor.commit();
            }
            // AsyncTask.execute must be called on the main thread, which holds because this method
            // runs only from click handlers.
            final PaymentTask task = new PaymentTask();
            task.execute();

            // Cancel the request and show the connection dialog if it does not finish within 20 seconds
            Thread th = new Thread(){
                // get blocks this helper thread, not the UI, and returns once doInBackground
                // finishes; a timeout, an interrupt or an exception from the task all fall into
                // the catch block.
                public void run(){
                    try {
                        task.get(20000, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        // Cancelling before doInBackground finishes means onPostExecute will not
                        // run, so this path dismisses the progress dialog and shows the error
                        // dialog itself.
                        task.cancel(true);
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog!= null) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                                showConnectionError("balance");
                            }
                        });
                    }
                }
            };
            th.start();
            return true;

        } else {
            showConnectionError("balance");
            return false;
        }
    }

    /**
     * Builds a new full-screen dialog on each call; with source "balance" the retry button
     * relaunches the activity, with "wallet" it retries the request, and with any other value it
     * does nothing. Every call in this class passes "balance".
     */
    public void showConnectionError(final String source) {
        connectionDialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
        connectionDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        connectionDialog.setContentView(R.layout.internet_connection);
        TextView textviewInternet = connectionDialog.findViewById(R.id.internet_text_view);
        textviewInternet.setTypeface(regularFont);
        Button backButton = connectionDialog.findViewById(R.id.back_button_internet);
        Button retryButton = connectionDialog.findViewById(R.id.retry_internet_button);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionDialog.dismiss();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (source != null) {
                    if (source.equals("balance")) {
                        connectionDialog.dismiss();
                        // Relaunching with the same Intent makes onActivityCreated read the extras
                        // and preferences again from scratch.
                        getActivity().finish();
                        startActivity(getActivity().getIntent());
                    } else if (source.equals("wallet")) {
                        startPaymentIfOnline();
                    }
                }
            }
        });

        connectionDialog.show();

    }

    /**
     * Fields hold only this response's values; a key it lacks leaves its field null. Malformed
     * JSON, or a missing "response" object, skips every preference write.
     */
    public void parsePaymentResponse(String str) {

        JSONObject object = null;

        try {
            object = new JSONObject(str);

            // getJSONObject throws when "response" is absent, and that happens before the reset
            // below, so in that case and for malformed JSON the fields keep their values from the
            // previous call.
            JSONObject jObjectResponse = object.getJSONObject("response");
            error = message = url = screenType = orderKey = orderNo = null;

            if (jObjectResponse.has("error")) {
                error = jObjectResponse.getString("error");
            }

            if (jObjectResponse.has("msg")) {
                message = jObjectResponse.getString("msg");
            }

            if (jObjectResponse.has("url")) {
                url = jObjectResponse.getString("url");
            }

            if (jObjectResponse.has("screen_type")) {
                screenType = jObjectResponse.getString("screen_type");
            }

            if (jObjectResponse.has("order_key")) {
                orderKey = jObjectResponse.getString("order_key");
            }

            if (jObjectResponse.has("order_no")) {
                orderNo = jObjectResponse.getString("order_no");
            }

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();

            // Both keys are written on every parsed response; putString with null removes the key,
            // so a reply without order_key clears any earlier one.
            editor.putString("order_key", orderKey);
            editor.putString("order_no", orderNo);
            editor.commit();

                // The test is a substring match, so an error of "1" or "10" takes this branch and
                // "0" does not; msg is stored even when null, which removes the key.
                if (error != null && error.contains("1")) {

                    if (screenType != null) {
                        editor.putString("screen_type", screenType);
                        editor.commit();
                    }
                    editor.putString("payment_gateway_msg", message);
                    editor.commit();

                }
                // The URL is stored whether or not there is an error, but onPostExecute prefers a
                // non-empty message, so a reply with both opens the message screen.
                if (url != null) {
                    editor.putString("webview_url", url);
                    editor.commit();
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses a generic list layout with its title changed to "Select Card"; choosing a row copies
     * the label into cardEditText, which validation and the payment-code lookup read later.
     */
    public void showCardPicker(){
        final Dialog cardPickerDialog = new Dialog(getActivity(), R.style.AppTheme_NoActionBar);
        cardPickerDialog.setContentView(R.layout.circle_list);
        ListView cardListView=(ListView) cardPickerDialog.findViewById(R.id.circle_listView);

        Button backButton = cardPickerDialog.findViewById(R.id.circle_bck_button);
        TextView selectCirclepText = cardPickerDialog.findViewById(R.id.textView_circle);
        selectCirclepText.setTypeface(boldFont);
        selectCirclepText.setText("Select Card");

        CardListAdapter cardListAdapter=new CardListAdapter();
        cardListView.setAdapter(cardListAdapter);
        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are looked up in cardTypeList by position, because CardListAdapter.getItem
                // returns null.
                selectedCard = cardTypeList.get(position).toString();
                cardEditText.setText(selectedCard);
                cardEditText.setTypeface(regularFont);
                cardPickerDialog.dismiss();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardPickerDialog.dismiss();
            }
        });

        cardPickerDialog.show();
    }

    private boolean validateCardSelection() {

        // Blank or whitespace-only text counts as no selection.
        String cardLabel = cardEditText.getText().toString().trim();

        // Error display is enabled before setError so the message appears; on success it is
        // cleared and disabled again so no old message stays.
        cardInputLayout.setErrorEnabled(true);

        if (cardLabel.isEmpty()) {
            cardInputLayout.setError("Please Select Card");
            focusField(cardEditText);
            return false;
        } else {
            cardInputLayout.setError(null);
            cardInputLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread;
     * Android forbids network calls on the main thread.
     */
    public class PaymentTask extends AsyncTask<Void,Void, Void> {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog=new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Loading Please wait....");
            // The progress dialog cannot be dismissed by the user, so only onPostExecute or the
            // watchdog's timeout path closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            sendPaymentRequest();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute already runs on the main thread, so runOnUiThread here executes its
            // runnable immediately.
            progressDialog.dismiss();
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // response is null if no entity came back or the request failed. Then the
                    // connection dialog offers a retry, as after a timeout.
                    if (response != null) {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                        String paymentError = pref.getString("payment_gateway_msg", null);
                        String url = pref.getString("webview_url", null);
                        String screenType = pref.getString("screen_type", null);


                        // An empty message counts as none; the message screen leaves this activity
                        // open underneath, while the web view path finishes it.
                        if (paymentError!= null && !paymentError.equals("")){
                            Intent intent = new Intent(context, MessageSceen.class);
                            intent.putExtra("message", paymentError);
                            intent.putExtra("screen_type", screenType );
                            startActivity(intent);
                        }else if (url!=null){
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("webview_url", url);
                            startActivity(intent);
                            getActivity().finish();
                        }

                    } else {
                        showConnectionError("balance");
                    }
                }
            });


        }
    }

    /**
     * Builds the form POST and stores the raw body in response. Network and protocol exceptions
     * are swallowed, leaving response null.
     */
    public void sendPaymentRequest(){
        // Reset first so a failed request cannot leave a previous reply in place for onPostExecute
        // to act on.
        response = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            String url = "https://www.topup-service.example/payment_rediect_app.php";
            HttpPost httpPost = new HttpPost(url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("token_1",token1));
            nameValuePairs.add(new BasicNameValuePair("token_2", token2));
            nameValuePairs.add(new BasicNameValuePair("userid", userId));
            nameValuePairs.add(new BasicNameValuePair("nid", deviceToken));
            nameValuePairs.add(new BasicNameValuePair("imei_no", imeiNumber));
            nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
            nameValuePairs.add(new BasicNameValuePair("device_model", deviceModel));
            nameValuePairs.add(new BasicNameValuePair("android_version", androidVersion));
            nameValuePairs.add(new BasicNameValuePair("vers", appVersion));
            nameValuePairs.add(new BasicNameValuePair("internet", networkType));
            nameValuePairs.add(new BasicNameValuePair("network", networkName ));
            nameValuePairs.add(new BasicNameValuePair("rc_number", rechargeNumber ));
            // When addMoney is "1", pay_amount, service_type (fixed "4"), operator (a fixed name)
            // and rc_amt all switch to the add-money values; any other addMoney, including null,
            // uses the recharge values.
            if (addMoney!= null && addMoney.equals("1")){
                nameValuePairs.add(new BasicNameValuePair("pay_amount", payableAmountAddMoney ));
            }else {
                nameValuePairs.add(new BasicNameValuePair("pay_amount", payableAmount));
            }
            if (addMoney!= null && addMoney.equals("1")){
                nameValuePairs.add(new BasicNameValuePair("service_type", "4"));
            }else {
                nameValuePairs.add(new BasicNameValuePair("service_type", serviceType));
            }

            // A missing, "null" or empty rc_type becomes "1", and the field keeps that value for
            // later requests.
            if (rechargeType==null||rechargeType.equals("null") || rechargeType.equals("")){
                rechargeType = "1";
            }
            nameValuePairs.add(new BasicNameValuePair("rc_type", rechargeType));
            nameValuePairs.add(new BasicNameValuePair("circle", circle));
            if (addMoney!= null && addMoney.equals("1")){
                nameValuePairs.add(new BasicNameValuePair("operator", "EasyWalletCredit"));
            }else {
                nameValuePairs.add(new BasicNameValuePair("operator", operator));
            }
            if (addMoney!= null && addMoney.equals( "1")){
                nameValuePairs.add(new BasicNameValuePair("rc_amt", rcAmountAddMoney));
            }else {
                nameValuePairs.add(new BasicNameValuePair("rc_amt", rechargeAmount));
            }
            // wc_amt is the cleaned balance from preferences, not the wc_amt Intent extra.
            nameValuePairs.add(new BasicNameValuePair("wc_amt", balance));
            if (addMoney!= null && addMoney.equals("1")){
                if (!couponAmount.equals("0")){
                    nameValuePairs.add(new BasicNameValuePair("cpn_amt",couponAmount));
                }else {
                    nameValuePairs.add(new BasicNameValuePair("cpn_amt", couponAmount));
                }
            }else {
                nameValuePairs.add(new BasicNameValuePair("cpn_amt", couponAmount));
            }
            nameValuePairs.add(new BasicNameValuePair("cpn_ids", couponIds));
            nameValuePairs.add(new BasicNameValuePair("promo_code", promoCode));
            nameValuePairs.add(new BasicNameValuePair("promo_amount",promoAmount));
            nameValuePairs.add(new BasicNameValuePair("paymode", payMode));
            // The numeric code is sent as its decimal string, for example 62 becomes "62".
            nameValuePairs.add(new BasicNameValuePair("payment_desc", String.valueOf(paymentCode)));
            nameValuePairs.add(new BasicNameValuePair("use_wallet", payFor));
            nameValuePairs.add(new BasicNameValuePair("push_notification","1"));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(httpPost);

            HttpEntity httpEntity = httpResponse.getEntity();

            // The body is parsed on this worker thread before doInBackground returns, so the
            // preference keys are written before onPostExecute reads them.
            if (httpEntity != null) {
                InputStream responseStream = httpEntity.getContent();
                response = GlobalUrl.readStream(responseStream);
                parsePaymentResponse(response);
            }

        } catch (ClientProtocolException ex) {
        } catch (IOException ex) {
        }
    }

    /**
     * Row count and labels come from cardTypeList, and each call inflates a new row; the picker's
     * click handler reads selections by position rather than through getItem or getItemId.
     */
    public class CardListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cardTypeList.size();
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
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = inflater.inflate(R.layout.custom_cirle, null);

            TextView tv = vi.findViewById(R.id.custom_circle_textView);
            tv.setText(cardTypeList.get(position).toString());
            tv.setTypeface(regularFont);

            return vi;
        }
    }

}
