/*
 * Login screen offering Facebook and Google sign-in, plus Login and Sign Up tabs. Either path
 * first signs into Firebase with the provider credential. Then, only when a network is connected,
 * a background task posts the user's details and an auth key to GlobalUrl.detailUrl.
 * parseLoginResponse stores the reply's status, message and login details in the default
 * SharedPreferences. Each task's onPostExecute reads them back to open MainActivity, show the
 * message, or clear everything and restart this screen in logout mode. onCreate also records
 * device details in static fields, and stored tokens send the user straight on to MainActivity.
 */
package www.easymobilerecharge.com.easymobilerecharge;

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
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.login.LoginFragment;
import app.login.SignUpFragment;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.firebase.client.Firebase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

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

public class LoginMainActivity extends FragmentActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "LoginMainActivity";
    /**
     * Request code for the Google sign-in intent. onActivityResult checks for it only after
     * passing every result to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 0;
    private FirebaseAuth firebaseAuth;
    private Context context;
    Button facebookButton,gmailButton;
    private GoogleSignInClient googleSignInClient;
    PackageInfo packageInfo;
    /**
     * Raw body of the latest server reply. It is overwritten only when a reply has an entity, so a
     * failed request leaves the previous body in place, and onPostExecute treats any non-null
     * value as a reply to act on.
     */
    String responseBody;
    /**
     * These profile fields are written by GraphRequestCallback and ProfileChangeHandler on the
     * Facebook path and sent by postFacebookLogin. emailAddress is shared with the Google path,
     * which sets it in firebaseAuthWithGoogle.
     */
    String facebookId;
    String firstName;
    String lastName;
    String fullName;
    String emailAddress;
    String gender;
    String profileLink;
    String accessToken;
    /**
     * parseLoginResponse fills these from the server reply and writes them to preferences. The
     * tasks' onPostExecute read the preferences, not these fields.
     */
    String token1;
    String token2;
    String userId;
    String status;
    String message;
    /**
     * Only the exact value "1" adds login_signup=signup to the Facebook post.
     */
    String signUpFlag;
    String mobileNumber;
    String userEmail;
    /**
     * The "logout" intent extra. When present, Back sends the user to the home screen instead of
     * finishing.
     */
    String logoutExtra;
    private AccessTokenTracker accessTokenTracker;
    /**
     * Token object from the Facebook login result, used for the Firebase credential. accessToken
     * instead holds the string of the SDK's current token, which is posted to the server.
     */
    AccessToken facebookAccessToken;
    private CallbackManager callbackManager;
    String idToken;
    /**
     * Built in GraphRequestCallback from facebookId plus the email, and sent as authkey by
     * postFacebookLogin.
     */
    String facebookAuthKey;
    /**
     * Built in firebaseAuthWithGoogle and sent as authkey by postGmailLogin. It is left unchanged
     * when the Google account has no email.
     */
    String gmailAuthKey;
    String balance;
    /**
     * The package versionName, read near the end of onCreate. It is sent as "vers" and mixed into
     * both auth keys.
     */
    String appVersion;
    Typeface typeface;
    String googleId;
    /**
     * These static device details are set in onCreate. There network is always empty and
     * imeiNumber always "1000".
     */
    public static String androidVersion;
    public static String androidId;
    public static String deviceModel;
    public static String network;
    public static String imeiNumber;
    public static String dateTime;
    public static String referrerString;
    /**
     * Shared by both login tasks. onPause can set it to null, so the next task's onPreExecute
     * builds a fresh dialog.
     */
    ProgressDialog progressDialog;
    LoginButton facebookLoginButton;
    TextView doYouLoginText;
    SignInButton signInButton;
    TabLayout tabLayout;
    /**
     * The page count comes from the tab count, which onCreate makes two, so positions 0 and 1 map
     * to the login and sign-up fragments and the null default is not reached. Adding a tab without
     * a matching case here would hand the pager a null page.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        int pageCount;

        public PagerAdapter(FragmentManager fragmentManager, int pageCount) {
            super(fragmentManager);
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new LoginFragment();
                case 1:
                    return new SignUpFragment();

                default:
                    return null;
            }
        }

    }


    /**
     * Called by GraphRequestCallback once the email and facebookAuthKey are set. Turns the SDK
     * token into a Firebase credential and signs in. Only a successful Firebase sign-in starts the
     * server login; a failure shows a toast and stops.
     */
    void handleFacebookAccessToken(AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        // The listener is tied to this activity, so its callback runs on the UI thread and is
        // dropped if the activity stops before the task finishes.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            updateUI(user);
                            // updateUI has an empty body, so starting the server post is the only
                            // real effect of a successful sign-in.
                            startFacebookLogin();
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(LoginMainActivity.this, "Authentication failed." + "Please try again with another account", Toast.LENGTH_SHORT).show();
                            try {
                                updateUI(null);
                            } catch (Exception e) {
                            }

                        }
                    }
                });
    }


    /**
     * Runs after the Google sign-in activity returns an account. Stores the account id, ID token
     * and email, and builds gmailAuthKey only when an email exists. Then it signs into Firebase
     * with the ID token, and starts the server login only on success with an email.
     */
    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        googleId = acct.getId();
        idToken = acct.getIdToken();
        emailAddress = acct.getEmail();
        //Gmail auth
        if (emailAddress != null) {
            String mixString = "gmail_login" + idToken + googleId + emailAddress;
            String restID = "xxxx--yy-";
            String timestampString = GlobalUrl.timestamp;
            String restID1 = "-yy---bbbb-";
            String appversion = appVersion;
            String randomString = "-zzzz";
            // The key joins, in order, the fixed prefix, timestamp, second fixed piece, app
            // version, a dash, mixString and the fixed suffix. trim cannot change it, because it
            // starts and ends with non-space text. The value from GlobalUrl.md5 is what gets sent.
            String authKeyGmail = restID + timestampString + restID1 + appversion + "-" + mixString + randomString;
            gmailAuthKey = authKeyGmail.trim();
            gmailAuthKey = GlobalUrl.md5(gmailAuthKey);

        }

        // Only the ID token is used; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<AuthResult>() {

                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");
                            FirebaseUser user = firebaseAuth.getCurrentUser();
                            updateUI(user);
                            // Without an email no auth key was built, so the server post is
                            // skipped and the user stays on this screen.
                            if (emailAddress != null) {
                                startGmailLogin();
                            }


                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(LoginMainActivity.this, "Authentication failed." + "Please try again with another account", Toast.LENGTH_SHORT).show();
                            try {
                                updateUI(null);
                            } catch (Exception e) {
                            }

                        }
                    }
                });
    }


    private void updateUI(FirebaseUser user) {
    }

    /**
     * Starts GmailLoginTask only when an active network exists and is both available and
     * connected. Otherwise it shows a toast and returns false.
     */
    private boolean startGmailLogin() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new GmailLoginTask().execute();

        } else {
            Toast.makeText(this, "Internet Connection Not Present",
                    Toast.LENGTH_LONG).show();

            return false;

        }

        return true;

    }

    /**
     * Same connectivity check as startGmailLogin, but it launches FacebookLoginTask.
     */
    private boolean startFacebookLogin() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new FacebookLoginTask().execute();

        } else {
            Toast.makeText(this, "Internet Connection Not Present",
                    Toast.LENGTH_LONG).show();

            return false;

        }

        return true;

    }


    /**
     * Opens the Google account picker. The result comes back through onActivityResult under
     * RC_SIGN_IN.
     */
    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Shows the shared progress dialog, runs postGmailLogin off the UI thread, then acts on the
     * status that call left in preferences.
     */
    class GmailLoginTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is made once and reused. A null here means it was never made or onPause
            // discarded it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(LoginMainActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
                progressDialog.setMessage("Login please wait...");
                progressDialog.setCancelable(false);
            }
            try {
                progressDialog.show();
            } catch (Exception e) {
            }


        }

        @Override
        protected Void doInBackground(Void... args) {
            // The network call blocks here. responseBody and the preferences are written before
            // onPostExecute runs on the UI thread.
            postGmailLogin();
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is dismissed here only while the activity is not finishing; otherwise
            // onDestroy dismisses it.
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }


            try {
                if (LoginMainActivity.this == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The new thread only posts the runnable back to the UI thread, so the preference
                // reads, toasts and activity starts all run on the UI thread.
                Thread th = new Thread("Thread1") {
                    @Override
                    public void run() {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stuff that updates the UI

                                if (responseBody != null) {
                                    // Status and login details come from preferences, where
                                    // parseLoginResponse wrote them. If this reply failed to
                                    // parse, the values from an earlier reply are used.
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    String token1 = preferences.getString("token1", null);
                                    String token2 = preferences.getString("token2", null);
                                    String balance = preferences.getString("balance", null);
                                    String message = preferences.getString("message", null);
                                    String userId = preferences.getString("userid", null);
                                    String status = preferences.getString("status", null);
                                    // Status is matched with contains, so one value can trigger
                                    // several branches. Example: "1" opens MainActivity, "4"
                                    // clears all preferences and relaunches this screen with the
                                    // logout extra, and "2" or "3" only show the message.
                                    if (status != null) {

                                        if (status.contains("2") && message != null) {
                                            Toast.makeText(LoginMainActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                        }

                                        if (status.contains("1")) {
                                            // Stores the Facebook token string, which stays null
                                            // unless a Facebook attempt set it, beside the Google
                                            // ID token. onCreate checks gmail_accestoken to decide
                                            // whether to set up the sign-in button and token
                                            // tracker.
                                            editor.putString("accestoken", accessToken);
                                            editor.putString("gmail_accestoken", idToken);
                                            editor.commit();
                                            // MainActivity receives the tokens, balance and user
                                            // id as extras. This activity is not finished.
                                            Intent i = new Intent(LoginMainActivity.this, MainActivity.class);
                                            i.putExtra("home", "home");
                                            i.putExtra("token1", token1);
                                            i.putExtra("token2", token2);
                                            i.putExtra("balance", balance);
                                            i.putExtra("userid", userId);
                                            startActivity(i);

                                            if (message != null) {
                                                Toast.makeText(LoginMainActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                            }

                                        }


                                        if (status.contains("4")) {
                                            // Clearing removes every stored key, including token1
                                            // and token2, so the relaunched screen's onCreate does
                                            // not jump to MainActivity.
                                            editor.clear().commit();
                                            Intent i = new Intent(LoginMainActivity.this, LoginMainActivity.class);
                                            i.putExtra("logout", "logout");
                                            startActivity(i);
                                            if (message != null) {
                                                Toast.makeText(LoginMainActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                            }

                                        }

                                        if (status.contains("3")) {
                                            if (message != null && !message.equals("")) {
                                                Toast.makeText(LoginMainActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }

                            }
                        });
                    }
                };
                th.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs on either task's background thread and expects {"record":{"status":...,"message":...}}.
     * Status and message are always stored. Only a status containing "1" reads login_detail, which
     * is read through getString and re-parsed, so it may be a nested object or a string holding
     * one; its keys are copied when present.
     */
    public void parseLoginResponse(String responseBody) {

        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            // A missing record, status or message throws JSONException, which is printed and
            // leaves every preference unchanged.
            JSONObject record = jsonObject.getJSONObject("record");
            this.status = record.getString("status");
            this.message = record.getString("message");

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("status", status);
            editor.putString("message", message);
            editor.commit();

            // Example: status "1" stores the tokens, balance, email, mobile number and user id.
            // Status "2" stores only status and message, so token keys from an earlier login stay
            // in preferences.
            if (status.contains("1")) {
                String loginDetail = record.getString("login_detail");
                JSONObject jsonObjectLogin = new JSONObject(loginDetail);

                if (loginDetail != null) {
                    if (jsonObjectLogin.has("token_1")) {
                        this.token1 = jsonObjectLogin.getString("token_1");
                    }
                    if (jsonObjectLogin.has("token_2")) {
                        this.token2 = jsonObjectLogin.getString("token_2");
                    }
                    if (jsonObjectLogin.has("user_id")) {
                        this.userId = jsonObjectLogin.getString("user_id");
                    }
                    if (jsonObjectLogin.has("balance")) {
                        this.balance = jsonObjectLogin.getString("balance");
                    }
                    if (jsonObjectLogin.has("modify_time")) {
                        jsonObjectLogin.getString("modify_time");
                    }
                    if (jsonObjectLogin.has("email")) {
                        this.userEmail = jsonObjectLogin.getString("email");
                    }
                    if (jsonObjectLogin.has("mobile")) {
                        this.mobileNumber = jsonObjectLogin.getString("mobile");
                    }

                    // A field absent from this reply keeps any earlier value from this activity
                    // instance. A null value removes its key, because SharedPreferences treats
                    // putting a null string as a removal.
                    editor.putString("token1", this.token1);
                    editor.putString("token2", this.token2);
                    editor.putString("balance", this.balance);
                    editor.putString("message", this.message);
                    editor.putString("userEmailID", this.userEmail);
                    editor.putString("mobile_no",this.mobileNumber);
                    editor.putString("userid", this.userId);
                    editor.commit();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on FacebookLoginTask's background thread. Posts the Facebook profile fields, the token
     * string, the timestamp, app version, push flag and auth key as a URL-encoded form. Any reply
     * body is stored in responseBody and parsed. Protocol and IO errors are swallowed, leaving
     * responseBody and preferences as they were.
     */
    public void postFacebookLogin() {
        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(GlobalUrl.detailUrl);

        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("type", "fb_login"));
            nameValuePairs.add(new BasicNameValuePair("email", emailAddress));
            nameValuePairs.add(new BasicNameValuePair("post_id", facebookId));
            nameValuePairs.add(new BasicNameValuePair("gender", gender));
            nameValuePairs.add(new BasicNameValuePair("first_name", firstName));
            nameValuePairs.add(new BasicNameValuePair("last_name", lastName));
            nameValuePairs.add(new BasicNameValuePair("name", fullName));
            nameValuePairs.add(new BasicNameValuePair("link", profileLink));
            nameValuePairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
            nameValuePairs.add(new BasicNameValuePair("access_token", accessToken));
            nameValuePairs.add(new BasicNameValuePair("vers", appVersion));
            nameValuePairs.add(new BasicNameValuePair("authkey", facebookAuthKey));
            if (signUpFlag != null && signUpFlag.equals("1")) {
                nameValuePairs.add(new BasicNameValuePair("login_signup", "signup"));
            }
            nameValuePairs.add(new BasicNameValuePair("push_notification", "1"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // This call blocks until the server answers, which is why it runs only from a task's
            // doInBackground.
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();

            if (entity != null) {

                InputStream inputStream = entity.getContent();

                responseBody = GlobalUrl.readStream(inputStream);
                parseLoginResponse(responseBody);


            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {

        }

    }


    /**
     * Google counterpart of postFacebookLogin. It sends email_id, post_id and id_token instead of
     * the Facebook profile fields, with the same timestamp, version, push flag, parsing and error
     * handling.
     */
    public void postGmailLogin() {
        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(GlobalUrl.detailUrl);
        try {
            // Add your data

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("type", "gmail_login"));
            nameValuePairs.add(new BasicNameValuePair("email_id", emailAddress));
            nameValuePairs.add(new BasicNameValuePair("post_id", googleId));
            nameValuePairs.add(new BasicNameValuePair("id_token", idToken));
            nameValuePairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
            nameValuePairs.add(new BasicNameValuePair("vers", appVersion));
            nameValuePairs.add(new BasicNameValuePair("authkey", gmailAuthKey));
            nameValuePairs.add(new BasicNameValuePair("push_notification", "1"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();

            if (entity != null) {

                InputStream inputStream = entity.getContent();

                responseBody = GlobalUrl.readStream(inputStream);
                parseLoginResponse(responseBody);


            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {

        }


    }


    /**
     * Same flow as GmailLoginTask, except that a success stores only the Facebook token string,
     * and the stored message is removed once it has been shown.
     */
    class FacebookLoginTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(LoginMainActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
                progressDialog.setMessage("Login please wait...");
                progressDialog.setCancelable(false);
            }
            try {
                progressDialog.show();
            } catch (Exception e) {
            }


        }

        @Override
        protected Void doInBackground(Void... args) {
            postFacebookLogin();
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                if (LoginMainActivity.this == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread th = new Thread("Thread1") {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (responseBody != null) {
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    String token1 = preferences.getString("token1", null);
                                    String token2 = preferences.getString("token2", null);
                                    String balance = preferences.getString("balance", null);
                                    String message = preferences.getString("message", null);
                                    String userId = preferences.getString("userid", null);
                                    String status = preferences.getString("status", null);
                                    if (status != null) {

                                        if (status.contains("2") && message != null) {
                                            Toast.makeText(LoginMainActivity.this, "" + message, Toast.LENGTH_LONG).show();

                                        }
                                        // The message was already read into a local, so removing
                                        // the key does not affect the toasts below. A later run
                                        // that finds no new message then shows nothing.
                                        if (preferences.contains("message")) {
                                            editor = preferences.edit();
                                            editor.remove("message");
                                            editor.commit();
                                        }

                                        if (status.contains("1")) {
                                            editor.putString("accestoken", accessToken);
                                            editor.commit();
                                            Intent i = new Intent(LoginMainActivity.this, MainActivity.class);
                                            i.putExtra("home", "home");
                                            i.putExtra("token1", token1);
                                            i.putExtra("token2", token2);
                                            i.putExtra("balance", balance);
                                            i.putExtra("userid", userId);
                                            startActivity(i);
                                            if (message != null) {
                                                Toast.makeText(LoginMainActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                            }
                                            if (preferences.contains("message")) {
                                                editor = preferences.edit();
                                                editor.remove("message");
                                                editor.commit();
                                            }
                                        }


                                        if (status.contains("4")) {
                                            // editor may be the fresh one made for the removal
                                            // above. clear still wipes every key when committed.
                                            editor.clear().commit();
                                            Intent i = new Intent(LoginMainActivity.this, LoginMainActivity.class);
                                            i.putExtra("logout", "logout");
                                            startActivity(i);
                                            if (message != null) {
                                                Toast.makeText(LoginMainActivity.this, "" + message, Toast.LENGTH_LONG).show();
                                            }
                                            if (preferences.contains("message")) {
                                                editor = preferences.edit();
                                                editor.remove("message");
                                                editor.commit();
                                            }
                                        }
                                        status.contains("3");
                                    }
                                }
                            }
                        });
                    }
                };
                th.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every result goes first to the Facebook callback manager, which delivers Facebook logins to
     * FacebookLoginCallback. Only RC_SIGN_IN is treated as a Google result, and a failed Google
     * sign-in just logs and shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            com.google.android.gms.tasks.Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Log.w(TAG, "Google sign in failed", e);
                Toast.makeText(this, "Sign in Error..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Going to the home screen in a new task leaves this activity in place instead of finishing
     * it.
     */
    @Override
    public void onBackPressed() {
        if(logoutExtra!=null)
        {
            Intent startMain= new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
        else {
            finish();
        }
    }

    /**
     * Sets up the SDKs, views, tabs, pager and both login buttons, and records the device details
     * and app version. When token1 or token2 is stored, it opens MainActivity at once without
     * finishing this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.main_login);
        FirebaseAnalytics.getInstance(this);
        Firebase.setAndroidContext(this);
        firebaseAuth = FirebaseAuth.getInstance();
        facebookButton = (Button) findViewById(R.id.fb_button);
        AppEventsLogger.activateApp(this);
        gmailButton = (Button) findViewById(R.id.gmail_button);
        signInButton = (SignInButton) findViewById(R.id.btn_sign_in);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        GlobalUrl application = (GlobalUrl) getApplication();
        com.google.android.gms.analytics.Tracker tracker = application.getTracker(
                GlobalUrl.TrackerType.APP_TRACKER);
        tracker.setScreenName("Login MainActivity");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // GmailLoginTask stores this value after a successful Google login.
        String googleToken = sharedPreferences.getString("gmail_accestoken", null);
        // The Google button works with a stored token too, so its client is always made.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestServerAuthCode("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        // Only without a stored Google token is the sign-in button sized and scoped and a Facebook
        // token tracker started. The tracker's callback is empty.
        if (googleToken == null) {
            firebaseAuth = FirebaseAuth.getInstance();
            signInButton.setSize(SignInButton.SIZE_STANDARD);
            signInButton.setScopes(gso.getScopeArray());
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                }
            };
            accessTokenTracker.startTracking();
        }
        Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
        typeface=Typeface.createFromAsset(getAssets(), "ptsans.ttf");

        tabLayout = (TabLayout) findViewById(R.id.indicator);

        TabLayout.Tab  tab;
        tab = tabLayout.newTab();
        tab.setText("Login");
        tabLayout.addTab(tab);

        tab = tabLayout.newTab();
        tab.setText("Sign Up");
        tabLayout.addTab(tab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The second child of each tab view is its title text
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // The loop assumes the TabLayout's first child is the tab strip, holding one view per tab
        // in order. The casts throw if that layout differs.
        for (int j = 0; j < tabLayout.getTabCount(); j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            ((TextView) vgTab.getChildAt(1)).setTypeface(typeface, Typeface.NORMAL);
        }
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);



        // Pager and tabs stay in step both ways: swipes update the tab through
        // TabLayoutOnPageChangeListener, and taps move the pager in onTabSelected. An offscreen
        // limit of 1 with two pages keeps both fragments alive.
        PagerAdapter adapter = new PagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab  tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab  tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab  tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });
        // parseLoginResponse, both onPostExecute methods and onStart read preferences through this
        // field. It is set here, before any of them can run.
        context = this;

        gmailButton.setTypeface(typeface);

        Intent logoutIntent = getIntent();
        logoutExtra=logoutIntent.getStringExtra("logout");
        facebookLoginButton = (LoginButton) findViewById(R.id.btn_fb_login);
        doYouLoginText=(TextView)findViewById(R.id.do_you_login_textView);
        facebookLoginButton
                .setReadPermissions(Arrays
                        .asList("public_profile",
                                "email"));


        facebookButton.setTypeface(typeface);
        doYouLoginText.setTypeface(typeface);

        // The custom button starts the Facebook login with public_profile and email. The result
        // returns through onActivityResult to callbackManager.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(LoginMainActivity.this, Arrays
                        .asList("public_profile",
                                "email"));
            }
        });


        gmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignIn();
            }
        });

        // Callback registration
        facebookLoginButton
                .registerCallback(callbackManager, new FacebookLoginCallback(this));

        String token1 = sharedPreferences.getString("token1", null);
        String token2 = sharedPreferences.getString("token2", null);
        sharedPreferences.getString("deviceToken", null);
        referrerString = sharedPreferences.getString("referrerString", null);
        // Fixed values, not read from the device.
        network = "";
        imeiNumber = "1000";
        androidId = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceModel = android.os.Build.MODEL;
        androidVersion = android.os.Build.VERSION.RELEASE;
        //Local time
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateTime = dateFormat.format(cal.getTime());

        // The first formatted value is overwritten. dateTime ends up as the current time in the
        // "MST" zone id, in the yyyy-MM-dd HH:mm:ss pattern.
        dateFormat.setTimeZone(TimeZone.getTimeZone("MST"));
        dateTime = dateFormat.format(cal.getTime());
        try {
            dateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "www.easymobilerecharge.com.easymobilerecharge",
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

        sharedPreferences.edit();
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both auth keys and the "vers" field read appVersion, so it must be set before any login
        // starts. The logins start only from later callbacks.
        appVersion = packageInfo.versionName;
        // Either stored token counts as logged in. Balance and user id are not passed on this
        // path, unlike the intents opened after a login.
        if (token1 != null || token2 != null) {
            Intent i = new Intent(LoginMainActivity.this, MainActivity.class);
            i.putExtra("home", "home");
            i.putExtra("token1", token1);
            i.putExtra("token2", token2);
            startActivity(i);
        }
    }


    @Override
    protected void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only while the activity is staying is the dialog dropped. Setting it to null makes the
        // next task create a new one.
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onStart() {

        super.onStart();
        // updateUI has an empty body, so this only looks up the Firebase user.
        FirebaseUser currentUser = firebaseAuth.getCurrentUser();
        updateUI(currentUser);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.getString("gmail_accestoken", null);
    }

}
