/*
 * Lets the user create a saved contact, or edit one described by the intent extras, then posts it
 * to the server and acts on the reply. The form holds a service type (mobile, DTH or data card),
 * an operator and a circle chosen from list dialogs, a name, and a number that can also be picked
 * from the device's contacts. On save, submitClickListener validates the fields in order.
 * submitContact then starts SubmitContactTask, whose background postContact sends the form and
 * stores the reply's status and message in default shared preferences through saveResponse.
 * onPostExecute reads those values back to show a message, log out or open SavedContacts.
 * serviceType and operatorType are shared state: together they choose the operator list, the
 * number rules and whether a circle is needed, and operatorType becomes the posted type.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import app.data.PhoneContact;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AddContact extends Activity {


    Button backButton, saveButton;
    /**
     * Asks the window to keep the soft keyboard visible only when the view actually takes focus,
     * so a failed validator leaves the user typing in the field it flagged.
     */
    private void focusView(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Closes the screen without sending anything; whatever was entered is dropped.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * Stops at the first field that fails, in this order: service, operator, circle (not for DTH),
     * number. The number patterns are chosen here, before validateMobileNumber reads them.
     */
    private OnClickListener submitClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // DTH is picked either from the service dialog or, in edit mode, through operatorType
            // "2". The pattern then depends on the operator name in the operator field. An
            // operator that matches none of the names leaves dthNumberPattern as it was, null on
            // first use, and validateMobileNumber then skips the DTH length check.
            if ((serviceType != null && serviceType.equals("DTH")) || (operatorType != null && operatorType.equals("2"))) {

                if (operatorEditText.getText().toString().equals("BIG TV")) {
                    dthNumberPattern = "^[0-11]{12}";
                } else if (operatorEditText.getText().toString().equals("DISH TV") || operatorEditText.getText().toString().equals("SUN DIRECT")) {
                    dthNumberPattern = "^[0-10]{11}";
                }
                else if(operatorEditText.getText().toString().equals("BIG TV")){
                    dthNumberPattern = "^[0-11]{12}";
                }
                else if(operatorEditText.getText().toString().equals("TATA SKY")){
                    dthNumberPattern     = "^[0-9]{10}";
                }
            }



            else if ((serviceType != null && serviceType.equals("Data Card")) || (operatorType != null && operatorType.equals("3"))) {
                dataCardNumberPattern     = "^[0-9]{10}";
            }
            else if ((serviceType != null && serviceType.equals("Mobile")) || (operatorType != null && operatorType.equals("1"))) {
                mobileNumberPattern = "^[0-9]{10}";
            }

            // Each validator sets or clears the error on its own layout, so returning here leaves
            // that error and the focus on the field that failed.
            if (!validateService()) {
                return;
            }
            if (!validateOperator()) {
                return;
            }
            // The circle is required only when the contact is not DTH (by serviceType, or in edit
            // mode by operatorType), the case in which its row is shown.
            if (serviceType != null && !serviceType.equals("DTH") && !(operatorType != null && operatorType.equals("2"))) {

                if (!validateCircle()) {
                    return;
                }

            }
            if (!validateMobileNumber()) {
                return;
            }

            // validateMobileNumber reports a wrong length by setting this error while still
            // returning true, so this test is what actually blocks the post. Example: a 9-digit
            // mobile number sets "Mobile number should be 10 digit long", and submitContact is not
            // called.
            if (mobileNumberLayout.getError() == null) {
                submitContact();
            }
        }
    };

    /**
     * Trims the text, so a service field of only spaces counts as empty. On success,
     * setErrorEnabled(false) turns the error area off as well as clearing the text.
     */
    private boolean validateService() {
        String operator = contactTypeEditText.getText().toString().trim();
        contactTypeLayout.setErrorEnabled(true);
        if (operator.isEmpty()) {
            contactTypeLayout.setError("Please Select Service");
            focusView(contactTypeEditText);
            return false;
        } else {
            contactTypeLayout.setError(null);
            contactTypeLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * The operator field is emptied whenever showContactTypeDialog changes the service, so a new
     * service always needs a fresh operator pick before this check passes.
     */
    private boolean validateOperator() {
        String operator = operatorEditText.getText().toString().trim();
        operatorLayout.setErrorEnabled(true);
        if (operator.isEmpty()) {
            operatorLayout.setError("Please Select Operator");
            focusView(operatorEditText);
            return false;
        } else {
            operatorLayout.setError(null);
            operatorLayout.setErrorEnabled(false);
        }
        return true;

    }

    /**
     * Requires a non-blank circle. submitClickListener calls it only for non-DTH contacts, which
     * are the cases where the circle row is visible.
     */
    private boolean validateCircle() {
        String circle = circleEditText.getText().toString().trim();
        circleLayout.setErrorEnabled(true);
        if (circle.isEmpty()) {
            circleLayout.setError("Please Select Circle");
            focusView(circleEditText);
            return false;
        } else {
            circleLayout.setError(null);
            circleLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Returns false only for an empty number. Every length failure instead sets
     * mobileNumberLayout's error and returns true, and submitClickListener checks that error
     * afterwards. Each service branch also fixes operatorType to its code, so postContact sends
     * the type that matches the rules applied here.
     */
    private boolean validateMobileNumber() {
        String mobileNumber = mobileNumberEditText.getText().toString().trim();

        mobileNumberLayout.setErrorEnabled(true);
        int len = mobileNumber.length();
        if (mobileNumber.isEmpty()) {
            mobileNumberLayout.setError("Please fill Number");
            focusView(mobileNumberEditText);
            return false;
        }
        else if (serviceType.equals("DTH") ||(operatorType != null &&
                operatorType.equals("2"))) {
            operatorType = "2";
            // A number that fits the pattern, or one whose operator has no length rule below,
            // falls through and clears the error. Example: for an operator on the 11-digit rule, a
            // 10-digit number fails the pattern, len != 11 holds, and the 11-digit error is shown.
            if(dthNumberPattern != null && !mobileNumber.matches(dthNumberPattern)) {

                if (operatorEditText.getText().toString().equals("BIG TV") && len != 12) {
                    mobileNumberLayout.setError("DTH number should be 12 digit long");
                    return true;
                } else if ((operatorEditText.getText().toString().equals("DISH TV") && len != 11) || (operatorEditText.getText().toString().equals("SUN DIRECT") && len != 11)) {
                    mobileNumberLayout.setError("DTH number should be 11 digit long");
                    return true;
                }
                else if (operatorEditText.getText().toString().equals("TATA SKY") && len != 10) {
                    mobileNumberLayout.setError("DTH number should be 10 digit long");
                    return true;
                }
            }
            mobileNumberLayout.setError(null);
            mobileNumberLayout.setErrorEnabled(false);
        } else if (serviceType.equals("Data Card") || (operatorType != null &&
                operatorType.equals("3"))) {
            operatorType = "3";
            // len == 10 alone is enough to pass. A 9-digit number such as 987654321 fails both
            // tests and gets the error. The branch tests mirror those in submitClickListener,
            // which fills the matching pattern first.
            if (mobileNumber.matches(dataCardNumberPattern) || len == 10) {

                mobileNumberLayout.setError(null);
                mobileNumberLayout.setErrorEnabled(false);
            } else {
                mobileNumberLayout.setError("Mobile number should be 10 digit long");
                return true;
            }
        } else if (serviceType.equals("Mobile") || (operatorType != null &&
                operatorType.equals("1"))) {
            operatorType = "1";
            if (mobileNumber.matches(mobileNumberPattern) || len == 10) {

                mobileNumberLayout.setError(null);
                mobileNumberLayout.setErrorEnabled(false);
            } else {
                mobileNumberLayout.setError("Mobile number should be 10 digit long");
                return true;
            }

        } else {
            mobileNumberLayout.setError(null);
            mobileNumberLayout.setErrorEnabled(false);


        }

        return true;
    }


    /**
     * Like the operator and service listeners below, it opens a full-screen list dialog that
     * writes the chosen entry back into its text field.
     */
    private OnClickListener circleClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showCircleDialog();

        }
    };

    private OnClickListener operatorClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showOperatorDialog();

        }
    };

    private OnClickListener contactTypeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showContactTypeDialog();

        }
    };

    /**
     * Request code 1 is passed, but onActivityResult never reads it. It only needs a non-null
     * result intent that carries a data URI.
     */
    private OnClickListener pickContactClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1);

        }
    };
    /**
     * Starts the request only when there is an active network that reports itself available and
     * connected. Otherwise it closes any progress dialog still showing, tells the user, and
     * returns false.
     */
    private boolean submitContact() {
        ConnectivityManager detector = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (detector.getActiveNetworkInfo() != null && detector.getActiveNetworkInfo().isAvailable() && detector.getActiveNetworkInfo().isConnected()) {
            // The signature is built from the session values before the task starts.
            // GlobalUrl.timestamp goes into it, and postContact later sends the same field as
            // rkey.
            GlobalUrl.buildSignature("addcontact", mobileExtra,
                    versionName, GlobalUrl.timestamp,
                    userId, token1,
                    token2);
            final SubmitContactTask task = new SubmitContactTask();
            task.execute();
            // A watchdog thread blocks on task.get for up to 20000 ms, that is 20 seconds. On a
            // timeout, or any other failure of get, it cancels the task, then on the UI thread
            // dismisses the progress dialog and shows the slow-connection toast. When the task
            // finishes in time, get returns and the thread simply ends.
            final Thread postContactThread = new Thread() {
                @Override
                public void run() {
                    try {
                        task.get(20000, TimeUnit.MILLISECONDS);
                    }
                    catch (Exception e) {
                        // Here you should interrupt your background
                        // thread
                        task.cancel(true);
                        try {

                            AddContact.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    // isFinishing keeps the dialog from being dismissed after its
                                    // activity has started closing.
                                    if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();

                                    Toast.makeText(AddContact.this, "Internet connection is too slow", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                }
            };
            postContactThread.start();
        } else {
            // A progress dialog from an earlier attempt may still be showing, so it is closed
            // before the no-network toast.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }

            Toast.makeText(AddContact.this, "No Internet connection", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        return true;
    }
    TextView backTextView;
    AppCompatEditText nameEditText,operatorEditText,circleEditText,contactTypeEditText,mobileNumberEditText;
    TextInputLayout contactTypeLayout,operatorLayout,circleLayout,mobileNumberLayout;
    /**
     * Filled by loadContacts with one PhoneContact per phone row in the device's contacts. Each
     * entry carries only the number.
     */
    ArrayList<PhoneContact> contacts = new ArrayList<PhoneContact>();
    /**
     * Scratch object for the row that loadContacts is currently building. Each row gets a new
     * instance, so entries already in the list are not overwritten.
     */
    PhoneContact currentContact;
    Typeface boldTypeface, regularTypeface;
    /**
     * Loaded from string resources in onCreate. The lists are copies that the adapters and dialog
     * click handlers index by row position.
     */
    String[] operatorNames, dthOperatorNames, dataCardOperatorNames, circleNames, contactTypeNames;
    ArrayList<String> operatorList, dthOperatorList, dataCardOperatorList, circleList, contactTypeList;
    /**
     * token1, token2 and userId are read from default shared preferences in onCreate and are null
     * if absent. responseBody holds the raw reply of the latest postContact, or null.
     */
    String token2, token1, userId, versionName, responseBody;
    /**
     * Created in SubmitContactTask.onPreExecute. It may be closed by onPostExecute, by the
     * watchdog in submitContact, or by submitContact's no-network path.
     */
    ProgressDialog progressDialog;
    PackageInfo pInfo;
    //mobile=1
  // dth=2
  // datacard=3
    public void loadContacts() {
        // Replaces the list with a new one on each call, so calling it again does not duplicate
        // entries.
        contacts = new ArrayList<PhoneContact>();
        try {
            // Queries every phone row, so a person with two numbers yields two entries. Any
            // failure, such as a missing contacts permission, is printed and leaves whatever rows
            // were already added.
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            while (phones.moveToNext()) {
                currentContact = new PhoneContact();

                String name = phones
                        .getString(phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String phoneNumber = phones
                        .getString(phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                currentContact.setNumber(phoneNumber);
                contacts.add(currentContact);
            }
            phones.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from postContact on the worker thread. The reply must be a JSON object whose "record"
     * object holds "status" and "message". commit writes synchronously, so both values are stored
     * before onPostExecute reads them.
     */
    public void saveResponse(String body) {



        try {
            JSONObject jsonObj = new JSONObject(new String(body));
            JSONObject jsonArray = jsonObj.getJSONObject("record");

            String status = jsonArray.getString("status");
            String message = jsonArray.getString("message");
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AddContact.this).edit();
            editor.putString("add_contact_status", status);
            editor.putString("add_contact_message", message);
            editor.commit();


        } catch (JSONException e) {
            // On malformed JSON or a missing key, nothing is written; postContact removed the
            // previously stored status and message.
            e.printStackTrace();
        }

    }


    /**
     * Like the other adapters here, it inflates a new row on every getView call instead of reusing
     * the passed view. getItem and getItemId return null and 0, so the click handlers read names
     * straight from the backing list by position.
     */
    public class OperatorAdapter extends BaseAdapter {


        public int getCount() {
            return operatorList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater operatorInflater = (LayoutInflater) AddContact.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            view = operatorInflater.inflate(R.layout.custom_operator, null);
            ImageView icon = (ImageView) view.findViewById(R.id.custom_operator_imageView);
            TextView text = (TextView) view.findViewById(R.id.custom_operator_textView);
            text.setText(operatorList.get(position).toString());
            // operatorLogos is indexed by the same position, so it must have at least as many
            // entries as operatorList; it has 10. A longer list would throw
            // ArrayIndexOutOfBoundsException.
            icon.setImageResource(operatorLogos[position]);
            text.setTypeface(regularTypeface);
            return view;
        }

    }

    /**
     * Text-only rows built from circleList, with no logo array to keep aligned.
     */
    public class CircleAdapter extends BaseAdapter {


        public int getCount() {
            return circleList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater circleInflater = (LayoutInflater) AddContact.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            view = circleInflater.inflate(R.layout.custom_cirle, null);
            TextView text = (TextView) view.findViewById(R.id.custom_circle_textView);
            text.setText(circleList.get(position).toString());
            text.setTypeface(regularTypeface);
            return view;
        }

    }

    /**
     * Reuses the circle row layout to show the service names.
     */
    public class ContactTypeAdapter extends BaseAdapter {


        public int getCount() {
            return contactTypeList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater circleInflater = (LayoutInflater) AddContact.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            view = circleInflater.inflate(R.layout.custom_cirle, null);
            TextView text = (TextView) view.findViewById(R.id.custom_circle_textView);
            text.setText(contactTypeList.get(position).toString());
            text.setTypeface(regularTypeface);
            return view;
        }

    }

    public class DthOperatorAdapter extends BaseAdapter {


        public int getCount() {
            return dthOperatorList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater dthOperatorInflater = (LayoutInflater) AddContact.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            view = dthOperatorInflater.inflate(R.layout.custom_operator, null);
            ImageView icon = (ImageView) view.findViewById(R.id.custom_operator_imageView);
            TextView text = (TextView) view.findViewById(R.id.custom_operator_textView);
            text.setText(dthOperatorList.get(position).toString());
            // dthLogos has 6 entries and must cover every position of dthOperatorList, in the same
            // order.
            icon.setImageResource(dthLogos[position]);
            text.setTypeface(regularTypeface);
            return view;
        }

    }

    public class DataCardOperatorAdapter extends BaseAdapter {


        public int getCount() {
            return dataCardOperatorList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater dataCardOperatorInflater = (LayoutInflater) AddContact.this.getSystemService(LAYOUT_INFLATER_SERVICE);
            view = dataCardOperatorInflater.inflate(R.layout.custom_operator, null);
            ImageView icon = (ImageView) view.findViewById(R.id.custom_operator_imageView);
            TextView text = (TextView) view.findViewById(R.id.custom_operator_textView);
            text.setText(dataCardOperatorList.get(position).toString());
            // dataCardLogos has 7 entries and must cover every position of dataCardOperatorList,
            // in the same order.
            icon.setImageResource(dataCardLogos[position]);
            text.setTypeface(regularTypeface);
            return view;
        }

    }

    String  pickedPhoneNumber;
    /**
     * Ignores reqCode and resultCode. Any returned intent with a data URI is read as a phone row.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                Cursor c = null;
                try {
                    // getString(0) reads the first projected column, which is NUMBER.
                    c = getContentResolver().query(uri, new String[]{
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.TYPE},
                            null, null, null);
                    if (c != null && c.moveToFirst()) {
                        pickedPhoneNumber = c.getString(0);
                        // Removes "+91" wherever it occurs, then every space. Example: "+91 98765
                        // 43210" becomes " 98765 43210" and then "9876543210", which passes the
                        // 10-digit mobile check.
                        if (pickedPhoneNumber.contains("+91")) {
                            pickedPhoneNumber = pickedPhoneNumber.replace("+91", "");
                        }
                        mobileNumberEditText.setText(pickedPhoneNumber.replace(" ", ""));
                        // Moves the caret to the end of the filled number, so the user can go on
                        // typing after it.
                        int pos = mobileNumberEditText.getText().length();
                        mobileNumberEditText.setSelection(pos, pos);
                    }
                } finally {
                    // The finally block closes the cursor even if reading the row throws.
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }
    }
    /**
     * operatorExtra and circleExtra start from the intent in edit mode and are overwritten by the
     * dialog choices. The three pattern fields are set in submitClickListener. contactId comes
     * from preferences and is sent only in edit mode.
     */
    String operatorExtra,phoneNumberExtra,nameExtra,circleExtra,mobileExtra,editContactFlag,dthNumberPattern,mobileNumberPattern,contactId,operatorType,dataCardNumberPattern;
    /**
     * Each logo array is aligned by position with its operator string resource, so its order must
     * follow that resource.
     */
    int[] operatorLogos = {R.mipmap.airtel_logo,
            R.mipmap.bsnl_logo, R.mipmap.idea_logo, R.mipmap.jio_logo, R.mipmap.mtnl_logo, R.mipmap.t24_logo,
            R.mipmap.tata_indicom_logo, R.mipmap.tata_indicom_logo,
            R.mipmap.uninor_logo, R.mipmap.vodafone_logo};
    int[] dthLogos = {R.mipmap.airtel_logo, R.mipmap.big_tv_logo,
            R.mipmap.dish_tv_logo, R.mipmap.sun_tv_logo, R.mipmap.tata_sky_logo, R.mipmap.videocon_d2h_logo};
    int[] dataCardLogos = {R.mipmap.bsnl_logo,
            R.mipmap.mtnl_logo, R.mipmap.mts_logo, R.mipmap.reliance_logo, R.mipmap.reliance_logo,
            R.mipmap.tata_photon_logo, R.mipmap.tata_photon_logo};

    /**
     * Starts as "Mobile", matching the text onCreate puts into contactTypeEditText, so a new
     * contact begins under the mobile rules.
     */
    String serviceType = "Mobile";

    /**
     * The operator row is hidden in edit mode, and the circle row is hidden for DTH.
     */
    RelativeLayout circleLayoutView,operatorLayoutView;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Loads the resources and views, wires the listeners, reads the intent extras and session
     * values, and in edit mode pre-fills the form. Nothing is sent until the save button runs
     * submitClickListener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_contact);
        FirebaseAnalytics.getInstance(this);
        FirebaseCrash.log("Add Contact");
        // Both fonts come from the assets folder. A missing file makes createFromAsset throw, and
        // the screen fails to open.
        boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");
        operatorNames = getResources().getStringArray(R.array.operator);
        dthOperatorNames = getResources().getStringArray(R.array.dth_operator);
        dataCardOperatorNames = getResources().getStringArray(R.array.data_card_operator);
        circleNames = getResources().getStringArray(R.array.circle);
        contactTypeNames = getResources().getStringArray(R.array.contact_type);
        operatorList = new ArrayList<String>(Arrays.asList(operatorNames));
        dthOperatorList = new ArrayList<String>(Arrays.asList(dthOperatorNames));
        dataCardOperatorList = new ArrayList<String>(Arrays.asList(dataCardOperatorNames));
        circleList = new ArrayList<String>(Arrays.asList(circleNames));
        contactTypeList = new ArrayList<String>(Arrays.asList(contactTypeNames));
        backButton = (Button) findViewById(R.id.add_contact_back_btn);
        saveButton = (Button) findViewById(R.id.save_add_contact_button);
        backTextView = (TextView) findViewById(R.id.add_contact_back_text_view);
        nameEditText = (AppCompatEditText)findViewById(R.id.name_add_contact_editText);
        contactTypeEditText = (AppCompatEditText)findViewById(R.id.contact_type_edittext);
        operatorEditText = (AppCompatEditText)findViewById(R.id.contact_operator_edittext);
        circleEditText = (AppCompatEditText)findViewById(R.id.contact_circle_edittext);
        mobileNumberEditText = (AppCompatEditText)findViewById(R.id.contact_mobile_number_edittext);
        contactTypeLayout= (TextInputLayout)findViewById(R.id.text_input_contact_type);
        operatorLayout = (TextInputLayout)findViewById(R.id.text_input_contact_operator);
        circleLayout = (TextInputLayout)findViewById(R.id.text_input_contact_circle);
        mobileNumberLayout = (TextInputLayout)findViewById(R.id.text_input_contact_mobile_number);
        TextInputLayout inputLayoutName = (TextInputLayout) findViewById(R.id.text_input_name_add_contact);
        circleLayoutView = (RelativeLayout) findViewById(R.id.circle_layout_add_contact);
        operatorLayoutView = (RelativeLayout) findViewById(R.id.operator_layout);
        mobileNumberEditText.setFocusableInTouchMode(true);
        mobileNumberEditText.setFocusable(true);
        nameEditText.setFocusableInTouchMode(true);
        nameEditText.setFocusable(true);


        // The Application object is cast to GlobalUrl, so this screen depends on GlobalUrl being
        // the app's Application class.
        GlobalUrl globalUrl = ((GlobalUrl) AddContact.this.getApplication());
        Tracker tracker = globalUrl.getTracker(GlobalUrl.TrackerType.APP_TRACKER);
        tracker.setScreenName("Add Contact");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        saveButton.setTypeface(boldTypeface);
        operatorEditText.setTypeface(regularTypeface);
        contactTypeEditText.setTypeface(regularTypeface);
        circleEditText.setTypeface(regularTypeface);
        mobileNumberEditText.setTypeface(regularTypeface);
        nameEditText.setTypeface(regularTypeface);
        backTextView.setTypeface(boldTypeface);
        backButton.setOnClickListener(backClickListener);
        saveButton.setOnClickListener(submitClickListener);
        // Gives the service field the same starting value as serviceType.
        contactTypeEditText.setText("Mobile");
        operatorEditText.setOnClickListener(operatorClickListener);
        circleEditText.setOnClickListener(circleClickListener);
        contactTypeEditText.setOnClickListener(contactTypeClickListener);
        // The picked phone comes back to onActivityResult, which fills the number field.
        findViewById(R.id.pick_contact_button).setOnClickListener(pickContactClickListener);
        Intent intent = getIntent();
       //mobile=1
       // dth=2
       // datacard=3
        editContactFlag = intent.getStringExtra("edit_contact");
        operatorExtra = intent.getStringExtra("operator");
        circleExtra = intent.getStringExtra("circle");
        phoneNumberExtra = intent.getStringExtra("phoneNumber");
        nameExtra = intent.getStringExtra("name");
        mobileExtra = intent.getStringExtra("mobile");


        loadContacts();
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(AddContact.this);
        // The session values are read once here. A later logout in onPostExecute clears them from
        // preferences but not from these fields.
        token2 = preferences.getString("token2", null);
        token1 = preferences.getString("token1", null);
        userId = preferences.getString("userid", null);
        contactId = preferences.getString("get_contact_id", null);

        Resources r = getResources();

        String[] dthOperators = r.getStringArray(R.array.dth_operator);
        String[] datacardOperators = r.getStringArray(R.array.data_card_operator);





        try {
            pInfo = AddContact.this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName is passed to buildSignature and posted as vers.
        versionName = pInfo.versionName;
        // In edit mode the operator row is hidden and the form is filled from the extras.
        // mobileExtra sets operatorType, which then decides the DTH and data card tests even
        // though serviceType still reads "Mobile".
        if(editContactFlag != null && editContactFlag.equals("1")){
            operatorLayoutView.setVisibility(View.GONE);
            if(phoneNumberExtra != null) {
                mobileNumberEditText.setText(phoneNumberExtra);
                int pos = mobileNumberEditText.getText().length();
                mobileNumberEditText.setSelection(pos, pos);
                // The title changes to Edit Contact only when a phone number was passed.
                backTextView.setText("Edit Contact");

            }
            if(nameExtra != null){
                nameEditText.setText(nameExtra);
            }
            if(mobileExtra != null){
                if(mobileExtra.equals("1")){
                    operatorType = "1";
                }
                if(mobileExtra.equals("2")){
                    operatorType = "2";
                    // A DTH contact has no circle, so its row is hidden, just as
                    // showContactTypeDialog hides it for a new DTH contact.
                    circleLayoutView.setVisibility(View.GONE);
                }

                if(mobileExtra.equals("3")){
                    operatorType = "3";
                }
            }
            if(circleExtra != null){
                circleEditText.setText(circleExtra);
            }
            // An operator whose name contains any of these five substrings is not copied in. The
            // operator field then stays empty, and validateOperator asks for a new choice.
            if(operatorExtra != null && !operatorExtra.contains("AIRCEL") && !operatorExtra.contains("MTS") && !operatorExtra.contains("RELIANCE") && !operatorExtra.contains("VIRGIN") && !operatorExtra.contains("Videocon")){
                operatorEditText.setText(operatorExtra);
            }

        }



    }

    /**
     * Returns no result of its own. postContact leaves the reply in responseBody and in
     * preferences, and onPostExecute reads both.
     */
    class SubmitContactTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable by the user; it is closed by onPostExecute or by the watchdog in
            // submitContact.
            progressDialog = new ProgressDialog(AddContact.this,
                    ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        protected Void doInBackground(Void... urls) {

            // Runs on the AsyncTask worker thread, so the network call stays off the UI thread.
            postContact();

            return null;
        }

        /**
         * A task cancelled by the watchdog does not reach this method, because AsyncTask calls
         * onCancelled instead. This runs on the UI thread already, so runOnUiThread below executes
         * its block at once.
         */
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (!isFinishing() && progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            try {
                if (AddContact.this == null) return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            AddContact.this.runOnUiThread(new Runnable() {
                public void run() {
                    // responseBody is only assigned when a response entity arrives; without one,
                    // the failure is told, as after a timeout.
                    if (responseBody != null) {

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AddContact.this);
                        SharedPreferences.Editor editor = pref.edit();
                        String message = pref.getString("add_contact_message", null);
                        String replyCode = pref.getString("add_contact_status", null);

                        // Each reply code is tested with contains, on its own, rather than as one
                        // choice. Example: "1" opens SavedContacts and finishes, and "4" wipes
                        // preferences and opens login. A status holding two of these digits runs
                        // both branches, in the order 3, 4, 2, 1.
                        if (replyCode != null) {

                            if (replyCode.contains("3")) {

                                if (message == null || message.equals("")) {


                                } else {
                                    Toast.makeText(AddContact.this, "" + message, Toast.LENGTH_SHORT)
                                            .show();
                                }

                            }
                            if (replyCode.contains("4")) {
                                // clear removes every key in the default preferences, including
                                // the tokens and user id read in onCreate, before the login screen
                                // opens with the logout extra.
                                editor.clear().commit();
                                Intent i = new Intent(AddContact.this, LoginMainActivity.class);
                                i.putExtra("logout", "logout");
                                startActivity(i);
                                if (message != null) {

                                    Toast.makeText(AddContact.this, "" + message, Toast.LENGTH_SHORT)
                                            .show();
                                }

                            }
                            if (replyCode.contains("2")) {
                                if (message == null || message.equals("")) {

                                } else {
                                    Toast.makeText(AddContact.this, "" + message, Toast.LENGTH_SHORT)
                                            .show();
                                }

                            }
                            // On success the server message, if there is one, is passed to
                            // SavedContacts. This screen then finishes, so going back does not
                            // return to the filled form.
                            if (replyCode.contains("1")) {


                                Intent i = new Intent(AddContact.this, SavedContacts.class);
                                if (message == null || message.equals("")) {

                                } else {
                                    i.putExtra("message", message);
                                }
                                startActivity(i);
                                finish();


                            }


                        }
                    } else {
                        Toast.makeText(AddContact.this, "Internet connection is too slow", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Runs on the worker thread. It reads the form fields directly and sends them as a
     * form-encoded POST to GlobalUrl.detailUrl.
     */
    public void postContact() {

        HttpClient httpclient = new DefaultHttpClient();
        String url = GlobalUrl.detailUrl;
        HttpPost httppost = new HttpPost(url);
        // Both resets happen before the request, so onPostExecute cannot act on a reply left over
        // from an earlier attempt.
        responseBody = null;
        PreferenceManager.getDefaultSharedPreferences(AddContact.this).edit().remove("add_contact_status").remove("add_contact_message").commit();
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // opr_type and contact_type both carry operatorType, or "1" when it is null.
            // validateMobileNumber sets it in each of its three service branches.
            if(operatorType != null){
                nameValuePairs.add(new BasicNameValuePair("opr_type", operatorType));
            }
            else{
                nameValuePairs.add(new BasicNameValuePair("opr_type", "1"));
            }
            // Edit mode sends type editcontact, plus contact_id when one is stored; otherwise the
            // type is addcontact.
            if(editContactFlag != null && editContactFlag.equals("1")) {
                nameValuePairs.add(new BasicNameValuePair("type", "editcontact"));
                if (contactId != null) {
                    nameValuePairs.add(new BasicNameValuePair("contact_id", contactId));

                }
            }
            else{
                nameValuePairs.add(new BasicNameValuePair("type", "addcontact"));
            }

            nameValuePairs.add(new BasicNameValuePair("token_1", token1));
            nameValuePairs.add(new BasicNameValuePair("token_2", token2));
            nameValuePairs.add(new BasicNameValuePair("userid", userId));
            // rkey carries GlobalUrl.timestamp, the same field that was passed to buildSignature
            // in submitContact.
            nameValuePairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
            nameValuePairs.add(new BasicNameValuePair("vers", versionName));
            String name = nameEditText.getText().toString();
            String operator = operatorEditText.getText().toString();
            nameValuePairs.add(new BasicNameValuePair("nick_name", name));
            String mobileNumber = mobileNumberEditText.getText().toString();
            nameValuePairs.add(new BasicNameValuePair("mobile", mobileNumber));
            nameValuePairs.add(new BasicNameValuePair("operator", operator));

            String circle = circleEditText.getText().toString();
            nameValuePairs.add(new BasicNameValuePair("circle", circle));
            if(operatorType != null){
                nameValuePairs.add(new BasicNameValuePair("contact_type", operatorType));
            }
            else{
                nameValuePairs.add(new BasicNameValuePair("contact_type", "1"));
            }

            nameValuePairs.add(new BasicNameValuePair("push_notification", "1"));




            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // An IOException here is swallowed, so the task still finishes normally and
            // onPostExecute finds responseBody null.
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity ht = response.getEntity();
            // With no entity, responseBody stays null and onPostExecute shows the slow-connection
            // toast.
            if (ht != null) {
                InputStream is = ht.getContent();
                responseBody = GlobalUrl.readStream(is);
                saveResponse(responseBody);
            }

        } catch (IOException c) {

        }
    }

    /**
     * Shows circleList in a full-screen dialog themed AppTheme_NoActionBar. Picking a row stores
     * it in circleExtra and the circle field, and the back button closes the dialog with no
     * change.
     */
    public void showCircleDialog() {
        final Dialog dialog = new Dialog(AddContact.this, R.style.AppTheme_NoActionBar);
        dialog.setContentView(R.layout.circle_list);
        ListView circleListView = (ListView) dialog.findViewById(R.id.circle_listView);
        Button circleBackButton = (Button) dialog.findViewById(R.id.circle_bck_button);
        TextView textView = (TextView) dialog.findViewById(R.id.textView_circle);
        textView.setTypeface(boldTypeface);
        BaseAdapter adapter = new CircleAdapter();
        circleListView.setAdapter(adapter);
        circleListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                circleExtra = circleList.get(arg2).toString();
                circleEditText.setText(circleExtra);
                circleEditText.setTypeface(regularTypeface);

                dialog.dismiss();
            }
        });
        circleBackButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }


    /**
     * Reuses the operator_list layout, filled by ContactTypeAdapter, to offer the service types.
     */
    public void showContactTypeDialog() {
        final Dialog dialog = new Dialog(AddContact.this, R.style.AppTheme_NoActionBar);
        dialog.setContentView(R.layout.operator_list);
        ListView contactTypeListView = (ListView) dialog.findViewById(R.id.operator_listView);
        Button typeBackButton = (Button) dialog.findViewById(R.id.operator_bck_button);
        TextView textView = (TextView) dialog.findViewById(R.id.textView_operator);
        textView.setTypeface(boldTypeface);
        BaseAdapter adapter = new ContactTypeAdapter();
        contactTypeListView.setAdapter(adapter);
        contactTypeListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Changing the service clears the operator and the type a number check fixed, since
                // each service has its own operator list. DTH also hides the circle row, which
                // matches the circle check being skipped for DTH.
                serviceType = contactTypeList.get(arg2).toString();
                operatorType = null;
                contactTypeEditText.setText(serviceType);

                if(serviceType != null) {

                    operatorEditText.setText("");
                    if (serviceType.equals("DTH")) {
                        circleLayoutView.setVisibility(View.GONE);
                    } else {
                        circleLayoutView.setVisibility(View.VISIBLE);
                    }
                }

                dialog.dismiss();
            }
        });
        typeBackButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }

    /**
     * Picks the list from serviceType and operatorType: DTH first, then data card, otherwise
     * mobile. Example: in edit mode with mobileExtra "2", serviceType still reads "Mobile" but
     * operatorType "2" selects the DTH list.
     */
    public void showOperatorDialog() {
        final Dialog dialog = new Dialog(AddContact.this, R.style.AppTheme_NoActionBar);
        dialog.setContentView(R.layout.operator_list);
        ListView operatorListView = (ListView) dialog.findViewById(R.id.operator_listView);
        Button operatorBackButton = (Button) dialog.findViewById(R.id.operator_bck_button);
        TextView operatorTextView = (TextView) dialog.findViewById(R.id.textView_operator);
        operatorTextView.setTypeface(boldTypeface);

        BaseAdapter adapter;

        if(serviceType.equals("DTH") || (operatorType != null && operatorType.equals("2"))){

            adapter = new DthOperatorAdapter();
        }
        else if(serviceType.equals("Data Card") || (operatorType != null && operatorType.equals("3"))){
            adapter = new DataCardOperatorAdapter();
        }
        else{
            adapter = new OperatorAdapter();
        }
        operatorListView.setAdapter(adapter);
        operatorListView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // the same tests as the adapter's above, so the name comes from the list shown
                if(serviceType.equals("DTH") || (operatorType != null && operatorType.equals("2"))) {

                    operatorExtra = dthOperatorList.get(arg2).toString();
                }
                else if(serviceType.equals("Data Card") || (operatorType != null && operatorType.equals("3"))){
                    operatorExtra = dataCardOperatorList.get(arg2).toString();
                }
                else{
                    operatorExtra = operatorList.get(arg2).toString();
                }
                operatorEditText.setText(operatorExtra);

                dialog.dismiss();
            }
        });
        operatorBackButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();

    }


    /**
     * These lifecycle overrides only call through to Activity and add no behavior.
     */
    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
