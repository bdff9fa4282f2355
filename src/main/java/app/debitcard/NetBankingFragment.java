/*
 * Lets the user pick a bank from a resource list, then posts a payment form built from the
 * launching Intent's extras, default SharedPreferences and device details to a gateway endpoint.
 * It also opens the next screen from the reply. onCreateView only finds the views;
 * onActivityCreated loads extras and preferences, strips "Rs." and "null" from amounts and wires
 * the proceed button. Proceed validates the bank, maps its name to a numeric code, clears stale
 * preference keys and calls startPaymentIfConnected, which runs PaymentTask under a 20-second
 * watchdog thread. parseResponse stores the reply's message, URL and screen type in preferences,
 * and onPostExecute reads those keys back to choose the message screen, the web view or a retry
 * dialog.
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

public class NetBankingFragment extends Fragment {
    Button proceedButton;
    AppCompatEditText bankEditText;
    TextView rupeesTextView,youWillTextView;

    /**
     * Loaded from assets in onActivityCreated and applied to the labels, the picker rows and the
     * dialogs, so any of those built before that call would get a null typeface.
     */
    Typeface regularTypeface,boldTypeface;

    /**
     * Set to the hosting activity in onActivityCreated; the network check, parseResponse, the
     * dialogs and the task all go through it, so they only work after that callback has run.
     */
    Context context;
    /**
     * Holds the latest no-internet dialog; its back and retry listeners dismiss through this
     * field, so a second dialog replaces the reference to the first.
     */
    Dialog dialog;
    /**
     * Copy of the string-array resource that backs BankListAdapter; picker positions index
     * straight into this list, so row order equals resource order.
     */
    ArrayList<String> bankNames;
    String[] bankArray;
    String selectedBank;
    TextInputLayout bankInputLayout;
    PackageInfo packageInfo;
    String deviceModel,androidVersion,appVersion;
    String network;
    String imeiNumber;
    /**
     * Set to "1" for a connected Wi-Fi network or "2" for connected mobile data by
     * startPaymentIfConnected and sent as the "internet" form field; any other network leaves the
     * previous value.
     */
    String internetType;
    String deviceId;
    /**
     * Read from default preferences in onActivityCreated and sent unchanged; a missing key leaves
     * the field null.
     */
    String token1,token2,userId,deviceToken;
    /**
     * Raw values from the launching Intent and preferences; amounts are cleaned into the fields
     * below or in place before being posted.
     */
    String addMoney,payableAmount,serviceType,rcType,circle,operator,rcAmountAddMoney,rechargeAmount,balance,couponAmount,couponIds,promoCode,discountAmount,payableAmountAddMoney;
    /**
     * Fixed to "3" by the proceed handler and sent as the "paymode" field.
     */
    String paymentMode;
    /**
     * Cleaned copies of the recharge and coupon amounts; never null after onActivityCreated,
     * because a null source becomes "".
     */
    String cleanCouponAmount,cleanRechargeAmount;
    /**
     * Only forces the soft keyboard when the view actually takes focus; the mode is set on the
     * whole activity window, so it stays in effect for later focus changes too.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus())
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    /**
     * Returns true when PaymentTask was launched, not when the payment succeeded; the outcome
     * arrives later through onPostExecute or the watchdog thread.
     */
    private boolean startPaymentIfConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Requires an active network that is both available and connected; anything else goes
        // straight to the retry dialog without starting a request.
        if (connMgr.getActiveNetworkInfo() != null &&
                connMgr.getActiveNetworkInfo().isAvailable() &&
                connMgr.getActiveNetworkInfo().isConnected()) {

            // Classifies the link for the "internet" field: Wi-Fi is tested first, so a device
            // with both links connected reports "1".
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mInternet = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifiInfo.isAvailable() && wifiInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                internetType="1";
            } else if (mInternet.isAvailable() && mInternet.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                internetType = "2";

            }
            // Nwtwork check on mobile or WifiConnect


            SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
            // Clears the three result keys before each attempt so onPostExecute only acts on what
            // parseResponse writes for this request; the proceed handler clears them too, but the
            // retry path from the dialog reaches here without it.
            SharedPreferences.Editor editor=sharedPreferences.edit();
            String payGateWayMsg=sharedPreferences.getString("payment_gateway_msg",null);
            String webviewUrl=sharedPreferences.getString("webview_url",null);
            String screenType=sharedPreferences.getString("screen_type",null);
            if(payGateWayMsg !=null){
                editor.putString("payment_gateway_msg",null);
                editor.commit();
            }
            if(webviewUrl !=null){
                editor.putString("webview_url",null);
                editor.commit();
            }
            if(screenType !=null){
                editor.putString("screen_type",null);
                editor.commit();
            }
            // execute must be called on the UI thread; onPreExecute runs synchronously inside it,
            // so progressDialog exists before the watchdog thread below starts.
            final PaymentTask task=new PaymentTask();
            task.execute();
            // Background watchdog so the 20-second wait on the task never blocks the UI thread.
            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        // Waits up to 20000 ms for doInBackground; a timeout, interruption,
                        // cancellation or an exception inside the task all land in the catch.
                        // Example: a reply after 25 s makes get throw TimeoutException at 20 s,
                        // cancel(true) interrupts the worker and AsyncTask then calls onCancelled
                        // instead of onPostExecute, so only this path reacts.
                        task.get(20000L, TimeUnit.MILLISECONDS);
                    } catch (final Exception e) {
                        task.cancel(true);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog may already be gone if onPostExecute ran first, hence
                                // the null and isShowing checks before dismissing.
                                if(progressDialog !=null && progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                showNoInternetDialog("balance");
                            }
                        });
                    }
                }
            };
            t.start();
            return  true;
        }
        else {
            // No usable network: show the retry dialog, whose "balance" mode relaunches the
            // activity.
            showNoInternetDialog("balance");
            return false;
        }
    }
    /**
     * Returns true only when the field holds non-blank text after trimming; setErrorEnabled is
     * turned on first so the error line can show, and turned off again on success so its reserved
     * space goes away.
     */
    private boolean validateBankSelected() {
        boolean isBankValid = false;
        String bankSelected;
        bankSelected = bankEditText.getText().toString().trim();
        bankInputLayout.setErrorEnabled(true);
        if (bankSelected.isEmpty()) {
            bankInputLayout.setError("Please Select Bank");
            focusAndShowKeyboard(bankEditText);
            isBankValid = false;
        } else {
            bankInputLayout.setError(null);
            bankInputLayout.setErrorEnabled(false);
            isBankValid = true;
        }
        return isBankValid;
    }
    /**
     * Created in PaymentTask.onPreExecute and dismissed either by onPostExecute or by the watchdog
     * thread, whichever path finishes the attempt.
     */
    ProgressDialog progressDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and finds views; data setup waits for onActivityCreated, where the
        // activity and its Intent are available.
        View view=inflater.inflate(R.layout.net_banking,container,false);
        proceedButton = (Button)view.findViewById(R.id.procced_net_button);
        rupeesTextView=(TextView)view.findViewById(R.id.net_banking_rupees_textview);
        youWillTextView=(TextView)view.findViewById(R.id.you_will_net_textView);
        bankInputLayout=(TextInputLayout) view.findViewById(R.id.text_input_layout_net_banking);

        bankEditText=(AppCompatEditText)view.findViewById(R.id.net_banking_appcompact);
        // The field is a picker trigger: a tap opens showBankPicker, which fills in the chosen
        // name.
        bankEditText.setOnClickListener(bankClickListener);
        return view;
    }
    /**
     * Shown once as a long toast on the next attach and then reset to "", so re-attaching does not
     * repeat it.
     */
    String toastMessage;
    @Override
    public void onAttach(Activity activity) {
        if(!TextUtils.isEmpty(toastMessage)){
            Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG).show();
            toastMessage ="";
        }
        super.onAttach(activity);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every later use of context depends on this assignment; it refers to the activity, not
        // the application context.
        context=getActivity();
        regularTypeface=Typeface.createFromAsset(getActivity().getAssets(),"ptsans.ttf");
        boldTypeface=Typeface.createFromAsset(getActivity().getAssets(),"ptsans_bold.ttf");
        // Bank names come from the string-array resource, and the proceed handler compares the
        // selected text exactly against literal names, so both lists must match character for
        // character.
        bankArray=getResources().getStringArray(R.array.net_banking_array);
        bankNames=new ArrayList<>(Arrays.asList(bankArray));

        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        rupeesTextView.setTypeface(regularTypeface);
        youWillTextView.setTypeface(regularTypeface);
        proceedButton.setTypeface(boldTypeface);
        // Extras may be absent and then leave their fields null; they are only cleaned or
        // defaulted where shown below or in sendPaymentRequest.
        final Intent getIntent =getActivity(). getIntent();
        payableAmount =getIntent.getStringExtra("payable_amount");
        // Shows the payable amount exactly as passed, before any cleaning.
        rupeesTextView.setText(payableAmount);
        String webviewUrl=sharedPreferences.getString("webview_url",null);
        payableAmount =getIntent.getStringExtra("payable_amount");
        phoneNumber =getIntent.getStringExtra("phoneNumer");
        addMoney=getIntent.getStringExtra("addMoney");
        payableAmountAddMoney =getIntent.getStringExtra("payable_amount_add_money");
        serviceType =getIntent.getStringExtra("service_type");
        rcType=getIntent.getStringExtra("rc_type");
        circle=getIntent.getStringExtra("circle");
        operator=getIntent.getStringExtra("operator");
        rcAmountAddMoney =getIntent.getStringExtra("rc_amount_add_money");
        rechargeAmount=getIntent.getStringExtra("rc_amt");
        walletAmount=getIntent.getStringExtra("wc_amt");
        couponAmount=getIntent.getStringExtra("cpn_am");
        couponIds=getIntent.getStringExtra("coupons_id");
        // Forwarded unchanged as the "use_wallet" form field.
        payFor=getIntent.getStringExtra("pay_for");


        // Fixed values sent as the "network" and "imei_no" form fields.
        network = "";
        imeiNumber="1000";
        // The Settings.Secure ANDROID_ID, sent as "device_id".
        deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
        deviceModel= android.os.Build.MODEL;
        androidVersion= Build.VERSION.RELEASE;
        try {
            packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion=packageInfo.versionName;

        token1=sharedPreferences.getString("token1",null);
        token2=sharedPreferences.getString("token2",null);
        userId=sharedPreferences.getString("userid",null);
        deviceToken=sharedPreferences.getString("deviceToken",null);
        promoCode=sharedPreferences.getString("promo_code_succ",null);
        discountAmount=sharedPreferences.getString("discount_amount",null);
        balance=sharedPreferences.getString("balance",null);
        // Clears a leftover gateway message and URL; screen_type is left as is here and is cleared
        // before sending instead.
        String payGateWayMsg=sharedPreferences.getString("payment_gateway_msg",null);
        if(payGateWayMsg !=null){
            editor.putString("payment_gateway_msg",null);
            editor.commit();
        }
        if(webviewUrl !=null){
            editor.putString("webview_url",null);
            editor.commit();
        }

        // Each amount is cleaned the same way: "Rs." is removed if present, otherwise "null" is
        // removed, then the result is trimmed; only one of the two tokens is stripped. Example:
        // "Rs. 150" gives "150", "null" gives "", and "Rs.null" gives "null". A null value becomes
        // "".
        if(rechargeAmount !=null){
            if(rechargeAmount.contains("Rs.")){
                String noRsAmt=rechargeAmount.replace("Rs.","");
                cleanRechargeAmount=noRsAmt.trim();
            }
            else if(rechargeAmount.contains("null")){
                String noRsAmt=rechargeAmount.replace("null","");
                cleanRechargeAmount=noRsAmt.trim();
            }
            else{
                cleanRechargeAmount = rechargeAmount;
            }
        }
        else if(rechargeAmount ==null){
            cleanRechargeAmount = "";
        }
        // The balance is cleaned in place; a value with neither token is kept untouched,
        // untrimmed.
        if(balance !=null){
            if(balance.contains("Rs.")){
                String noRsAmt=balance.replace("Rs.","");
                balance=noRsAmt.trim();
            }
            else if(balance.contains("null")){
                String noRsAmt=balance.replace("null","");
                balance=noRsAmt.trim();
            }
        }
        else if(walletAmount ==null){
            balance = "";
        }
        // Same cleaning as the recharge amount, giving cleanCouponAmount, which is sent as
        // "cpn_amt".
        if(couponAmount !=null){
            if(couponAmount.contains("Rs.")){
                String noRsAmt=couponAmount.replace("Rs.","");
                cleanCouponAmount=noRsAmt.trim();
            }
            else if(couponAmount.contains("null")){
                String noRsAmt=couponAmount.replace("null","");
                cleanCouponAmount=noRsAmt.trim();
            }
            else{
                cleanCouponAmount = couponAmount;
            }
        }
        else if(couponAmount ==null){
            cleanCouponAmount = "";
        }
        // The promo code gets the same cleaning, in place, before it is sent as "promo_code".
        if(promoCode !=null){
            if(promoCode.contains("Rs.")){
                String noRsAmt=promoCode.replace("Rs.","");
                promoCode=noRsAmt.trim();
            }
            else if(promoCode.contains("null")){
                String noRsAmt=promoCode.replace("null","");
                promoCode=noRsAmt.trim();
            }
        }
        else if(promoCode ==null){
            promoCode = "";
        }
        // The discount gets the same cleaning, in place, before it is sent as "promo_amount".
        if(discountAmount !=null){
            if(discountAmount.contains("Rs.")){
                String noRsAmt=discountAmount.replace("Rs.","");
                discountAmount=noRsAmt.trim();
            }
            else if(discountAmount.contains("null")){
                String noRsAmt=discountAmount.replace("null","");
                discountAmount=noRsAmt.trim();
            }
        }
        else if(discountAmount ==null){
            discountAmount = "";
        }
        // Proceed: validate the bank, map it to a code, fix the payment mode, clear stale result
        // keys, then start the request.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateBankSelected()) {
                    return;
                }
                // Map the selected bank name to its payment gateway code
                if(bankEditText.getText().toString().equals("Airtel Payments Bank")){
                    bankCode=83;
                }
                if(bankEditText.getText().toString().equals("AXIS Bank")){
                    bankCode=8;
                }
                if(bankEditText.getText().toString().equals("Allahabad Bank")){
                    bankCode=51;
                }
                if(bankEditText.getText().toString().equals("Andhra Bank")){
                    bankCode=7;
                }
                if(bankEditText.getText().toString().equals("Bandhan Bank")){
                    bankCode=84;
                }
                if(bankEditText.getText().toString().equals("Bank of Bahrain & Kuwait")){
                    bankCode=42;
                }
                if(bankEditText.getText().toString().equals("Bank of Baroda Corporate Accounts")){
                    bankCode=9;
                }
                if(bankEditText.getText().toString().equals("Bank of Baroda Retail Accounts")){
                    bankCode=10;
                }
                if(bankEditText.getText().toString().equals("Bank of India")){
                    bankCode=11;
                }
                if(bankEditText.getText().toString().equals("Bank of Maharashtra")){
                    bankCode=12;
                }
                if(bankEditText.getText().toString().equals("Canara Bank")){
                    bankCode=67;
                }
                if(bankEditText.getText().toString().equals("Central Bank of India")){
                    bankCode=64;
                }
                if(bankEditText.getText().toString().equals("City Union Bank")){
                    bankCode=15;
                }
                if(bankEditText.getText().toString().equals("Corporation Bank")){
                    bankCode=16;
                }
                if(bankEditText.getText().toString().equals("Citibank Bank Account Online")){
                    bankCode=14;
                }
                if(bankEditText.getText().toString().equals("Catholic Syrian Bank")){
                    bankCode=78;
                }
                if(bankEditText.getText().toString().equals("Cosmos Bank")){
                    bankCode=77;
                }
                if(bankEditText.getText().toString().equals("DBS Bank")){
                    bankCode=74;
                }
                if(bankEditText.getText().toString().equals("Deutsche Bank")){
                    bankCode=17;
                }
                if(bankEditText.getText().toString().equals("Development Credit Bank")){
                    bankCode=53;
                }
                if(bankEditText.getText().toString().equals("Dhanlaxmi Bank")){
                    bankCode=48;
                }
                if(bankEditText.getText().toString().equals("Development Credit Bank - Corporate")){
                    bankCode=79;
                }
                if(bankEditText.getText().toString().equals("Federal Bank")){
                    bankCode=43;
                }
                if(bankEditText.getText().toString().equals("HDFC Bank")){
                    bankCode=18;
                }
                if(bankEditText.getText().toString().equals("IDFC Bank")){
                    bankCode=85;
                }
                if(bankEditText.getText().toString().equals("ICICI Bank")){
                    bankCode=19;
                }
                if(bankEditText.getText().toString().equals("Indian Bank")){
                    bankCode=52;
                }
                if(bankEditText.getText().toString().equals("Indian Overseas Bank")){
                    bankCode=21;
                }
                if(bankEditText.getText().toString().equals("ING Vysya Bank")){
                    bankCode=23;
                }
                if(bankEditText.getText().toString().equals("Jammu & Kashmir Bank")){
                    bankCode=24;
                }
                if(bankEditText.getText().toString().equals("Karnataka Bank")){
                    bankCode=25;
                }
                if(bankEditText.getText().toString().equals("Karur Vysya Bank")){
                    bankCode=26;
                }
                if(bankEditText.getText().toString().equals("Kotak Mahindra Bank")){
                    bankCode=27;
                }
                if(bankEditText.getText().toString().equals("Lakshmi Vilas Bank NetBanking")){
                    bankCode=28;
                }
                if(bankEditText.getText().toString().equals("Oriental Bank of Commerce")){
                    bankCode=29;
                }
                if(bankEditText.getText().toString().equals("Punjab and Sind Bank")){
                    bankCode=80;
                }
                if(bankEditText.getText().toString().equals("Punjab National Bank Retail Accounts")){
                    bankCode=31;
                }
                if(bankEditText.getText().toString().equals("State Bank of India")){
                    bankCode=35;
                }
                if(bankEditText.getText().toString().equals("South Indian Bank")){
                    bankCode=33;
                }
                if(bankEditText.getText().toString().equals("Standard Chartered Bank")){
                    bankCode=34;
                }
                if(bankEditText.getText().toString().equals("State Bank of Bikaner and Jaipur")){
                    bankCode=68;
                }
                if(bankEditText.getText().toString().equals("State Bank of Mysore")){
                    bankCode=49;
                }
                if(bankEditText.getText().toString().equals("State Bank of Patiala")){
                    bankCode=69;
                }
                if(bankEditText.getText().toString().equals("State Bank of Travancore")){
                    bankCode=36;
                }
                if(bankEditText.getText().toString().equals("State Bank of Hyderabad")){
                    bankCode=50;
                }
                if(bankEditText.getText().toString().equals("Syndicate Bank")){
                    bankCode=37;
                }
                if(bankEditText.getText().toString().equals("Saraswat Bank")){
                    bankCode=76;
                }
                if(bankEditText.getText().toString().equals("Shamrao Vithal Bank")){
                    bankCode=75;
                }
                if(bankEditText.getText().toString().equals("Tamilnad Mercantile Bank")){
                    bankCode=38;
                }
                if(bankEditText.getText().toString().equals("UCO Bank")){
                    bankCode=86;
                }
                if(bankEditText.getText().toString().equals("United bank of India")){
                    bankCode=61;
                }
                if(bankEditText.getText().toString().equals("Union Bank of India")){
                    bankCode=39;
                }
                if(bankEditText.getText().toString().equals("Vijaya Bank")){
                    bankCode=40;
                }
                if(bankEditText.getText().toString().equals("YES Bank")){
                    bankCode=41;
                }
                // This fragment always sends payment mode "3".
                paymentMode="3";


                // Unlike onActivityCreated, this also clears screen_type, so an earlier reply's
                // screen type cannot reach the message screen.
                SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                String payGateWayMsg=sharedPreferences.getString("payment_gateway_msg",null);
                String webviewUrl=sharedPreferences.getString("webview_url",null);
                String screenType=sharedPreferences.getString("screen_type",null);
                if(payGateWayMsg !=null){
                    editor.putString("payment_gateway_msg",null);
                    editor.commit();
                }
                if(webviewUrl !=null){
                    editor.putString("webview_url",null);
                    editor.commit();
                }
                if(screenType !=null){
                    editor.putString("screen_type",null);
                    editor.commit();
                }
               startPaymentIfConnected();
            }
        });
    }

    /**
     * Any tap on the bank field opens the full-screen bank picker.
     */
    private View.OnClickListener bankClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            showBankPicker();
        }
    };
    String phoneNumber;
    /**
     * Gateway code for the selected bank, set by the proceed handler and sent as "payment_desc";
     * an int field starts at 0.
     */
    int bankCode;
    /**
     * Written by parseResponse from "order_key" and "order_no" and copied into preferences under
     * the same keys.
     */
    String orderKey,orderNo;
    String payFor;
    /**
     * Reset to null at the start of each parseResponse, so their values always come from the
     * latest reply.
     */
    String errorCode,message,webviewUrl,screenType;
    String walletAmount;

    /**
     * from selects what Retry does: "balance" finishes the activity and restarts it with the same
     * Intent so everything is re-read, "wallet" retries in place, and any other value or null
     * makes Retry do nothing. Every call shown passes "balance".
     */
    public void showNoInternetDialog(String from){
        // Full-screen, title-less dialog with the keyboard hidden.
        dialog=new Dialog(context, android.R.style.Theme_NoTitleBar);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setContentView(R.layout.internet_connection);
        TextView internetTextview=(TextView)dialog.findViewById(R.id.internet_text_view);
        internetTextview.setTypeface(regularTypeface);
        Button backButton=(Button)dialog.findViewById(R.id.back_button_internet);
        Button retryButton=(Button)dialog.findViewById(R.id.retry_internet_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(from !=null){
                    if(from.equals("balance")){
                        dialog.dismiss();
                        // Relaunches with the original Intent so the new instance reloads the same
                        // extras from scratch.
                        getActivity(). finish();
                        startActivity(getActivity().getIntent());
                    }
                    else if(from.equals("wallet")){
                        startPaymentIfConnected();
                    }
                }

            }
        });
        dialog.show();

    }
    /**
     * Reply body of the last request, or null when it failed; written on the task's worker thread
     * and read in onPostExecute, where null triggers the retry dialog.
     */
    String responseBody;
    /**
     * Backs the bank picker list with bankNames; selection is resolved by position in the picker's
     * click listener, not through getItem or getItemId.
     */
    public class BankListAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return bankNames.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates a new row on every call rather than reusing convertView, and sets the bank
            // name and regular typeface on it.
            View row = inflater.inflate(R.layout.custom_cirle, null);
            TextView listItemTextview=(TextView)row.findViewById(R.id.custom_circle_textView);
            listItemTextview.setText(bankNames.get(position).toString());
            listItemTextview.setTypeface(regularTypeface);

            return row;
        }

    }
    /**
     * Expects a body shaped like {"response":{...}}. If "response" is missing or the body is not
     * JSON, the JSONException is caught and nothing is written. Absent keys leave the matching
     * fields null, so nothing from an earlier response is acted on again.
     */
    public void parseResponse(String response) {
        try {
            JSONObject rootObject=new JSONObject(response);
            JSONObject responseObject=rootObject.getJSONObject("response");
            // Done after the "response" lookup, so a body that fails to parse leaves the previous
            // values in place.
            errorCode=message=webviewUrl=screenType=orderKey=orderNo=null;
            if(responseObject.has("error")){
                errorCode =responseObject.getString("error");
            }
            if(responseObject.has("msg")){
                message=responseObject.getString("msg");
            }
            if(responseObject.has("url")){
                webviewUrl=responseObject.getString("url");
            }
            if(responseObject.has("screen_type")){
                screenType=responseObject.getString("screen_type");
            }
            if(responseObject.has("order_key")){
                orderKey=responseObject.getString("order_key");
            }
            if(responseObject.has("order_no")){
                orderNo=responseObject.getString("order_no");
            }

            SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            // Order key and number are written on every parsed reply, as null when absent,
            // replacing those of any earlier order.
            editor.putString("order_key",orderKey);
            editor.putString("order_no",orderNo);
            editor.commit();
            if(errorCode !=null){
                // A substring test: any error value containing the digit 1, such as "1" or "10",
                // stores the message and screen type for the message screen; the message may be
                // null.
                if(errorCode.contains("1")){
                    if(screenType !=null){
                        editor.putString("screen_type",screenType);
                        editor.commit();
                    }
                    editor.putString("payment_gateway_msg",message);
                    editor.commit();
                }

            }
            // The URL is stored whatever the error value, but onPostExecute prefers a non-empty
            // message over it.
            if(webviewUrl !=null){
                editor.putString("webview_url",webviewUrl);
                editor.commit();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses its own local dialog, separate from the dialog field used by the no-internet screen, so
     * the two never dismiss each other.
     */
    public void showBankPicker(){
        final Dialog dialog=new Dialog(getActivity(),R.style.AppTheme_NoActionBar);
        dialog.setContentView(R.layout.circle_list);
        ListView circleListview=(ListView)dialog.findViewById(R.id.circle_listView);
        Button circleBackButton=(Button)dialog.findViewById(R.id.circle_bck_button);
        TextView textView=(TextView)dialog.findViewById(R.id.textView_circle);
        textView.setTypeface(boldTypeface);
        textView.setText("Select Bank");
        circleListview.setAdapter(new BankListAdapter());
        circleListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Copies the tapped name into the field, which is exactly what the proceed
                // handler's name matching compares against.
                selectedBank = bankNames.get(pos).toString();
                bankEditText.setText(selectedBank);
                bankEditText.setTypeface(regularTypeface);
                dialog.dismiss();
            }
        });
        circleBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Must run off the UI thread; PaymentTask calls it from doInBackground. Protocol and I/O
     * failures are swallowed, and responseBody then stays null. onPostExecute offers a retry when
     * it is null.
     */
    public void sendPaymentRequest() {
        // A new client per request; reached only through PaymentTask's worker thread because the
        // call blocks on the network.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost=new HttpPost("https://payments.example/payment_rediect_app.php");
        // Cleared first so a failed attempt cannot reuse an earlier body and be taken for success.
        responseBody=null;
        try{
            List<NameValuePair> nameValuePairs=new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("token_1",token1));
            nameValuePairs.add(new BasicNameValuePair("token_2",token2));
            nameValuePairs.add(new BasicNameValuePair("userid",userId));
            nameValuePairs.add(new BasicNameValuePair("nid",deviceToken));
            nameValuePairs.add(new BasicNameValuePair("imei_no",imeiNumber));
            nameValuePairs.add(new BasicNameValuePair("device_id",deviceId));
            nameValuePairs.add(new BasicNameValuePair("device_model",deviceModel));
            nameValuePairs.add(new BasicNameValuePair("android_version",androidVersion));
            nameValuePairs.add(new BasicNameValuePair("vers",appVersion));
            nameValuePairs.add(new BasicNameValuePair("internet",internetType));
            nameValuePairs.add(new BasicNameValuePair("network",network));
            nameValuePairs.add(new BasicNameValuePair("rc_number", phoneNumber));
            // addMoney "1" switches four fields to their add-money forms: pay_amount, service_type
            // "4", a fixed operator value and rc_amt; any other value or null uses the recharge
            // values.
            if (addMoney != null && addMoney.equals("1")) {
                nameValuePairs.add(new BasicNameValuePair("pay_amount", payableAmountAddMoney));
            } else {
                nameValuePairs.add(new BasicNameValuePair("pay_amount", payableAmount));
            }
            if (addMoney != null && addMoney.equals("1")) {
                nameValuePairs.add(new BasicNameValuePair("service_type", "4"));
            } else {
                nameValuePairs.add(new BasicNameValuePair("service_type", serviceType));
            }
            // A missing, "null" or empty rc_type defaults to "1", and the default is kept in the
            // field for later attempts.
            if (rcType == null || rcType.equals("null") || rcType.equals("")) {
                rcType = "1";
            }
            nameValuePairs.add(new BasicNameValuePair("rc_type",rcType));
            nameValuePairs.add(new BasicNameValuePair("circle",circle));
            if (addMoney != null && addMoney.equals("1")) {
                nameValuePairs.add(new BasicNameValuePair("operator", "EasyWalletCredit"));
            } else {
                nameValuePairs.add(new BasicNameValuePair("operator", operator));
            }
            if (addMoney != null && addMoney.equals("1")) {
                nameValuePairs.add(new BasicNameValuePair("rc_amt", rcAmountAddMoney));
            } else {
                nameValuePairs.add(new BasicNameValuePair("rc_amt", cleanRechargeAmount));
            }
            // wc_amt is the cleaned balance from preferences, not the wc_amt Intent extra held in
            // walletAmount.
            nameValuePairs.add(new BasicNameValuePair("wc_amt",balance));
            if (addMoney != null && addMoney.equals("1") && !cleanCouponAmount.equals("0")) {
                nameValuePairs.add(new BasicNameValuePair("cpn_amt", cleanCouponAmount));
            } else {
                nameValuePairs.add(new BasicNameValuePair("cpn_amt", cleanCouponAmount));
            }
            nameValuePairs.add(new BasicNameValuePair("cpn_ids",couponIds));
            nameValuePairs.add(new BasicNameValuePair("promo_code",promoCode));
            nameValuePairs.add(new BasicNameValuePair("promo_amount",discountAmount));
            nameValuePairs.add(new BasicNameValuePair("paymode",paymentMode));
            // The bank's gateway code as decimal text, "0" when no name matched.
            nameValuePairs.add(new BasicNameValuePair("payment_desc", String.valueOf(bankCode)));
            nameValuePairs.add(new BasicNameValuePair("use_wallet",payFor));
            nameValuePairs.add(new BasicNameValuePair("push_notification","1"));
            // Sent as an application/x-www-form-urlencoded body.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response=httpClient.execute(httpPost);
            HttpEntity entity=response.getEntity();
            InputStream inputstream=null;
            // No entity leaves responseBody null, which onPostExecute treats like a network
            // failure.
            if(entity != null){
                inputstream=entity.getContent();
                // Parsing happens here on the worker thread, so the preference writes commit
                // before onPostExecute reads them.
                responseBody= GlobalUrl.readStream(inputstream);
                parseResponse(responseBody);
            }
        }
        catch(ClientProtocolException e){

        }
        catch(IOException e){

        }
    }
    /**
     * Runs sendPaymentRequest off the UI thread; onPreExecute and onPostExecute bracket it with a
     * progress dialog, and the watchdog in startPaymentIfConnected may cancel it after 20 s.
     */
    public class PaymentTask extends AsyncTask<Void,Void ,Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            sendPaymentRequest();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute already runs on the UI thread, so runOnUiThread below runs its block
            // straight away.
            progressDialog.dismiss();
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run(){
                    // Without a body the request failed, and the no-internet dialog offers a retry,
                    // as after a timeout. A non-empty gateway message opens the message screen and
                    // keeps this activity. Otherwise a stored URL opens the web view and finishes
                    // this activity.
                    if(responseBody != null) {
                        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
                        String payGateWayMsg=sharedPreferences.getString("payment_gateway_msg",null);
                        String webviewUrl=sharedPreferences.getString("webview_url",null);
                        String screenType=sharedPreferences.getString("screen_type",null);
                        // The message takes priority: the message screen opens and this activity
                        // stays, so Back returns here.
                        if(payGateWayMsg !=null && !payGateWayMsg.equals("")){

                            Intent intent=new Intent(context, MessageSceen.class);
                            intent.putExtra("message",payGateWayMsg);
                            intent.putExtra("screen_type",screenType);
                            startActivity(intent);
                        }
                        else if(webviewUrl !=null){
                            Intent intent=new Intent(context, WebViewActivity.class);
                            intent.putExtra("webview_url",webviewUrl);
                            startActivity(intent);
                            getActivity(). finish();
                        }
                    }
                    else {
                        showNoInternetDialog("balance");
                    }
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user cannot dismiss it; only onPostExecute or the watchdog's
            // timeout path closes it.
            progressDialog=new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Loading Please wait....");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }
}
