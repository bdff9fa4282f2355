/*
 * Shows the summary of one recharge or wallet top-up before payment, and starts that payment.
 * onCreate takes the recharge details from the launching Intent and the session values and wallet
 * balance from default SharedPreferences. It works out how much of the amount the wallet covers
 * and writes the results into TextViews; later steps read amounts back from those views' text
 * rather than from fields. Pay either opens PaymentGateway when something remains to pay, or posts
 * a wallet payment, and a promo code is posted the same way. Each post runs in an AsyncTask whose
 * background step parses the JSON reply into SharedPreferences keys, which onPostExecute reads
 * back to pick the next screen, while a separate thread cancels the task after 20 seconds and
 * offers a retry dialog.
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
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.analytics.Tracker;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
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

public class RechargeDetail extends FragmentActivity {

	/**
	 * Result values from the payment reply: handlePaymentResponse overwrites screenType,
	 * rechargeStatus, webviewUrl, payStatus and messageScreen only when the reply carries them,
	 * and PaymentRequestTask's onPreExecute clears payStatus. The two auth tokens and deviceToken
	 * are read from preferences in onCreate and sent with both requests.
	 */
	String authToken1,authToken2,deviceToken,screenType,rechargeStatus,webviewUrl,payStatus,messageScreen;
	/**
	 * Wallet balance minus amount, set in onCreate only when addMoney is null; negative when the
	 * wallet falls short. For wallet 100 and amount 250 it is -150.0, and the checkbox listener
	 * then shows 150.0 as still payable.
	 */
	Float balanceDifference;
	
	 /**
	  * Device details sent with each request. All but internetType are filled in onCreate;
	  * internetType becomes "1" for Wi-Fi or "2" for mobile in the connectivity check before each
	  * request, and keeps its last value when neither network reports CONNECTED.
	  * payableDiscountAmount mirrors the stored discount_amount after a promo reply.
	  */
	 String networkType,imeiNo,deviceId,deviceModel,androidVersion,internetType,payableDiscountAmount,appVersion;
	    PackageInfo packageInfo;
	/**
	 * Recharge details from the launching Intent. rechargeType is rewritten to "1" or "2" in
	 * onCreate and defaulted to "1" by the request builders when still missing.
	 */
	String operator,amount,phoneNumber,circle,serviceType,rechargeType;
	 /**
	  * These views double as state: startPayment, the checkbox listener and the promo reply
	  * handler parse amounts back from their text, so the text set on the amount views must stay a
	  * number that Float.parseFloat accepts once any "Rs." prefix is removed, such as "150.0" or
	  * "-100".
	  */
	 TextView rechargeNumberView,operatorView,rechargeAmountView,touWillPayView,walletDiscountAmountView,useWalletView,payableAmountView,payableTotalView,walletDiscountView,promoCodeTextView;
	 AppCompatEditText promoCodeEditText;
	TextInputLayout promoInputLayout;
	 /**
	  * PromoRequestTask declares a field of the same name that shadows this one, so code inside
	  * that task reaches this value as RechargeDetail.this.payableAmount.
	  */
	 String payableAmount; //intent for payable amount
	 /**
	  * addMoney equal to "1" switches the screen to adding money to the wallet: the wallet rows
	  * hide and both requests send fixed operator and service values. authKey is rebuilt by
	  * GlobalUrl.buildSignature before each request.
	  */
	 String addMoney,userId,authKey;
	 /**
	  * walletBalance is the stored balance with its decimal part cut off in onCreate; it is sent
	  * in full as wc_amt and wallet_amt, whatever part of it the screen applies. couponsId comes
	  * from the Intent and is passed on unchanged.
	  */
	 String rechargeAmount,walletBalance,couponsId;
	/**
	 * errorMessage holds the payment reply's "error" field and is forwarded as the screen_type
	 * extra whenever either task opens MessageSceen.
	 */
	String paymentMessage,errorMessage,couponsAmount,paymentResponse;
	/**
	 * Whole rupees of the amount (e.g. 199 of "199.50") and of the wallet balance, for the
	 * wallet comparisons below.
	 */
	int amountValue,balanceValue;
	Typeface boldTypeface,regularTypeface;
	CheckBox useWalletCheckBox;
	/**
	 * Rebuilt on each showNoInternetDialog call and kept in a field so its button listeners can
	 * dismiss it.
	 */
	Dialog internetDialog;
	/**
	 * Application context; each default SharedPreferences lookup in this class goes through it, on
	 * the UI thread and on the background threads alike.
	 */
	private Context context;
	/**
	 * Grows by the absolute shortfall each time the wallet box is checked while the wallet falls
	 * short; the compound assignment narrows the float sum to int, so 0 plus 150.5 stores 150.
	 */
	int accumulatedDiscountValue = 0;
	 /**
	  * Order identifiers from the payment reply; they keep their values across replies and are
	  * stored as order_key and order_no for the order status page.
	  */
	 String orderNo,orderKey;
	/**
	 * Each task creates its dialog in onPreExecute and stores it here, so onPostExecute can
	 * dismiss it, and for payments the timeout thread as well.
	 */
	ProgressDialog paymentProgressDialog,promoProgressDialog;
	RelativeLayout walletDiscountLayout,walletLayout;
	Button backButton,payButton,closeCouponButton;
	ImageView promoCloseImage; //close btn
	
	View dottedLineView; //wallet checkbox dotted view
	
	 /**
	  * Text typed in the promo dialog, stored without trimming. Sent with both requests; set to ""
	  * when a promo is refused and to null by restorePromoState.
	  */
	 String promoCode;

	 /**
	  * Discount from an accepted promo reply, set in handlePromoResponse and sent as promo_amount
	  * with the wallet payment.
	  */
	 String discountAmount;
	 /**
	  * discountStr is read back from preferences in the promo reply handler; promoResponse holds
	  * the raw body of the last promo reply.
	  */
	 String discountStr,promoCodeSucc,promoResponse; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rehcarge_detail);
		FirebaseAnalytics mFirebaseAnalytics;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		context = getApplicationContext();
				
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		//clearing stale values left in shared preferences
		String wallet_discountAmount = preferences.getString("discount_amount", null);
        String wallet_rechargeStatus = preferences.getString("recharge_status", null);
        String  wallet_messageScreen = preferences.getString("msg_screen", null);         //recharge message 
		
		   // Each key is set to null only when present; putString with a null value removes the
		   // key, so later getString calls fall back to their null default.
		   String screenT = preferences.getString("screen_type", null);
	        if(screenT != null) {
	        	SharedPreferences.Editor edit = preferences.edit();
	        	edit.putString("screen_type",null);
	        	edit.commit();
	        }
	        
	        if(wallet_messageScreen != null) {
	        	SharedPreferences.Editor edit = preferences.edit();
	        	edit.putString("msg_screen",null);
	        	edit.commit();
	        }
	        if(wallet_rechargeStatus != null) {
	        	SharedPreferences.Editor edit = preferences.edit();
	        	edit.putString("recharge_status",null);
	        	edit.commit();
	        }
	        
	        if(wallet_discountAmount != null) {
	        	SharedPreferences.Editor edit = preferences.edit();
	        	edit.putString("discount_amount", null);
	        	edit.commit();
	        }
	        
	    // Both font files must exist in assets, since createFromAsset throws when a font asset is
	    // not found.
	    boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
        regularTypeface =Typeface.createFromAsset(getAssets(), "ptsans.ttf");
 
        // Stored as text and may carry decimals, which the block below removes.
        walletBalance = preferences.getString("balance", null);
		 //getting tracker for google analytics
        GlobalUrl application = (GlobalUrl) getApplication();
        // The Application must be GlobalUrl for this cast to succeed; the screen view is reported
        // once per onCreate.
        Tracker mTracker = application.getTracker(GlobalUrl.TrackerType.APP_TRACKER);
        mTracker.setScreenName("Recharge Detail");
        //tracking screen
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		
        //dropping the decimal part of the balance
        if(walletBalance != null && walletBalance.length()>0) {
		  // Cuts at the last dot without rounding: "1250.75" becomes "1250" and "1250" stays as it
		  // is, so Integer.parseInt further down can read it.
		  int indx = walletBalance.lastIndexOf(".");
		  if(indx != -1){
		   walletBalance = walletBalance.substring(0,indx);
		  }
		 }
        
		//setting intents
		Intent intent = getIntent();
		operator = intent.getStringExtra("operator");
		circle = intent.getStringExtra("circle");
		phoneNumber = intent.getStringExtra("phoneNumber");
		amount = intent.getStringExtra("amount");
		// The service type arrives in the extra named "mobile".
		serviceType = intent.getStringExtra("mobile");
		rechargeType = intent.getStringExtra("recharge_type");
		couponsId = intent.getStringExtra("coupons_id");
		intent.getStringExtra("check_wallet");
		
		// Session values from preferences; they are sent with both requests, and userId and the
		// two tokens also feed GlobalUrl.buildSignature.
		authToken1 = preferences.getString("token1",null);
		authToken2 = preferences.getString("token2",null);
		
		userId = preferences.getString("userid",null);
		deviceToken = preferences.getString("deviceToken",null);
		preferences.getString("balance",null);
		intent.getStringExtra("paid_deals");
		couponsAmount = intent.getStringExtra("coupons_amount");
		// rechargeAmount and amount come from the same "amount" extra; payableAmount is a separate
		// extra used in add-money mode.
		rechargeAmount = intent.getStringExtra("amount");
		payableAmount  = intent.getStringExtra("payable_amount");    //intent for payable amount
		addMoney = intent.getStringExtra("addMoney");
		
		TextView couponTextView = (TextView) findViewById(R.id.coupon_discount_textView);
		TextView couponAmountTextView = (TextView) findViewById(R.id.coupon_discount_discount_amount_textView);
		
		RelativeLayout couponsLayout = (RelativeLayout) findViewById(R.id.coupons_layout);
		
		promoCloseImage = (ImageView) findViewById(R.id.promo_close_img);
		
		backButton = (Button) findViewById(R.id.rc_detail_back_btn);
		payButton = (Button) findViewById(R.id.rc_detail_button);
		closeCouponButton = (Button) findViewById(R.id.close_button_coupon);
		
		dottedLineView = findViewById(R.id.dotted_line);
		
		touWillPayView = (TextView) findViewById(R.id.tou_will_pay_textView);
		
		//Relative layout for total wallet value
		walletLayout = (RelativeLayout) findViewById(R.id.relativeLayout_wallet);
		
		//button click listeners
		payButton.setOnClickListener(payClickListener);
		backButton.setOnClickListener(backClickListener);
		
		payButton.setTypeface(boldTypeface);
		
		/////////RECEIVING PROMO CODE///////////////////////////////////
			   promoCodeSucc = preferences.getString("promo_code_succ", null);
		   
		  preferences.getString("coupons_setting", null);
		   
		  // Fills the device fields sent with every request. If the package lookup fails,
		  // packageInfo stays null and reading versionName throws into the outer catch, which
		  // shows a toast and leaves appVersion null.
		  try{
				networkType = "";
				// Fixed values sent as network and imei_no.
				imeiNo = "1000";
				 // Per-device identifier from Settings.Secure, sent as device_id.
				 deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				 deviceModel = Build.MODEL;
				 androidVersion = Build.VERSION.RELEASE;
				//Getting App version
				    
				    try {
						packageInfo =getPackageManager().getPackageInfo(getPackageName(), 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				    
				 appVersion = packageInfo.versionName;
				} catch(Exception e) {
					Toast.makeText(RechargeDetail.this,"Something getting wrong",Toast.LENGTH_SHORT).show();
				}
		   
		   // A promo code recorded as applied on an earlier visit is blanked to "" rather than
		   // removed, so later reads see an empty string, not null, and this visit starts with no
		   // promo.
		   SharedPreferences.Editor edit = preferences.edit();
		   if(promoCodeSucc != null) { 
			   edit.putString("promo_code_succ", "");
			   edit.commit();
		   }
		   
		   // Maps "Topup" or "1" to "1" and any other non-null value to "2"; for example "Special"
		   // becomes "2". A null type stays null here and becomes "1" when a request is built.
		   if(rechargeType != null) {
			   if(rechargeType.equals("Topup") || rechargeType.equals("1")) {
					rechargeType = "1";
				}
				else {
					rechargeType = "2";
				}
		   }
		   
		rechargeNumberView = (TextView) findViewById(R.id.rc_detail_number_textView);
		operatorView = (TextView)findViewById(R.id.rc_detail_operator_textView);
		rechargeAmountView = (TextView)findViewById(R.id.rc_amount_textView);
		useWalletView = (TextView)findViewById(R.id.use_from_wallet_textview);
		payableAmountView = (TextView)findViewById(R.id.rc_detail_payable_amount_textView);
		payableTotalView = (TextView)findViewById(R.id.payable_total_amount_textView_rc);
		useWalletCheckBox = (CheckBox) findViewById(R.id.rc_detail_checkBox);
		walletDiscountLayout = (RelativeLayout) findViewById(R.id.wallet_discount_layout);
		walletDiscountAmountView = (TextView) findViewById(R.id.wallet_discount_discount_amount_textView);
		TextView payableTextView = (TextView) findViewById(R.id.payable_textView);
		walletDiscountView = (TextView) findViewById(R.id.wallet_discount_textView);
		
		promoCodeTextView = (TextView) findViewById(R.id.promo_code_textview);
		
		
		//typefaces
		rechargeNumberView.setTypeface(regularTypeface);
		operatorView.setTypeface(boldTypeface);
		rechargeAmountView.setTypeface(regularTypeface);
		touWillPayView.setTypeface(regularTypeface);
		walletDiscountAmountView.setTypeface(regularTypeface);
		useWalletView.setTypeface(regularTypeface);
		payableTextView.setTypeface(regularTypeface);
		payableTotalView.setTypeface(regularTypeface);
		promoCodeTextView.setTypeface(regularTypeface);
		payableAmountView.setTypeface(regularTypeface);
		walletDiscountView.setTypeface(regularTypeface);
		
		//close btn listener
		closeCouponButton.setOnClickListener(closeCouponClickListener);
		
		
		// Opens the promo dialog. The reply handler disables this view once a promo message is
		// shown, and the close button enables it again.
		promoCodeTextView.setOnClickListener(promoClickListener);
	
	// Defaults shown before the wallet split; the branches below overwrite the payable figures.
	if(phoneNumber != null) {
		rechargeNumberView.setText(phoneNumber);
	}
	

	if(rechargeAmount != null) {
		rechargeAmountView.setText(rechargeAmount);
	}
	if(amount != null) {
		payableTotalView.setText(amount);
	}
	
	// Recharge mode splits the amount between wallet and payment. When addMoney is "1" the next
	// branch runs instead, and any other value leaves the defaults set above.
	if(addMoney == null) {

                // Requires both walletBalance and amount to parse as floats, because this parse is
                // not inside the try below.
                Float wallet = Float.parseFloat(walletBalance);
                Float amount1 = Float.parseFloat(amount);
                balanceDifference = wallet - amount1;
               
        	try {
    			// The cast truncates toward zero, so "199.50" gives 199. A parse failure is
    			// ignored and leaves the previous values, which are 0 on a fresh activity.
    			amountValue = (int) Float.parseFloat(amount);
    			balanceValue = Integer.parseInt(walletBalance);
    		}
    		catch(NumberFormatException n) {
    			
    		}
        	
        	// The wallet covers everything: with wallet 500 and amount 199.50 the screen shows 0
        	// payable and a wallet discount of -199.
        	if(amountValue <= balanceValue) {
        		useWalletView.setText(String.valueOf("Use \u20B9 "+amountValue+" from your wallet account"));
        		
        		payableAmountView.setText("0");
        		payableTotalView.setText("0");
        		walletDiscountAmountView.setText(String.valueOf("-"+amountValue));
        		walletDiscountLayout.setVisibility(View.VISIBLE);
        	}
        	// The wallet falls short or matches exactly. With wallet 100 and amount 250,
        	// balanceDifference is -150.0 and removing the minus sign gives 150.0 payable. With
        	// equal values both branches run and this one wins, showing "0.0", which startPayment
        	// treats like "0".
        	if(amountValue >= balanceValue) {
        		useWalletView.setText(String.valueOf("Use \u20B9" + balanceValue+" from your wallet account"));
    			
    			   String payAmount = String.valueOf(balanceDifference);
    			   
    			   payAmount = payAmount.replaceAll("-", "");
    			   
    			   walletDiscountAmountView.setText(String.valueOf("-"+balanceValue));
    			  walletDiscountLayout.setVisibility(View.VISIBLE);
    			   payableTotalView.setText(payAmount);
    			   payableAmountView.setText(payAmount);
         	}
        	
        	// An empty wallet hides the wallet rows and restores the full amount. This overrides
        	// the branch above, which also runs whenever amountValue is 0 or more.
        	if(balanceValue == 0) {
        		walletLayout.setVisibility(View.GONE);
        		dottedLineView.setVisibility(View.GONE);
        		payableTotalView.setText(amount);
        		walletDiscountLayout.setVisibility(View.GONE);
        		payableAmountView.setText(amount);
        	}
        	
	}
else if(addMoney != null && addMoney.equals("1")){
		walletLayout.setVisibility(View.GONE);
        payableAmountView.setText(payableAmount);
		dottedLineView.setVisibility(View.GONE);
		rechargeNumberView.setText("Add Rs."+payableAmount +" in your Wallet");
		rechargeAmountView.setText(payableAmount);
		payableTotalView.setText(payableAmount);
	}
	
	// Recomputes the split when the wallet box is toggled, using amountValue, balanceValue and
	// balanceDifference as onCreate left them.
	useWalletCheckBox.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(useWalletCheckBox.isChecked()) {

				// Same full-cover case as in onCreate.
				if(amountValue <= balanceValue) {
            		
            		payableAmountView.setText("0");
                payableTotalView.setText("0");
        		walletDiscountAmountView.setText(String.valueOf("-"+amountValue));
                walletDiscountLayout.setVisibility(View.VISIBLE);

            		}
				
            	// The shortfall case first shows the whole amount; the block below then replaces
            	// it with the remainder whenever balanceDifference is 0 or below.
            	if(amountValue >= balanceValue) {
            		payableAmountView.setText(String.valueOf(amountValue));
                payableTotalView.setText(String.valueOf(amountValue));

         	}	
				
			// Wallet 100 and amount 250: payable becomes "150.0" and the wallet row shows "-100",
			// the whole stored balance.
			if(balanceDifference <=0) {
				accumulatedDiscountValue += Math.abs(balanceDifference);
				String payAmount = String.valueOf(balanceDifference);
   			   payAmount = payAmount.replaceAll("-", "");
				payableAmountView.setText(payAmount);
				payableTotalView.setText(payAmount);
				
			
				walletDiscountLayout.setVisibility(View.VISIBLE);
				walletDiscountAmountView.setText("-"+walletBalance);
				
				
				// Once a promo reply has stored a discount, payable is recomputed as the recharge
				// amount plus the negative wallet discount, so "250" and "-100" give 150.0.
				if(payableDiscountAmount != null && !payableDiscountAmount.equals("")) {
					
						Float paytotal = Float.parseFloat(rechargeAmountView.getText().toString().replace("Rs.","").trim());
						
						Float walletAmount = Float.parseFloat(walletDiscountAmountView.getText().toString().replace("Rs.", "").trim());
						Float paytotal1 = walletAmount+paytotal;
						payableTotalView.setText(String.valueOf(paytotal1));
						
						payableAmountView.setText(String.valueOf(paytotal1));
					}
				}
		
	}
		else {
				
				// Unchecked: the views go back to the full amount with a wallet discount of "0",
				// which startPayment then sends as wc_amt and use_wallet.
				payableAmountView.setText("");
				payableTotalView.setText("");
			payableAmountView.setText(String.valueOf(amount));
				payableTotalView.setText(amount);
			walletDiscountAmountView.setText("0");
			
		}
}

	});		
	
	}


 /**
  * Checks the promo field of the dialog built by showPromoDialog, which must have run first
  * because it assigns promoCodeEditText and promoInputLayout. Whitespace-only input counts as
  * empty: it shows an error, focuses the field and returns false. Otherwise the error is cleared
  * and the method returns true.
  */
 private boolean validatePromoCode() {  
		 String promoText = promoCodeEditText.getText().toString().trim();
		 promoInputLayout.setErrorEnabled(true);
		 
		    if(promoText.isEmpty()) {
		    	promoInputLayout.setError("Please enter Promo code");
		     requestFocusAndShowKeyboard(promoCodeEditText);
		     return false;
		    }  
		    else {
		     promoInputLayout.setError(null);
		     promoInputLayout.setErrorEnabled(false);
		    }
		 
		    return true;
		   }
/**
 * Any exception thrown while preparing the payment is turned into a short toast.
 */
private View.OnClickListener payClickListener = new View.OnClickListener() { 
		
		@Override
		public void onClick(View v) {
			
			try {
			
					startPayment();
			}catch(Exception e) {
				Toast.makeText(RechargeDetail.this, "Something getting wrong", Toast.LENGTH_SHORT).show();
			}			
		}
	};
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnClickListener promoClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Show the dialog form
			
				showPromoDialog();
			
		}
	}; 
	
   
	
	/**
	 * Removes an applied promo: resets the label, hides the close controls, re-enables promo
	 * entry, then restores the amounts and stored state through restorePromoState.
	 */
	private View.OnClickListener closeCouponClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			promoCodeTextView.setText("Got Promo Code ?");
			
			promoCloseImage.setVisibility(View.GONE);
			closeCouponButton.setVisibility(View.GONE);
			promoCodeTextView.setEnabled(true);
			
			//reset Promo to initial settings
			restorePromoState();
		}
	};
	
	/**
	 * Chooses the payment path from the payable text. Anything other than "0" or "0.0", such as
	 * "150.0", opens PaymentGateway with the figures as displayed. A zero payable goes to
	 * proceedToPayment, which posts the payment to the server with pay_amount "0" and use_wallet
	 * "1".
	 */
	public  void startPayment() {
		if(!payableAmountView.getText().toString().equals("0")  && !payableAmountView.getText().toString().equals("0.0")) {
			
		  Intent intent = new Intent(this,PaymentGateway.class);
		  
		  // Add-money extras carry the payable and recharge amounts with any "Rs." prefix removed.
		  if(addMoney != null) {
				if(addMoney.equals("1")) {
					intent.putExtra("addMoney", "1");
					intent.putExtra("payable_amount_add_money", payableTotalView.getText().toString().replace("Rs.", "").trim());
					intent.putExtra("rc_amount_add_money", rechargeAmountView.getText().toString().replace("Rs.", "").trim());
				}
				
			}
		  
		  intent.putExtra("tab_selected", "tab_selected");
		  intent.putExtra("operator",operator);
		  intent.putExtra("amount",amount);
		  intent.putExtra("phoneNumer",phoneNumber);
		  intent.putExtra("circle", circle);
		  intent.putExtra("service_type", serviceType);
		  intent.putExtra("rc_type", rechargeType);
		  intent.putExtra("coupons_id", couponsId);
		  intent.putExtra("cpn_am", couponsAmount);
		  // Amounts are taken from the views, so they reflect the wallet box and any promo as last
		  // displayed. wc_amt and use_wallet both carry the wallet discount text, such as "-100"
		  // or "0", and pay_for is "1" only while the box is ticked.
		  intent.putExtra("payable_amount", payableAmountView.getText().toString());
		  intent.putExtra("rc_amt", rechargeAmountView.getText().toString());
		  intent.putExtra("wc_amt", walletDiscountAmountView.getText().toString());
		  intent.putExtra("use_wallet", walletDiscountAmountView.getText().toString());
		  if(useWalletCheckBox.isChecked()) {
			  intent.putExtra("pay_for", "1");
		  }
		  else {
			  intent.putExtra("pay_for", "0");
		  }
		  
		  startActivity(intent);
		}
		else {
			
			// A zero payable in either mode ends in proceedToPayment.
			if(addMoney != null && addMoney.equals("1")){
				
				if(!payableAmountView.getText().toString().equals("0")  && !payableAmountView.getText().toString().equals("0.0")){
					
					Intent intent = new Intent(this,PaymentGateway.class);
					  
					  if(addMoney != null) {
							if(addMoney.equals("1")) {
								intent.putExtra("addMoney", "1");
								intent.putExtra("payable_amount_add_money", payableTotalView.getText().toString().replace("Rs.", "").trim());
								intent.putExtra("rc_amount_add_money", rechargeAmountView.getText().toString().replace("Rs.", "").trim());
							}
							
						}
					  
					  intent.putExtra("tab_selected", "tab_selected");
					  intent.putExtra("operator",operator);
					  intent.putExtra("amount",amount);
					  intent.putExtra("phoneNumer",phoneNumber);
					  intent.putExtra("circle", circle);
					  intent.putExtra("service_type", serviceType);
					  intent.putExtra("rc_type", rechargeType);
					  intent.putExtra("coupons_id", couponsId);
					  intent.putExtra("payable_amount", payableAmountView.getText().toString());
					  intent.putExtra("rc_amt", rechargeAmountView.getText().toString());
					  intent.putExtra("wc_amt", walletDiscountAmountView.getText().toString());
					  intent.putExtra("use_wallet", walletDiscountAmountView.getText().toString());
					  if(useWalletCheckBox.isChecked()) {
						  intent.putExtra("pay_for", "1");
					  }
					  else {
						  intent.putExtra("pay_for", "0");
					  }
					  
					  startActivity(intent);	
				}
				
				else {
			proceedToPayment();
				}
		
			}
			else {
				proceedToPayment();
			}
		}
	}
	
	//sending payment request to server
	public void sendPaymentRequest() {
		
		// Runs on the payment task's background thread. paymentResponse is reset first, so when
		// the post fails or returns no body it stays null and onPostExecute offers a retry;
		// protocol and I/O errors are caught and dropped. A body is parsed by
		// handlePaymentResponse, whose committed preferences onPostExecute reads next.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost("https://www.topup-service.example/payment_rediect_app.php");
		paymentResponse = null;
		try {
			List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair("token_1", authToken1));
			pairs.add(new BasicNameValuePair("token_2", authToken2));
			
			pairs.add(new BasicNameValuePair("userid", userId));
			pairs.add(new BasicNameValuePair("nid", deviceToken));
			
			pairs.add(new BasicNameValuePair("imei_no", imeiNo));
			pairs.add(new BasicNameValuePair("device_id", deviceId));
			pairs.add(new BasicNameValuePair("device_model", deviceModel));
			pairs.add(new BasicNameValuePair("android_version", androidVersion));
			pairs.add(new BasicNameValuePair("internet", internetType));
			pairs.add(new BasicNameValuePair("network", networkType));
			pairs.add(new BasicNameValuePair("vers", appVersion));
			
			pairs.add(new BasicNameValuePair("rc_number", phoneNumber));
			
			// Fixed values for this post: nothing is charged here and use_wallet is "1".
			pairs.add(new BasicNameValuePair("pay_amount", "0"));
			
			// Add-money mode sends service type "4". A non-null addMoney other than "1" sends no
			// service_type at all, and the operator block below behaves the same way.
			if(addMoney != null) {
				if(addMoney.equals("1"))
				pairs.add(new BasicNameValuePair("service_type", "4"));
			}else {
				pairs.add(new BasicNameValuePair("service_type", serviceType));
			}
			
			// Defaults a missing type, including the literal text "null", to "1". The field itself
			// is updated, so later requests see "1" too.
			if(rechargeType==null || rechargeType.equals("null") || rechargeType.equals("")) {
				rechargeType="1";
			}
			
			pairs.add(new BasicNameValuePair("rc_type", rechargeType));
			
			pairs.add(new BasicNameValuePair("circle", circle));
			if(addMoney != null) {
				if(addMoney.equals("1")){
				pairs.add(new BasicNameValuePair("operator", "EasyWalletCredit"));
				}
			}else {
				pairs.add(new BasicNameValuePair("operator", operator));
			}
			
			pairs.add(new BasicNameValuePair("push_notification", "1"));
			
			// The recharge amount as displayed, with any "Rs." prefix stripped.
			String rechargeAmount1 = rechargeAmountView.getText().toString().replace("Rs.", "").trim();
			pairs.add(new BasicNameValuePair("rc_amt", rechargeAmount1)); //rc amount 
			
			// The whole stored balance, decimal part already cut, not the discount shown on
			// screen.
			pairs.add(new BasicNameValuePair("wc_amt", walletBalance));
			
			pairs.add(new BasicNameValuePair("cpn_ids", couponsId));
			// promoCode holds the last code entered, or null before any and after
			// restorePromoState; discountAmount is set only by an accepted promo reply.
			pairs.add(new BasicNameValuePair("promo_code", promoCode));
			pairs.add(new BasicNameValuePair("promo_amount", discountAmount));
			pairs.add(new BasicNameValuePair("paymode", ""));
			pairs.add(new BasicNameValuePair("payment_desc", ""));
			
			pairs.add(new BasicNameValuePair("use_wallet", "1"));
			 
			post.setEntity(new UrlEncodedFormEntity(pairs));
			
			HttpResponse response = httpClient.execute(post);
			
			HttpEntity entity = response.getEntity();
	// A reply without a body leaves paymentResponse null.
	if(entity != null) {
		InputStream inputStream = entity.getContent();
		paymentResponse = GlobalUrl.readStream(inputStream);
		
		//calling function to handle response
		handlePaymentResponse(paymentResponse);
	  }
			
		}catch(ClientProtocolException e) {
			
		}catch(IOException e) {
			
		}
	}
	
	//asynctask for getting response from server
	class PaymentRequestTask extends AsyncTask<Void, Void, Void> {
		
		/**
		 * proceedToPayment creates a new task for each attempt, and a watcher thread cancels it
		 * after 20 seconds; a cancelled task does not reach onPostExecute.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			sendPaymentRequest();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The dialog was created in this task's onPreExecute, so it is non-null here.
			if(paymentProgressDialog.isShowing()){
				paymentProgressDialog.dismiss();
				}
			
			
			
			//handling dialogs on UI Thread
			runOnUiThread(new Runnable() {	
				// onPostExecute already runs on the UI thread, so runOnUiThread executes this
				// block immediately.
				@Override
				public void run() {
					
					if(paymentResponse != null) {
						
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
						SharedPreferences.Editor edit = preferences.edit();
						
						// Results come from preferences, not from the fields. payment_gateway_msg,
						// webview_url, order_key and order_no are not cleared before a request, so
						// a value stored by an earlier reply is read like a fresh one; only
						// pay_status is cleared, in onPreExecute.
						String paymentGatewayMsg = preferences.getString("payment_gateway_msg",null);
				        String webViewUrl = preferences.getString("webview_url",null);
				        String screenType = preferences.getString("screen_type", null);
				        String recharge_status = preferences.getString("recharge_status", null);
				        String message_screen = preferences.getString("msg_screen", null);
				        String pay_status = preferences.getString("pay_status", null);
				        
				        String order_key = preferences.getString("order_key", null);
				        String order_no = preferences.getString("order_no", null);
				        
				   
				        // Routing order: a pay_status of "1" wins, opening the order status page
				        // when both order_key and order_no are stored and the order list
				        // otherwise. Next a non-empty gateway message opens MessageSceen, then a
				        // stored URL opens WebViewActivity. If none applies, the screen stays as
				        // it is.
				        if(pay_status!= null && pay_status.equals("1")) {
			
				        	if(order_key != null && order_no != null) {
				        		Intent intent = new Intent(RechargeDetail.this,RechargeStatusWebView.class);
				        		intent.putExtra("pay_status", pay_status);
				        		intent.putExtra("order_key", order_key);
				        		intent.putExtra("order_no", order_no);
				        		startActivity(intent);
				        	}
				        	else {
				        		Intent intent = new Intent(RechargeDetail.this,MyOrder.class);	
				        		startActivity(intent);
				        	}
				        }
				        else if(paymentGatewayMsg != null && !paymentGatewayMsg.equals("")) { //displaying msg
					        		Intent intent = new Intent(RechargeDetail.this,MessageSceen.class);	
						        		intent.putExtra("message", paymentGatewayMsg);
						        		intent.putExtra("screen_type", errorMessage);
						        		startActivity(intent);
					        	
				        }
				        
					
					else if(webViewUrl != null) 
					{
						
							Intent intent = new Intent(RechargeDetail.this,WebViewActivity.class);
						intent.putExtra("webview_url", webViewUrl);
			        		
						startActivity(intent);
					}
				        
						}//end of payment response
					else {
						// the request failed: offer a retry, as after a timeout
						showNoInternetDialog("wallet");
					}
					
				}
			});
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// an earlier payment's status must not send this one to that order's page
			payStatus = null;
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pay_status", null).commit();
			// A fresh dialog for each task, stored in the field so that onPostExecute and the
			// timeout thread dismiss this instance and not an older one.
			paymentProgressDialog = new ProgressDialog(RechargeDetail.this,ProgressDialog.THEME_HOLO_LIGHT);
			
			paymentProgressDialog.setMessage("Loading Please wait....");
			
			// The dialog cannot be dismissed by the user. onPostExecute or the timeout closes it.
			paymentProgressDialog.setCancelable(false);
			paymentProgressDialog.show();
		}
		
	}
	
	//to show apply promo dialog
	public void showPromoDialog() {
		
		
		// Builds a new dialog on each call and points promoCodeEditText and promoInputLayout at
		// its views; validatePromoCode and handlePromoResponse read those fields later, so they
		// refer to the most recently built dialog. Apply validates, stores the untrimmed text in
		// promoCode (so " AB " is sent with its spaces), closes the dialog and calls
		// applyPromoCode. Close only dismisses.
		final Dialog promoDialog = new Dialog(RechargeDetail.this);
		
		 promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		 promoDialog.setContentView(R.layout.promo_code_dialog);
		 Button closeBtn = (Button) promoDialog.findViewById(R.id.close_button);
		 
		 TextView applyTextView = (TextView)promoDialog.findViewById(R.id.apply_textView);
		 TextView promoCodeTitleTextView = (TextView)promoDialog.findViewById(R.id.promo_code_title_textView);
		 promoCodeEditText = (AppCompatEditText) promoDialog.findViewById(R.id.promo_code_edittext);
		 
		 promoInputLayout = (TextInputLayout) promoDialog.findViewById(R.id.text_input_layout_promo);
		 promoInputLayout.setTypeface(regularTypeface);
		 
		 
		 applyTextView.setTypeface(regularTypeface);
		 promoCodeTitleTextView.setTypeface(regularTypeface);
		 promoCodeEditText.setTypeface(regularTypeface);
		 
		 
		 closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				promoDialog.dismiss();
			}
		});
		 
		 applyTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (!validatePromoCode()) {
					   
				   } else {
					   //getting promo text
				promoCode = promoCodeEditText.getText().toString();
				 promoDialog.dismiss();
				 
				 //method to apply promo code
				 applyPromoCode();
			}
			}
		});
		 
		 promoDialog.show();

}//end of promo dialog
	
	//to apply promo code 
private boolean applyPromoCode() {
		
		// Starts a promo request when an active network is connected. Otherwise it clears
		// screen_type and msgpromo_status and shows the "balance" retry dialog, which reloads the
		// activity. Returns true when the request was started and false when offline; Wi-Fi is
		// recorded as "1" and mobile as "2" in internetType.
		ConnectivityManager network = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if(network.getActiveNetworkInfo() != null && network.getActiveNetworkInfo().isAvailable() && network.getActiveNetworkInfo().isConnected()) {
			
			
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			if(wifiNetwork.isAvailable() && wifiNetwork.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
				
				internetType = "1";
			}
			else if(mobileNetwork.isAvailable() && mobileNetwork.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
				internetType = "2";
			}
			
			// Signed with the same GlobalUrl.timestamp that PromoRequestTask sends as rkey.
			authKey = GlobalUrl.buildSignature("promo_request", "", appVersion, GlobalUrl.timestamp, userId, authToken1, authToken2);
		
			final PromoRequestTask promoTask = new PromoRequestTask();
			
			promoTask.execute();
			
			//cancel the request if it takes longer than 20 seconds
			Thread th = new Thread() {

		           @Override
		           public void run() {

		                try {
		                    // Any exception from get, whether timeout, interruption, cancellation
		                    // or a failure inside the task, cancels the task, clears the same two
		                    // keys as the offline path and shows the "balance" retry dialog.
		                    promoTask.get(20000, TimeUnit.MILLISECONDS);
		                } catch (Exception e) {
		                	
				            promoTask.cancel(true);
		                	runOnUiThread(new Runnable() {	
								@Override
								public void run() {
									SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
									SharedPreferences.Editor edit = preferences.edit();
									
									String screenTypeValue = preferences.getString("screen_type", null);
									String messagePromo = preferences.getString("msgpromo_status", null);
									
									if(screenTypeValue != null) {
										edit.putString("screen_type", null);
										edit.commit();
									}
									
									if(messagePromo != null) {
										edit.putString("msgpromo_status", null);
										edit.commit();
									}
									
									showNoInternetDialog("balance");
								}
							});
		                	
		                }
		           }
		      };
		      th.start();
		      return true;
		}
		else {
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor edit = preferences.edit();
			
			String screenTypeValue = preferences.getString("screen_type", null);
			String messagePromo = preferences.getString("msgpromo_status", null);
			
			if(screenTypeValue != null) {
				edit.putString("screen_type", null);
				edit.commit();
			}
			
			if(messagePromo != null) {
				edit.putString("msgpromo_status", null);
				edit.commit();
			}
			
			showNoInternetDialog("balance");
			
			return false;
		}
				
			}
	
	//asynctask for promo code request
	class PromoRequestTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Captured when applyPromoCode constructs the task on the UI thread, so payable_amt is the
		 * value displayed at that moment, e.g. "150.0". This field shadows the activity's
		 * payableAmount.
		 */
		String payableAmount = payableAmountView.getText().toString();
		/**
		 * Posts the promo code with the recharge and device details, and lets handlePromoResponse
		 * store the reply in preferences on this background thread; onPostExecute then applies the
		 * stored result to the screen.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost post = new HttpPost(GlobalUrl.detailUrl);
			
			try {
				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair("type", "promo_request"));
				pairs.add(new BasicNameValuePair("recharge_no", phoneNumber));
				pairs.add(new BasicNameValuePair("imei_no", imeiNo));
				pairs.add(new BasicNameValuePair("device_id", deviceId));
				pairs.add(new BasicNameValuePair("device_model", deviceModel));
				pairs.add(new BasicNameValuePair("android_version", androidVersion));
				pairs.add(new BasicNameValuePair("internet", internetType));
				pairs.add(new BasicNameValuePair("network", networkType));
				pairs.add(new BasicNameValuePair("push_notification", "1"));
				
				
				if(rechargeType==null || rechargeType.equals("null") || rechargeType.equals("")) {
					rechargeType ="1";
				}
				
				pairs.add(new BasicNameValuePair("rc_type", rechargeType));
				pairs.add(new BasicNameValuePair("service_type", serviceType));
				pairs.add(new BasicNameValuePair("coupons", couponsId));
				pairs.add(new BasicNameValuePair("payable_amt", payableAmount));
				pairs.add(new BasicNameValuePair("total_amt", amount));
				pairs.add(new BasicNameValuePair("promo_code", promoCode));
				pairs.add(new BasicNameValuePair("token_1", authToken1));
				pairs.add(new BasicNameValuePair("token_2", authToken2));
				pairs.add(new BasicNameValuePair("userid", userId));
				pairs.add(new BasicNameValuePair("nid", deviceToken));
				// Sends GlobalUrl.timestamp as rkey, the value authKey was signed with, together
				// with GlobalUrl.signatureSource as chkstring.
				pairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
				pairs.add(new BasicNameValuePair("vers", appVersion));
				pairs.add(new BasicNameValuePair("authkey", authKey));
				
				if(addMoney != null) {
					if(addMoney.equals("1")){
					pairs.add(new BasicNameValuePair("operator", "EasyWalletCredit"));
					}
				}else {
					pairs.add(new BasicNameValuePair("operator", operator));
				}
				
				pairs.add(new BasicNameValuePair("circle", circle));
				
				// Add-money mode sends the activity's payable_amount extra as rc_amount and
				// recharge mode sends the amount extra; another non-null addMoney sends neither,
				// as with operator above.
				if(addMoney != null) {
					if(addMoney.equals("1")){
						pairs.add(new BasicNameValuePair("rc_amount", RechargeDetail.this.payableAmount));
						}	
				}else {
					pairs.add(new BasicNameValuePair("rc_amount", rechargeAmount));
				}
				
				pairs.add(new BasicNameValuePair("wallet_amt", walletBalance));
				pairs.add(new BasicNameValuePair("chkstring", GlobalUrl.signatureSource));
				
				post.setEntity(new UrlEncodedFormEntity(pairs));
				
				HttpResponse response = httpClient.execute(post);
				
				HttpEntity entity = response.getEntity();
				
				// handlePromoResponse commits its keys before doInBackground returns, so
				// onPostExecute sees them. Protocol and I/O errors are caught and dropped, leaving
				// promoResponse as it was.
				if(entity != null ) {
					InputStream inputStream = entity.getContent();
					promoResponse = GlobalUrl.readStream(inputStream);
					
					handlePromoResponse(promoResponse);
					
					
				}
			}
			catch(ClientProtocolException e) {
			
				}
			catch(IOException e) {
				
			}
			return null;
		}
		
		/**
		 * Applies the stored promo result. Status flags come first, then the payable text is saved
		 * for undo, then promo_status decides between showing the discount and reporting the
		 * message on MessageSceen.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(promoProgressDialog != null && promoProgressDialog.isShowing())
				promoProgressDialog.dismiss();
			
			//handling dialogs on UI Thread
			runOnUiThread(new Runnable() {	
				@Override
				public void run() {
					
					if(promoResponse != null) {
						
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
						SharedPreferences.Editor edit = preferences.edit();
						
						// discount_amount is read twice: into discountAmt for the checks below,
						// and into payableDiscountAmount, which the wallet box listener checks.
						String messagePromo = preferences.getString("msgpromo_status", null);
						 String discountAmt =preferences.getString("discount_amount", null);
				          discountStr =preferences.getString("discount_str", null);
				          
				         payableDiscountAmount = preferences.getString("discount_amount", null);
				         
				          String promoStatus = preferences.getString("promo_status", null);
				          
				          //shared pref for promo code error msg
				          String promoCodeErrorMessage = preferences.getString("_status", null);
				          String promoMessage = preferences.getString("_status_message", null);
				          
				          // A _status of "3" with a message shows that message as a toast. Any
				          // _status containing a 4, matched with contains, clears all default
				          // preferences, session tokens and balance included, and opens the login
				          // screen with the "logout" extra. This method then continues with the
				          // values it already read.
				          if(promoCodeErrorMessage != null) {
				        	  //for invalid promo code
				        	  if(promoCodeErrorMessage.equals("3") && promoMessage != null) {
				        		  Toast.makeText(RechargeDetail.this, promoMessage, Toast.LENGTH_SHORT).show();
				        	  }
				        	  
				        	  //for expired session
				        	  if(promoCodeErrorMessage.contains("4")) {
				        		  edit.clear().commit();
				        		  //navigate to loginScreen
				        		  Intent loginIntent = new Intent(RechargeDetail.this, LoginMainActivity.class);
				        		  loginIntent.putExtra("logout", "logout");
				        		  startActivity(loginIntent);
				        		  
				        		  if(promoMessage != null) {
				        			  Toast.makeText(RechargeDetail.this, promoMessage, Toast.LENGTH_SHORT).show();
				        		  }
				        		  
				        		  
				        	  }
				        	  
				          }
				          
				          
				          // Saves the payable text shown before the promo changes it, so
				          // restorePromoState can put it back: "150.0" saved here is shown again
				          // when the promo is removed.
				          if(discountStr != null) {
				        	  
				        	  SharedPreferences.Editor editor = preferences.edit();
				        	  editor.putString("payable_text", payableAmountView.getText().toString());
				        	  editor.commit();
				          }
				          
				          if(promoStatus != null) {  //handling promostatus
				        	  if(promoStatus.equals("1")) { //if promo code is used
				        		  if(discountAmt != null && !discountAmt.equals("null")) {
				        			  // With the wallet row visible, payable is the recharge
				        			  // amount plus the negative wallet discount. Recharge 250
				        			  // with "-100" gives 150.0. With "-300" it gives -50.0, and
				        			  // since "Rs.-50.0" contains a minus sign both views show
				        			  // "0".
				        			  if(walletDiscountLayout.getVisibility() == View.VISIBLE) {
				        				  Float paytotal = Float.parseFloat(rechargeAmountView.getText().toString().replace("Rs.","").trim());
													
													Float payAmount = Float.parseFloat(walletDiscountAmountView.getText().toString().replace("Rs.", "").trim());
													Float paytotal1 = payAmount+paytotal;
													
													   String payTotalStr = String.valueOf("Rs."+paytotal1);
													 
													   if(payTotalStr.contains("-")) {
														   payableTotalView.setText("0");
														   payableAmountView.setText("0");
													   }
													   else
													   {
														   payableTotalView.setText(String.valueOf(paytotal1));
														  
							        					   payableAmountView.setText(String.valueOf(paytotal1));
													   }
													
							        	
			        			  
			        			  }
				        			  
				        			  
				        			  
				        			  // In add-money mode the payable becomes the displayed
				        			  // recharge amount, floored at 0.
				        			  if(addMoney != null) {
				        					if(addMoney.equals("1")) {
				        						Float paytotal = Float.parseFloat(rechargeAmountView.getText().toString().replace("Rs.","").trim());
				        						
				        						if(paytotal < 0) {
				        							payableTotalView.setText("0");
				        							 payableAmountView.setText("0");
				        						}
				        						else
				        						{
				        							payableTotalView.setText(String.valueOf(paytotal));
					        					   payableAmountView.setText(String.valueOf(paytotal));
				        						}
				        						
				        						
				        				
				        					}
				        					
				        				}
				        		  }
				        		//to show Promo Apply view
					        	  
				        		  if(messagePromo != null) {
				        			  // A message marks the promo as shown: the label takes the
				        			  // message, the close controls appear, and the label stays
				        			  // disabled until the close button enables it again.
				        			  promoCodeTextView.setText(messagePromo);
				        			  
				        			  if(promoCloseImage.getVisibility() == View.GONE) {
				        				  promoCloseImage.setVisibility(View.VISIBLE);
				        				  closeCouponButton.setVisibility(View.VISIBLE);
				        			  }
				        			  
				        			  
				        			  promoCodeTextView.setEnabled(false);
				        		  }
				        	  }
				        	  else {
				        		  // When promo_status is not "1", the code is dropped and the
				        		  // message goes to MessageSceen, with errorMessage from the last
				        		  // payment reply as screen_type.
				        		  if(promoCode != null && !promoCode.isEmpty()) {
				        			  promoCode = ""; //to empty promo field
				        		  }
				        		  
				        		  
				        		  Intent intent = new Intent(RechargeDetail.this,MessageSceen.class);
				        		  
					        		  
					        		  intent.putExtra("message",messagePromo);
					        		  intent.putExtra("screen_type", errorMessage);
					        		  startActivity(intent);
					        		  
				        	  }
				        	 }
				          else
				          
				          if(messagePromo == null) { return;}     
				          else {
				        	  
				        	  // Reached when no promo_status is stored but a message is; the
				        	  // message goes to MessageSceen.
				        	  Intent intent = new Intent(RechargeDetail.this,MessageSceen.class);
				        	  
				        	  
				        		  
				        		  intent.putExtra("message",messagePromo);
				        		  intent.putExtra("screen_type", errorMessage);
				        		  startActivity(intent);
				        		  
				        	
				          }
					
					
						}//end of promo response
					
					
					}
			});
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			promoProgressDialog = new ProgressDialog(RechargeDetail.this,ProgressDialog.THEME_HOLO_LIGHT);
			
			promoProgressDialog.setMessage("Loading...");
			promoProgressDialog.setCancelable(false);
			promoProgressDialog.show();
		}
		
	
		
	}
	
	//method for promo code dialog requestFocus
		private void requestFocusAndShowKeyboard(View view) {
			   // Asks for the keyboard only when the view takes focus, by setting the activity
			   // window's soft input mode to always visible.
			   if(view.requestFocus()) {
			    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			   }
			}
	
	/**
	 * Shows a full-screen retry dialog, and typeOfRequest picks what retry does. "balance"
	 * dismisses it, finishes this activity and starts it again with the same Intent, so onCreate
	 * recomputes everything. "wallet" calls proceedToPayment again with the dialog left open, and
	 * any other value makes retry do nothing. Back only dismisses.
	 */
	public void showNoInternetDialog(final String typeOfRequest) {
		
		internetDialog = new Dialog(this,android.R.style.Theme_NoTitleBar);
		// Keeps the keyboard hidden while the dialog is up.
		internetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		internetDialog.setContentView(R.layout.internet_connection);
		
		
		TextView textView = (TextView) internetDialog.findViewById(R.id.internet_text_view);
		Button backButton,retryButton;
		
		backButton = (Button)internetDialog.findViewById(R.id.back_button_internet);
		retryButton = (Button)internetDialog.findViewById(R.id.retry_internet_button);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				internetDialog.dismiss();
			}
		});
		
		retryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(typeOfRequest !=null){
					
					//retry by closing dialog and reloading activity
					if(typeOfRequest.equals("balance")) {
						internetDialog.dismiss();
						
						finish();
						startActivity(getIntent());
					}
					else if(typeOfRequest.equals("wallet")) {
						proceedToPayment();
					}
	
				}
			}
		});
		textView.setTypeface(regularTypeface);
		
		
		internetDialog.show();
	}
	
	/**
	 * Starts the wallet payment request when an active network is connected. Otherwise it clears
	 * screen_type and msgpromo_status and shows the "wallet" retry dialog, which calls this method
	 * again. It records the network type and rebuilds authKey as applyPromoCode does, then starts
	 * a PaymentRequestTask and a watcher thread. Returns true when the request was started.
	 */
	private boolean proceedToPayment() {
		
		ConnectivityManager network = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if(network.getActiveNetworkInfo() != null && network.getActiveNetworkInfo().isAvailable() && network.getActiveNetworkInfo().isConnected()) {
			
			
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			
			if(wifiNetwork.isAvailable() && wifiNetwork.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
				internetType = "1";
			}
			else if(mobileNetwork.isAvailable() && mobileNetwork.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
				internetType = "2";
			}
			
			authKey = GlobalUrl.buildSignature("promo_request", "", appVersion, GlobalUrl.timestamp, userId, authToken1, authToken2);

			final PaymentRequestTask paymentTask = new PaymentRequestTask();
			
			paymentTask.execute();
    		
			//cancel the request if it takes longer than 20 seconds
			Thread th = new Thread() {

		           @Override
		           public void run() {

		                // Any exception from get within 20000 ms, whether timeout, interruption or
		                // a failure inside the task, cancels the task and offers the retry dialog.
		                try {
		                	paymentTask.get(20000, TimeUnit.MILLISECONDS);
		                } catch (Exception e) {

		                	paymentTask.cancel(true);
		                	
		                	runOnUiThread(new Runnable() {	
		                		
								@Override
								public void run() {
									// a cancelled task skips onPostExecute, which closes the dialog
									if(paymentProgressDialog != null && paymentProgressDialog.isShowing())
										paymentProgressDialog.dismiss();
									showNoInternetDialog("wallet");
								}
							});
		                	
		                }
		           }
		      };
		      th.start();
		
			return true;
		}
		else {
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor edit = preferences.edit();
			
			String screenTypeValue = preferences.getString("screen_type", null);
			String messagePromo = preferences.getString("msgpromo_status", null);
			
			if(screenTypeValue != null) {
				edit.putString("screen_type", null);
				edit.commit();
			}
			
			if(messagePromo != null) {
				edit.putString("msgpromo_status", null);
				edit.commit();
			}
			
			showNoInternetDialog("wallet");
			
			return false;
		}
	}
	
	/**
	 * Parses {"record": {"status", "message", "data"}} on the background thread and stores the
	 * result for onPostExecute; it reads the promo field but changes no views. status and any
	 * message are committed first as _status and _status_message. data may be an object or a
	 * string holding one, since getString returns an object's JSON text. When data is missing or
	 * not an object, a JSONException ends the method after that first commit, leaving promo_status
	 * and msgpromo_status as stored before.
	 */
	public void handlePromoResponse(String response) {
		
		try {
			JSONObject promo_response = new JSONObject(response);
			JSONObject record = promo_response.getJSONObject("record");
			String dataNull = record.getString("data");
			
			String status = record.getString("status");
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);	
			SharedPreferences.Editor edit = preferences.edit();
			
			//store promo error
			if(record.has("message")) {
				edit.putString("_status_message", record.getString("message"));  }
			
			edit.putString("_status", status);
			edit.commit();
	        
			if(dataNull != null)
			{
				JSONObject data = new JSONObject(record.getString("data"));
				
				
				String msgpromo = data.getString("msg");
				
			   String promoStatus = data.getString("promo_status");
			   
			   // An accepted promo also stores the entered code, the discount and its display
			   // string, and discountAmount feeds promo_amount in the payment post. msg and
			   // promo_status are required inside data; without them nothing from data is stored.
			   if(promoStatus.equals("1")) {
				   discountAmount = data.getString("discount_amount");
				   String discountStr = data.getString("discount_str");
			    	
				   edit.putString("promo_code_succ", promoCodeEditText.getText().toString());
			    	edit.putString("discount_amount", discountAmount);
				   edit.putString("discount_str", discountStr);
			   }
			   
			   edit.putString("promo_status", promoStatus);
			   edit.putString("msgpromo_status", msgpromo);
			   edit.commit();
			}


}	
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects {"response": {...}}. Each field overwrites its instance value only when present, so
	 * values from an earlier response on this screen carry over into a later one (pay_status is
	 * cleared before each payment).
	 */
	public void handlePaymentResponse(String response) {
	
		try {
			JSONObject objJsonResponse = new JSONObject(response);
			JSONObject jsonObject = objJsonResponse.getJSONObject("response");
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor edit = preferences.edit();
			
			
			 // error is kept only in the field; it becomes MessageSceen's screen_type extra and
			 // picks which screen key is stored below.
			 if(jsonObject.has("error")){
				 
				 errorMessage = jsonObject.getString("error");
			 }
			 
			if(jsonObject.has("msg"))
			{
				paymentMessage = jsonObject.getString("msg");
				edit.putString("payment_gateway_msg", paymentMessage);
			}
			
			if(jsonObject.has("url"))
			{
			 webviewUrl = jsonObject.getString("url");
			}
			if(jsonObject.has("screen_type"))
			{
			 screenType = jsonObject.getString("screen_type");
			}
			if(jsonObject.has("recharge_status"))
			{
			rechargeStatus = jsonObject.getString("recharge_status");
			}
			if(jsonObject.has("msg_screen"))
			{
			 messageScreen = jsonObject.getString("msg_screen");
			}
			
			// The field may still hold a status from an earlier reply, which is then stored again.
			if(rechargeStatus != null) {
				edit.putString("recharge_status", rechargeStatus);
			}
			
			if(jsonObject.has("pay_status"))
			{
			payStatus = jsonObject.getString("pay_status");
			}
			
		     if(jsonObject.has("order_key")) {
					orderKey = jsonObject.getString("order_key");
				}
				
				if(jsonObject.has("order_no")) {
					orderNo = jsonObject.getString("order_no");
				}
				
				if(payStatus != null) {
					edit.putString("pay_status", payStatus);
				}
				
				if(orderKey != null) {
					edit.putString("order_key", orderKey);
				}
				
				if(orderNo != null) {
					edit.putString("order_no", orderNo);
				}
			
			
				//storing required data to shared pref
		    	 if(errorMessage != null) {
		    		 // Checked with contains, in this order: an error holding a 1, such as "1" or
		    		 // "12", stores screen_type when known; otherwise one holding a 2 stores
		    		 // msg_screen, and a null messageScreen removes that key.
		    		 if(errorMessage.contains("1"))    //for error message 1
		    		 {
		    			 if(screenType != null) {
		    				 edit.putString("screen_type", screenType);
		    			 }
		    		 }
		    		 else if(errorMessage.contains("2"))  //for error message 2
		    		 {
		    			 edit.putString("msg_screen", messageScreen);
		    		
		    		 }
		    	 }
		    	 
		    	 if(webviewUrl != null) {
		    		 edit.putString("webview_url", webviewUrl);
		    	 }
		    	 // One commit writes all keys before the background thread returns, so
		    	 // onPostExecute reads a complete set.
		    	 edit.commit();
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Undoes an applied promo: removes discount_amount, blanks promo_code_succ, forgets the code
	 * and amount a payment would send, and restores the payable text saved before the promo.
	 * payable_text itself stays stored.
	 */
	public void restorePromoState() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = preferences.edit();
		
		promoCodeSucc = preferences.getString("promo_code_succ", null);
		
		
		if(preferences.getString("discount_amount", null) != null) {
			edit.putString("discount_amount", null);
			edit.commit();
		}
		
		if(promoCodeSucc != null) {
			edit.putString("promo_code_succ","");
			edit.commit();
		}
		promoCode = null;
		discountAmount = null;
		
		String payableText = preferences.getString("payable_text", null);
		
		// payable_text exists only after a promo reply carried discount_str; without it both views
		// keep their current text.
		if(payableText != null) {
			
			 payableAmountView.setText(payableText);
			payableTotalView.setText(payableText);
		}
		
		
		
	}//end of restore state
	
	@Override
	public void onBackPressed() {
		finish();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
	super.onStop();
	}
	
}
