/*
 * Activity that edits the user's profile, prefilled from default SharedPreferences, and posts the
 * changes to the server. A Save click runs the field validators in screen order, picks the gender,
 * then checks connectivity and starts a ProfileUpdateTask, with a separate watcher thread that
 * cancels it after 20 seconds. The task's background step clears the old result keys, posts the
 * form, and stores the parsed status and message in preferences. onPostExecute reads those keys
 * back to show a toast, log the user out, or return to Profile. The shared stateCode field is set
 * from the saved state name or from the row picked in the state dialog, and is sent as the "state"
 * field.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Dialog;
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
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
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

public class EditProfile extends AppCompatActivity
{
    Button backButton, saveButton;
    EditText nameEditText;
    EditText addressEditText;
    EditText cityEditText;
    EditText stateEditText;
    EditText zipCodeEditText;
    TextInputLayout nameLayout;
    TextInputLayout addressLayout;
    TextInputLayout cityLayout;
    TextInputLayout stateLayout;
    TextInputLayout zipCodeLayout;
    /**
     * Written by postProfileUpdate on the task's background thread and read in onPostExecute; null
     * there means no body arrived, which is reported as a slow connection.
     */
    String responseBody;
    TextView backTextView;
    RadioButton maleRadioButton, femaleRadioButton;
    Typeface boldTypeface, regularTypeface;
    String[] stateNamesArray;
    ArrayList<String> stateNames;
    String selectedStateName;
    /**
     * Code sent as the "state" form field; onCreate sets it from the saved name and each list pick
     * replaces it, and validateState refuses to submit while it is null.
     */
    String stateCode, appVersion;
    String savedName, savedState, savedCity, savedZipCode, savedGender, savedAddress;
    /**
     * Shown in onPreExecute with setCancelable(false), so it blocks the screen until
     * onPostExecute, the 20-second watcher or the offline branch dismisses it.
     */
    ProgressDialog progressDialog;
    PackageInfo packageInfo;
    /**
     * The two tokens and the user id are read from preferences in onCreate; gender is set from the
     * radio buttons at submit time. postProfileUpdate sends all four.
     */
    String token2, token1, userId, gender;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener stateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showStateDialog();
        }
    };

    /**
     * The first failing validator returns, so only one field shows an error and takes focus at a
     * time; for example, an empty name stops before the address is checked.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!validateName()) {
                return;
            }

            if (!validateAddress()) {
                return;
            }

            if (!validateCity()) {
                return;
            }

            if (!validateState()) {
                return;
            }

            if (!validateZipCode()) {
                return;
            }

            // Any state other than male being checked, including neither button checked, sends
            // "female".
            if(maleRadioButton.isChecked()){
                gender = "male";
            } else {
                gender = "female";
            }
            submitIfOnline();
        }
    };

    /**
     * The window switches to always showing the soft keyboard only when the view actually took
     * focus; a view that refuses focus leaves the input mode unchanged.
     */
    private void focusFieldAndShowKeyboard(View editText) {
        if (editText.requestFocus()) {
            this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Returns true when a request was started and false when offline; a network counts only if it
     * is active, available and connected.
     */
    private boolean submitIfOnline() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable() &&
                connManager.getActiveNetworkInfo().isConnected()) {
            final ProfileUpdateTask task = new ProfileUpdateTask();
            task.execute();

            // Cancel the update if it does not finish within 20 seconds
            new Thread() {
                public void run() {
                    try {
                        task.get(20000, TimeUnit.MILLISECONDS);
                    }
                    catch(Exception e) {
                        task.cancel(true);

                        // Dialogs and toasts must be touched on the UI thread, so the watcher
                        // posts this work there.
                        EditProfile.this.runOnUiThread(new Runnable() {
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(EditProfile.this, "Internet connection is too slow", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }.start();

            // Returns before the request finishes; the outcome arrives later through onPostExecute
            // or the watcher.
            return true;
        }
        else {

            // Dismisses a dialog left over from an earlier submit, if one is still showing, before
            // the no-network toast.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Toast.makeText(this, "No Internet connection", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    // Validating address
    private boolean validateAddress() {
        String address = addressEditText.getText().toString().trim();
        // Error display is switched on before the check and off again on success, so a field that
        // failed earlier loses its error text and reserved space once it passes.
        addressLayout.setErrorEnabled(true);

        if (address.isEmpty()) {
            addressLayout.setError("Please fill your Address");
            focusFieldAndShowKeyboard(addressEditText);
            return false;
        }

        addressLayout.setError(null);
        addressLayout.setErrorEnabled(false);
        return true;
    }

    // Validating city
    private boolean validateCity() {
        String city = cityEditText.getText().toString().trim();
        // Same pattern as the address check: only text that is empty after trimming is rejected.
        cityLayout.setErrorEnabled(true);

        if (city.isEmpty()) {
            cityLayout.setError("Please fill your City");
            focusFieldAndShowKeyboard(cityEditText);
            return false;
        }

        cityLayout.setError(null);
        cityLayout.setErrorEnabled(false);
        return true;
    }

    // Validating name
    private boolean validateName() {
        String name = nameEditText.getText().toString().trim();
        nameLayout.setErrorEnabled(true);

        if (name.isEmpty()) {
            nameLayout.setError("Please fill your Name");
            focusFieldAndShowKeyboard(nameEditText);
            return false;
        }

        // Length counts the trimmed text, so " a " is rejected as one character while "Al" passes.
        if(name.length() < 2){
            nameLayout.setError("Name must be minimum 2 characters long");
            focusFieldAndShowKeyboard(nameEditText);
            return false;
        }

        nameLayout.setError(null);
        nameLayout.setErrorEnabled(false);
        return true;
    }

    // Validating state
    private boolean validateState() {
        // The text must be non-empty and a state must have been picked, so that a code is sent
        // ("Select State", or a saved name missing from the table, gives none).
        String state = stateEditText.getText().toString().trim();
        stateLayout.setErrorEnabled(true);

        if (state.isEmpty() || stateCode == null) {
            stateLayout.setError("Please select your state");
            focusFieldAndShowKeyboard(stateEditText);
            return false;
        }

        stateLayout.setError(null);
        stateLayout.setErrorEnabled(false);
        return true;
    }

    // Validating zip code
    private boolean validateZipCode() {
        String zipCode = zipCodeEditText.getText().toString().trim();
        zipCodeLayout.setErrorEnabled(true);

        // Only emptiness is checked; no digit or length rule is applied here.
        if (zipCode.isEmpty()) {
            zipCodeLayout.setError("Please fill your ZipCode");
            focusFieldAndShowKeyboard(zipCodeEditText);
            return false;
        }

        zipCodeLayout.setError(null);
        zipCodeLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Expects a body of the form {"record": {"status", "message", "data"}}. A missing key or
     * invalid JSON throws JSONException, which skips storage and only prints the trace. The "data"
     * value is read and discarded, but a missing one still throws.
     */
    public void saveProfileResponse(String responseBody) {
        try {
            JSONObject jsonObject = new JSONObject(new String(responseBody));
            JSONObject record = jsonObject.getJSONObject("record");
            String status = record.getString("status");
            String message = record.getString("message");
            record.getString("data");

            // Values are committed only after every key was read, so on a JSONException no status
            // is stored: postProfileUpdate removed the earlier one.
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("edit_profile_status", status);
            editor.putString("edit_profile_message", message);
            editor.commit();

        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);

        backButton = (Button) findViewById(R.id.edit_profile_back_btn);
        saveButton = (Button) findViewById(R.id.save_edit_button);
        nameLayout = (TextInputLayout) findViewById(R.id.name_edit_text_input_layout);
        addressLayout = (TextInputLayout) findViewById(R.id.address_edit_text_input_layout);
        cityLayout = (TextInputLayout) findViewById(R.id.city_edit_text_input_layout);
        stateLayout = (TextInputLayout) findViewById(R.id.state_edit_text_input_layout);
        zipCodeLayout = (TextInputLayout) findViewById(R.id.zipcode_edit_text_input_layout);
        nameEditText = (EditText) findViewById(R.id.edit_text_name_edit);
        addressEditText = (EditText) findViewById(R.id.edit_text_address_edit);
        cityEditText = (EditText) findViewById(R.id.edit_text_city_edit);
        stateEditText = (EditText) findViewById(R.id.edit_text_state_edit);
        zipCodeEditText = (EditText) findViewById(R.id.edit_text_zip_code);
        backTextView = (TextView) findViewById(R.id.edit_profile_back_textview);
        maleRadioButton = (RadioButton) findViewById(R.id.radio_male);
        femaleRadioButton = (RadioButton) findViewById(R.id.radio_female);
        // stateNames supplies both the dialog rows and the name shown after a click, so its order
        // decides which name goes with each row's code.
        stateNamesArray = getResources().getStringArray(R.array.state);
        stateNames = new ArrayList<String>(Arrays.asList(stateNamesArray));

        backButton.setOnClickListener(backClickListener);
        saveButton.setOnClickListener(submitClickListener);
        stateEditText.setOnClickListener(stateClickListener);

        //typeface
        boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");
        backTextView.setTypeface(boldTypeface);
        saveButton.setTypeface(regularTypeface);

        // Read once here and reused for every request; a missing key leaves the field null.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        token2 = pref.getString("token2", null);
        token1 = pref.getString("token1", null);
        userId = pref.getString("userid", null);

        // Saved values prefill the form; a null value leaves that field as the layout defines it.
        savedName = pref.getString("name", null);
        savedState = pref.getString("state", null);
        savedCity = pref.getString("city", null);
        savedZipCode = pref.getString("zipcode", null);
        savedGender = pref.getString("gender", null);
        savedAddress = pref.getString("shortaddress", null);

        // Reports a screen view named "Edit Profile" through the application's tracker.
        GlobalUrl application = (GlobalUrl) getApplication();
        Tracker mTracker = application.getTracker(GlobalUrl.TrackerType.APP_TRACKER);
        mTracker.setScreenName("Edit Profile");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (savedName != null){
            nameEditText.setText(savedName);
        }

        // Map the saved state name to its server state code
        if (savedState != null && !savedState.equals("") && !savedState.equals("null")){
            // The literal string "null" is treated like a missing state. A match gives the code
            // directly; for example, a saved state of "Goa" sets stateCode to "26".
            stateEditText.setText(savedState);

            if (savedState.equals("Andaman and Nicobar")){
                stateCode = "32";
            } else if(savedState.equals("Andhra Pradesh")){
                stateCode = "1";
            } else if(savedState.equals("Arunachal Pradesh")){
                stateCode = "3";
            } else if(savedState.equals("Assam")){
                stateCode = "2";
            } else if(savedState.equals("Bihar")){
                stateCode = "5";
            } else if(savedState.equals("Chandigarh")){
                stateCode = "31";
            } else if(savedState.equals("Chattisgarh")){
                stateCode = "35";
            } else if(savedState.equals("Dadra and Nagar")){
                stateCode = "30";
            } else if(savedState.equals("Daman and Diu")){
                stateCode = "29";
            } else if(savedState.equals("Delhi")){
                stateCode = "25";
            } else if(savedState.equals("Goa")){
                stateCode = "26";
            } else if(savedState.equals("Gujrat")){
                stateCode = "4";
            } else if(savedState.equals("Haryana")){
                stateCode = "6";
            } else if(savedState.equals("Himachal Pradesh")){
                stateCode = "7";
            } else if(savedState.equals("Jammu and Kashmir")){
                stateCode = "8";
            } else if(savedState.equals("Jharkhand")){
                stateCode = "34";
            } else if(savedState.equals("Karnataka")){
                stateCode = "9";
            } else if(savedState.equals("Kerala")){
                stateCode = "10";
            } else if(savedState.equals("Lakshdweep")){
                stateCode = "28";
            } else if(savedState.equals("Madhya Pradesh")){
                stateCode = "11";
            } else if(savedState.equals("Maharashtra")){
                stateCode = "12";
            } else if(savedState.equals("Manipur")){
                stateCode = "13";
            } else if(savedState.equals("Meghalaya")){
                stateCode = "14";
            } else if(savedState.equals("Mizoram")){
                stateCode = "15";
            } else if(savedState.equals("Nagaland")){
                stateCode = "16";
            } else if(savedState.equals("Orissa")){
                stateCode = "17";
            } else if(savedState.equals("Pondichery")){
                stateCode = "27";
            } else if(savedState.equals("Punjab")){
                stateCode = "18";
            } else if(savedState.equals("Rajasthan")){
                stateCode = "19";
            } else if(savedState.equals("Sikkim")){
                stateCode = "20";
            } else if(savedState.equals("Tamilnadu")){
                stateCode = "21";
            } else if(savedState.equals("Tripura")){
                stateCode = "22";
            } else if(savedState.equals("Uttar Pradesh")){
                stateCode = "23";
            } else if(savedState.equals("Uttarakhand")){
                stateCode = "33";
            } else if(savedState.equals("West Bengal")){
                stateCode = "24";
            }


        } else {
            // The placeholder text is non-empty, so validateState relies on the null stateCode to
            // reject it.
            stateEditText.setText("Select State");
        }

        if (savedCity != null){
            cityEditText.setText(savedCity);
        }

        if (savedZipCode != null){
            zipCodeEditText.setText(savedZipCode);
        }

        // Any saved value other than "male" checks the female button; with no saved value, the
        // buttons keep their layout defaults.
        if(savedGender != null){
            if (savedGender.equals("male")){
                maleRadioButton.setChecked(true);
                femaleRadioButton.setChecked(false);
            } else {
                maleRadioButton.setChecked(false);
                femaleRadioButton.setChecked(true);
            }
        }

        if (savedAddress != null){
            addressEditText.setText(savedAddress);
        }
		
		// The version name is sent as the "vers" field of the update request.
		try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        appVersion = packageInfo.versionName;
    }

    /**
     * Opens a full-screen dialog listing stateNames. A row click sets stateCode and the field
     * text, then closes the dialog, and the back button closes it without changes.
     */
    public void showStateDialog() {
        final Dialog stateDialog = new Dialog(this, R.style.AppTheme_NoActionBar);
        stateDialog.setContentView(R.layout.circle_list);
        ListView circleListView = (ListView) stateDialog.findViewById(R.id.circle_listView);
        Button backButton = (Button) stateDialog.findViewById(R.id.circle_bck_button);
        TextView dialogTextView = (TextView) stateDialog.findViewById(R.id.textView_circle);

        dialogTextView.setTypeface(boldTypeface);

        circleListView.setAdapter(new StateListAdapter());

        circleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // Positions map to the same codes, in the same sequence, as the saved-name table
                // in onCreate (position 0 gives "32", like "Andaman and Nicobar"). The two agree
                // only while R.array.state lists the states in that sequence, and a position past
                // 34 keeps the previous code.
                if (pos == 0){
                    stateCode = "32";
                } else if(pos == 1){
                    stateCode = "1";
                } else if(pos == 2){
                    stateCode = "3";
                } else if(pos == 3){
                    stateCode = "2";
                } else if(pos == 4){
                    stateCode = "5";
                } else if(pos == 5){
                    stateCode = "31";
                } else if(pos == 6){
                    stateCode = "35";
                } else if(pos == 7){
                    stateCode = "30";
                } else if(pos == 8){
                    stateCode = "29";
                } else if(pos == 9){
                    stateCode = "25";
                } else if(pos == 10){
                    stateCode = "26";
                } else if(pos == 11){
                    stateCode = "4";
                } else if(pos == 12){
                    stateCode = "6";
                } else if(pos == 13){
                    stateCode = "7";
                } else if(pos == 14){
                    stateCode = "8";
                } else if(pos == 15){
                    stateCode = "34";
                } else if(pos == 16){
                    stateCode = "9";
                } else if(pos == 17){
                    stateCode = "10";
                } else if(pos == 18){
                    stateCode = "28";
                } else if(pos == 19){
                    stateCode = "11";
                } else if(pos == 20){
                    stateCode = "12";
                } else if(pos == 21){
                    stateCode = "13";
                } else if(pos == 22){
                    stateCode = "14";
                } else if(pos == 23){
                    stateCode = "15";
                } else if(pos == 24){
                    stateCode = "16";
                } else if(pos == 25){
                    stateCode = "17";
                } else if(pos == 26){
                    stateCode = "27";
                } else if(pos == 27){
                    stateCode = "18";
                } else if(pos == 28){
                    stateCode = "19";
                } else if(pos == 29){
                    stateCode = "20";
                } else if(pos == 30){
                    stateCode = "21";
                } else if(pos == 31){
                    stateCode = "22";
                } else if(pos == 32){
                    stateCode = "23";
                } else if(pos == 33){
                    stateCode = "33";
                } else if(pos == 34){
                    stateCode = "24";
                }

                // The shown name comes from stateNames at the same position, so the text and code
                // stay paired.
                selectedStateName = stateNames.get(pos).toString();
                stateEditText.setText(selectedStateName);
                stateEditText.setTypeface(regularTypeface);
                stateDialog.dismiss();
                if (stateDialog != null && stateDialog.isShowing()) {
                    stateDialog.dismiss();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateDialog.dismiss();
            }
        });

        stateDialog.show();
    }

    // ListAdapter listing the state names in the state dialog
    public class StateListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stateNames.size();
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
        public View getView(int pos, View arg1, ViewGroup arg2) {
            // custom XML layout
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.custom_cirle, null);
            TextView textView = (TextView) view.findViewById(R.id.custom_circle_textView);
            textView.setText(stateNames.get(pos).toString());
            textView.setTypeface(regularTypeface);
            return view;
        }
    }

    /**
     * Runs on the task's background thread. The previous status is cleared first, so a failed or
     * unparsable reply cannot replay an older result in onPostExecute.
     */
    public void postProfileUpdate(){
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(GlobalUrl.detailUrl);
        responseBody = null;
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove("edit_profile_status").remove("edit_profile_message").commit();

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            // Fields take the raw EditText text, not the trimmed values the validators checked.
            // "state" carries stateCode rather than the shown name.
            nameValuePairs.add(new BasicNameValuePair("type", "updateprofile"));
            nameValuePairs.add(new BasicNameValuePair("token_1", token1));
            nameValuePairs.add(new BasicNameValuePair("token_2", token2));
            nameValuePairs.add(new BasicNameValuePair("userid", userId));
            nameValuePairs.add(new BasicNameValuePair("name", nameEditText.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("sex", gender));
            nameValuePairs.add(new BasicNameValuePair("address", addressEditText.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("city", cityEditText.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("state", stateCode));
            nameValuePairs.add(new BasicNameValuePair("zipcode", zipCodeEditText.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
            nameValuePairs.add(new BasicNameValuePair("vers", appVersion));
            nameValuePairs.add(new BasicNameValuePair("push_notification", "1"));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Protocol and I/O errors from here on are caught and ignored, leaving responseBody
            // null.
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity httpEntity = response.getEntity();

            // With no entity, or on an I/O error below, responseBody stays null.
            if (httpEntity != null) {
                InputStream inputStream = httpEntity.getContent();
                // The body is stored before parsing. A non-null body with no stored status means
                // the reply arrived but could not be parsed, and onPostExecute then shows nothing.
                responseBody = GlobalUrl.readStream(inputStream);

                //parse Response
                saveProfileResponse(responseBody);
            }

        } catch (ClientProtocolException e) {

        } catch (IOException e) {

        }

    }

    class ProfileUpdateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            postProfileUpdate();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The status is matched by substring, and the four checks are separate ifs, so a
            // status with several digits runs several branches. For example, "1" shows the
            // message, closes this screen and brings Profile to the front with CLEAR_TOP.
            EditProfile.this.runOnUiThread(new Runnable() {
                public void run() {
                    // The status is read back from preferences, not from the parsed JSON. If
                    // parsing failed, none is stored.
                    if (responseBody != null) {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(EditProfile.this);
                        String responseStatus = pref.getString("edit_profile_status", null);
                        String responseMessage = pref.getString("edit_profile_message", null);

                        if (responseStatus != null) {

                            // Statuses with 2 or 3 only toast: 3 skips an empty message, while 2
                            // shows whatever message is stored.
                            if (responseStatus.contains("2")) {
                                Toast.makeText(EditProfile.this, responseMessage, Toast.LENGTH_SHORT).show();
                            }

                            if (responseStatus.contains("3")) {
                                if (responseMessage != null && !responseMessage.equals("")) {
                                    Toast.makeText(EditProfile.this, responseMessage, Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Clears every preference, including tokens and the saved profile, and
                            // opens the login screen with a "logout" extra; this activity is not
                            // finished here.
                            if (responseStatus.contains("4")) {
                                pref.edit().clear().commit();
                                Intent loginIntent = new Intent(EditProfile.this, LoginMainActivity.class);
                                loginIntent.putExtra("logout", "logout");
                                startActivity(loginIntent);
                                if (responseMessage != null) {
                                    Toast.makeText(EditProfile.this, responseMessage, Toast.LENGTH_SHORT).show();
                                }
                            }

                            // An empty message skips both the toast and the navigation, leaving
                            // the user on this screen.
                            if (responseStatus.contains("1")) {
                                if (!responseMessage.equals("")) {
                                    Toast.makeText(EditProfile.this, responseMessage, Toast.LENGTH_SHORT).show();

                                    finish();
                                    Intent profileIntent = new Intent(EditProfile.this, Profile.class);
                                    profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(profileIntent);
                                }
                            }
                        }
                    } else {
                        // Reached when no body arrived, whether from a network error or a reply
                        // with no entity.
                        Toast.makeText(EditProfile.this, "Internet connection is too slow", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new dialog is created for each task, replacing the reference to any earlier one.
            progressDialog = new ProgressDialog(EditProfile.this, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
    }
}
