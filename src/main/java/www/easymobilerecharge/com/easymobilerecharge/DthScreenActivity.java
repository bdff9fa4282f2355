/*
 * Collects a DTH recharge request (operator, subscriber ID and amount), validates it, and hands it
 * with device details and stored session values to BalanceReq. onCreate binds the views, loads the
 * fonts and the operator name array, reads session values from the default shared preferences, and
 * can prefill fields from the launching intent. Tapping the operator field opens a full-screen
 * dialog whose list, built by OperatorAdapter, writes the picked name back into that field. The
 * recharge button then derives subscriberIdPattern from that name, runs validateSubscriberId
 * before validateAmount, checks that an operator was picked, and only then calls
 * openBalanceActivity.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Screen state lives in fields shared by the listeners: the recharge click handler writes
 * subscriberIdPattern and validateSubscriberId reads it, while context is needed by
 * openBalanceActivity, the toasts and the preferences read in onCreate.
 */
public class DthScreenActivity extends Activity {

    Context context;
    Button rechargeButton;
    EditText operatorEditText;
    AppCompatEditText subscriberIdEditText;
    AppCompatEditText amountEditText;
    Button backButton;
    TextView dthTitleView;
    TextInputLayout subscriberIdLayout,
            amountLayout,
            dthLayout;
    String type,
            number,
            amount,
            token1,
            token2,
            userId,
            operator,
            androidVersion,
            appVersion,
            deviceModel,
            deviceId,
            imeiNumber,
            walletBalance;
    PackageInfo packageInfo;
    int rechargeType;
    ArrayList<String> operatorNames;
    String[] operatorNameArray;
    /**
     * Regex for the chosen operator's subscriber ID. It stays null until the recharge button is
     * pressed with one of the four operator names the click handler knows, and otherwise keeps
     * whatever an earlier press set.
     */
    String subscriberIdPattern;
    Typeface boldTypeface,
            regularTypeface;
    /**
     * OperatorAdapter indexes this by list position, so entry i must be the logo for entry i of
     * the dth_operator string array. That array must hold no more than these six entries, or
     * getView would read past the end.
     */
    int[] operatorLogos = {
            R.mipmap.airtel_logo,
            R.mipmap.big_tv_logo,
            R.mipmap.dish_tv_logo,
            R.mipmap.sun_tv_logo,
            R.mipmap.tata_sky_logo,
            R.mipmap.videocon_d2h_logo
    };
    /**
     * Sets cursor on the editTextView
     *
     * @param view
     */
    private void focusView(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Validates the Amount and sets error messages
     *
     * @return true or false
     */
    private boolean validateAmount() {
        // The text is trimmed, so input made only of spaces counts as empty.
        String value = amountEditText.getText().toString().trim();
        amountLayout.setErrorEnabled(true);
        int length = value.length();

        if (value.isEmpty()) {
            amountLayout.setError("Please fill amount");
            focusView(amountEditText);
            return false;
        }

        // This counts characters, not the numeric value: "5" (length 1) is rejected, while "10" or
        // "99" (length 2) passes.
        if (length < 2) {
            amountLayout.setError("Amount should be Rs. 10 or more");
            focusView(amountEditText);
            return false;
        }


        // Clearing both the error and the error-enabled state removes the space the layout
        // reserved for an earlier message.
        amountLayout.setError(null);
        amountLayout.setErrorEnabled(false);

        return true;
    }

    /**
     * Validates the dth number and sets the error messages
     *
     * @return true of false
     */

    private boolean validateSubscriberId() {
        String stringid = subscriberIdEditText.getText().toString().trim();
        subscriberIdLayout.setErrorEnabled(true);
        int length = stringid.length();

        if (stringid.isEmpty()) {
            subscriberIdLayout.setError("Please fill Subscriber id");
            focusView(subscriberIdEditText);
            return false;
        }

        // With no pattern set, because no known operator was chosen on any press so far, any
        // non-empty ID passes.
        if (subscriberIdPattern != null) {
            // String.matches must match the whole string, so "^[0-9]{12}" accepts exactly twelve
            // digits and nothing longer.
            if (!stringid.matches(subscriberIdPattern)) {
                // On a mismatch, only the length is checked against the selected operator. For
                // example, with the twelve-digit pattern, "12345678901" has length 11 and gets the
                // twelve-digit error.
                String operatorName = operatorEditText.getText().toString();

                if (operatorName.equals("BIG TV")) {
                    if (length != 12) {
                        // Unlike the empty case, these length errors do not call focusView, so
                        // focus stays where it was.
                        subscriberIdLayout.setError("DTH number should be 12 digit long");
                        return false;
                    }
                }

                if (operatorName.equals("DISH TV")) {
                    if (length != 11) {
                        subscriberIdLayout.setError("DTH number should be 11 digit long");
                        return false;
                    }
                }

                if (operatorName.equals("SUN DIRECT")) {
                    if (length != 11) {
                        subscriberIdLayout.setError("DTH number should be 11 digit long");
                        return false;
                    }
                }

                if (operatorName.equals("TATA SKY")) {
                    if (length != 10) {
                        subscriberIdLayout.setError("DTH number should be 10 digit long");
                        return false;
                    }
                }
            } else {
                subscriberIdLayout.setError(null);
                subscriberIdLayout.setErrorEnabled(false);
                return true;
            }

        }
        subscriberIdLayout.setError(null);
        subscriberIdLayout.setErrorEnabled(false);
        return true;

    }

    /**
     * If all the credential are valid it calls the next activity
     */
    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public void openBalanceActivity() {
        try {

            // The "operatorNamess" extra is sent empty and the IMEI extra gets a fixed string. The
            // selected operator name travels separately under "operator".
            operator = "";
            imeiNumber = "1000";
            // ANDROID_ID is read from Settings.Secure, which is why the HardwareIds lint warning
            // is suppressed.
            deviceId =  Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            deviceModel = Build.MODEL;
            androidVersion = Build.VERSION.RELEASE;
            try {
                // If this lookup throws and packageInfo was never set, reading versionName below
                // throws a NullPointerException. The outer catch prints it, and no activity
                // starts.
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            appVersion = packageInfo.versionName;

            Intent intent = new Intent(context, BalanceReq.class);
            intent.putExtra("operatorNamess", operator);
            intent.putExtra("imei_noss", imeiNumber);
            intent.putExtra("device_idss", deviceId);
            intent.putExtra("device_modelss", deviceModel);
            intent.putExtra("android_versionss", androidVersion);
            intent.putExtra("appverss", appVersion);
            intent.putExtra("operator", operatorEditText.getText().toString());
            // token1, token2, userId and walletBalance come from shared preferences in onCreate
            // and may be null if those keys were never stored.
            intent.putExtra("token_1", token1);
            intent.putExtra("token_2", token2);
            intent.putExtra("userid", userId);
            intent.putExtra("phoneNumber", subscriberIdEditText.getText().toString());
            intent.putExtra("amount", amountEditText.getText().toString());
            intent.putExtra("walletBalance", walletBalance);
            // "mobile" and "recharge_type" are fixed literal strings, the same for every request
            // sent from this screen.
            intent.putExtra("mobile", "2");
            intent.putExtra("recharge_type", "1");
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ONCLICK LISTENER FOR DTH-OPERATOR EDITTEXT
     */
    private View.OnClickListener operatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showOperatorDialog();
        }
    };

    /**
     * CUSTOM DTH OPERATOR LIST ADAPTER
     */

    public class OperatorAdapter extends BaseAdapter {

        /**
         * The row count follows operatorNames, which onCreate fills from the dth_operator array.
         * The item click listener reads operatorNames by position directly, so getItem and
         * getItemId are not relied on.
         */
        @Override
        public int getCount() {
            return operatorNames.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.custom_operator, null);
            ImageView operatorImageView = rowView.findViewById(R.id.custom_operator_imageView);
            TextView operatorTextView = rowView.findViewById(R.id.custom_operator_textView);
            operatorTextView.setText(operatorNames.get(i).toString());
            operatorTextView.setTypeface(regularTypeface);
            // Logo and name share position i, so the order of operatorLogos must follow the string
            // array.
            operatorImageView.setImageResource(operatorLogos[i]);
            return rowView;
        }
    }

    //OPERATOR DIALOG SHOWS UP HERE ON THE SCREEN

    public void showOperatorDialog() {
        // A new dialog is built on each tap with the app's no-action-bar theme. d is final so the
        // inner listeners can dismiss it.
        final Dialog d = new Dialog(DthScreenActivity.this, R.style.AppTheme_NoActionBar);
        d.setContentView(R.layout.operator_dth_list);
        ListView dthOperatorListView = d.findViewById(R.id.dth_operator_listView);
        Button operatorBackButton = d.findViewById(R.id.dth_operator_bck_button);
        TextView operatorTitleTextView = d.findViewById(R.id.textView_dth_operator);
        operatorTitleTextView.setTypeface(boldTypeface);
        OperatorAdapter operatorAdapter = new OperatorAdapter();
        dthOperatorListView.setAdapter(operatorAdapter);
        dthOperatorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The picked name is written verbatim into the operator field. The recharge
                // handler compares that text with exact upper-case literals, so the array strings
                // must match those literals exactly.
                String operatorName = operatorNames.get(i).toString();
                operatorEditText.setText(operatorName);
                operatorEditText.setTypeface(regularTypeface);

                d.dismiss();
            }
        });

        operatorBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        d.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dth_fragment);
        // This gets the Firebase Analytics instance, but the result is not kept.
        FirebaseAnalytics.getInstance(this);

        dthTitleView = findViewById(R.id.textView_dth);
        rechargeButton = findViewById(R.id.recharge_dth_button);
        operatorEditText = findViewById(R.id.dth_operaor_editText);
        subscriberIdEditText = findViewById(R.id.dth_subscriber_id_editText);
        amountEditText = findViewById(R.id.dth_amount_editText);
        backButton = findViewById(R.id.dth_back_button);
        subscriberIdLayout = findViewById(R.id.text_input_layout_subscriberid);
        amountLayout = findViewById(R.id.text_input_layout_dth_amount);
        dthLayout = findViewById(R.id.text_input_dth_layout);

        // Both typefaces are kept in fields because the dialog and adapter style views that are
        // created later.
        boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");

        regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");

        subscriberIdEditText.setTypeface(regularTypeface);
        amountEditText.setTypeface(regularTypeface);
        subscriberIdEditText.setTypeface(regularTypeface);
        dthTitleView.setTypeface(boldTypeface);
        rechargeButton.setTypeface(boldTypeface);
        operatorEditText.setTypeface(regularTypeface);
        subscriberIdLayout.setTypeface(regularTypeface);
        amountLayout.setTypeface(regularTypeface);
        dthLayout.setTypeface(regularTypeface);
        operatorEditText.setOnClickListener(operatorClickListener);

        // The array is copied into a list that feeds both the adapter count and the item-click
        // lookup.
        operatorNameArray = getResources().getStringArray(R.array.dth_operator);
        operatorNames = new ArrayList<>(Arrays.asList(operatorNameArray));

        //GOOGLE ANALYTICS SCREEN---->>

        Tracker tracker = ((GlobalUrl) getApplication()).getTracker(GlobalUrl.TrackerType.APP_TRACKER);
        // The screen-view hit is sent once per onCreate, not on each resume.
        tracker.setScreenName("Dth Screen");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        //GOOGLE ANALYTICS VIEW----->>

        context = this;

        // context is assigned just before this, and the preferences call below depends on it being
        // set.
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        number = intent.getStringExtra("number");
        intent.getStringExtra("operator");
        intent.getStringExtra("circle");
        amount = intent.getStringExtra("amount");

        // Session values are null when a key is absent. Here they are only forwarded, never
        // checked.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        token2 = preferences.getString("token2", null);
        token1 = preferences.getString("token1", null);
        userId = preferences.getString("userid", null);
        walletBalance = preferences.getString("balance", null);
        preferences.getString("coupons_setting", null);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen without any validation or save.
                finish();
            }
        });

        // Fields are prefilled only when the caller passes type "2", compared case-insensitively.
        // For example, type "2" with a number and an amount fills both fields, but the operator
        // still has to be picked.
        if (type != null) {
            if (type.equalsIgnoreCase("2")) {
                if (number != null) {
                    subscriberIdEditText.setText(number);
                }
                if (amount != null) {
                    amountEditText.setText(amount);
                }

            }
        }

        /**
         * Button ClickListener
         */
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The pattern is chosen by exact, case-sensitive comparison with the operator
                // text; for example, "TATA SKY" sets "^[0-9]{10}". A name outside these four
                // leaves subscriberIdPattern as it was.
                if (operatorEditText.getText().toString().equals("BIG TV")) {
                    subscriberIdPattern = "^[0-9]{12}";
                } else {
                    if (operatorEditText.getText().toString().equals("DISH TV")) {
                        subscriberIdPattern = "^[0-9]{11}";
                    } else {
                        if (operatorEditText.getText().toString().equals("SUN DIRECT")) {
                            subscriberIdPattern = "^[0-9]{11}";
                        } else {
                            if (operatorEditText.getText().toString().equals("TATA SKY")) {
                                subscriberIdPattern = "^[0-9]{10}";
                            }
                        }

                    }
                }


                // Order matters here. The ID is validated first, so only its error shows when both
                // fields are bad. The operator check runs last, so with no operator chosen the ID
                // and amount must still pass before the toast appears.
                if (!validateSubscriberId()) {
                    return;
                }
                if (!validateAmount()) {
                    return;
                }
                if (operatorEditText.getText().toString().length() == 0) {
                    Toast.makeText(context, "Please Select Operator", Toast.LENGTH_LONG).show();
                } else {
                    rechargeType = 1;

                    try {
                        openBalanceActivity();
                    } catch (Exception e) {
                        Toast.makeText(DthScreenActivity.this, "Something getting wrong..", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
