/*
 * Runs a sign-up form: it checks the mobile, email and password fields, gets a SafetyNet reCAPTCHA
 * token, posts the form from a background AsyncTask and then routes the user by the status the
 * server returns. A click passes validateMobile, validateEmail and validatePassword in turn.
 * signUp then checks the network and the field lengths, builds authKey and requests the reCAPTCHA
 * token. Its callback starts SignUpTask along with a watchdog thread that cancels the task after
 * 20 seconds. postSignUp sends the form, and handleResponse stores status, message and login
 * details in the default SharedPreferences, which onPostExecute reads back on the UI thread.
 * onActivityCreated must run before any click, because it sets context, appVersion, apiClient and
 * the click listeners.
 */
package app.login;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;

import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import www.easymobilerecharge.com.easymobilerecharge.GlobalUrl;
import www.easymobilerecharge.com.easymobilerecharge.LoginMainActivity;
import www.easymobilerecharge.com.easymobilerecharge.MainActivity;
import www.easymobilerecharge.com.easymobilerecharge.R;

/**
 * Implements the GoogleApiClient callback interfaces so that onActivityCreated can pass this
 * fragment to the client builder. Its fields are shared by the UI thread, the reCAPTCHA callback,
 * the watchdog thread and the SignUpTask background thread.
 */
public class SignUpFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    TextInputLayout emailLayout,
                    passwordLayout,
                    mobileLayout;

    AppCompatEditText   mobileInput,
                        emailInput,
                        passwordInput;

    Button signUpButton,showHideButton;

    ImageView showPasswordIcon,
              hidePasswordIcon;

    /**
     * token1, token2 and userId are assigned only in handleResponse, so they are still null when
     * buildSignature first uses them, until a response whose status contains "1" has been parsed.
     * responseBody is written on the background thread and read in onPostExecute.
     */
    String mobile,
            email,
            message,
            status,
            token1,
            token2,
            userId,
            referCode,
            authKey,
            credentials,
            appVersion,
            balance,
            responseBody,
            recaptchaToken;

    Typeface regularTypeface,
            boldTypeface;


    /**
     * Filled in onActivityCreated for this app's own package; its versionName becomes appVersion,
     * which is sent as vers and used in buildSignature.
     */
    PackageInfo packageInfo;

    /**
     * Stays null until the first SignUpTask runs onPreExecute, which is why the error paths check
     * for null before dismissing it.
     */
    ProgressDialog progressDialog;

    /**
     * Set to the host activity in onActivityCreated; it is cast to Activity wherever runOnUiThread
     * is needed.
     */
    Context context;

    /**
     * Runs the validators in the order mobile, email, password and stops at the first failure, so
     * only that field shows an error and takes focus; signUp runs only when all three pass.
     */
    private View.OnClickListener signUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!validateMobile()){
                return;
            }
            if(!validateEmail()){
                return;
            }
            if(!validatePassword()){
                return;
            }
            signUp();
        }
    };

    /**
     * Swaps which of the two icons is visible and switches the input type to match, so the
     * password is shown while the hide icon is visible and masked while the show icon is visible.
     */
    private View.OnClickListener showHideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            passwordInput.requestFocus();
            if((showPasswordIcon.getVisibility() == View.VISIBLE)){
                showPasswordIcon.setVisibility(View.GONE);
                hidePasswordIcon.setVisibility(View.VISIBLE);
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            else{
                if((hidePasswordIcon.getVisibility() == View.VISIBLE)) {
                    hidePasswordIcon.setVisibility(View.GONE);
                    showPasswordIcon.setVisibility(View.VISIBLE);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
            // Changing the input type can move the cursor, so it is placed after the last
            // character; for a 9-character password both selection ends are set to 9.
            int length = passwordInput.getText().length();
            passwordInput.setSelection(length,length);
        }
    };

    /**
     * The keyboard is forced visible only when the view actually took focus; the mode is set on
     * the activity's window, so it applies to the whole screen.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks connectivity and field lengths, builds authKey, and then hands off to the
     * asynchronous reCAPTCHA request; the network post itself starts only inside that request's
     * callback.
     */
    private void signUp(){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null test comes first, so the short-circuit keeps isAvailable and isConnected from
        // being called on a missing network info.
        if((connectivityManager.getActiveNetworkInfo() == null)||(!connectivityManager.getActiveNetworkInfo().isAvailable()) || (!connectivityManager.getActiveNetworkInfo().isConnected())){
            if(progressDialog!=null){
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            Toast.makeText(context, "Internet Connection Not Present", Toast.LENGTH_LONG).show();
        }
        else{
            if((emailInput.getText().length() !=0) && (passwordInput.getText().length() !=0)){
                // More than 7 means at least 8 characters: "abcdefg" (7) is rejected with a toast,
                // while "abcdefgh" (8) goes on.
                if (passwordInput.getText().toString().length() > 7){
                    // Requires exactly 10 characters, counted on the untrimmed text: "0123456789"
                    // passes, but " 012345678" also counts as 10.
                    if(((mobileInput.getText().toString().length() == 10))) {

                        String myKey = "signup";
                        String myk = emailInput.getText().toString() + passwordInput.getText().toString();
                        credentials = myk;
                        // postSignUp reads the same GlobalUrl.timestamp field again and sends it
                        // as rkey next to authKey.
                        String readKey = GlobalUrl.timestamp;
                        String version = appVersion;
                        String user_ID = userId;
                        String token_1 = token1;
                        String token_2 = token2;

                        // Kept in a field because postSignUp, running later on the background
                        // thread, sends it as authkey.
                        authKey = GlobalUrl.buildSignature(myKey, myk, version, readKey, user_ID, token_1, token_2);


                        // The recaptcha call needs apiClient, which is built in onActivityCreated(); a click
                        // before that point has no client to pass.
                        SafetyNet.SafetyNetApi.verifyWithRecaptcha(apiClient,SITE_KEY).setResultCallback(new ResultCallback<SafetyNetApi.RecaptchaTokenResult>() {
                            @Override
                            public void onResult(SafetyNetApi.RecaptchaTokenResult recaptchaResult) {
                                // This local Status hides the String field status, which
                                // handleResponse sets later from the server reply.
                                Status status = recaptchaResult.getStatus();
                                // Sign-up proceeds only when the status is non-null and passes
                                // isSuccess(). Any other result shows "please try again".
                                if (status != null && status.isSuccess()) {
                                    // An empty getTokenResult() value ends the callback without a message, and
                                    // no task is started.
                                    if (!recaptchaResult.getTokenResult().isEmpty()) {
                                        // Stored in a field so postSignUp can send it as
                                        // recaptcha_token from the background thread.
                                        recaptchaToken = recaptchaResult.getTokenResult();
                                        final SignUpTask signUp = new SignUpTask();
                                        // execute first runs onPreExecute on the UI thread, which
                                        // shows the progress dialog, and then runs postSignUp in
                                        // doInBackground.
                                        signUp.execute();

                                        // The watchdog blocks on get for up to 20000 ms (20
                                        // seconds). If the task finishes in time, get returns and
                                        // nothing happens. A timeout, an interruption or an
                                        // exception from the task all land in the catch.
                                        Thread thread = new Thread(){
                                            public void run(){
                                                try{
                                                    signUp.get(20000, TimeUnit.MILLISECONDS);

                                                } catch (Exception e){
                                                    // cancel(true) interrupts the background work. A
                                                    // cancelled AsyncTask calls onCancelled instead of
                                                    // onPostExecute, so the dialog is dismissed here
                                                    // rather than there.
                                                    signUp.cancel(true);

                                                    ((Activity) context).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if(progressDialog!=null){
                                                                if (progressDialog.isShowing()) {
                                                                    progressDialog.dismiss();
                                                                }
                                                            }
                                                            Toast.makeText(context, "Connection is too slow please try again later", Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                }
                                            }
                                        };

                                        thread.start();
                                    }

                                }
                                else{
                                    // This branch covers a null status as well as a failed one.
                                    Toast.makeText(getActivity(), "please try again", Toast.LENGTH_SHORT).show();
                                    Log.e("Error","error happened!");
                                }
                            }
                        });

                    }
                    else{
                        // Dismisses any dialog left from an earlier attempt before showing the
                        // length message.
                        if(progressDialog!=null){
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        Toast.makeText(context, "Mobile number should be 10 digit long", Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(context, "Password should be 8 digit long", Toast.LENGTH_LONG).show();
                }
            }
            else{
                Toast.makeText(context, "All the fields are mandatory", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Trims before testing, so input made only of spaces counts as empty. On success the error is
     * cleared and disabled, which also removes the space the layout reserved for it.
     */
    private boolean validateEmail() {
        String email =  emailInput.getText().toString().trim();
        emailLayout.setErrorEnabled(true);
        if (email.isEmpty()) {
            emailLayout.setError("Please fill your Email");
            focusAndShowKeyboard(emailInput);
            return false;
        } else {
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Follows the same pattern as validateEmail; it checks only for empty input, and the
     * 10-character rule is applied later in signUp.
     */
    private boolean validateMobile() {
        String mobile =  mobileInput.getText().toString().trim();
        mobileLayout.setErrorEnabled(true);
        if (mobile.isEmpty()) {
            mobileLayout.setError("Please fill your Mobile Number");
            focusAndShowKeyboard(mobileInput);
            return false;
        } else {
            mobileLayout.setError(null);
            mobileLayout.setErrorEnabled(false);
        }

        return true;
    }


    /**
     * Checks only for empty input after trimming; the minimum length of 8 is enforced later in
     * signUp.
     */
    private boolean validatePassword() {
        String password =  passwordInput.getText().toString().trim();
        passwordLayout.setErrorEnabled(true);
        if (password.isEmpty()) {
            passwordLayout.setError("Please fill your Password");
            focusAndShowKeyboard(passwordInput);
            return false;
        } else {
            passwordLayout.setError(null);
            passwordLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Built and connected in onActivityCreated(); used by signUp for the recaptcha request.
     */
    private GoogleApiClient apiClient;

    /**
     * Passed together with apiClient to verifyWithRecaptcha in signUp.
     */
    private String SITE_KEY = "YOUR_RECAPTCHA_SITE_KEY";

    /**
     * Only inflates the layout and looks up the views; listeners, typefaces and the API client are
     * set up afterwards in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View v=inflater.inflate(R.layout.sign_up, container, false);

        ProgressBar pb=v.findViewById(R.id.sign_up_progressBar);
        signUpButton=v.findViewById(R.id.sign_up_button);
        mobileInput= v.findViewById(R.id.signup_mobile_appcompact);
        emailInput= v.findViewById(R.id.signup_email_appcompact);
        passwordInput= v.findViewById(R.id.signup_password_appcompact);
        showPasswordIcon= v.findViewById(R.id.show_signup_signup);
        hidePasswordIcon= v.findViewById(R.id.hide_icon_signup);
        showHideButton= v.findViewById(R.id.show_hide_button_signup);
        mobileLayout=v.findViewById(R.id.text_input_layout_signup_mobile);
        emailLayout=v.findViewById(R.id.text_input_layout_signup_email);
        passwordLayout=v.findViewById(R.id.text_input_layout_signup_password);
        return v;

    }

    /**
     * This callback and the two below take no action; the reCAPTCHA request in signUp is made
     * whatever the connection state is.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Sets context first, because the later steps and every handler use it; the sign-up listener
     * is attached here, so clicks do nothing before this method runs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context=getActivity();
        regularTypeface=Typeface.createFromAsset(getActivity().getAssets(), "ptsans.ttf");
        boldTypeface=Typeface.createFromAsset(getActivity().getAssets(), "ptsans_bold.ttf");

        signUpButton.setOnClickListener(signUpClickListener);

        GoogleApiClient.Builder builder;
        builder = new GoogleApiClient.Builder(getActivity());
        builder.addApi(SafetyNet.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        // connect() returns before the connection completes; signUp uses the client later, when
        // the button is clicked.
        apiClient = builder.build();
        apiClient.connect();

        mobileLayout.setTypeface(regularTypeface);
        emailLayout.setTypeface(regularTypeface);
        passwordLayout.setTypeface(regularTypeface);
        signUpButton.setTypeface(boldTypeface);

        // Read once here; postSignUp uses it only to decide whether to send reffer_value, and
        // reads LoginMainActivity.referrerString again for the value it sends.
        referCode= LoginMainActivity.referrerString;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "www.easymobilerecharge.com.easymobilerecharge"
                    ,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        appVersion = packageInfo.versionName;

        showHideButton.setOnClickListener(showHideClickListener);
    }


    TextView responseTextView;

    /**
     * Shows the message in a title-less dialog built from a custom layout; the done button is the
     * only place in this code that dismisses it.
     */
    public void showAlertDialog(String response){
        final Dialog alert_dialog=new Dialog(context);
        alert_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert_dialog.setContentView(R.layout.alert_description);

        responseTextView=alert_dialog.findViewById(R.id.description_response_textView);
        Button doneButton= alert_dialog.findViewById(R.id.description_done_button);

        responseTextView.setText(response);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert_dialog.dismiss();
            }
        });
        alert_dialog.show();
    }

    /**
     * Expects {"record":{"status","message","login_detail"}}. A missing key throws JSONException,
     * which is caught: the fields set so far are kept, and the stored status is removed.
     */
    public void handleResponse(String response) {

        // Parses the reply, commits status and message, and for a status containing "1" also
        // stores the login details that onPostExecute puts into the MainActivity intent.
        try {
            JSONObject json = new JSONObject(response);
            JSONObject record = json.getJSONObject("record");
            status = record.getString("status");
            message = record.getString("message");

            // status and message are committed before login_detail is read. If the details fail
            // to parse, the catch below removes the status again.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("status", status);
            editor.putString("message", message);
            editor.commit();

            // contains is a substring test, so "1", "10" and "21" all take this branch.
            if(status.contains("1")){

                // The login_detail value is read as text and then parsed again as its own JSON
                // object.
                String details = record.getString("login_detail");
                JSONObject logDetails = new JSONObject(details);

                if(details!=null){
                    token1 = logDetails.getString("token_1");
                    token2 = logDetails.getString("token_2");
                    userId = logDetails.getString("user_id");
                    balance = logDetails.getString("balance");
                    String modifyTime = logDetails.getString("modify_time");
                    mobile = logDetails.getString("mobile");
                    email = logDetails.getString("email");

                    editor.putString("token1", token1);
                    editor.putString("token2", token2);
                    editor.putString("balance",balance);
                    editor.putString("message",message);
                    editor.putString("userEmailID", email);
                    editor.putString("mobile_no", mobile);
                    editor.putString("userid", userId);
                    editor.commit(); // commit changes
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Removing status means onPostExecute finds it null and takes no branch, so a parse
            // error shows no message.
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove("status").commit();
        }

    }

    /**
     * Runs on the SignUpTask background thread. responseBody and the stored preferences are set
     * only when a response entity arrives; on I/O errors responseBody stays null.
     */
    public void postSignUp(){

        // A new client is created for each call; the whole form is posted URL-encoded to
        // GlobalUrl.detailUrl.
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(GlobalUrl.detailUrl);
        // Reset before each request, so a failed request leaves null rather than a previous reply,
        // and onPostExecute then shows the slow-connection toast.
        responseBody = null;
        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("type", "signup"));
            nameValuePairs.add(new BasicNameValuePair("recaptcha_token", recaptchaToken));
            nameValuePairs.add(new BasicNameValuePair("usern", emailInput.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("passd", passwordInput.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
            nameValuePairs.add(new BasicNameValuePair("vers", appVersion));
            nameValuePairs.add(new BasicNameValuePair("authkey", authKey));
            nameValuePairs.add(new BasicNameValuePair("mobile", mobileInput.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("date_time", LoginMainActivity.dateTime));
            nameValuePairs.add(new BasicNameValuePair("network", LoginMainActivity.network));
            nameValuePairs.add(new BasicNameValuePair("device_id", LoginMainActivity.androidId));
            nameValuePairs.add(new BasicNameValuePair("imei_no", LoginMainActivity.imeiNumber));
            nameValuePairs.add(new BasicNameValuePair("device_model", LoginMainActivity.deviceModel));
            nameValuePairs.add(new BasicNameValuePair("android_version", LoginMainActivity.androidVersion));
            // Referral is added only when referCode is neither null nor empty; otherwise the field
            // is left out of the form entirely.
            if (referCode != null && !referCode.equals("")) {
                nameValuePairs.add(new BasicNameValuePair("reffer_value", LoginMainActivity.referrerString));
            }
            nameValuePairs.add(new BasicNameValuePair("push_notification", "1"));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // execute HTTP post request
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();

            // With no entity, handleResponse is not called, and responseBody stays null.
            if (entity != null) {
                InputStream inputStream = entity.getContent();
                // The body is read here on the background thread, and handleResponse also commits
                // the preferences here, before onPostExecute runs.
                responseBody = GlobalUrl.readStream(inputStream);
                handleResponse(responseBody);
            }

        } catch (ClientProtocolException e) {

        } catch (IOException e) {
        }
    }

    ///////////////////////// SIGN UP TASK ///////////////////////////////////////

    class SignUpTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // All network work and preference writes happen in postSignUp; nothing is passed back
            // as a result, and the outcome travels through responseBody and the stored
            // preferences.
            postSignUp();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPreExecute always creates this dialog, so it is non-null at this point.
            progressDialog.dismiss();
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null body here means an I/O error or a reply with no entity.
                    if(responseBody!=null) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor sharedPreferencesEdit = sharedPreferences.edit();
                        String token_1 = sharedPreferences.getString("token1", null);
                        String token_2 = sharedPreferences.getString("token2", null);
                        String userId = sharedPreferences.getString("userid",null);
                        String balance = sharedPreferences.getString("balance", null);
                        String message = sharedPreferences.getString("message", null);
                        String status = sharedPreferences.getString("status", null);
                        if(status!=null) {
                            // The status checks are separate ifs, so every matching branch runs;
                            // for example, status "12" shows the "2" toast and also takes the "1"
                            // navigation.
                            if (status.contains("2")) {
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }

                            // The tokens, balance and user id passed as extras are the values
                            // handleResponse saved for this reply; the email in preferences is
                            // then overwritten with the text typed in the field.
                            if (status.contains("1")) {
                                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                                sharedPreferencesEdit = sharedPreferences.edit();
                                sharedPreferencesEdit.putString("userEmailID", emailInput.getText().toString());
                                sharedPreferencesEdit.commit();
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("home", "home");
                                intent.putExtra("token1", token_1);
                                intent.putExtra("token2", token_2);
                                intent.putExtra("balance", balance);
                                intent.putExtra("userid", userId);
                                startActivity(intent);
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }

                            if (status.contains("4")) {
                                // clear() removes every key in the default preferences, including
                                // the tokens and user id, before the login screen opens with the
                                // logout extra.
                                sharedPreferencesEdit.clear().commit();
                                Intent intent = new Intent(context, LoginMainActivity.class);
                                intent.putExtra("logout", "logout");
                                startActivity(intent);
                                if(message!=null) {
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                }
                            }

                            if (status.contains("3")) {
                                // The alert opens only for a non-empty message; an empty one shows
                                // nothing.
                                if(message!=null && !message.equals("")) {
                                    showAlertDialog(message);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(context, "Connection is too slow please try again later", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, so the user cannot close it; it is closed by onPostExecute or by
            // the watchdog after a timeout.
            progressDialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Loading please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

}
