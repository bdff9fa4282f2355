/*
 * Runs a screen where a signed-in user changes their password, first checking each of the three
 * inputs on the device and then posting them to the server on an AsyncTask. The stored tokens,
 * user id and app version that onCreate loads go out with the passwords in one form POST, and a
 * watchdog thread cancels the task if it runs past its time limit. The reply's record status and
 * message are written to default SharedPreferences, then read back on the UI thread to pick a
 * toast, a logout to LoginMainActivity, or closing the screen. Each request clears the response
 * field and those two preference keys first.
 */
package www.easymobilerecharge.com.easymobilerecharge;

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
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.textfield.TextInputLayout;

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
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {

    TextInputLayout currentPasswordLayout;
    TextInputLayout newPasswordLayout;
    TextInputLayout confirmPasswordLayout;

    /**
     * Raw reply body of the latest request, or null when the request threw or the reply had no
     * entity; onPostExecute treats null as a failed request.
     */
    String response;

    Button showHideNewButton;
    Button showHideConfirmButton;
    EditText currentPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    TextView backTextView;
    Button saveButton;
    Button backButton;

    ImageView showNewIcon;
    ImageView hideNewIcon;
    ImageView showConfirmIcon;
    ImageView hideConfirmIcon;

    ProgressDialog progressDialog;

    /**
     * The two tokens and the user id are read once in onCreate from the keys "token2", "token1"
     * and "userid", and are null when a key is absent.
     */
    String token2;
    String token1;
    String userId;
    PackageInfo packageInfo;
    /**
     * Sent as the "vers" form field.
     */
    String versionName;

    Typeface regularTypeface, boldTypeface;

    /**
     * Leaves the screen without sending anything.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * The three checks run in order and the first failure returns, so one tap marks and focuses at
     * most one field.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validateCurrentPassword() == false) {
                return;
            }

            if (validateNewPassword() == false) {
                return;
            }

            if (validateConfirmPassword() == false) {
                return;
            }

            submitPasswordChange();
        }
    };

    /**
     * Which icon is visible records the field's state: the show icon means the text is masked, so
     * a tap unmasks it and swaps the icons. If neither icon is visible, only the cursor moves.
     */
    private View.OnClickListener toggleNewVisibilityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (showNewIcon.getVisibility() == View.VISIBLE) {
                showNewIcon.setVisibility(View.GONE);
                hideNewIcon.setVisibility(View.VISIBLE);
                newPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else if (hideNewIcon.getVisibility() == View.VISIBLE) {
                hideNewIcon.setVisibility(View.GONE);
                showNewIcon.setVisibility(View.VISIBLE);
                newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            // Puts the cursor back at the end of the text after the input type has changed.
            int position = newPasswordInput.getText().length();
            newPasswordInput.setSelection(position, position);
        }
    };

    /**
     * Works the same way as the new-password toggle, but on the confirm field and its own pair of
     * icons.
     */
    private View.OnClickListener toggleConfirmVisibilityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (showConfirmIcon.getVisibility() == View.VISIBLE) {
                showConfirmIcon.setVisibility(View.GONE);
                hideConfirmIcon.setVisibility(View.VISIBLE);
                confirmPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else if (hideConfirmIcon.getVisibility() == View.VISIBLE) {
                hideConfirmIcon.setVisibility(View.GONE);
                showConfirmIcon.setVisibility(View.VISIBLE);
                confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }

            int position = confirmPasswordInput.getText().length();
            confirmPasswordInput.setSelection(position, position);
        }
    };

    /**
     * The keyboard is forced visible on the window only when the field actually took focus.
     */
    private void focusFieldAndShowKeyboard(View field) {
        if (field.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Trims the input before checking it, so "  abcd " counts as 4 characters and fails the
     * 5-character minimum. Errors are enabled before the checks so setError can show. On success,
     * disabling them again removes the error space under the field. Any failure moves focus to
     * this field.
     */
    private boolean validateCurrentPassword() {
        String currentPassword = currentPasswordInput.getText().toString().trim();

        currentPasswordLayout.setErrorEnabled(true);
        if (currentPassword.isEmpty()) {
            currentPasswordLayout.setError("Please fill your Current Password");
        } else if (currentPassword.length() < 5) {
            currentPasswordLayout.setError("Password must be minimum 5 characters long");
        } else {
            currentPasswordLayout.setError(null);
            currentPasswordLayout.setErrorEnabled(false);
            return true;
        }

        focusFieldAndShowKeyboard(currentPasswordInput);
        return false;
    }

    /**
     * Same rules and messages as the current-password check, applied to the new password.
     */
    private boolean validateNewPassword() {
        String newPassword = newPasswordInput.getText().toString().trim();

        newPasswordLayout.setErrorEnabled(true);
        if (newPassword.isEmpty()) {
            newPasswordLayout.setError("Please fill your New Password");
        } else if (newPassword.length() < 5) {
            newPasswordLayout.setError("Password must be minimum 5 characters long");
        } else {
            newPasswordLayout.setError(null);
            newPasswordLayout.setErrorEnabled(false);
            return true;
        }

        focusFieldAndShowKeyboard(newPasswordInput);
        return false;
    }

    /**
     * Same rules again for the confirm field; these checks do not compare it with the new
     * password, and both values are sent.
     */
    private boolean validateConfirmPassword() {
        String confirmPassword = confirmPasswordInput.getText().toString().trim();

        confirmPasswordLayout.setErrorEnabled(true);
        if (confirmPassword.isEmpty()) {
            confirmPasswordLayout.setError("Please fill your Confirm Password");
        } else if (confirmPassword.length() < 5) {
            confirmPasswordLayout.setError("Password must be minimum 5 characters long");
        } else {
            confirmPasswordLayout.setError(null);
            confirmPasswordLayout.setErrorEnabled(false);
            return true;
        }

        focusFieldAndShowKeyboard(confirmPasswordInput);
        return false;
    }

    /**
     * Returns false without starting anything when there is no usable network, and true once the
     * task and its watchdog have been started.
     */
    private boolean submitPasswordChange() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network, which is checked
        // before asking whether it is available and connected.
        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isAvailable() ||
                !connectivityManager.getActiveNetworkInfo().isConnected()) {
            // Dismisses a dialog left showing by an earlier request before the offline toast.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Toast.makeText(ChangePassword.this, "No Internet connection", Toast.LENGTH_SHORT).show();
            return false;
        }

        // execute calls onPreExecute on the UI thread right away, so the progress dialog is
        // already up when the watchdog starts.
        final UpdatePasswordTask updatePasswordTask = new UpdatePasswordTask();
        updatePasswordTask.execute();

        // Cancels the request if it has not finished within 20 seconds
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // get throws TimeoutException after 20000 ms. It can also throw on
                    // interruption, on cancellation or when doInBackground fails, and every one of
                    // these takes the cancel path.
                    updatePasswordTask.get(20000, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // cancel(true) interrupts the background thread, and a cancelled AsyncTask
                    // skips onPostExecute. That is why the dialog is dismissed and the toast shown
                    // here instead, on the UI thread, because the watchdog is not on it.
                    updatePasswordTask.cancel(true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            Toast.makeText(ChangePassword.this, "Internet connection is too slow", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        thread.start();

        return true;
    }

    /**
     * Expects a body shaped like {"record":{"status":...,"message":...,"data":...}} and stores
     * status and message under "change_password_status" and "change_password_message".
     */
    public void parseAndStoreResponse(String response) {
        JSONObject json;

        try {
            json = new JSONObject(new String(response));

            JSONObject record = json.getJSONObject("record");

            String status = record.getString("status");
            String message = record.getString("message");
            // The "data" key is required even though its value is unused. If it, "status" or
            // "message" is missing, a JSONException skips the write and the stored keys stay
            // removed, as sendPasswordUpdateRequest left them.
            record.getString("data");

            SharedPreferences.Editor sharedPrefToSaveEditor = PreferenceManager.getDefaultSharedPreferences(ChangePassword.this).edit();

            sharedPrefToSaveEditor.putString("change_password_status", status);
            sharedPrefToSaveEditor.putString("change_password_message", message);

            // commit writes synchronously, so onPostExecute, which runs after doInBackground
            // returns, already sees both values.
            sharedPrefToSaveEditor.commit();
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_password);

        boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");

        currentPasswordLayout = (TextInputLayout) findViewById(R.id.current_password_text_input_layout);
        newPasswordLayout = (TextInputLayout) findViewById(R.id.new_password_text_input_layout);
        confirmPasswordLayout = (TextInputLayout) findViewById(R.id.confirm_new_password_text_input_layout);

        currentPasswordInput = (EditText) findViewById(R.id.edit_text_current_password);
        newPasswordInput = (EditText) findViewById(R.id.edit_text_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.edit_text_confirm_new_password);

        backTextView = (TextView) findViewById(R.id.change_password_back_textview);
        showNewIcon = (ImageView) findViewById(R.id.show_icon_change_password);
        hideNewIcon = (ImageView) findViewById(R.id.hide_icon_change_password);
        showConfirmIcon = (ImageView) findViewById(R.id.show_icon_change_password_confirm);
        hideConfirmIcon = (ImageView) findViewById(R.id.hide_icon_change_password_confirm);
        backButton = (Button) findViewById(R.id.change_password_back_btn);
        saveButton = (Button) findViewById(R.id.change_password_save_button);

        showHideNewButton = (Button) findViewById(R.id.show_hide_button_change_password);
        showHideConfirmButton = (Button) findViewById(R.id.show_hide_button_change_password_confirm);

        backButton.setOnClickListener(backClickListener);
        saveButton.setOnClickListener(saveClickListener);
        showHideNewButton.setOnClickListener(toggleNewVisibilityListener);
        showHideConfirmButton.setOnClickListener(toggleConfirmVisibilityListener);

        backTextView.setTypeface(boldTypeface);
        saveButton.setTypeface(regularTypeface);

        Tracker mTracker;
        // The application object is cast to GlobalUrl, so a different Application class would
        // throw ClassCastException here.
        mTracker = ((GlobalUrl) getApplication()).getTracker(GlobalUrl.TrackerType.APP_TRACKER);
        mTracker.setScreenName("Change Password");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        SharedPreferences sharedPrefToGet = PreferenceManager.getDefaultSharedPreferences(ChangePassword.this);
        token2 = sharedPrefToGet.getString("token2", null);
        token1 = sharedPrefToGet.getString("token1", null);
        userId = sharedPrefToGet.getString("userid", null);

        try {
            // Looks up this app's own package with no extra flags, only to read versionName below.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionName = packageInfo.versionName;
    }

    /**
     * Runs on the AsyncTask's background thread. It blocks on the network and stores the raw body
     * in the response field before parsing it; the field and the stored result of an earlier
     * request are cleared first.
     */
    public void sendPasswordUpdateRequest() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost postRequest = new HttpPost(GlobalUrl.detailUrl);
        response = null;
        // onPostExecute decides from these keys, so clearing them keeps a previous request's
        // status from being shown as this one's.
        PreferenceManager.getDefaultSharedPreferences(ChangePassword.this).edit().remove("change_password_status").remove("change_password_message").commit();

        // The 2 is only the starting capacity; the list ends up with ten fields.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("type", "updatepassword"));
        nameValuePairs.add(new BasicNameValuePair("token_1", token1));

        nameValuePairs.add(new BasicNameValuePair("token_2", token2));
        nameValuePairs.add(new BasicNameValuePair("userid", userId));

        // The text is sent untrimmed, unlike in validation, so " abcde " passes and is sent with
        // its spaces. The fields map as password = new, password2 = confirm, password0 = current.
        nameValuePairs.add(new BasicNameValuePair("password", newPasswordInput.getText().toString()));
        nameValuePairs.add(new BasicNameValuePair("password2", confirmPasswordInput.getText().toString()));
        nameValuePairs.add(new BasicNameValuePair("password0", currentPasswordInput.getText().toString()));

        nameValuePairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
        nameValuePairs.add(new BasicNameValuePair("vers", versionName));
        nameValuePairs.add(new BasicNameValuePair("push_notification", "1"));

        // Both exceptions are swallowed and leave response null, which onPostExecute reports as a
        // slow connection. A body that fails JSON parsing leaves response set but the keys absent,
        // so no toast appears at all.
        try {
            postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpClient.execute(postRequest);
            HttpEntity entity = httpResponse.getEntity();

            if (entity != null) {
                InputStream inputStream = entity.getContent();
                response = GlobalUrl.readStream(inputStream);
                parseAndStoreResponse(response);
            }
        } catch (ClientProtocolException cpe) {
        } catch (IOException ioe) {
        }
    }

    /**
     * Shares progressDialog with the watchdog and the offline path, and reads the response field
     * and stored keys that sendPasswordUpdateRequest fills.
     */
    class UpdatePasswordTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(ChangePassword.this, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Loading...");
            // Not cancelable, so only onPostExecute, the watchdog or the offline path can close
            // it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            sendPasswordUpdateRequest();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable
            // immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (response != null) {
                        SharedPreferences sharedPrefToGet = PreferenceManager.getDefaultSharedPreferences(ChangePassword.this);
                        String passwordChangeStatus = sharedPrefToGet.getString("change_password_status", null);
                        String passwordChangeMessage = sharedPrefToGet.getString("change_password_message", null);

                        // Status is matched with contains and each branch is independent. A status
                        // containing several of the digits 1 to 4 therefore runs several branches,
                        // for example "12" runs both the 2 and the 1 blocks.
                        if (passwordChangeStatus != null) {
                            if (passwordChangeStatus.contains("2")) {
                                Toast.makeText(ChangePassword.this, passwordChangeMessage, Toast.LENGTH_SHORT).show();
                            }

                            // Status 3 shows the message only when it is non-empty.
                            if (passwordChangeStatus.contains("3")) {
                                if (passwordChangeMessage != null && !passwordChangeMessage.equals("")) {
                                    Toast.makeText(ChangePassword.this, passwordChangeMessage, Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Session no longer valid: clear stored data and go back to login
                            if (passwordChangeStatus.contains("4")) {
                                // clear removes every default preference, tokens and user id
                                // included, before opening the login screen with the "logout"
                                // extra; this screen is not finished here.
                                PreferenceManager.getDefaultSharedPreferences(ChangePassword.this).edit().clear().commit();

                                Intent intent = new Intent(ChangePassword.this, LoginMainActivity.class);
                                intent.putExtra("logout", "logout");
                                startActivity(intent);

                                if (passwordChangeMessage != null) {
                                    Toast.makeText(ChangePassword.this, passwordChangeMessage, Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Status and message are committed together and getString never yields
                            // null, so the message is non-null here. With status 1 and an empty
                            // message, the screen stays open and shows no toast.
                            if (passwordChangeStatus.contains("1")) {
                                if (!passwordChangeMessage.equals("")) {
                                    Toast.makeText(ChangePassword.this, passwordChangeMessage, Toast.LENGTH_SHORT).show();

                                    finish();
                                }
                            }
                        }
                    } else {
                        // Reached when the request threw or returned no entity, and uses the same
                        // text as the watchdog's timeout toast.
                        Toast.makeText(ChangePassword.this, "Internet connection is too slow", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
