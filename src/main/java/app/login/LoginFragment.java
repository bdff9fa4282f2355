/*
 * Drives the login screen. The email and password fields are checked, a SafetyNet reCAPTCHA token
 * is requested, and a LoginTask posts the form to GlobalUrl.detailUrl while a 20-second watchdog
 * thread waits on it. The reply is parsed into default SharedPreferences, and onPostExecute reads
 * the stored status back to open MainActivity, show a toast or alert, or clear the preferences and
 * return to LoginMainActivity. A forgot-password dialog follows the same route through
 * ForgotPasswordTask and handleForgotResponse. Both tasks share responseBody, authKey and the
 * stored status, and onActivityCreated must have set context, apiClient and appVersion before any
 * button is pressed.
 */
package app.login;

import android.app.Activity;
import android.app.AlertDialog;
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
import www.easymobilerecharge.com.easymobilerecharge.LoginMainActivity;
import www.easymobilerecharge.com.easymobilerecharge.MainActivity;
import www.easymobilerecharge.com.easymobilerecharge.R;

/**
 * Acts as its own GoogleApiClient connection listener, so apiClient can be built with this
 * fragment as its callback in onActivityCreated.
 */
public class LoginFragment extends Fragment implements  GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    Button loginButton, forgotButton,showHideButton;
    AppCompatEditText emailField, passwordField,forgotEmailField;
    TextInputLayout emailLayout, passwordLayout,forgotEmailLayout;
    /**
     * Raw body of the last reply from either task. It is reset to null at the start of each
     * request and read in onPostExecute to tell a missing reply from a received one.
     */
    String responseBody;
    /**
     * Filled by handleLoginResponse from the server's reply. token1, token2 and userId stay null
     * until a login reply whose status contains "1" is parsed, and all three are passed into every
     * GlobalUrl.buildSignature call.
     */
    String status, message, token1, token2, balance, userId, email, mobile;
    /**
     * Signature sent as the authkey form field. attemptLogin and requestPasswordReset overwrite it
     * before their tasks post it.
     */
    String authKey;
    /**
     * Set from the installed package's versionName in onActivityCreated, then sent as the vers
     * field and used in every signature.
     */
    String appVersion;
    ImageView showPasswordIcon, hidePasswordIcon;
    ProgressDialog loginProgressDialog,forgotProgressDialog;
    PackageInfo packageInfo;
    Typeface regularTypeface, boldTypeface;
    /**
     * Referrer copied from LoginMainActivity when the activity is created. sendLoginRequest adds
     * the reffer_value field only when this is non-null and non-empty.
     */
    String referralValue;
    TextView forgotPasswordText,descriptionText;
    /**
     * The host activity, set in onActivityCreated. The watchdog threads cast it to Activity to
     * reach runOnUiThread.
     */
    Context context;
    private GoogleApiClient apiClient;
    /**
     * Token from the last successful reCAPTCHA check, sent as recaptcha_token by sendLoginRequest.
     */
    String recaptchaToken;

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Validation stops at the first empty field, so only one error shows at a time, and
            // the email is checked before the password.
            if (!validateEmail()) {
                return;
            }
            if (!validatePassword()) {
                return;
            }
            attemptLogin();
        }
    };
    private View.OnClickListener forgotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            onForgotButtonClick();
        }
    };
    private View.OnClickListener passwordToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            passwordField.requestFocus();
            // The visible icon records the current mode. While the show icon is visible the
            // password is masked, so a tap swaps the icons and switches to visible-password input,
            // and the next tap reverses it.
            if (showPasswordIcon.getVisibility() == View.VISIBLE) {
                showPasswordIcon.setVisibility(View.GONE);
                hidePasswordIcon.setVisibility(View.VISIBLE);
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else if (hidePasswordIcon.getVisibility() == View.VISIBLE) {
                hidePasswordIcon.setVisibility(View.GONE);
                showPasswordIcon.setVisibility(View.VISIBLE);
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Places the cursor after the last character once the input type has changed. For a
            // text of 8 characters the selection becomes (8, 8).
            int position = passwordField.getText().length();
            passwordField.setSelection(position, position);
        }
    };

    /**
     * Requests focus for the given field. Only when focus was taken does it ask the activity
     * window to keep the soft keyboard shown, so the user can correct the flagged field.
     */
    private void focusWithKeyboard(View v) {
        if (v.requestFocus()) {

            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Starts the password-reset request when a network is connected. The return value only tells
     * whether the request was started, not whether the server accepted it.
     */
    private boolean requestPasswordReset() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {

            //prepare the data for server request
            String token = GlobalUrl.buildSignature("forgotPwd", forgotEmailField.getText().toString(), appVersion, GlobalUrl.timestamp, userId, token1, token2);
            // The signature is built from the dialog's email before the task is created, because
            // the task posts authKey as it stands.
            authKey = token;

            //start the request to server
            final ForgotPasswordTask task = new ForgotPasswordTask();
            // execute() runs onPreExecute, which shows forgotProgressDialog, on this UI thread
            // before the background work starts.
            task.execute();

            // A separate thread waits on the task so the UI thread is not blocked. When get()
            // returns within 20 000 ms, nothing more happens here.
            Thread mThread = new Thread() {
                @Override
                public void run() {
                    try {
                        task.get(20000, TimeUnit.MILLISECONDS);
                    } catch (final Exception e) {
                        // Any failure of get(), whether timeout, interruption or an exception in
                        // the task, cancels the task and replaces the progress dialog with a toast
                        // on the UI thread.
                        task.cancel(true);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (forgotProgressDialog != null && forgotProgressDialog.isShowing()) {
                                    forgotProgressDialog.dismiss();
                                }
                                Toast.makeText(context, "Connection is too slow please try again later", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            };
            mThread.start();
        } else {
            if (forgotProgressDialog != null && forgotProgressDialog.isShowing()) {
                forgotProgressDialog.dismiss();
            }
            Toast.makeText(context, "Internet Connection Not Present", Toast.LENGTH_SHORT).show();
            return false;
        }

        // true means a request was started. The outcome is reported only through
        // ForgotPasswordTask.onPostExecute.
        return true;
    }

    /**
     * Opens the reset dialog only while a network is connected; otherwise it shows a toast and
     * returns false.
     */
    private boolean onForgotButtonClick() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {

            showForgotDialog();

            return true;
        } else {
            Toast.makeText(getActivity(), "Internet Connection Not Present", Toast.LENGTH_SHORT).show();
        }
        return false;
    }
    /**
     * Checks connectivity, requests a reCAPTCHA token through apiClient and starts LoginTask from
     * the token callback. It returns true once the reCAPTCHA request is issued, so true does not
     * mean the login succeeded.
     */
    private boolean attemptLogin() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {

            // When both fields are empty only a toast results. If either field has text, the
            // reCAPTCHA check goes ahead.
            if ((emailField.getText().length() == 0) && (passwordField.getText().length() == 0)) {
                Toast.makeText(getActivity(), "Email and password required", Toast.LENGTH_SHORT).show();
            } else {
               // LoginTask is started only inside this callback, so no login request is posted
               // without a successful status and a non-empty token.
               SafetyNet.SafetyNetApi.verifyWithRecaptcha(apiClient, "YOUR_RECAPTCHA_SITE_KEY").setResultCallback(new ResultCallback<SafetyNetApi.RecaptchaTokenResult>() {
                    @Override
                    public void onResult(SafetyNetApi.RecaptchaTokenResult result) {
                        Status status = result.getStatus();
                        if ((status != null) && status.isSuccess()) {
                            // A successful status with an empty token starts nothing and shows no
                            // message.
                            if (!result.getTokenResult().isEmpty()) {
                                recaptchaToken = result.getTokenResult();

                                final LoginTask task = new LoginTask();
                                task.execute();

                                // Same 20-second watchdog as in requestPasswordReset; here it
                                // dismisses loginProgressDialog on timeout or failure.
                                Thread mThread = new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            task.get(20000, TimeUnit.MILLISECONDS);
                                        } catch (final Exception e) {
                                            task.cancel(true);
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                                                        loginProgressDialog.dismiss();
                                                    }
                                                    Toast.makeText(context, "Connection is too slow please try again later", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    }
                                };
                                mThread.start();
                            }

                        } else {
                            // A failed or missing reCAPTCHA status only produces a toast and a log
                            // entry, and no request is sent.
                            Toast.makeText(getActivity(), "please try again", Toast.LENGTH_SHORT).show();
                            Log.e("Error", "error happened!");
                        }
                    }
                });
                String loginAuthKey = GlobalUrl.buildSignature("login" ,emailField.getText().toString()+passwordField.getText().toString(), appVersion, GlobalUrl.timestamp, userId, token1, token2);

                authKey = loginAuthKey;


            }

            return true;
        } else {
            Toast.makeText(getActivity(), "Internet Connection Not Present", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * The text is trimmed, so whitespace-only input counts as empty and "   " sets an error on
     * emailLayout. A non-empty value clears both the error and its space. Only emptiness is
     * checked, not the form of the address.
     */
    private boolean validateEmail() {
        String email = emailField.getText().toString().trim();
        emailLayout.setErrorEnabled(true);

        if (email.isEmpty()) {
            emailLayout.setError("Please fill your Email");
            focusWithKeyboard(emailField);
            return false;
        } else {
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateForgotEmail() {
        String email = forgotEmailField.getText().toString().trim();
        // Same check as validateEmail, applied to the field of the most recently opened forgot
        // dialog.
        forgotEmailLayout.setErrorEnabled(true);

        if (email.isEmpty()) {
            forgotEmailLayout.setError("Please fill Your Email ID");
            focusWithKeyboard(forgotEmailField);
            return false;
        } else {
            forgotEmailLayout.setError(null);
            forgotEmailLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Trimmed like the email, so a password made only of spaces is rejected. sendLoginRequest
     * posts the untrimmed text.
     */
    private boolean validatePassword() {
        String password = passwordField.getText().toString().trim();

        passwordLayout.setErrorEnabled(false);
        if (password.isEmpty()) {
            passwordLayout.setError("Please fill your Password");
            focusWithKeyboard(passwordField);
            return false;
        } else {
            passwordLayout.setError(null);
            passwordLayout.setErrorEnabled(false);
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are only looked up here. Listeners and typefaces are attached in onActivityCreated(Bundle), which
        // dereferences these fields and so must run after this.
        View view = inflater.inflate(R.layout.login_main, container, false);

        loginButton = (Button) view.findViewById(R.id.login_button);

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.login_progressBar);

        forgotPasswordText = (TextView) view.findViewById(R.id.forgot_password_textView);

        forgotButton = (Button) view.findViewById(R.id.forgot_button);

        emailField = (AppCompatEditText) view.findViewById(R.id.login_appcompact);

        passwordField = (AppCompatEditText) view.findViewById(R.id.login_password_appcompact);

        showPasswordIcon = (ImageView) view.findViewById(R.id.show_icon_login);

        hidePasswordIcon = (ImageView) view.findViewById(R.id.hide_icon_login);

        showHideButton = (Button) view.findViewById(R.id.show_hide_button);

        emailLayout = (TextInputLayout) view.findViewById(R.id.text_input_layout_login);

        passwordLayout = (TextInputLayout) view.findViewById(R.id.text_input_layout_login_password);

        return view;
    }

    /**
     * Connection events are not acted on, and attemptLogin uses apiClient without checking whether
     * it has connected.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every other method reaches the system through context, so nothing that uses it may run
        // before this line.
        context = getActivity();

        //typefaces

        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "ptsans.ttf");
        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "ptsans_bold.ttf");

        //set onclick listeners
        loginButton.setOnClickListener(loginClickListener);

        // Create the API client and bind it to an instant variable.
        // We use this instance as the callback for connection and connection
        // failures.
        apiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(SafetyNet.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // connect() starts the connection in the background. The reCAPTCHA request in attemptLogin
        // goes through this client.
        apiClient.connect();


        forgotPasswordText.setTypeface(regularTypeface);
        loginButton.setTypeface(boldTypeface);
        emailField.setTypeface(regularTypeface);
        passwordField.setTypeface(regularTypeface);
        forgotPasswordText.setTypeface(regularTypeface);
        passwordLayout.setTypeface(regularTypeface);
        emailLayout.setTypeface(regularTypeface);

        // Read once here. sendLoginRequest tests this copy but sends the static
        // LoginMainActivity.referrerString itself.
        referralValue = LoginMainActivity.referrerString;

        forgotButton.setOnClickListener(forgotClickListener);
        showHideButton.setOnClickListener(passwordToggleListener);
        //hash the signing certificates (the digests are not used)
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("www.easymobilerecharge.com.easymobilerecharge",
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
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName feeds the vers field and every signature built in this class.
        appVersion = packageInfo.versionName;
    }
    /**
     * Shows a title-less dialog with the given text and a done button that only dismisses it. It
     * is used for login status "3" and for forgot-password replies.
     */
    public void showAlert(String description) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_description);
        descriptionText = (TextView) dialog.findViewById(R.id.description_response_textView);
        Button doneButton = (Button) dialog.findViewById(R.id.description_done_button);
        descriptionText.setText(description);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Parses the "record" object of the login reply and stores the result in default
     * SharedPreferences, where LoginTask.onPostExecute reads it back. It runs on the background
     * thread from sendLoginRequest.
     */
    public void handleLoginResponse(String response) {
        try {
            JSONObject responseJsonObject = new JSONObject(response);
            JSONObject recordJsonObject = responseJsonObject.getJSONObject("record");
            status = recordJsonObject.getString("status");
            message = recordJsonObject.getString("message");

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            // Status and message are committed before login_detail is parsed. If a detail key is
            // missing, the catch below removes the status again, so the earlier tokens don't act.
            // commit() writes synchronously, so the values are in place before onPostExecute reads
            // them.
            editor.putString("status", status);
            editor.putString("message", message);
            editor.commit();

            // contains() matches the digit anywhere in the string, so any status holding a 1, such
            // as "12", counts as a success here.
            if (status.contains("1")) {
                // login_detail is read with getString and parsed again as its own JSONObject. A
                // missing key inside it raises JSONException, and the catch then clears the stored
                // status.
                String loginDetail = recordJsonObject.getString("login_detail");
                JSONObject responseLoginObject = new JSONObject(loginDetail);
                if (loginDetail != null) {
                    token1 = responseLoginObject.getString("token_1");
                    token2 = responseLoginObject.getString("token_2");
                    userId = responseLoginObject.getString("user_id");
                    balance = responseLoginObject.getString("balance");
                    String modifyTime = responseLoginObject.getString("modify_time");
                    email = responseLoginObject.getString("email");
                    mobile = responseLoginObject.getString("mobile");

                    // Written under the key names that onPostExecute reads and passes on to
                    // MainActivity. message is written again with the same value.
                    editor.putString("token1", token1);
                    editor.putString("token2", token2);
                    editor.putString("balance", balance);
                    editor.putString("message", message);
                    editor.putString("userEmailID", email);
                    editor.putString("mobile_no", mobile);
                    editor.putString("userid", userId);
                    editor.commit();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that can't be read leaves no status, so no earlier status or tokens act.
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove("status").commit();
        }
    }

    /**
     * Stores only the status and message of the reset reply. A reply that can't be parsed removes
     * the stored status, so ForgotPasswordTask.onPostExecute shows no alert for it.
     */
    public void handleForgotResponse(String response) {
        try {
            JSONObject responseJsonObject = new JSONObject(response);
            JSONObject recordJsonObject = responseJsonObject.getJSONObject("record");
            status = recordJsonObject.getString("status");
            message = recordJsonObject.getString("message");

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("status", status);
            editor.putString("message", message);
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove("status").commit();
        }
    }

    /**
     * Builds a new dialog each time and points forgotEmailField and forgotEmailLayout at its
     * views. validateForgotEmail, requestPasswordReset and ForgotPasswordTask therefore all read
     * the latest dialog.
     */
    public void showForgotDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.forgot_dialog);
        Button closeButton = (Button) dialog.findViewById(R.id.forgot_close_button);
        TextView applyTextView = (TextView) dialog.findViewById(R.id.forgot_apply_textView);
        TextView dialogTitleText = (TextView) dialog.findViewById(R.id.forgot_title_textView);
        forgotEmailField = (AppCompatEditText) dialog.findViewById(R.id.forgot_edittext);
        forgotEmailLayout = (TextInputLayout) dialog.findViewById(R.id.text_input_layout_forgot);
        String forgotEmail = forgotEmailField.getText().toString();

        forgotEmailLayout.setTypeface(regularTypeface);
        applyTextView.setTypeface(regularTypeface);
        dialogTitleText.setTypeface(regularTypeface);
        forgotEmailField.setTypeface(regularTypeface);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The apply action closes the dialog before the request starts. The email text is still
        // read afterwards through the kept field reference.
        applyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateForgotEmail()) {
                    return;
                }
                dialog.dismiss();
                requestPasswordReset();
            }
        });
        dialog.show();
    }

    /**
     * Runs on LoginTask's background thread and posts the login form as URL-encoded pairs. Network
     * errors are swallowed, which leaves responseBody null, so onPostExecute shows the
     * slow-connection toast.
     */
    public void sendLoginRequest() {


        HttpClient loginClient = new DefaultHttpClient();
        HttpPost loginHttpPost = new HttpPost(GlobalUrl.detailUrl);
        responseBody = null;
        try {
            List<NameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("type", "login"));
            // recaptchaToken and authKey are the values that attemptLogin set for this attempt.
            pairs.add(new BasicNameValuePair("recaptcha_token", recaptchaToken));
            pairs.add(new BasicNameValuePair("usern", emailField.getText().toString()));
            pairs.add(new BasicNameValuePair("passd", passwordField.getText().toString()));
            pairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
            pairs.add(new BasicNameValuePair("vers", appVersion));
            pairs.add(new BasicNameValuePair("authkey", authKey));
            pairs.add(new BasicNameValuePair("date_time", LoginMainActivity.dateTime));
            pairs.add(new BasicNameValuePair("network", LoginMainActivity.network));
            pairs.add(new BasicNameValuePair("deviceID", LoginMainActivity.androidId));
            pairs.add(new BasicNameValuePair("imei", LoginMainActivity.imeiNumber));
            pairs.add(new BasicNameValuePair("myDeviceModel", LoginMainActivity.deviceModel));
            pairs.add(new BasicNameValuePair("android_version", LoginMainActivity.androidVersion));
            // Whether the field is sent is judged by referralValue, but the value sent is read
            // from LoginMainActivity.referrerString.
            if(referralValue!=null&&!referralValue.equals(""))
            {
                pairs.add(new BasicNameValuePair("reffer_value", LoginMainActivity.referrerString));
            }
            pairs.add(new BasicNameValuePair("push_notification", "1"));
            loginHttpPost.setEntity(new UrlEncodedFormEntity(pairs));
            HttpResponse httpResponse = loginClient.execute(loginHttpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            // responseBody stays null when the request fails or has no entity. Both tasks write this
            // same field, and onPostExecute tests it for null.
            if (httpEntity != null) {
                InputStream inputStream = httpEntity.getContent();
                responseBody = GlobalUrl.readStream(inputStream);
                handleLoginResponse(responseBody);
            }
        } catch (ClientProtocolException e) {
            //something went wrong
        } catch (IOException e) {
            //something went wrong
        }
    }

    /**
     * Runs sendLoginRequest off the UI thread. onPreExecute and onPostExecute run on the UI thread
     * around it and manage loginProgressDialog.
     */
    class LoginTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            sendLoginRequest();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                loginProgressDialog.dismiss();
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String token1, token2, walletBal, userId, messageStatus, status;
                    // The outcome is read from SharedPreferences, not from responseBody. These are
                    // the values handleLoginResponse last committed, including tokens left from an
                    // earlier login if this reply carried none.
                    if (responseBody != null) {

                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = settings.edit();

                        token1 = settings.getString("token1", null);
                        token2 = settings.getString("token2", null);
                        walletBal = settings.getString("balance", null);
                        messageStatus = settings.getString("message", null);
                        userId = settings.getString("userid", null);
                        status = settings.getString("status", null);

                        // Each digit is tested on its own, so one status can trigger several
                        // branches. A status of "14" would open MainActivity, then clear all
                        // preferences and start LoginMainActivity.
                        if (status != null) {
                            if (status.contains("2")) {
                                Toast.makeText(context, messageStatus, Toast.LENGTH_SHORT).show();
                            }
                            if (status.contains("1")) {
                                Intent myIntent = new Intent(context, MainActivity.class);
                                myIntent.putExtra("home", "home");
                                myIntent.putExtra("token1", token1);
                                myIntent.putExtra("token2", token2);
                                myIntent.putExtra("balance", walletBal);
                                myIntent.putExtra("userid", userId);
                                context.startActivity(myIntent);
                                Toast.makeText(context, messageStatus, Toast.LENGTH_SHORT).show();
                            }
                            if (status.contains("4")) {
                                // clear() removes every key in the default preferences, not only
                                // the login ones.
                                editor.clear().commit();
                                Intent myIntent = new Intent(context, LoginMainActivity.class);
                                myIntent.putExtra("logout", "logout");
                                startActivity(myIntent);
                                if (messageStatus != null) {
                                    Toast.makeText(context, messageStatus, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // For status "3", the message is shown in an alert only when it is
                            // non-null and non-empty.
                            if (status.contains("3") && messageStatus != null && !messageStatus.equals("")) {
                                showAlert(messageStatus);
                            }
                        }
                    } else {
                        // Reached when the request threw an exception or returned no entity, since
                        // either way responseBody stays null.
                        Toast.makeText(context, "Connection is too slow please try again later", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loginProgressDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
            loginProgressDialog.setMessage("Login please wait...");
            // The dialog is not cancelable, so it stays until onPostExecute or the watchdog
            // dismisses it.
            loginProgressDialog.setCancelable(false);
            loginProgressDialog.show();

        }
    }

    /**
     * Same shape as LoginTask, for the reset request. The reply is handled by handleForgotResponse
     * and shown through showAlert.
     */
    class ForgotPasswordTask extends AsyncTask<Void, Void, Void> {
        /**
         * Captured when the task object is created on the UI thread in requestPasswordReset, so
         * doInBackground uses this string instead of reading the view.
         */
        String email = forgotEmailField.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            forgotProgressDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
            forgotProgressDialog.setMessage("please wait...");
            forgotProgressDialog.setCancelable(false);
            forgotProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {


            HttpClient forgotClient = new DefaultHttpClient();
            HttpPost forgotHttpPost = new HttpPost(GlobalUrl.detailUrl);
            // Clearing responseBody first means a failed request shows up as null in onPostExecute
            // instead of reusing an earlier reply.
            responseBody = null;
            try {
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("type", "forgotPwd"));
                pairs.add(new BasicNameValuePair("email", email));
                pairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
                pairs.add(new BasicNameValuePair("vers", appVersion));
                pairs.add(new BasicNameValuePair("authkey", authKey));
                pairs.add(new BasicNameValuePair("push_notification", "1"));
                forgotHttpPost.setEntity(new UrlEncodedFormEntity(pairs));
                HttpResponse httpResponse = forgotClient.execute(forgotHttpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    responseBody = GlobalUrl.readStream(inputStream);
                    handleForgotResponse(responseBody);
                }
            } catch (ClientProtocolException e) {
                //something went wrong
            } catch (IOException e) {
                //something went wrong
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPreExecute always creates this dialog before onPostExecute runs, so it is
            // dismissed here without a null check.
            forgotProgressDialog.dismiss();
            if (responseBody != null) {
                if (responseBody != null) {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                    String messageStatus = settings.getString("message", null);
                    String status = settings.getString("status", null);
                    if (status != null) {
                        // Statuses "1" and "2" both show the message in an alert, and a status
                        // holding both digits shows two alerts.
                        if (status.contains("2")) {
                            showAlert(messageStatus);
                        }
                        if (status.contains("1")) {
                            showAlert(messageStatus);
                        }
                        // For "3", the message appears both as an alert and as a toast.
                        if (status.contains("3") && messageStatus != null && !messageStatus.equals("")) {
                            showAlert(messageStatus);
                            Toast.makeText(context, messageStatus, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                Toast.makeText(context, "Connection is too slow please try again later", Toast.LENGTH_LONG).show();
            }
        }
    }


}
