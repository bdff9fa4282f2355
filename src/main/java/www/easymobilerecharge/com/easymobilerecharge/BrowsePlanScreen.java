/*
 * Lets the user pick an operator and a circle from two spinners, then opens TabsViewplan with both
 * choices. On create, it reads each spinner's current item and moves the selection to a fixed
 * index when the name is a known one. Both item listeners restyle the view that shows the current
 * selection. The OK handler rejects the placeholder entries, clears the "get_values" preference
 * and renames one circle before launching the plan screen.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;

public class BrowsePlanScreen extends Activity {
	
	Spinner operatorSpinner,circleSpinner;
	Button okButton,backButton;
	/**
	 * Initial selections read once in onCreate; the OK handler reads the spinners directly instead
	 * of using these fields.
	 */
	String selectedOperator,selectedCircle;
	Typeface typeface;
	TextView backTextView;
	private Context appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_browse_plan);
		
		FirebaseAnalytics.getInstance(this);
		appContext = getApplicationContext();
		
		
		operatorSpinner = (Spinner) findViewById(R.id.browse_plan_spinner_operator);
		backTextView = (TextView) findViewById(R.id.browse_plan_back_text_view);
		circleSpinner = (Spinner) findViewById(R.id.browse_plan_spinner_circle);
		okButton = (Button) findViewById(R.id.browse_plan_ok_button);
		backButton = (Button) findViewById(R.id.browse_plan_back_btn);
		
		typeface = Typeface.createFromAsset(getAssets(), "roboto_light_0.ttf");
		backTextView.setTypeface(typeface);
		//Initialize Google Analytics Monitoring
				Tracker tracker = ((GlobalUrl) getApplication())
						.getTracker(GlobalUrl.TrackerType.APP_TRACKER);		// 		Tracker screen views
				tracker.setScreenName("BrowsePlan Screen");

		        // 		Send a screen view
				tracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//To Initialize SelectedItem
	     selectedOperator = String.valueOf(operatorSpinner.getSelectedItem());
	     selectedCircle =  String.valueOf(circleSpinner.getSelectedItem());
		
	     
	     //to get selected circle
	     if(selectedCircle!=null){
	    	 if(selectedCircle != null){
	    		 // Each known circle maps to a fixed index; for example "Kerala" selects 11. The
	    		 // indexes assume the spinner lists these names in this order starting at position
	    		 // 1. An unmatched name leaves the selection unchanged.
	    		 if(selectedCircle.equals("Andhra Pradesh")){
		    		 circleSpinner.setSelection(1);
		    	 }
		    	 if(selectedCircle.equals("Assam")){
		    		 circleSpinner.setSelection(2);
		    	 }
		    	 if(selectedCircle.equals("Bihar & Jharkhand")){
		    		 circleSpinner.setSelection(3);
		    	 }
		    	 if(selectedCircle.equals("Chennai")){
		    		 circleSpinner.setSelection(4);
		    	 }
		    	 if(selectedCircle.equals("Delhi & NCR")){
		    		 circleSpinner.setSelection(5);
		    	 }
		    	 if(selectedCircle.equals("Gujarat")){
		    		 circleSpinner.setSelection(6);
		    	 }
		    	 if(selectedCircle.equals("Haryana")){
		    		 circleSpinner.setSelection(7);
		    	 }
		    	 if(selectedCircle.equals("Himachal Pradesh")){
		    		 circleSpinner.setSelection(8);
		    	 }
		    	 if(selectedCircle.equals("Jammu & Kashmir")){
		    		 circleSpinner.setSelection(9);
		    	 }
		    	 if(selectedCircle.equals("Karnataka")){
		    		 circleSpinner.setSelection(10);
		    	 } 
		    	 if(selectedCircle.equals("Kerala")){
		    		 circleSpinner.setSelection(11);
		    	 }  
		    	 if(selectedCircle.equals("Kolkata")){
		    		 circleSpinner.setSelection(12);
		    	 }
		    	 if(selectedCircle.equals("Maharashtra & Goa")){
		    		 circleSpinner.setSelection(13);
		    	 }
		    	 if(selectedCircle.equals("MP & Chattisgarh")){
		    		 circleSpinner.setSelection(14);
		    	 }
		    	 if(selectedCircle.equals("Mumbai")){
		    		 circleSpinner.setSelection(15);
		    	 }
		    	 if(selectedCircle.equals("North East")){
		    		 circleSpinner.setSelection(16);
		    	 }
		    	 if(selectedCircle.equals("Odisha")){
		    		 circleSpinner.setSelection(17);
		    	 }
		    	 if(selectedCircle.equals("Punjab")){
		    		 circleSpinner.setSelection(18);
		    	 }
		    	 if(selectedCircle.equals("Rajasthan")){
		    		 circleSpinner.setSelection(19);
		    	 }
		    	 if(selectedCircle.equals("Tamil Nadu")){
		    		 circleSpinner.setSelection(20);
		    	 }
		    	 if(selectedCircle.equals("Uttar Pradesh(E)")){
		    		 circleSpinner.setSelection(21);
		    	 }
		    	 if(selectedCircle.equals("Uttar Pradesh(W) & Uttarakhand")){
		    		 circleSpinner.setSelection(22);
		    	 }
		    	 if(selectedCircle.equals("West Bengal & Andaman Nicobar")){
		    		 circleSpinner.setSelection(23);
		    	 }
		    	 if(selectedCircle.equals("Telangana")){
		    		 circleSpinner.setSelection(24);
		    	 } 
	    	 }
	     }
	     
	     if(selectedOperator!=null){
	    	 // Operators map the same way; for example "VODAFONE" selects 13, assuming the same
	    	 // order starting at position 1. An unmatched name changes nothing.
	    	 if(selectedOperator.equals("AIRTEL")){
	    		 operatorSpinner.setSelection(1);
	    	 }
	    	 if(selectedOperator.equals("AIRCEL")){
	    		 operatorSpinner.setSelection(2);
	    	 }
	    	 if(selectedOperator.equals("BSNL")){
	    		 operatorSpinner.setSelection(3);
	    	 }
	    	 if(selectedOperator.equals("IDEA")){
	    		 operatorSpinner.setSelection(4);
	    	 }
	    	 if(selectedOperator.equals("MTS")){
	    		 operatorSpinner.setSelection(5);
	    	 }
	    	 if(selectedOperator.equals("MTNL")){
	    		 operatorSpinner.setSelection(6);
	    	 }
	    	 if(selectedOperator.equals("RELIANCE CDMA")){
	    		 operatorSpinner.setSelection(7);
	    	 }
	    	 if(selectedOperator.equals("RELIANCE GSM")){
	    		 operatorSpinner.setSelection(8);
	    	 }
	    	 if(selectedOperator.equals("T24")){
	    		 operatorSpinner.setSelection(9);
	    	 }
	    	 if(selectedOperator.equals("TATA INDICOM")){
	    		 operatorSpinner.setSelection(10);
	    	 }
	    	 if(selectedOperator.equals("TATA DOCOMO")){
	    		 operatorSpinner.setSelection(11);
	    	 }
	    	 if(selectedOperator.equals("Uninor")){
	    		 operatorSpinner.setSelection(12);
	    	 }
	    	 if(selectedOperator.equals("VODAFONE")){
	    		 operatorSpinner.setSelection(13);
	    	 }
	    	 if(selectedOperator.equals("VIRGIN CDMA")){
	    		 operatorSpinner.setSelection(14);
	    	 }
	    	 if(selectedOperator.equals("VIRGIN GSM")){
	    		 operatorSpinner.setSelection(15);
	    	 }
	    	 if(selectedOperator.equals("JIO")){
	    		 operatorSpinner.setSelection(16);
	    	 }
	     }
	     
		
	   //get selected item of spinner
	     operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		 {
			 public void onItemSelected(AdapterView<?>arg0,View arg1,int arg2,long arg3) {
				 // The spinner's first child is the view showing the current selection. It can be
				 // null before layout, so the check guards the cast and restyling.
				 if (arg0 != null && arg0.getChildAt(0) != null) {
		              ((TextView) arg0.getChildAt(0)).setTextColor(Color.parseColor("#797979")); //Change selected text color
		              ((TextView) arg0.getChildAt(0)).setPadding(10, 0, 0, 0);
		              ((TextView) arg0.getChildAt(0)).setTextSize(15);
		        }
					 

			 }
			
			 
			 public void onNothingSelected(AdapterView<?>arg0) {
			 }
			 });
		 
		 //get selected item of spinner
	    circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		 {
			 public void onItemSelected(AdapterView<?>arg0,View arg1,int arg2,long arg3) {
				 // Applies the same grey, padded, 15-size styling to the circle spinner's
				 // displayed selection.
				 if (arg0 != null && arg0.getChildAt(0) != null) {
		              ((TextView) arg0.getChildAt(0)).setTextColor(Color.parseColor("#797979")); //Change selected text color
		              ((TextView) arg0.getChildAt(0)).setPadding(10, 0, 0, 0);
		              ((TextView) arg0.getChildAt(0)).setTextSize(15);
		        }

			 }
			
			 
			 public void onNothingSelected(AdapterView<?>arg0) {
			 }
			 });
		 
		//set a click listener for the OK button
			okButton.setOnClickListener(new View.OnClickListener() 
			{
			    public void onClick(View view) 
			    	{
			    		// The placeholder entries "Select Operator" and "Select Circle" block
			    		// navigation and show the same toast; the operator is checked first.
			    		if(operatorSpinner.getSelectedItem().toString().equals("Select Operator"))
			    		{
			    			Toast.makeText(BrowsePlanScreen.this,"Please Select Operator and Circle", Toast.LENGTH_SHORT).show();
			    		}
			    		else
			    			if(circleSpinner.getSelectedItem().toString().equals("Select Circle"))
			    			{
			    				Toast.makeText(BrowsePlanScreen.this,"Please Select Operator and Circle", Toast.LENGTH_SHORT).show();
			    			}
			    			else 				
			    			{
			    				String circle;
			    				SharedPreferences sharedPrefs = PreferenceManager
			    						.getDefaultSharedPreferences(appContext);
			    				SharedPreferences.Editor editor = sharedPrefs.edit();
			    				// Resets "get_values" to empty before the plan tabs open.
			    				editor.putString("get_values", "");
			    				editor.commit();
			    				Intent intent=new Intent(BrowsePlanScreen.this,TabsViewplan.class);
			    				intent.putExtra("operator", operatorSpinner.getSelectedItem().toString());
			    				// "Odisha" is sent as "Orrisa", while every other circle is passed
			    				// through as displayed.
			    				if(circleSpinner.getSelectedItem().toString().equals("Odisha")){
			    					circle = "Orrisa";
			    				}else{
			    					circle = circleSpinner.getSelectedItem().toString();
			    				}

			  				  	intent.putExtra("circle",circle);
			  				  	startActivity(intent);
			  				  	// Finishing removes this screen, so pressing back from the plan
			  				  	// tabs does not return here.
			  				  	finish();
			    			}
			    	}
			    });
	}
	
	/**
	 * The lifecycle overrides only delegate to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
