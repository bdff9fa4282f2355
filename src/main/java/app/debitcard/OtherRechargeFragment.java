/*
 * Lets the user pick a payment option, then posts a recharge or add-money payment request to a
 * server and opens the screen the reply names. onActivityCreated gathers the request values from
 * the host activity's intent extras, default shared preferences and device properties, and
 * normalises them into fields. The proceed button validates the choice, maps it to a payment code
 * and calls checkNetworkAndPay. That method starts PaymentTask, whose background step
 * sendPaymentRequest posts the form and passes the reply to parseResponse. parseResponse stores
 * its routing values in shared preferences, and onPostExecute reads them back to open a message
 * screen or a web view. Those keys are cleared before each request.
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

public class OtherRechargeFragment extends Fragment{

    /**
     * responseBody is written by sendPaymentRequest on the background thread and read in
     * onPostExecute on the UI thread. Null there means no reply body was read, and the retry
     * dialog is shown. The other fields on these lines are filled by parseResponse.
     */
    String responseBody,errorCode;
    String responseMessage;
    String responseUrl;
    String screenType;
    String appVersion,userId;
    String orderKey,orderNo;
    Dialog internetDialog;
    String networkType,androidVersion,deviceToken,deviceId,imeiNumber,deviceModel,networkName;
    ProgressDialog progressDialog;
    PackageInfo packageInfo;
    Context context;
    Typeface regularTypeface;
    Typeface boldTypeface;
    TextView rupeesTextView,youWillTextView;

    Button proceedButton;
    String token1,token2;
    AppCompatEditText optionEditText;

    String[] optionArray;
    /**
     * A mutable copy of optionArray. The adapter rows and the list click handler both index it by
     * position, so row order and the picked value always match.
     */
    ArrayList<String> optionList;
    TextInputLayout inputLayout;
    String selectedOption;
    /**
     * Request values copied from intent extras and preferences in onActivityCreated, then sent by
     * sendPaymentRequest. They must be set before the proceed button can be used.
     */
    String rcNumber,promoCode,promoAmount;
    String pendingToastMessage,walletBalance,couponAmount,paymentDesc;
    String serviceType,rcType,operator,circle,rcAmt,wcAmount,couponAmountExtra,couponIds,payFor,payMode,payableAmount,addMoney,payableAmountAddMoney,rcAmountAddMoney,rcAmountValue;

    /**
     * Shows the soft keyboard only when the view actually takes focus. validateOptionSelection
     * calls it to draw the user to the empty option field.
     */
    private void focusInput(View view)
    {
        if (view.requestFocus())
        {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Clicking the option field opens the picker dialog instead of editing text, so the field's
     * value normally comes from a list row.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            showOptionPicker();
        }
    };

    /**
     * Inflates the layout and keeps its views in fields. onActivityCreated sets typefaces and
     * listeners on them, so it depends on these lookups having run first.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View myView = inflater.inflate(R.layout.other_fragment, container, false);
        proceedButton=(Button)myView.findViewById(R.id.procced_other_button);
        rupeesTextView=(TextView)myView.findViewById(R.id.others_rupees_textview);
        youWillTextView=(TextView)myView.findViewById(R.id.you_will_other_textView);
        inputLayout=(TextInputLayout)myView.findViewById(R.id.text_input_layout_other);
        optionEditText=(AppCompatEditText)myView.findViewById(R.id.other_appcompact);
        optionEditText.setOnClickListener(optionClickListener);
        return myView;
    }


    @Override
    public void onAttach(Activity activity)
    {
        // The pending message is shown once and then set to an empty string, so a later attach
        // does not show it again.
        if(!TextUtils.isEmpty(pendingToastMessage))
        {
            Toast.makeText(activity,pendingToastMessage, Toast.LENGTH_LONG).show();
            pendingToastMessage="";
        }
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The activity is kept as context. The network check, the dialogs and PaymentTask all use
        // it, and onPostExecute and the timeout thread cast it back to Activity.
        context=getActivity();
        regularTypeface=Typeface.createFromAsset(getActivity().getAssets(),"ptsans.ttf");
        boldTypeface=Typeface.createFromAsset(getActivity().getAssets(),"ptsans_bold.ttf");
        // The order of this resource array sets the row order in the picker. Its strings are what
        // the proceed handler compares against "IMPS" and "UPI".
        optionArray=getResources().getStringArray(R.array.other_array);
        optionList=new ArrayList<>(Arrays.asList(optionArray));
        rupeesTextView.setTypeface(regularTypeface);
        youWillTextView.setTypeface(regularTypeface);
        proceedButton.setTypeface(boldTypeface);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor=pref.edit();

        // Each extra missing from the host's intent is read as null. The normalisation blocks
        // below turn some of these nulls into empty strings.
        final Intent intent=getActivity().getIntent();
        payableAmount=intent.getStringExtra("payable_amount");
        rupeesTextView.setText(payableAmount);
        // Read before the stored value is cleared further down, so the local still holds the old
        // URL even though nothing later uses it.
        final String webviewUrl=pref.getString("webview_url",null);
        payableAmount=intent.getStringExtra("payable_amount");
        rcNumber=intent.getStringExtra("phoneNumer");
        addMoney=intent.getStringExtra("addMoney");
        payableAmountAddMoney=intent.getStringExtra("payable_amount_add_money");
        serviceType=intent.getStringExtra("service_type");
        rcType=intent.getStringExtra("rc_type");
        circle=intent.getStringExtra("circle");
        operator=intent.getStringExtra("operator");
        rcAmountAddMoney=intent.getStringExtra("rc_amount_add_money");
        rcAmt=intent.getStringExtra("rc_amt");
        wcAmount=intent.getStringExtra("wc_amt");
        couponAmountExtra=intent.getStringExtra("cpn_am");
        couponIds=intent.getStringExtra("coupons_id");
        payFor=intent.getStringExtra("pay_for");
        // networkName and imeiNumber are fixed here and sent unchanged as the "network" and
        // "imei_no" form fields.
        networkName="";
        imeiNumber="1000";
        // The device's ANDROID_ID, sent as "device_id" along with the model and release string
        // read below.
        deviceId= Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceModel= Build.MODEL;
        androidVersion= Build.VERSION.RELEASE;

        try
        {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // Sent as the "vers" form field.
        appVersion=packageInfo.versionName;
        // Tokens and user id come from default shared preferences. A missing key gives null, which
        // is posted as is.
        token1=pref.getString("token1",null);
        token2=pref.getString("token2",null);
        userId=pref.getString("userid",null);
        deviceToken=pref.getString("deviceToken",null);
        promoCode=pref.getString("promo_code_succ",null);
        promoAmount=pref.getString("discount_amount",null);
        walletBalance=pref.getString("balance",null);
        String pay_gateway=pref.getString("payment_gateway_msg",null);

        //Delete old shared preference values of payment_gateway_msg and webview_url
        if(pay_gateway != null)
        {
            // Leftover routing values from an earlier payment are removed, so onPostExecute can
            // only act on what parseResponse writes for the next reply.
            editor.putString("payment_gateway_msg",null);
            editor.commit();
        }
        if(webviewUrl != null)
        {
            editor.putString("webview_url",null);
            editor.commit();
        }

        // Strips a currency prefix or a literal "null" text. Only the first matching branch
        // applies. For example, "Rs. 150" becomes "150", "null" becomes "", and "Rs.null" loses
        // only "Rs." and stays "null". A missing extra becomes "".
        if(rcAmt != null)
        {
            if(rcAmt.contains("Rs."))
            {
                String temp=rcAmt.replace("Rs.","");
                rcAmountValue=temp.trim();
            }

            else if(rcAmt.contains("null"))
            {
                String temp=rcAmt.replace("null","");
                rcAmountValue=temp.trim();
            }
            else
            {
                rcAmountValue=rcAmt;
            }
        }
        else if(rcAmt == null)
        {
            rcAmountValue="";
        }

        // Cleaned the same way as the recharge amount. A value containing neither marker is kept
        // exactly as read from preferences.
        if(walletBalance != null)
        {
            if(walletBalance.contains("Rs."))
            {
                String temp=walletBalance.replace("Rs.","");
                walletBalance=temp.trim();
            }

            else if(walletBalance.contains("null"))
            {
                String temp=walletBalance.replace("null","");
                walletBalance=temp.trim();
            }
        }
        else if(wcAmount == null)
        {
            walletBalance="";
        }


        // After this block couponAmount is never null: a missing extra gives "".
        // sendPaymentRequest depends on that when it calls couponAmount.equals.
        if(couponAmountExtra != null)
        {
            if(couponAmountExtra.contains("Rs."))
            {
                String temp=couponAmountExtra.replace("Rs.","");
                couponAmount=temp.trim();
            }

            else if(couponAmountExtra.contains("null"))
            {
                String temp=couponAmountExtra.replace("null","");
                couponAmount=temp.trim();
            }
            else
            {
                couponAmount=couponAmountExtra;
            }
        }
        else if(couponAmountExtra == null)
        {
            couponAmount="";
        }

        // A promo code read from preferences is cleaned of "Rs." or "null" text, and a missing one
        // becomes "".
        if(promoCode != null)
        {
            if(promoCode.contains("Rs."))
            {
                String temp=promoCode.replace("Rs.","");
                promoCode=temp.trim();
            }

            else if(promoCode.contains("null"))
            {
                String temp=promoCode.replace("null","");
                promoCode=temp.trim();
            }
        }
        else if(promoCode == null)
        {
            promoCode="";
        }


        // Same cleaning as the promo code, so "Rs.20" is sent as "20" and a missing amount as "".
        if(promoAmount != null)
        {
            if(promoAmount.contains("Rs."))
            {
                String temp=promoAmount.replace("Rs.","");
                promoAmount=temp.trim();
            }

            else if(promoAmount.contains("null"))
            {
                String temp=promoAmount.replace("null","");
                promoAmount=temp.trim();
            }
        }

        else if(promoAmount == null)
        {
            promoAmount="";
        }


        // The proceed click stops at validation when nothing is selected. Otherwise it sets
        // payment_desc from the option text and payMode, then starts the network check and
        // request.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(!validateOptionSelection())
                {
                    return;
                }

                // The comparisons are exact and case-sensitive. Option text matching none of the
                // three leaves paymentDesc at its previous value, or null on the first click.
                if(optionEditText.getText().toString().equals("IMPS"))
                {
                    paymentDesc="88";
                }

                if(optionEditText.getText().toString().equals("UPI"))
                {
                    paymentDesc="89";
                }


                if(optionEditText.getText().toString().equals("PayuMoney"))
                {
                    paymentDesc="";
                }

                // Every option sends the same paymode value. Only payment_desc tells them apart.
                payMode="5";
                checkNetworkAndPay();
            }
        });


    }

    /**
     * Returns true once a request and its timeout watcher are started. With no usable connection
     * it shows the retry dialog and returns false. The proceed handler ignores the result.
     */
    private boolean checkNetworkAndPay()
    {
        final ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The active network must exist, be available and be connected. Anything else goes to the
        // retry dialog below.
        if(conManager.getActiveNetworkInfo() != null && conManager.getActiveNetworkInfo().isAvailable() && conManager.getActiveNetworkInfo().isConnected())
        {
            ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Wi-Fi is checked first, so with both connected networkType is "1". With neither
            // connected it keeps whatever it held before.
            if(wifiNetwork.isAvailable() && wifiNetwork.getDetailedState()==NetworkInfo.DetailedState.CONNECTED)
            {
                networkType="1";
            }
            else if(mobileNetwork.isAvailable() && mobileNetwork.getDetailedState()==NetworkInfo.DetailedState.CONNECTED)
            {
                networkType="2";
            }

            // Clears the three routing keys before the request, so a reply that sets none of them
            // leaves the user on this screen rather than reopening an old message or URL.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            final SharedPreferences.Editor editor=pref.edit();
            String getPaymentGatewayValue=pref.getString("payment_gateway_msg",null);
            final String getWebViewUrl=pref.getString("webview_url",null);
            String getScreenType=pref.getString("screen_type",null);


            if(getPaymentGatewayValue != null)
            {
                editor.putString("payment_gateway_msg",null);
                editor.commit();
            }

            if(getWebViewUrl != null)
            {
                editor.putString("webview_url",null);
                editor.commit();
            }

            if(getScreenType != null)
            {
                editor.putString("screen_type",null);
                editor.commit();
            }


        // execute runs onPreExecute on the UI thread first, so the progress dialog is up before
        // the request is sent.
        final PaymentTask task=new PaymentTask();
        task.execute();

        // Cancel the request and offer a retry if it takes longer than 20 seconds
        Thread thread=new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                 // Blocks this worker thread, not the UI, for up to 20000 ms. A timeout,
                 // interruption or task exception lands in the catch below. On normal completion
                 // get returns and the thread simply ends.
                 task.get(20000, TimeUnit.MILLISECONDS);
                }

                catch(Exception e)
                {
                    // A cancelled AsyncTask calls onCancelled instead of onPostExecute. Because of
                    // that, this path has to dismiss the progress dialog and show the retry dialog
                    // itself, on the UI thread.
                    task.cancel(true);
                    Activity activity=(Activity)context;
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }

                            showRetryDialog("balance");
                        }
                    });
                }
            }
        };
        thread.start();
        return true;
        }
        else
        {
            // With no connection no request is made. The retry dialog is the only feedback.
            showRetryDialog("balance");
            return false;
        }
    }

    /**
     * Opens a full-screen dialog with close and retry buttons. The retry behaviour depends on
     * action: "balance" restarts the host activity, "wallet" repeats checkNetworkAndPay, and any
     * other value does nothing. Every call in this class passes "balance".
     */
    public void showRetryDialog(final String action)
    {
        internetDialog=new Dialog(context, android.R.style.Theme_NoTitleBar);
        internetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        internetDialog.setContentView(R.layout.internet_connection);
        TextView textView=(TextView)internetDialog.findViewById(R.id.internet_text_view);
        textView.setTypeface(regularTypeface);
        Button closeButton=(Button)internetDialog.findViewById(R.id.back_button_internet);
        Button retryButton=(Button)internetDialog.findViewById(R.id.retry_internet_button);

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                internetDialog.dismiss();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(action != null)
                {
                    if(action.equals("balance"))
                    {
                        internetDialog.dismiss();
                        // The activity is finished and then started again with its own intent. The
                        // same extras come back, so onActivityCreated rebuilds the same request
                        // values.
                        getActivity().finish();
                        startActivity(getActivity().getIntent());
                    }
                    else if(action.equals("wallet"))
                    {
                        checkNetworkAndPay();
                    }
                }
            }
        });
        internetDialog.show();

    }

    /**
     * Runs sendPaymentRequest off the UI thread. It shows a blocking progress dialog before the
     * request and routes on the stored reply afterwards. The watcher thread in checkNetworkAndPay
     * may cancel it after 20 seconds.
     */
    public class PaymentTask extends AsyncTask<Void,Void,Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            sendPaymentRequest();
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Removes the dialog created in onPreExecute. This runs only when the task was not
            // cancelled.
            progressDialog.dismiss();
            Activity activity=(Activity)context;
            // onPostExecute already runs on the UI thread, so this Runnable runs at once.
            // responseBody is null when the request failed; the retry dialog then opens, as after
            // a timeout.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(responseBody !=  null)
                    {
                        // These values were written by parseResponse during doInBackground, which
                        // finishes before onPostExecute, so they belong to this reply.
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                        String paymentGatewayMsg=pref.getString("payment_gateway_msg",null);
                        String webviewUrl=pref.getString("webview_url",null);
                        String screenType=pref.getString("screen_type",null);

                        // A non-empty gateway message takes priority over a URL: it opens the
                        // message screen and passes the stored screen type along. This screen
                        // stays open underneath.
                        if(paymentGatewayMsg != null && !paymentGatewayMsg.equals(""))
                        {
                            Intent messageScreen=new Intent(context,MessageSceen.class);
                            messageScreen.putExtra("message",paymentGatewayMsg);
                            messageScreen.putExtra("screen_type",screenType);
                            startActivity(messageScreen);
                        }
                        else
                        {
                            // Without a message, a stored URL opens the web view. With neither,
                            // nothing happens and the user stays on this screen.
                            if(webviewUrl != null)
                            {
                                Intent webViewScreen=new Intent(context,WebViewActivity.class);
                                webViewScreen.putExtra("webview_url",webviewUrl);
                                startActivity(webViewScreen);
                                // Finishing the host activity removes it from the back stack, so
                                // going back from the web view does not return to this payment
                                // screen.
                                getActivity().finish();
                            }
                        }

                    }
                    else
                    {
                        showRetryDialog("balance");
                    }
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable, so it stays up until onPostExecute or the timeout path dismisses it.
            progressDialog=new ProgressDialog(context,ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Loading Please wait....");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Reads the object under "response". Fields absent from it are left null, so nothing an
     * earlier call in this fragment stored is acted on again.
     */
    public void parseResponse(String response)
    {
        try
        {
            // Both parses throw JSONException when the text is not JSON or has no "response"
            // object. In that case the catch below logs it and nothing is reset or stored.
            JSONObject parentObject = new JSONObject(response);
            JSONObject finalObject = parentObject.getJSONObject("response");
            errorCode=responseMessage=responseUrl=screenType=orderKey=orderNo=null;

            //read the optional response fields
            if(finalObject.has("error"))
            {
                errorCode = finalObject.getString("error");
            }

            if(finalObject.has("msg"))
            {
                responseMessage = finalObject.getString("msg");
            }

            if(finalObject.has("url"))
            {
                responseUrl = finalObject.getString("url");
            }

            if(finalObject.has("screen_type"))
            {
                screenType = finalObject.getString("screen_type");
            }


            if(finalObject.has("order_key"))
            {
                orderKey = finalObject.getString("order_key");
            }

            if(finalObject.has("order_no"))
            {
                orderNo = finalObject.getString("order_no");
            }

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor=pref.edit();

            //save the order no and order key
            editor.putString("order_key",orderKey);
            // Written even when absent from the reply. A null value removes the key, so order data
            // from an earlier reply is not kept.
            editor.putString("order_no",orderNo);
            editor.commit();



            // The test is contains, not equals, so any error text holding the digit 1 counts, for
            // example "1" or "10". The message is stored even if null, which removes the key and
            // leads onPostExecute to the URL branch.
            if(errorCode != null && errorCode.contains("1"))
            {
                if(screenType  != null)
                {
                    editor.putString("screen_type",screenType);
                    editor.commit();
                }
                editor.putString("payment_gateway_msg",responseMessage);
                editor.commit();
            }

            // Stored independently of the error check. If a reply carries both a message and a
            // URL, onPostExecute still prefers the message.
            if(responseUrl != null)
            {
                editor.putString("webview_url",responseUrl);
                editor.commit();
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }


    public void showOptionPicker()
    {
        // A new dialog and adapter are built on every open, so the list always reflects the
        // current optionList.
        final Dialog optionPickerDialog=new Dialog(getActivity(),R.style.AppTheme_NoActionBar);
        optionPickerDialog.setContentView(R.layout.circle_list);
        ListView listView=(ListView)optionPickerDialog.findViewById(R.id.circle_listView);
        Button backButton=(Button) optionPickerDialog.findViewById(R.id.circle_bck_button);
        TextView textView=(TextView)optionPickerDialog.findViewById(R.id.textView_circle);
        textView.setTypeface(boldTypeface);
        textView.setText("Select");
        OptionListAdapter adapter=new OptionListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Read straight from optionList by position, because OptionListAdapter.getItem
                // always returns null.
                selectedOption=optionList.get(position).toString();
                // The chosen text becomes the field's value. validateOptionSelection and the
                // proceed handler both read it from there.
                optionEditText.setText(selectedOption);
                optionEditText.setTypeface(regularTypeface);
                optionPickerDialog.dismiss();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                optionPickerDialog.dismiss();
            }
        });

        optionPickerDialog.show();
    }

    /**
     * One row per entry of optionList, in the order of R.array.other_array. Each row is inflated
     * fresh, with no view reuse.
     */
    public class OptionListAdapter extends BaseAdapter
    {
        /**
         * getItem and getItemId return fixed values, so callers must index optionList themselves,
         * as the click handler does.
         */
        @Override
        public int getCount()
        {
            return optionList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater=(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated for every call, and convertView is ignored. That costs little
            // for a short fixed option list.
            View itemView=inflater.inflate(R.layout.custom_cirle, null);
            TextView textView=(TextView)itemView.findViewById(R.id.custom_circle_textView);
            textView.setText(optionList.get(position).toString());
            textView.setTypeface(regularTypeface);
            return itemView;
        }
    }


    /**
     * Returns false and shows an inline error when the field is empty after trimming, for example
     * "  " counts as empty. Otherwise it clears the error state and returns true.
     */
    private boolean validateOptionSelection()
    {
        String name = optionEditText.getText().toString().trim();

        // Error display is turned on before the check so that setError below has a place to show.
        // The success branch turns it off again.
        inputLayout.setErrorEnabled(true);

        if (name.isEmpty())
        {
            inputLayout.setError("Please Select Option");
            focusInput(optionEditText);
            return false;
        }

        else
        {
            inputLayout.setError(null);
            inputLayout.setErrorEnabled(false);
        }
        return true;
    }


    /**
     * Runs on the AsyncTask thread. On a protocol or I/O failure nothing is parsed and
     * responseBody stays null.
     */
    public  void sendPaymentRequest() //Send the payment to Server
    {
        // Runs on PaymentTask's background thread. It sends every collected field as a URL-encoded
        // form POST and parses the reply before returning.
        HttpClient client = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://payments.example/payment_rediect_app.php"); // Post the data
        // Reset before each attempt, so a failure here cannot leave the previous reply's body for
        // onPostExecute to act on.
        responseBody=null;
        try
        {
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
            nameValuePairs.add(new BasicNameValuePair("internet",networkType));
            nameValuePairs.add(new BasicNameValuePair("network",networkName));
            nameValuePairs.add(new BasicNameValuePair("rc_number",rcNumber));
            // An addMoney extra of exactly "1" switches four fields to their add-money values:
            // pay_amount, service_type "4", a fixed operator, and rc_amt from the add-money
            // amount. Any other value, or null, sends the recharge values.
            if(addMoney != null && addMoney.equals("1"))
                nameValuePairs.add(new BasicNameValuePair("pay_amount",payableAmountAddMoney));
            else
                nameValuePairs.add(new BasicNameValuePair("pay_amount",payableAmount));
            if(addMoney != null && addMoney.equals("1"))
                nameValuePairs.add(new BasicNameValuePair("service_type","4"));
            else
                nameValuePairs.add(new BasicNameValuePair("service_type",serviceType));
            // A missing, empty or literal "null" recharge type is sent as "1". Because the field
            // itself is overwritten, later requests from this fragment reuse the default.
            if(rcType == null || rcType.equals("null") || rcType.equals(""))
            {
                rcType="1";
            }
            nameValuePairs.add(new BasicNameValuePair("rc_type",rcType));
            nameValuePairs.add(new BasicNameValuePair("circle",circle));
            if(addMoney != null && addMoney.equals("1"))
                nameValuePairs.add(new BasicNameValuePair("operator","EasyWalletCredit"));
            else
                nameValuePairs.add(new BasicNameValuePair("operator",operator));

            if(addMoney != null && addMoney.equals("1"))
            {
                nameValuePairs.add(new BasicNameValuePair("rc_amt", rcAmountAddMoney));
            }
            else
            {
                nameValuePairs.add(new BasicNameValuePair("rc_amt", rcAmountValue));
            }
            nameValuePairs.add(new BasicNameValuePair("wc_amt",walletBalance));

            // couponAmount cannot be null here because onActivityCreated always assigns it before
            // the proceed button can fire.
            if(addMoney != null && addMoney.equals("1") && !couponAmount.equals("0"))
            {
                nameValuePairs.add(new BasicNameValuePair("cpn_amt", couponAmount));
            }
            else
            {
                nameValuePairs.add(new BasicNameValuePair("cpn_amt", couponAmount));
            }
            nameValuePairs.add(new BasicNameValuePair("cpn_ids",couponIds));
            nameValuePairs.add(new BasicNameValuePair("promo_code",promoCode));
            nameValuePairs.add(new BasicNameValuePair("promo_amount",promoAmount));
            nameValuePairs.add(new BasicNameValuePair("paymode",payMode));
            nameValuePairs.add(new BasicNameValuePair("payment_desc",paymentDesc));
            nameValuePairs.add(new BasicNameValuePair("use_wallet",payFor));
            nameValuePairs.add(new BasicNameValuePair("push_notification","1"));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Runs synchronously on this background thread. The watcher's task.cancel(true)
            // interrupts the thread but may not stop a blocking socket read.
            HttpResponse response = client.execute(httpPost);
            HttpEntity entity = response.getEntity();

            // With no entity, responseBody stays null and onPostExecute shows the retry dialog.
            if (entity != null)
            {
                // Read the JSON response
                InputStream instream = entity.getContent();
                // The body is parsed here, before doInBackground returns. That ordering is what
                // lets onPostExecute read the routing values that parseResponse stored.
                responseBody = GlobalUrl.readStream(instream);
                parseResponse(responseBody);
            }
        }
        catch (ClientProtocolException e)
        {

        }
        catch (IOException e)
        {
        }
    }
}
