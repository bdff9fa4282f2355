/*
 * Runs a mobile recharge form in which the user types or picks a phone number and an amount, and
 * chooses an operator and circle from list dialogs or from a server lookup. Typing the fourth
 * digit (or picking a contact) starts MobileInfoTask, which posts to GlobalUrl.detailUrl off the
 * UI thread. handleMobileInfoResponse stores the reply's status, message, operator and circle in
 * default SharedPreferences, and onPostExecute reads them back to fill the fields or react to the
 * status. The recharge button validates the form, then hands every value to BalanceReq through
 * Intent extras. The plans link opens TabsViewplan after parking the typed number under
 * "get_values" so onCreate can restore it when the plans screen relaunches this activity with
 * "selected_amount".
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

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

public class MobileRechargeActivity extends Activity {
	
	/**
	 * Copies of the R.array.operator and R.array.circle string arrays; the two list adapters and
	 * the item-click handlers index them by list position.
	 */
	ArrayList<String> operatorNamesList=null;
	ArrayList<String> circleNamesList=null;
	String[] operatorNames = null;
	String[] circleNames = null;
	
	EditText operatorInput,circleInput;
	Dialog operatorDialog;
	String selectedOperator,selectedCircle,selectedAmount;
	String operatorName;
	 String imeiNumber;
	 String deviceId;
     String deviceModel;
     String androidVersion;
     String appVersion;
     PackageInfo packageInfo;
     
	
	TextInputLayout amountLayout, mobileLayout,operatorLayout,circleLayout;
	RelativeLayout radioGroupLayout;
	/**
	 * "1" means top-up and "2" means special recharge; changed by the radio group, the top-up
	 * radio's check listener and the "get_recharge_type" extra.
	 */
	String rechargeType = "1";
	RadioGroup radioGroup;
	private RadioButton topupRadio,specialRadio;
	 
	Button rechargeButton,browseButton;
	Typeface boldTypeface,regularTypeface;
	TextView viewPlanTextView,backTextView;
	Button tabsBackButton;
	Context context;
	AppCompatEditText mobileInput,amountInput;
    /**
     * Filled in onCreate from SharedPreferences and sent with every lookup and with the BalanceReq
     * intent; any of them may be null if the preference was never written.
     */
    String userId,token1,token2,walletBalance,mobileStr;
    String serverResponse;	
    String savedValues,mobileNumber;
    String pendingMessage;
    String talktimeCircle,talktimeOperator;
    String requestType,requestNumber,requestOperator;
    String intentCircle,intentAmount,rechargeTypeExtra;
    int checkedRadioId;
    String authKey;
    
	
	/**
	 * Indexed by operator list position in OperatorListAdapter, so it must hold at least as many
	 * entries as R.array.operator, in the same order.
	 */
	int[] operatorLogos = {R.mipmap.airtel_logo,R.mipmap.bsnl_logo,R.mipmap.idea_logo,
			R.mipmap.jio_logo,R.mipmap.mtnl_logo,R.mipmap.t24_logo,
			R.mipmap.tata_indicom_logo,R.mipmap.tata_indicom_logo,R.mipmap.uninor_logo,
			R.mipmap.vodafone_logo};
	
	// set to 1 when the plans screen should open once operator and circle are chosen
	int pendingCircleDialog=0;



	/**
	 * Keeps the operator and circle fields in step with the number's prefix: short input clears
	 * them, and reaching exactly four characters starts a lookup.
	 */
	private final TextWatcher mobileTextWatcher = new TextWatcher() {

		// Lengths of five or more do nothing here, so values chosen or looked up at four digits
		// survive while the rest of the number is typed.
		public void afterTextChanged(Editable s)
        {
        	if(mobileInput.getText().length() == 0)
            {
            	radioGroupLayout.setVisibility(View.GONE);
            	operatorInput.setText("");
      			circleInput.setText("");
            }
        	
            if(mobileInput.getText().length() <=3)
            {
            	radioGroupLayout.setVisibility(View.GONE);
            	operatorInput.setText("");
      			circleInput.setText("");
            }
            // onTextChanged has already cleared the fields for this same edit, so the lookup fills
            // empty fields. mobileStr is normally null here, so postMobileInfo sends the whole
            // four-character text.
            if(mobileInput.getText().length() ==4)
            {            	
            	fetchMobileInfo();
            }
            
        }

        public void beforeTextChanged(CharSequence s, int start, int count,int after)
        {
        } 

        // Runs before afterTextChanged for each edit; length 4 also clears here so a stale
        // operator is gone before the new lookup answers.
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        	if(mobileInput.getText().length() <=3)
            {
            	radioGroupLayout.setVisibility(View.GONE);
            	operatorInput.setText("");
      			circleInput.setText("");
    		}
            if(mobileInput.getText().length() ==4)
            {
        		radioGroupLayout.setVisibility(View.GONE);
          		operatorInput.setText("");
          		circleInput.setText("");
            }
        }
    };
    
    /**
     * Keeps rechargeType in step with whichever radio is checked when the group itself is clicked.
     */
    private OnClickListener radioGroupClickListener =  new OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			checkedRadioId = radioGroup.getCheckedRadioButtonId();
			if(checkedRadioId == topupRadio.getId())
				rechargeType = "1";
			else
				rechargeType = "2";
		}
	};
	
	private OnClickListener operatorClickListener =  new OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
	        showOperatorDialog();
		}
	};
	
	private OnClickListener circleClickListener =  new OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
	        showCircleDialog();
		}
	};
	
    /**
     * Feeds the operator dialog's ListView; getItem and getItemId are unused because the click
     * handler reads operatorNamesList by position.
     */
    public class OperatorListAdapter extends BaseAdapter
    {
		@Override
		public int getCount() {
			return operatorNamesList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Inflates a fresh row for every call without reusing the recycled view, then pairs the
		 * name at this position with the logo at the same index.
		 */
		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			LayoutInflater inflater = (LayoutInflater) MobileRechargeActivity.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View listItemView = inflater.inflate(R.layout.custom_operator, null);
			ImageView operatorImage = (ImageView)listItemView.findViewById(R.id.custom_operator_imageView);
			TextView operatorNameText = (TextView) listItemView.findViewById(R.id.custom_operator_textView);
			operatorNameText.setText(operatorNamesList.get(position).toString());
			operatorNameText.setTypeface(regularTypeface);
			operatorImage.setImageResource(operatorLogos[position]);
			return listItemView;
		}
	}
    
	/**
	 * Feeds the circle dialog; rows show only the circle name from circleNamesList.
	 */
	public class CircleListAdapter extends BaseAdapter
    {
		@Override
		public int getCount() {
			return circleNamesList.size();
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
		public View getView(int position, View arg1, ViewGroup arg2) {
			LayoutInflater inflater = (LayoutInflater) MobileRechargeActivity.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View listItemView = inflater.inflate(R.layout.custom_cirle, null);
			TextView circleNameText = (TextView) listItemView.findViewById(R.id.custom_circle_textView);
			circleNameText.setText(circleNamesList.get(position).toString());
			circleNameText.setTypeface(regularTypeface);
			return listItemView;
		}
	}

	/**
	 * Forces the soft keyboard open only when the view actually took focus, so a failed validation
	 * lands the user in the field to correct.
	 */
	private void focusView(View view) {
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}


	/**
	 * Returns false and shows a toast when there is no connected network; otherwise it opens the
	 * plans screen and returns true.
	 */
	private boolean openPlans()
	{

		ConnectivityManager CM;	    
		CM = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(CM.getActiveNetworkInfo() != null && CM.getActiveNetworkInfo().isAvailable() && CM.getActiveNetworkInfo().isConnected()) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor spe = sp.edit();
			// Saves the typed number so that onCreate, when TabsViewplan starts this activity
			// again with "selected_amount", can put it back from "get_values".
			spe.putString("get_values",mobileInput.getText().toString());
			spe.commit();
			Intent intent = new Intent(context,TabsViewplan.class);
			intent.putExtra("operator",operatorInput.getText().toString().toString());
			// The circle "Odisha" is sent under the spelling "Orrisa"; every other circle is
			// passed as shown.
			if(circleInput.getText().toString().toString().equals("Odisha"))
				intent.putExtra("circle","Orrisa");
			else
				intent.putExtra("circle",circleInput.getText().toString().toString());
			startActivity(intent);
			return true;
		} else {
			if (context != null)
				Toast.makeText(context, "Internet Connection Not Present", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	
/**
 * Returns false without any message when offline, and true once the task and its watchdog thread
 * have started.
 */
private boolean fetchMobileInfo(){
	
	ConnectivityManager CM;	    
	CM = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	if(CM.getActiveNetworkInfo() != null && CM.getActiveNetworkInfo().isAvailable() && CM.getActiveNetworkInfo().isConnected()){
		// The signature is built on the UI thread before the task starts because postMobileInfo
		// reads authKey from this field.
		authKey = GlobalUrl.buildSignature("mobinfo","",appVersion,GlobalUrl.timestamp,userId,token1,token2);
		final MobileInfoTask task = new MobileInfoTask();
		task.execute();  

		// cancel the lookup if it takes longer than 20 seconds
		Thread t = new Thread() {
			public void run() {
				try {
					// Blocks only the watchdog thread; any exception, including the timeout or the
					// task's own failure, drops to the cancel branch below.
					task.get(20000, TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					// Cancelling with true interrupts the worker, and a cancelled AsyncTask skips
					// onPostExecute, so the fields are not filled.
					task.cancel(true);
					try {
						((Activity) context).runOnUiThread(new Runnable(){
							@Override
							public void run() {
							}

						});
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		};

		t.start();
		return true;
	} 
	return false;
}


/**
 * Checks only emptiness and length: "5" is rejected, while "10" or any longer text passes this
 * method.
 */
private boolean validateAmount() {
	
	final String amount = amountInput.getText().toString().trim();
	
	
	amountLayout.setErrorEnabled(true);
	if (amount.isEmpty()) {
		amountLayout.setError("Please fill amount");
		focusView(amountInput);
		return false;
	} else if (amount.length() < 2){
		amountLayout.setError("Amount should be Rs. 10 or more");
        focusView(amountInput);
		return false;
	} else {
		amountLayout.setError(null);
		amountLayout.setErrorEnabled(false);
	}

	return true;
}

/**
 * Assigned by the recharge button just before validateMobile runs; validateMobile depends on it
 * being set first.
 */
static String mobilePattern ; 
/**
 * matches() needs the whole trimmed text to fit mobilePattern, so with "^[0-9]{10}" exactly ten
 * digits pass and "98765 43210" fails.
 */
private boolean validateMobile() {
	final String mobile = mobileInput.getText().toString().trim();
	mobileLayout.setErrorEnabled(true);
	if (mobile.isEmpty()) {
		mobileLayout.setError("Please fill your mobile number");
		focusView(mobileInput);
		return false;
	} else if (!mobile.matches(mobilePattern)) {
		mobileLayout.setError("Mobile number should be 10 digit long");
        focusView(mobileInput);
		return false;
	} else {
		mobileLayout.setError(null);
		mobileLayout.setErrorEnabled(false);
	}
	return true;

}

/**
 * Gathers device details and the form values into one Intent for BalanceReq; any exception is
 * printed and swallowed, so the activity stays on screen.
 */
public void startBalanceRequest(){

	try
    {
    	String rechargeTypeTemp;
        operatorName = "";
 	   
 	   // Fixed value sent as "imei_noss"; the device is identified to BalanceReq through
 	   // ANDROID_ID instead.
 	   imeiNumber="1000";
 	   deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
 			   Settings.Secure.ANDROID_ID);
 	    
 	    deviceModel = Build.MODEL;
 	    androidVersion = Build.VERSION.RELEASE;
	 	    
 	   try
        {
 		   packageInfo=getPackageManager().getPackageInfo(getPackageName(), 0);
        }
 	   catch (PackageManager.NameNotFoundException e) {
 		e.printStackTrace();
 	}
           
 	   // If the package lookup fails, packageInfo still holds the instance read in onCreate, so
 	   // versionName is still available.
 	   appVersion = packageInfo.versionName;   
 	   
            Intent in = new Intent(context,BalanceReq.class);
            in.putExtra("operatorNamess", operatorName);
            in.putExtra("imei_noss", imeiNumber);
            in.putExtra("device_idss", deviceId);
            in.putExtra("device_modelss", deviceModel);
            in.putExtra("android_versionss", androidVersion);
            in.putExtra("appverss", appVersion);    
            in.putExtra("operator", operatorInput.getText().toString());
            if(circleInput.getText().toString().equals("Odisha"))
           	 in.putExtra("circle","Orrisa");
            else
           	 in.putExtra("circle",circleInput.getText().toString());
            in.putExtra("token_1", token1);
            in.putExtra("token_2", token2);
            in.putExtra("userid", userId);
            in.putExtra("phoneNumber", mobileInput.getText().toString());
            in.putExtra("amount", amountInput.getText().toString());
            in.putExtra("walletBalance", walletBalance);
            in.putExtra("mobile", "1");
            
            // A usable "get_recharge_type" extra takes precedence over the radio choice: "2" stays
            // "2" and any other value becomes "1". A missing, empty or "null" extra falls back to
            // rechargeType.
            if(rechargeTypeExtra!=null && !rechargeTypeExtra.equals("null") && !rechargeTypeExtra.equals(""))
      	   {
      		  
      		  if(rechargeTypeExtra.equals("2"))
      			  rechargeTypeTemp = "2";
      		  else
      			  rechargeTypeTemp = "1";
      	   }
            else
            {
          	  rechargeTypeTemp = rechargeType;
          	 
           }
            
          
            in.putExtra("recharge_type", rechargeTypeTemp);
            startActivity(in);
            
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
}

/**
 * An empty number leaves the field empty. Separators go
 * first so a leading zero or +91 behind them is found, e.g. "+91 98765-43210" becomes
 * "+919876543210" and then "9876543210".
 */
public void setContactNumber(String number)
{
	// strip formatting, a leading zero and the country code from the picked number
	mobileNumber = number.replaceAll(" ", "").trim();
	// Dashes and brackets are removed only after spaces, e.g. "(0) 98765 43210" ends as
	// "9876543210" once the zero check below runs.
	if(mobileNumber!=null && mobileNumber.contains("-"))
		mobileNumber = mobileNumber.replace("-", "");
	if(mobileNumber!=null && mobileNumber.contains("(") && mobileNumber.contains(")"))
		mobileNumber = mobileNumber.replace("(", "").replace(")", "");
	// Only one leading zero is dropped, and this happens before the +91 check, so "+91..." numbers
	// keep their plus here and are handled next.
	if(mobileNumber.length() > 0 && mobileNumber.charAt(0) == "0".charAt(0))
		mobileNumber = mobileNumber.substring(1);
	// Removes every occurrence of "+91", not only a leading one.
	if(mobileNumber.contains("+91"))
		mobileNumber = mobileNumber.replace("+91", "");
	
	// onCreate registered the watcher already; it is kept to one
	mobileInput.removeTextChangedListener(mobileTextWatcher);
	// Removing the watcher before adding it keeps exactly one instance attached. setText below
	// then fires it at full length, which starts no lookup on its own.
	mobileInput.addTextChangedListener(mobileTextWatcher);
	mobileInput.setText(mobileNumber);
	// Storing the first four digits in mobileStr makes postMobileInfo send that prefix instead of
	// the full field; onPostExecute clears it again.
	if(mobileNumber.length()>=4 && (mobileStr = mobileNumber.substring(0, 4)).length()==4)
	{
		fetchMobileInfo();
	}
	else
	{
		operatorInput.setText("");
		circleInput.setText("");
	}
	mobileInput.setSelection(mobileInput.getText().length());
}

/**
 * Only a result carrying a data URI changes anything; a cancelled pick returns no data and leaves
 * the form untouched.
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if(data!=null)
	{
		Uri contactUri = data.getData();
		if(contactUri!=null)
		{
			Cursor cursor = null;
			try
			{
				// On the phone content URI, "data1" is the phone number column, which is the only
				// column read here.
				cursor = context.getContentResolver().query(contactUri, new String[]{"data1", "data2"}, null, null, null);
				if(cursor!=null && cursor.moveToFirst() && cursor.getString(0)!=null)
				{
					setContactNumber(cursor.getString(0));
				}
			}
			finally
			{
				if(cursor!=null)
					cursor.close();
			}
		}
	}
}

/**
 * Order matters below: the text watcher is attached before numbers are pre-filled, and the
 * operator and circle extras are written after the number, because setting a number of up to four
 * characters clears both fields.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.mobile_fragment);
	FirebaseAnalytics.getInstance(this);
	operatorInput  = (EditText) findViewById(R.id.operator_editText);
	circleInput    = (EditText) findViewById(R.id.circle_editText);
	radioGroupLayout	   = (RelativeLayout) findViewById(R.id.radio_group_layout);
	radioGroup = (RadioGroup) findViewById(R.id.radio_group_recharge);
	
	rechargeButton = (Button) findViewById(R.id.recharge_button);
	amountInput	   = (AppCompatEditText) findViewById(R.id.amount_editText);
	mobileInput	   = (AppCompatEditText)findViewById(R.id.auto_com);
	viewPlanTextView= (TextView) findViewById(R.id.view_plan_textView);
	backTextView = (TextView) findViewById(R.id.mobile_back_textView);
	amountLayout = (TextInputLayout) findViewById(R.id.text_input_layout_amount);
	mobileLayout = (TextInputLayout) findViewById(R.id.text_input_layout);
	operatorLayout = (TextInputLayout) findViewById(R.id.text_input_mobile_operator_layout);
	circleLayout = (TextInputLayout) findViewById(R.id.text_input_mobile_circle_layout);
	topupRadio = (RadioButton) findViewById(R.id.radio_topup);
	specialRadio = (RadioButton) findViewById(R.id.radio_spcl);
	
	boldTypeface = Typeface.createFromAsset(getAssets(),"ptsans_bold.ttf");
	regularTypeface = Typeface.createFromAsset(getAssets(),"ptsans.ttf");
	
	circleLayout.setTypeface(regularTypeface);
	operatorLayout.setTypeface(regularTypeface);
	
	operatorInput.setTypeface(regularTypeface);
	circleInput.setTypeface(regularTypeface);
	amountInput.setTypeface(regularTypeface);
	viewPlanTextView.setTypeface(regularTypeface);
	rechargeButton.setTypeface(boldTypeface);
	backTextView.setTypeface(boldTypeface);
	amountLayout.setTypeface(regularTypeface);
	mobileLayout.setTypeface(regularTypeface);
	topupRadio.setTypeface(regularTypeface);
	specialRadio.setTypeface(regularTypeface);
	
	browseButton = (Button) findViewById(R.id.browse_button);
	tabsBackButton = (Button) findViewById(R.id.tabs_bck_button);
	
	// Needed before any listener, dialog or preference call, since those use context instead of
	// this.
	context = this;
	
	operatorInput.setOnClickListener(operatorClickListener);
	circleInput.setOnClickListener(circleClickListener);
	radioGroup.setOnClickListener(radioGroupClickListener);
	findViewById(R.id.contact_picker_button).setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Request code 1 is not checked in onActivityResult; any returned URI is treated as a
			// picked phone entry.
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1);
		}
	});
	
	GlobalUrl application = (GlobalUrl) getApplication();
    Tracker mTracker = application.getTracker(GlobalUrl.TrackerType.APP_TRACKER);
    mTracker.setScreenName("MobileRechargeActivity");
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	
	// Clearing "get_values" on leaving stops a later visit from restoring an old number.
	tabsBackButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor spe = sp.edit();
			spe.putString("get_values",null);
			spe.commit();
			finish();			
		}
	});
	

	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	token2 = sp.getString("token2", null);
	token1 = sp.getString("token1",null);
	userId = sp.getString("userid",null);
	walletBalance = sp.getString("balance",null);
	// Holds the number parked by openPlans, or null after a back press cleared it.
	savedValues = sp.getString("get_values",null);
	String refer_status = sp.getString("coupons_setting",null);
	
	operatorNames = getResources().getStringArray(R.array.operator);
	circleNames   = getResources().getStringArray(R.array.circle);
	operatorNamesList = new ArrayList<String>(Arrays.asList(operatorNames));
	circleNamesList = new ArrayList<String>(Arrays.asList(circleNames));
	
	Intent intent = getIntent();
	talktimeCircle = intent.getStringExtra("talktime_circle");
	talktimeOperator = intent.getStringExtra("talktime_operator");
	requestType = intent.getStringExtra("type");
	requestNumber = intent.getStringExtra("number");
	requestOperator = intent.getStringExtra("operator");
	intentCircle = intent.getStringExtra("circle");
	intentAmount = intent.getStringExtra("amount");
	// Recharge type chosen on an earlier screen; "1" checks top-up, any other usable value checks
	// special, and empty or "null" leaves the default "1".
	rechargeTypeExtra = intent.getStringExtra("get_recharge_type");
	selectedAmount = intent.getStringExtra("selected_amount");
	
	List<String> couponList = new ArrayList<String>();
	try
    {
        packageInfo=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
     catch (PackageManager.NameNotFoundException e) {
    e.printStackTrace();
    }
    
	// If the package lookup fails, packageInfo is still null here and reading versionName throws.
	appVersion = packageInfo.versionName;
	
	if(rechargeTypeExtra!=null && !rechargeTypeExtra.equals("")
			&& !rechargeTypeExtra.equals("null"))
	{
		if(rechargeTypeExtra.equals("1"))
		{
			topupRadio.setChecked(true);
			rechargeType = "1";
		}
		
		else
		{
			specialRadio.setChecked(true);
			rechargeType = "2";
		}
		
	}
	// Unchecking top-up implies special, so rechargeType follows every change of the top-up radio,
	// including the setChecked calls in onCreate.
	topupRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked)
			{
				rechargeType = "1";
			}
			else
				rechargeType = "2";
			
		}
	});
	
	
	
	// Attached once here; setContactNumber removes and re-adds this same instance, so it never
	// doubles.
	mobileInput.addTextChangedListener(mobileTextWatcher);
	
	// Type "1" pre-fills the whole form from extras. The number goes in first so that, if the
	// watcher clears the operator and circle on a short number, the values written after it still
	// stand.
	if(requestType!=null && requestType.equalsIgnoreCase("1"))
	{
		if(requestNumber!=null)
		{
			mobileInput.setText(""+requestNumber);
		}
		
		if(intentAmount!=null)
		{
			amountInput.setText(intentAmount);
		}
		
		if(requestOperator!=null)
		{
			operatorInput.setText(requestOperator);
		}
		
		if(intentCircle!=null)
		{
			circleInput.setText(intentCircle);
		}
		
	}
	
	
	
	// Set when returning from the plans screen; the amount is filled and the number comes back
	// from the saved "get_values".
	if(selectedAmount!=null)
	{
		amountInput.setText(""+selectedAmount);
		amountInput.requestFocus();
		
		if(savedValues!=null)
		{
			mobileInput.setText(""+savedValues);
			mobileInput.setSelection(mobileInput.getText().length());;
		}
		
		if(rechargeTypeExtra!=null)
		{
			if(rechargeTypeExtra.equals("1"))
			{
				topupRadio.setChecked(true);
				rechargeType = "1";
			}
			else
			{
				specialRadio.setChecked(true);
				rechargeType = "2";
			}
				
		}
	}
	
	// Processed last, so these extras override any operator or circle set by the blocks above.
	if(talktimeCircle!=null)
	{
		circleInput.setText(talktimeCircle);
	}
	
	if(talktimeOperator!=null)
	{
		operatorInput.setText(talktimeOperator);
	}
	
	
	browseButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			// The first test already covers both-empty, so an empty operator always opens the
			// operator dialog first, and the circle dialog follows from that dialog if needed.
			if((operatorInput.getText().toString().isEmpty() && circleInput.getText().toString().isEmpty())
					|| operatorInput.getText().toString().isEmpty())
			{
				pendingCircleDialog = 1;
				showOperatorDialog();
			}
			
			else if(circleInput.getText().toString().isEmpty())
			{
				pendingCircleDialog = 1;
				showCircleDialog();
			}
			else
			{
				openPlans();

			}
			
			
		
				
		}
	});
	rechargeButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {

			// Set on every click so validateMobile, which reads this static field, always has a
			// pattern.
			mobilePattern = "^[0-9]{10}";
			if (!validateMobile()) 
			{
				return;
			}
	
			if (!validateAmount()) 
			{
				return;
			}
			// Operator and circle are checked only after number and amount pass, and each gap gets
			// its own toast.
			if(operatorInput.getText().toString().length()==0 && circleInput.getText().toString().length()==0 )
			{
				Toast.makeText(context, "Please Select Operator and Circle", Toast.LENGTH_LONG).show();
			}
			else if(operatorInput.getText().toString().length()==0)
			{
				Toast.makeText(context, "Please Select Operator", Toast.LENGTH_LONG).show();
			}
			else if(circleInput.getText().toString().length()==0)
			{
				Toast.makeText(context, "Please Select Circle", Toast.LENGTH_LONG).show();
			}
			else
			{
				try {
					// startBalanceRequest catches its own exceptions, so this toast shows only for
					// errors thrown outside that try block.
					startBalanceRequest();
				}catch (Exception e){
					Toast.makeText(MobileRechargeActivity.this, "Something getting wrong..", Toast.LENGTH_SHORT).show();
				}
			}
			
				
			
				
		}
	});
	
	
}

/**
 * super.onBackPressed already finishes the activity; the stored number is still cleared
 * afterwards.
 */
@Override
public void onBackPressed() {
	super.onBackPressed();
	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
	SharedPreferences.Editor spe = sp.edit();
	spe.putString("get_values",null);
	spe.commit();
	finish();
}


/**
 * Keeps the dialog in operatorDialog so the circle dialog can close it once a circle is picked
 * over it.
 */
public void showOperatorDialog()
{
	operatorDialog = new Dialog(MobileRechargeActivity.this,R.style.AppTheme_NoActionBar);
	operatorDialog.setContentView(R.layout.operator_list);
	ListView operatorListView  = (ListView) operatorDialog.findViewById(R.id.operator_listView);
	Button backButton = (Button)operatorDialog.findViewById(R.id.operator_bck_button);
	TextView titleTextView = (TextView) operatorDialog.findViewById(R.id.textView_operator);
	titleTextView.setTypeface(boldTypeface);
	
	operatorListView.setAdapter(new OperatorListAdapter());
	operatorListView.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) 
		{
			selectedOperator =  operatorNamesList.get(arg2).toString();
			// These operators show the top-up/special radio group; the same names are checked in
			// onPostExecute, so both lists must change together.
			if(selectedOperator.equals("BSNL") || selectedOperator.equals("MTNL")
					|| selectedOperator.equals("Uninor") || selectedOperator.equals("Videocon")
					|| selectedOperator.equals("T24") || selectedOperator.equals("TATA DOCOMO"))
				radioGroupLayout.setVisibility(View.VISIBLE);
			else
				radioGroupLayout.setVisibility(View.GONE);
			
			operatorInput.setText(selectedOperator);
			// An empty circle opens the circle dialog on top, leaving this one open; the circle
			// pick then closes both and handles any pending plans request.
			if(circleInput.getText().toString().isEmpty())
			{
				showCircleDialog();
			}
			else
			{				
				// With a circle already present, a pending browse request goes straight to the
				// plans screen.
				operatorDialog.dismiss();
				if(pendingCircleDialog == 1)
				{
					pendingCircleDialog = 0;
					openPlans();
				}
			}
				
		}
	});
	
	backButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			operatorDialog.dismiss();			
			
		}
	});
	operatorDialog.show();
}

/**
 * The dialog is local and final, so only its own handlers can dismiss it.
 */
public void showCircleDialog()
{
	final Dialog dialog = new Dialog(MobileRechargeActivity.this,R.style.AppTheme_NoActionBar);
	dialog.setContentView(R.layout.circle_list);
	ListView circleListView  = (ListView) dialog.findViewById(R.id.circle_listView);
	Button backButton = (Button)dialog.findViewById(R.id.circle_bck_button);
	TextView titleTextView = (TextView) dialog.findViewById(R.id.textView_circle);
	titleTextView.setTypeface(boldTypeface);
	
	circleListView.setAdapter(new CircleListAdapter());
	circleListView.setOnItemClickListener(new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) 
		{
			selectedCircle =  circleNamesList.get(arg2).toString();
			circleInput.setText(selectedCircle);
			circleInput.setTypeface(regularTypeface);
			dialog.dismiss();
			
			// Closes the operator dialog left open underneath when this dialog was opened from it.
			if(operatorDialog != null && operatorDialog.isShowing())
				operatorDialog.dismiss();
			
			// A plans request set by the browse button is honoured once and reset, so later picks
			// only fill the field.
			if(pendingCircleDialog == 1)
			{
				pendingCircleDialog = 0;
				openPlans();
			}
			
		}
	});
	
	backButton.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			dialog.dismiss();
			
		}
	});
	dialog.show();
}

/**
 * Runs on the AsyncTask worker thread. On a protocol or I/O error, or an empty body, nothing is
 * parsed and serverResponse stays null, so the stored operator values of an earlier lookup are
 * not used.
 */
public void postMobileInfo() {
    HttpClient httpClient = new DefaultHttpClient();
    HttpPost httpPost = new HttpPost(GlobalUrl.detailUrl);
    // Reset first so onPostExecute acts only on a reply from this call; a failed request leaves it
    // null.
    serverResponse = null;
    try {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("type", "mobinfo"));
        // A contact pick supplies a four-digit prefix in mobileStr; typing leaves it null, so the
        // current field text, four characters long at that moment, is sent instead.
        if(mobileStr!=null)
        	nameValuePairs.add(new BasicNameValuePair("mobile_str",mobileStr));
        else
        nameValuePairs.add(new BasicNameValuePair("mobile_str",mobileInput.getText().toString()));
        nameValuePairs.add(new BasicNameValuePair("token_1",token1));
        nameValuePairs.add(new BasicNameValuePair("token_2",token2));
        nameValuePairs.add(new BasicNameValuePair("userid",userId));
        // The same timestamp goes into the request and into the signature built in
        // fetchMobileInfo.
        nameValuePairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
        nameValuePairs.add(new BasicNameValuePair("vers", appVersion));
        nameValuePairs.add(new BasicNameValuePair("authkey",authKey));
        nameValuePairs.add(new BasicNameValuePair("push_notification","1"));

        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        HttpResponse response=httpClient.execute(httpPost);
        
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            InputStream instream = entity.getContent();
            serverResponse = GlobalUrl.readStream(instream);
            
                // Parsed here on the worker thread so the preferences are written before
                // onPostExecute reads them.
                handleMobileInfoResponse(serverResponse);
            }
        
    }catch(ClientProtocolException e){
    	
    }catch(IOException e){
    	
    }
}

/**
 * A reply missing "record", "status" or "message" throws JSONException before anything is stored,
 * and the error is only printed.
 */
public void handleMobileInfoResponse(String response)
{	
	try{
		// Status and message are saved for every parsable reply; operator and circle only when
		// status contains "1".
		JSONObject  jobj = new JSONObject(response);	
		JSONObject  recordObj= jobj.getJSONObject("record");
		String status 	= recordObj.getString("status");
		String message = recordObj.getString("message");
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor spe = sp.edit();
		 spe.putString("operator_status", status);
		spe.putString("operator_message", message);
		spe.commit();
		
		 if(status.contains("1"))
		{
				 recordObj= jobj.getJSONObject("record");
				 // "data" is read as a string and parsed again, so the server sends that object
				 // JSON-encoded inside the record.
				 String data = recordObj.getString("data");
				 JSONObject  dataObj= new JSONObject(data);
				 if(data!=null)
				 {
					 String operator = dataObj.getString("operator");
					  String circle = dataObj.getString("circle");
					  
					  spe.putString("operator_operator", operator);
					  spe.putString("operator_circle", circle);
					  spe.commit();
				 }
				 
			}	 
		
	}
	catch(JSONException e){
		e.printStackTrace();
	}
}


/**
 * Runs postMobileInfo on a worker thread; the watchdog thread started in fetchMobileInfo may
 * cancel it after 20 seconds.
 */
class MobileInfoTask extends AsyncTask<Void, Void, Void> {

	 @Override
	 protected void onPreExecute() {
	   super.onPreExecute();
	 }

	 @Override
	 protected Void doInBackground(Void... params) {
	   postMobileInfo(); 
	   return null;
	 }

	 @Override
	 protected void onPostExecute(Void result) {
		 super.onPostExecute(result);
		
		
			try{
				if(MobileRechargeActivity.this == null)
					return;

				
			} catch(Exception e){
				e.printStackTrace();
			}
		

			// onPostExecute already runs on the UI thread, so this runnable executes directly; it
			// reads back what handleMobileInfoResponse stored.
			MobileRechargeActivity.this.runOnUiThread(new Runnable(){
				@Override
				public void run() {
			
							if(serverResponse != null)
				{
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
					String operator = sp.getString("operator_operator",null);
					String circle = sp.getString("operator_circle", null);
					String msg  = sp.getString("operator_message", null);
					String status = sp.getString("operator_status", null);
					
					// A status containing "4" sends the user to LoginMainActivity with a "logout"
					// extra and shows the message; this check is separate from those below.
					if(status!=null)
					{
						 if(status.equals("2"))
						 {
						 }
						 if(status.contains("4"))
						 {
							 

								Intent in = new Intent(context,LoginMainActivity.class);
								in.putExtra("logout", "logout");
								startActivity(in);
								 if(msg!=null)
								 {
									 if(context!=null)
									 Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
									 else
									 pendingMessage = msg; 
								 
								 }
									
									
						 }
						
						 // Because of the else, status "1" fills the fields only when it has no
						 // "3"; e.g. "3" toasts and skips the fill. Stored operator and circle are
						 // read only in that "1" branch, so values left from an earlier lookup
						 // aren't used for other statuses.
						 if(status.contains("3"))
					
						 {
							 if(msg!=null && !msg.equals(""))
							 {
								 if(context!=null)
								 Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
								 else
								 pendingMessage = msg;
								 
							 }
								 
						 }
						
						 else if(status.equals("1"))
						 {	
							 // The radio group is shown for the same six operators as in the
							 // operator dialog.
							 if(operator!=null)
						 	{
						 		try{
						 			operatorInput.setText(""+operator);
						 			if(operator.equals("BSNL") || operator.equals("MTNL")
									|| operator.equals("Uninor") || operator.equals("Videocon")
									|| operator.equals("T24") || operator.equals("TATA DOCOMO"))
						 				radioGroupLayout.setVisibility(View.VISIBLE);
						 			else
										radioGroupLayout.setVisibility(View.GONE);
						 			
						 		}
						 		catch(Exception e)
						 		{
						 			e.printStackTrace();
						 		}
						 	}
						 	if(circle!=null) 
						 	{
						 		try{
						 			circleInput.setText(""+circle);
						 		}
						 		catch(Exception  e)
						 		{
						 			e.printStackTrace();
						 		}
						 
						 	}
						 }
					}
				
					}
						
					}
			});
			// Cleared so the next lookup from typing sends the field text rather than an old
			// contact prefix.
			mobileStr = null;
	 }

}



}
