/*
 * Runs a data-card recharge form. onCreate binds the views and fonts, loads the operator and
 * circle lists from string-array resources, and reads the tokens, user id and wallet balance from
 * default shared preferences. It then prefills fields from intent extras. Tapping the operator or
 * circle field opens a full-screen dialog list backed by the matching inner adapter, and the
 * chosen row is written into the field. The browse button needs both selections, saves the
 * subscriber number under "get_values" and starts BrowsePlanDataCard. The recharge button
 * validates the number, the amount, the operator and the circle in that order, then starts
 * BalanceReq with device details and the form values.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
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

public class DataCardScreenActivity extends Activity {
    Context context;
    EditText operatorEditText;
    Typeface typeface, boldTypeface;
    String savedValues, savedCircle, savedOperator;
    String walletBalance, rechargeType, phoneNumber, intentOperator, intentCircle, intentAmount;
    TextView viewPlanTextView, dataCardTitle;
    TextInputLayout numberLayout, operatorLayout, circleLayout, amountLayout;
    String operatorName, imeiNumber, appVersion, deviceId, deviceModel, androidVersion;
    String authToken1, authToken2, userId;
    int balanceFlag = 0;
    PackageInfo packageInfo;
    Button rechargeButton, browseButton, backButton;
    AppCompatEditText amountEditText, numberEditText;

    String selectedAmount;
    EditText circleEditText;
    String selectedOperator, selectedCircle;
    ArrayList<String> operators, circles;
    String[] operatorArray, circleArray;
    /**
     * OperatorAdapter.getView picks a logo by the same position it uses in operators. The
     * data_card_operator array therefore needs no more than these seven entries, or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    int[] operatorLogos = new int[]{R.mipmap.bsnl_logo, R.mipmap.mtnl_logo, R.mipmap.mts_logo, R.mipmap.reliance_logo, R.mipmap.reliance_logo, R.mipmap.tata_indicom_logo, R.mipmap.tata_indicom_logo};

    /**
     * The keyboard is forced visible only when the view actually accepts focus. Failed validation
     * uses this to send the user straight to the bad field.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    /**
     * Returns false and shows a toast when there is no active network, or when the active network
     * is not both available and connected. Otherwise it opens the plan browser and returns true.
     */
    private boolean checkNetworkAndBrowse() {

        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {

            SharedPreferences mRemindPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor et = mRemindPrefs.edit();
            et.putString("get_values", numberEditText.getText().toString());
            // commit writes synchronously, so the number is stored before the next screen starts.
            // onCreate reads it back from "get_values" when this screen is opened with a
            // data_card_selected_amount extra.
            et.commit();

            Intent intent = new Intent(context, BrowsePlanDataCard.class);
            intent.putExtra("operator", operatorEditText.getText().toString());
            // A circle of "Odisha" is sent as "Orrisa", and every other circle is passed
            // unchanged. openBalanceRequest applies the same mapping.
            intent.putExtra("circle", circleEditText.getText().toString().equals("Odisha") ? "Orrisa" : circleEditText.getText().toString());
            intent.putExtra("token_1", authToken1);
            intent.putExtra("token_2", authToken2);
            intent.putExtra("userid", userId);
            startActivity(intent);
            return true;
        } else {
            Toast.makeText(context, "Internet Connection Not Present", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Checks only the length of the trimmed text, not its numeric value. For example, "9" has
     * length 1 and gets the Rs. 10 error, while "10" has length 2 and passes. Errors are enabled
     * first so setError is displayed, and they are disabled again on success so the layout does
     * not keep space for them.
     */
    private boolean validateAmount() {
        String amount = amountEditText.getText().toString().trim();
        amountLayout.setErrorEnabled(true);
        if (amount.isEmpty()) {
            amountLayout.setError("Please fill amount");
            focusView(amountEditText);
            return false;
        } else if (amount.length() >= 2) {
            amountLayout.setError(null);
            amountLayout.setErrorEnabled(false);
            return true;
        } else {
            amountLayout.setError("Amount should be Rs. 10 or more");
            focusView(amountEditText);
            return false;
        }
    }

    /**
     * The subscriber id only has to be non-blank after trimming. No format or length is checked.
     */
    private boolean validateNumber() {
        String subid = numberEditText.getText().toString().trim();
        numberLayout.setErrorEnabled(true);
        if (subid.isEmpty()) {
            numberLayout.setError("Please fill Subscriber id");
            focusView(numberEditText);
            return false;
        } else {
            numberLayout.setError(null);
            numberLayout.setErrorEnabled(false);
            return true;
        }
    }
    /**
     * Collects device details and the current form values into extras for BalanceReq. The whole
     * body sits inside a try block, so any exception is printed and no screen is opened. The
     * circle gets the same Odisha-to-Orrisa mapping as the browse path.
     */
    public void openBalanceRequest() {
        try {
            operatorName = "";
            // A fixed value is sent in place of an IMEI.
            imeiNumber = "1000";
            deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceModel = Build.MODEL;
            androidVersion = android.os.Build.VERSION.RELEASE;
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If the package lookup failed, packageInfo is still null here. Reading versionName
            // then throws, the outer catch takes it, and the recharge screen does not open.
            appVersion = packageInfo.versionName;
            Intent in = new Intent(context, BalanceReq.class);
            in.putExtra("operatorNamess", operatorName);
            in.putExtra("imei_noss", imeiNumber);
            in.putExtra("device_idss", deviceId);
            in.putExtra("device_modelss", deviceModel);
            in.putExtra("android_versionss", androidVersion);
            in.putExtra("appverss", appVersion);

            in.putExtra("operator", operatorEditText.getText().toString());
            in.putExtra("circle", circleEditText.getText().toString().equals("Odisha") ? "Orrisa" : circleEditText.getText().toString());
            in.putExtra("token_1", authToken1);
            in.putExtra("token_2", authToken2);
            in.putExtra("userid", userId);

            in.putExtra("phoneNumber", numberEditText.getText().toString());
            in.putExtra("amount", amountEditText.getText().toString());

            in.putExtra("walletBalance", walletBalance);
            // These two extras are constants for every request from this screen. They do not
            // depend on the form.
            in.putExtra("mobile", "3");
            in.putExtra("recharge_type", "1");
            startActivity(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set as the operator field's click handler in onCreate, so the field opens a picker instead
     * of being typed into.
     */
    private View.OnClickListener operatorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showOperatorDialog();
        }
    };

    /**
     * Set as the circle field's click handler in onCreate.
     */
    private View.OnClickListener circleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showCircleDialog();
        }
    };

    /**
     * getItem returns null and getItemId returns 0, so the dialog's click handler reads the
     * operators list by position directly instead of asking the adapter.
     */
    public class OperatorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return operators.size();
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
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call; the recycled view passed in is ignored.
            view = layoutInflater.inflate(R.layout.custom_operator, null);
            ImageView operatorLogo = (ImageView) view.findViewById(R.id.custom_operator_imageView);
            TextView operatorName = (TextView) view.findViewById(R.id.custom_operator_textView);
            operatorName.setText(operators.get(i).toString());
            operatorName.setTypeface(typeface);
            // The logo is chosen by list position, so the order of operatorLogos must follow the
            // data_card_operator array.
            operatorLogo.setImageResource(operatorLogos[i]);
            return view;
        }
    }

    /**
     * Like OperatorAdapter, it exposes no items or ids, and rows are looked up by position in
     * circles. Each row shows text only, with no logo.
     */
    public class CircleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return circles.size();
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
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.custom_cirle, null);
            TextView circleName = (TextView) view.findViewById(R.id.custom_circle_textView);
            circleName.setText(circles.get(i).toString());
            circleName.setTypeface(typeface);
            return view;
        }
    }

    /**
     * Builds a new full-screen dialog on every call. Choosing a row stores the circle in
     * selectedCircle, writes it into the circle field, reapplies the regular font and closes the
     * dialog. The back button closes the dialog and leaves the field unchanged.
     */
    public void showCircleDialog() {
        final Dialog dialog = new Dialog(this, R.style.AppTheme_NoActionBar);
        dialog.setContentView(R.layout.circle_list);
        ListView circleListView = (ListView) dialog.findViewById(R.id.circle_listView);
        Button backButton = (Button) dialog.findViewById(R.id.circle_bck_button);
        TextView textView = (TextView) dialog.findViewById(R.id.textView_circle);
        textView.setTypeface(boldTypeface);
        CircleAdapter circleAdapter = new CircleAdapter();
        circleListView.setAdapter(circleAdapter);
        circleListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> aV, View v, int pos, long id) {
                selectedCircle = circles.get(pos).toString();
                circleEditText.setText(selectedCircle);
                circleEditText.setTypeface(typeface);
                dialog.dismiss();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Works like showCircleDialog for operators. A chosen row sets selectedOperator and the
     * operator field, and the back button only dismisses the dialog.
     */
    public void showOperatorDialog() {
        final Dialog dialog = new Dialog(this, R.style.AppTheme_NoActionBar);
        dialog.setContentView(R.layout.operator_list);
        ListView operatorListView = (ListView) dialog.findViewById(R.id.operator_listView);
        Button backButton = (Button) dialog.findViewById(R.id.operator_bck_button);
        TextView textView = (TextView) dialog.findViewById(R.id.textView_operator);
        textView.setTypeface(boldTypeface);
        OperatorAdapter operatorAdapter = new OperatorAdapter();
        operatorListView.setAdapter(operatorAdapter);
        operatorListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> aV, View v, int pos, long id) {
                selectedOperator = operators.get(pos).toString();
                operatorEditText.setText(selectedOperator);
                dialog.dismiss();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Every listener set here reads context. context is assigned later in this method, but clicks
     * can only be handled after onCreate returns, so it is set by then.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.data_card_fragment);

        FirebaseAnalytics.getInstance(this);

        rechargeButton = (Button) findViewById(R.id.recharge_data_card_button);
        dataCardTitle = (TextView) findViewById(R.id.textView_datacard);
        viewPlanTextView = (TextView) findViewById(R.id.view_plan_data_card_textView);
        amountEditText = (AppCompatEditText) findViewById(R.id.amount_editText_data);
        numberEditText = (AppCompatEditText) findViewById(R.id.data_card_editText);
        operatorEditText = (EditText) findViewById(R.id.datacard_operaor_editText);
        circleEditText = (EditText) findViewById(R.id.datacard_circle_editText);
        browseButton = (Button) findViewById(R.id.browse_data_button);
        backButton = (Button) findViewById(R.id.datacard_bck_button);
        numberLayout = (TextInputLayout) findViewById(R.id.datacard_number_textinputlayout);
        operatorLayout = (TextInputLayout) findViewById(R.id.text_input_datacard_operator_layout);
        circleLayout = (TextInputLayout) findViewById(R.id.text_input_datacard_circle_layout);
        amountLayout = (TextInputLayout) findViewById(R.id.text_input_datacard_amount_layout);

        boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
        typeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");

        numberLayout.setTypeface(typeface);
        operatorLayout.setTypeface(typeface);
        circleLayout.setTypeface(typeface);
        amountLayout.setTypeface(typeface);
        dataCardTitle.setTypeface(boldTypeface);
        operatorEditText.setTypeface(typeface);
        circleEditText.setTypeface(typeface);
        amountEditText.setTypeface(typeface);
        numberEditText.setTypeface(typeface);
        rechargeButton.setTypeface(boldTypeface);
        viewPlanTextView.setTypeface(typeface);

        operatorArray = getResources().getStringArray(R.array.data_card_operator);
        circleArray = getResources().getStringArray(R.array.circle);

        // The lists are copies of the resource arrays. The adapters size themselves from these
        // lists, and the click handlers read from them.
        operators = new ArrayList<>(Arrays.asList(operatorArray));
        circles = new ArrayList<>(Arrays.asList(circleArray));

        operatorEditText.setOnClickListener(operatorClickListener);
        circleEditText.setOnClickListener(circleClickListener);

        context = this;
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Each value is null if it was never stored. Null values are forwarded as-is in the extras
        // for BrowsePlanDataCard and BalanceReq.
        authToken2 = mPrefs.getString("token2", null);
        authToken1 = mPrefs.getString("token1", null);
        userId = mPrefs.getString("userid", null);
        walletBalance = mPrefs.getString("balance", null);

        mPrefs.getString("coupons_setting", null);

        // All extras are optional; a missing extra comes back as null and its field is left alone.
        Intent in = getIntent();
        rechargeType = in.getStringExtra("type");
        phoneNumber = in.getStringExtra("number");
        intentOperator = in.getStringExtra("data_card_operator");
        intentCircle = in.getStringExtra("data_card_circle");
        intentAmount = in.getStringExtra("amount");

        //Google Analytics automatic track screen
        Tracker mTracker = ((GlobalUrl) getApplication()).getTracker(GlobalUrl.TrackerType.APP_TRACKER);
        mTracker.setScreenName("DataCard Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Operator and circle extras prefill their fields whatever the type. Only type "3" (in any
        // letter case) also fills the number and amount, and it sets circle and operator again to
        // the same values.
        if (intentCircle != null) {
            circleEditText.setText(intentCircle);
        }
        if (intentOperator != null) {
            operatorEditText.setText(intentOperator);
        }
        if (rechargeType != null) {
            if (rechargeType.equalsIgnoreCase("3")) {
                if (phoneNumber != null) {
                    numberEditText.setText(phoneNumber);
                }
                if (intentAmount != null) {
                    amountEditText.setText(intentAmount);
                }
                if (intentCircle != null) {
                    circleEditText.setText(intentCircle);
                }
                if (intentOperator != null) {
                    operatorEditText.setText(intentOperator);
                }
            }
        }

        savedOperator = in.getStringExtra("data_card_operator");
        savedCircle = in.getStringExtra("data_card_circle");
        // The number saved by checkNetworkAndBrowse before it opened the plan browser.
        savedValues = mPrefs.getString("get_values", null);
        selectedAmount = in.getStringExtra("data_card_selected_amount");

        // Runs after the type-"3" prefill, so a selected amount replaces any amount extra. The
        // saved number is restored only in this case. The cursor is moved to the end of each
        // filled field so typing continues after the text.
        if (selectedAmount != null) {
            amountEditText.setText(selectedAmount);
            amountEditText.setSelection(amountEditText.getText().length());
            if (savedValues != null) {
                numberEditText.setText(savedValues);
                numberEditText.setSelection(numberEditText.getText().length());
            }
        }

        // Only operator and circle are needed to browse plans. The subscriber number is not
        // validated, although checkNetworkAndBrowse saves whatever is in the field, even an empty
        // string. Both empty gives one combined toast; otherwise the first missing field is named.
        browseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int operator = operatorEditText.getText().toString().length();
                int circle = circleEditText.getText().toString().length();
                if (operator == 0 && circle == 0) {
                    Toast.makeText(context, "Please Select Operator and Circle", Toast.LENGTH_LONG).show();
                } else if (operator == 0) {
                    Toast.makeText(context, "Please Select Operator", Toast.LENGTH_LONG).show();
                } else if (circle == 0) {
                    Toast.makeText(context, "Please Select Circle", Toast.LENGTH_LONG).show();
                } else {
                    checkNetworkAndBrowse();
                }

            }
        });

        rechargeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Validation stops at the first failing field. A bad number therefore shows only
                // the number error, and that field keeps the focus even if the amount is also
                // invalid.
                if (!validateNumber()) {
                    return;
                }

                if (!validateAmount()) {
                    return;
                }

                // Operator and circle are checked last and reported by toast, because they are
                // filled by pickers and have no inline error.
                int operator = operatorEditText.getText().toString().length();
                int circle = circleEditText.getText().toString().length();
                if (operator == 0 && circle == 0) {
                    Toast.makeText(context, "Please Select Operator and Circle", Toast.LENGTH_LONG).show();
                } else if (operator == 0) {
                    Toast.makeText(context, "Please Select Operator", Toast.LENGTH_LONG).show();
                } else if (circle == 0) {
                    Toast.makeText(context, "Please Select Circle", Toast.LENGTH_LONG).show();
                } else {
                    balanceFlag = 1;
                    try {
                        openBalanceRequest();

                    }catch (Exception e){
                        Toast.makeText(DataCardScreenActivity.this, "Something getting wrong..", Toast.LENGTH_SHORT).show();

                    }
                }


            }
        });


    }

    /**
     * Only forwards to super. Preferences are not read again when the user comes back, so
     * walletBalance and the tokens stay as read in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
