/*
 * Shows the signed-in user's recharge orders in a list. onCreate fetches every order, and a
 * month-and-year dialog later refetches a single month. fetchAllOrders and fetchMonthOrders check
 * the network, sign the request and start an AsyncTask whose doInBackground posts a form to
 * GlobalUrl.detailUrl, while a watcher thread cancels the task after 20 seconds. On the UI thread,
 * onPostExecute hands the reply to parseOrders. That method stores the record's status and message
 * in default shared preferences and rebuilds same-index String arrays from growing lists.
 * onPostExecute then reads the status back and either shows OrderListAdapter over those arrays,
 * empties the list or logs out.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's orders. It starts with all of them and then shows the month and year chosen in
 * a dialog. Tapping a row either hands the order back to Writeques or opens RechargeStatusWebView.
 */
public class OrderbyMonth extends Activity
{
    /**
     * Application context, set in onCreate and used for every default shared preferences read and
     * write in this class, so parseOrders and both onPostExecute methods use the same preference
     * file.
     */
    private android.content.Context context;

	ProgressBar progressBar;
	/**
	 * Read from default shared preferences in onCreate. Both tokens must be non-null for the first
	 * fetch to start, and all three go into every request and into its signature.
	 */
	String token1,token2,userId;
	TextView backTextView;
	Button backButton,monthButton;
	
	/**
	 * response is shared by both tasks: each doInBackground writes it and its onPostExecute reads
	 * it. authKey is recomputed just before each task starts. monthValue and yearValue are set
	 * only by the dialog's spinner listeners and stay null until then.
	 */
	String response,authKey,appVersion,yearValue,monthValue,parameter1;
	ListView orderListView;
	PackageInfo packageInfo;
	Spinner monthSpinner,yearSpinner;
	/**
	 * Extras from the starting intent. A non-null extraNo makes a row tap send the order back to
	 * Writeques instead of opening the status page.
	 */
	String extraNo,extraQues,extraParentId,extraIdList;
	
	Typeface boldTypeface,regularTypeface;
	
	/**
	 * Growing lists to which parseOrders appends one entry per order. onPostExecute clears them
	 * after the arrays have been copied from them, so the next parse starts from empty lists.
	 */
	ArrayList<String> orderIdList,dateTimeList,amountList,mobileList,statusList,operatorList,
	                  dayList,monthList,rechargeAmountList;
	
	/**
	 * Arrays copied from the lists in parseOrders, where index i of each belongs to order i.
	 * OrderListAdapter and the row click read only these, and the row count comes from orderIds.
	 */
	String[] orderIds,dateTimes,amounts,mobileNumbers,statuses,operators,
	         days,months,rechargeAmounts;
	
	/**
	 * Scratch fields that getView fills for the row being drawn. Because they outlive the call, a
	 * null array entry leaves in place the value from the row drawn before it.
	 */
	String selectedOrderId,selectedDateTime,selectedAmount,selectedMobile,selectedStatus,
           selectedOperator,selectedDay,selectedMonth,selectedRechargeAmount;
	
	SimpleDateFormat dateFormat;
    Calendar calendar;
    int currentYear;
    String[] yearArray;
    /**
     * The data array of the most recently parsed reply.
     */
    JSONArray orderArray;
    RelativeLayout buttonLayout;
    
    /**
     * List view over yearArray, used only to find the index of the current year.
     */
    List<String> yearList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because the framework accepts window features only
		// before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_by_month);
		
		// Obtain the FirebaseAnalytics instance.
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		
		context = getApplicationContext();
		
        Intent intentGetNo = getIntent();
        extraNo = intentGetNo.getStringExtra("no");        // get intent extra value api call
        extraQues = intentGetNo.getStringExtra("ques");        // get intent extra value api call
        extraParentId = intentGetNo.getStringExtra("parent_id");        // get intent extra value api call
        extraIdList = intentGetNo.getStringExtra("idlist");        // get intent extra value api call
		
		backButton = (Button) findViewById(R.id.order_by_month_back_btn);
		monthButton = (Button) findViewById(R.id.button_show_month);
        buttonLayout = (RelativeLayout) findViewById(R.id.button_show_layout);
		backTextView = (TextView) findViewById(R.id.order_by_month_back_text_view);
		progressBar = (ProgressBar) findViewById(R.id.order_by_month_progressBar);
		orderListView = (ListView) findViewById(R.id.order_by_month_listView);
		
	    boldTypeface = Typeface.createFromAsset(getAssets(),"ptsans_bold.ttf");
		regularTypeface = Typeface.createFromAsset(getAssets(),"ptsans.ttf");
		backTextView.setTypeface(boldTypeface);
		
		 // get current year and month and show it
	    calendar = Calendar.getInstance();
	    currentYear = calendar.get(Calendar.YEAR);
	    // MMMM gives the full month name in the default locale, so the button reads like "March
	    // 2024". showMonthPicker later looks for English month names in this text.
	    dateFormat = new SimpleDateFormat("MMMM");
	    String monthName = dateFormat.format(calendar.getTime());
	    monthButton.setText(monthName+" "+String.valueOf(currentYear));
		  
		//Get data from shared preferences
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
								
		// These are null when nothing was stored or when a status-4 reply has cleared all
		// preferences.
		token1 = pref.getString("token1", null); 
		token2 = pref.getString("token2", null);
		userId = pref.getString("userid", null);
		String deviceToken = pref.getString("deviceToken", null);
		
		                // get a tracker instance
					    GlobalUrl globalUrl = (GlobalUrl) getApplication();
				        // Sends one screen view named OrderbyMonth each time the activity is
				        // created.
				        Tracker mTracker = globalUrl
						.getTracker(GlobalUrl.TrackerType.APP_TRACKER);

				        mTracker.setScreenName("OrderbyMonth");
				        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
				        
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// versionName goes into the signature and into the vers field of each request.
		appVersion = packageInfo.versionName;
	
	  // Without both tokens no request is made, and the list stays empty until a month is picked.
	  if(token1!=null && token2!= null)
	  {
		// load all orders
		fetchAllOrders();
	  }
	  
	  // position indexes the arrays that the current adapter was built from, so a tapped row maps
	  // to the order at the same index in every array.
	  orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	  {
	    public void onItemClick(AdapterView<?> parent,View v,final int position,long id)
		{
		   // A non-null extraNo means this screen was opened to pick an order. The chosen id and
		   // the caller's extras go to Writeques, and this screen closes.
		   if (extraNo!=null)
		   {
		    // create intent object
		    Intent intent = new Intent(OrderbyMonth.this, Writeques.class);			
					
		    if(extraQues!=null)
		    {
		      intent.putExtra("ques", extraQues);	
		    }
			
		    if(orderIds[position]!=null)
		    {
			  intent.putExtra("order", orderIds[position]);
		    }
		    
		    if(extraIdList!=null)
		    {
			  intent.putExtra("idlist", extraIdList);
		    }
		    
		    if(extraNo!=null)
		    {
			  intent.putExtra("no", extraNo);	
		    }
		    if(extraNo!=null)
		    {
			  intent.putExtra("parent_id", extraParentId);	
		    }
			
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);     // clear activities above the target
		    startActivity(intent);
		    
		    // Finishing removes this screen from the back stack after Writeques starts.
		    finish();
		   }
		   else
		   {
		    	// Otherwise the tapped order opens the status page. year and month are whatever
		    	// the dialog's listeners last set, and null if the dialog was never used.
		    	Intent intent = new Intent(OrderbyMonth.this,RechargeStatusWebView.class);
				intent.putExtra("year", yearValue);
				intent.putExtra("month", monthValue);
				
				String rc_no=mobileNumbers[position].toString();
				String rc_id=orderIds[position].toString();
				String rc_operator=operators[position].toString();
				if(rc_no!=null)
				{
					intent.putExtra("rc_no",rc_no);	
				}
				if(rc_id!=null)
				{
					intent.putExtra("rc_id",rc_id);
				}
				if(rc_operator!=null)
				{
					intent.putExtra("rc_operator",rc_operator);	
				}
				startActivity(intent);
		   }
		
		   SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
						
		   String message = pref.getString("order_list_message",null);

		  }
		});
	  
	   // These are created after fetchAllOrders returns but before any reply is parsed.
	   // onPostExecute, which calls parseOrders, is posted to the UI thread and cannot run until
	   // onCreate has returned.
	   orderIdList = new ArrayList<String>();
	   dateTimeList = new ArrayList<String>();
	   amountList = new ArrayList<String>();
	   mobileList = new ArrayList<String>();
	   statusList = new ArrayList<String>();
	   operatorList = new ArrayList<String>();
	   dayList = new ArrayList<String>();
	   monthList = new ArrayList<String>();
	   rechargeAmountList = new ArrayList<String>();
		
	   backButton.setOnClickListener(backClickListener);
	   monthButton.setOnClickListener(showMonthClickListener);
	}
	
	// back button click listener
	private View.OnClickListener backClickListener = new View.OnClickListener()
	{
	public void onClick(View v)
	{
		finish();
	}
	};
	
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	private View.OnClickListener showMonthClickListener = new View.OnClickListener()
	{
	    public void onClick(View v)
		{
	       showMonthPicker();	
		}
	};
	
@Override
public void onStart()
{
		super.onStart();

}

 @Override
  public void onStop()
  {
   super.onStop();
   
  }

  /**
   * Returns false after a toast when there is no active, connected network. Otherwise it signs the
   * request, starts AllOrdersTask and returns true without waiting for the reply.
   */
  private boolean fetchAllOrders()
  {
		ConnectivityManager connect = null;
		connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		
		if(connect.getActiveNetworkInfo() != null)
		{
			if(connect.getActiveNetworkInfo().isAvailable()&&connect.getActiveNetworkInfo().isConnected())
			{
			} 
			else
			{
				Toast.makeText(this, "Internet Connection Not Present", Toast.LENGTH_SHORT).show();// display network alert
				return false;
			}
		} 
		else 
		{
			Toast.makeText(this, "Internet Connection Not Present", Toast.LENGTH_SHORT).show();// display network alert
			return false;
		}
	
		// Computed here on the UI thread before the task starts, so doInBackground can read it.
		// The same GlobalUrl.timestamp is both signed and sent as rkey.
		authKey = GlobalUrl.buildSignature("orders","", appVersion, GlobalUrl.timestamp, userId, token1, token2);
		
		final AllOrdersTask task = new AllOrdersTask();
		task.execute();
		
		// task.get blocks, so the 20000 ms wait runs on its own thread instead of the UI thread.
		// If the task ends first, get returns and the thread just ends. On timeout, interruption
		// or a task exception, it cancels the task and reports a slow connection.
		Thread t1 = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					task.get(20000, TimeUnit.MILLISECONDS);
				}
				catch (Exception exception) 
				{
                    // A cancelled AsyncTask skips onPostExecute, so the progress bar is hidden
                    // here instead.
                    task.cancel(true);
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							//hide progress bar
							if(progressBar!=null && progressBar.getVisibility()==View.VISIBLE)
							{
								progressBar.setVisibility(View.GONE);
							}						
							
							Toast.makeText(OrderbyMonth.this,"Connection is too slow please try again later",Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		};
		t1.start(); 	
		
		return true;
  }
  
  /**
   * Uses the same network check, signature and 20-second watcher as fetchAllOrders, but starts
   * MonthOrdersTask. That task posts whatever monthValue and yearValue hold when its
   * doInBackground runs.
   */
  private boolean fetchMonthOrders()
  {
		ConnectivityManager connect = null;
		connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		
		if(connect.getActiveNetworkInfo() != null)
		{
			if(connect.getActiveNetworkInfo().isAvailable()&&connect.getActiveNetworkInfo().isConnected())
			{
			} 
			else
			{
				Toast.makeText(this, "Internet Connection Not Present", Toast.LENGTH_SHORT).show();// display network alert
				return false;
			}
		} 
		else 
		{
			Toast.makeText(this, "Internet Connection Not Present", Toast.LENGTH_SHORT).show();// display network alert
			return false;
		}
	
		// Signed with the same arguments as the all-orders request; month and year do not enter
		// the signature.
		authKey = GlobalUrl.buildSignature("orders","", appVersion, GlobalUrl.timestamp, userId, token1, token2);
		
		final MonthOrdersTask task = new MonthOrdersTask();
		task.execute();
		
		Thread t1 = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					task.get(20000, TimeUnit.MILLISECONDS);
				}
				catch (Exception exception) 
				{
                    task.cancel(true);
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							//hide progress bar
							if(progressBar!=null && progressBar.getVisibility()==View.VISIBLE)
							{
								progressBar.setVisibility(View.GONE);
							}						
							
							Toast.makeText(OrderbyMonth.this,"Connection is too slow please try again later",Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		};
		t1.start(); 	
		
		return true;
  }
  
  /**
   * Builds rows from the order arrays and holds no data of its own. It is attached only after
   * parseOrders has produced a non-null orderIds.
   */
  class OrderListAdapter extends BaseAdapter
  {
    public int getCount()
	{
        // orderIds alone sets the row count, which is why both tasks create this adapter only when
        // orderIds is non-null.
        return orderIds.length;		
	}
	
	/**
	 * getItem and getItemId are not used for lookups; the click listener works from position.
	 */
	public Object getItem(int position)
	{
        return null;		
	}
	
	public long getItemId(int position)
	{
        return 0;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	    LayoutInflater mInflater;
			
		TextView orderIdTextView,mobileTextView,amountTextView,operatorTextView,
		         monthTextView,dateTextView,statusTextView;
		
		ImageView statusImageView;
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		// Inflates a new row on every call and never reuses convertView, so each row starts from
		// the layout's default texts and icon.
		View view = mInflater.inflate(R.layout.custom_my_order, null);
				 
		if(view!=null)
		{
		  orderIdTextView = (TextView) view.findViewById(R.id.date_textView);
		  mobileTextView = (TextView) view.findViewById(R.id.mobile_no_textView);
		  amountTextView = (TextView) view.findViewById(R.id.rs_textView);
		  operatorTextView = (TextView) view.findViewById(R.id.rc_history_operator);
		  statusImageView = (ImageView) view.findViewById(R.id.status_imagview);
		  
		  monthTextView = (TextView) view.findViewById(R.id.month_textView);
		  dateTextView = (TextView) view.findViewById(R.id.date_textView_myorder);
		  
		  statusTextView = (TextView) view.findViewById(R.id.status_textView);
		  statusTextView.setTypeface(regularTypeface);
		  mobileTextView.setTypeface(regularTypeface);
		  amountTextView.setTypeface(regularTypeface);
		  orderIdTextView.setTypeface(regularTypeface);
		   
			// Each non-null cell replaces its scratch field. A null cell keeps the value left by
			// the previous row drawn.
			if(orderIds[position]!=null)
			{
				selectedOrderId = orderIds[position];
			}
			
			if(dateTimes[position]!=null)
			{
				selectedDateTime = dateTimes[position];
			}
			
			if(amounts[position]!=null)
			{
				selectedAmount = amounts[position];
			}
			
			if(mobileNumbers[position]!=null)
			{
				selectedMobile = mobileNumbers[position];
			}
			
			if(statuses[position]!=null)
			{
				selectedStatus = statuses[position];
			}
			
			if(operators[position]!=null)
			{
				selectedOperator = operators[position];
			}
			
			if(days[position]!=null)
			{
				selectedDay = days[position];
			}
			
			if(months[position]!=null)
			{
				selectedMonth = months[position];
			}
			
			if(rechargeAmounts[position]!=null)
			{
				selectedRechargeAmount = rechargeAmounts[position];
			}
				
			if(selectedDay!=null)
			{
			   dateTextView.setText(selectedDay);	
			}
			
			if(selectedMonth!=null)
			{
			   monthTextView.setText(selectedMonth);	
			}
		 
		    if(selectedOrderId!=null)
			{
			 orderIdTextView.setText("Order id: "+selectedOrderId);
			}
			
			if(selectedRechargeAmount!=null)
			{
			   amountTextView.setText(selectedRechargeAmount);	
			}
			
			if(selectedMobile!=null)
			{
			   mobileTextView.setText(selectedMobile);	
			}
			
			if(selectedOperator!=null)
			{
			   operatorTextView.setText(selectedOperator);	
			   operatorTextView.setTypeface(regularTypeface); 
			}
			
			// contains matches substrings, and the four checks are not exclusive, so a status
			// holding two of these words gets the icon of the last one that matches. Failed and
			// Added to Wallet both use the unsuccess icon. A status holding none of the words
			// keeps the layout's default icon and text.
			if(selectedStatus!=null)
			{			
			  if(selectedStatus.contains("Successful"))
	    	  {
			    statusImageView.setImageResource(R.mipmap.success_icon_have_issue);
			    statusTextView.setText(selectedStatus);
	    	  }
			  
			  if(selectedStatus.contains("Pending"))
	    	  {
			   statusImageView.setImageResource(R.mipmap.pending_icon);
			   
			   statusTextView.setText(selectedStatus);
	    	  }
			  
			  if(selectedStatus.contains("Failed"))
	    	  {
			    statusImageView.setImageResource(R.mipmap.unsuccess_icon);
			    statusTextView.setText(selectedStatus);
	    	  }
			  
			  if(selectedStatus.contains("Added to Wallet"))
	    	  {
			    statusImageView.setImageResource(R.mipmap.unsuccess_icon);
			    statusTextView.setText(selectedStatus);
	    	  }
			}
		  
		} // end of view if
			
		return view;
	   } // end of view method	
	 } // end of OrderListAdapter class 	
  
  /**
   * Fetches the full order list. The request runs in doInBackground; onPostExecute parses the
   * reply and builds the list from preferences and arrays.
   */
  private class AllOrdersTask extends AsyncTask<Void, Void, Void>
  {
	@Override
	protected void onPreExecute()
	{
		// Runs on the UI thread before doInBackground. The bar is hidden again by onPostExecute,
		// or by the watcher thread on timeout.
		progressBar.setVisibility(View.VISIBLE);
	}	
		
	@Override
	protected Void doInBackground(Void... values)
	{
			  // Posts a form-encoded request and reads the whole body into response. Protocol and
			  // I/O errors are swallowed and leave response null, which onPostExecute reports as a
			  // slow connection.
			  HttpClient httpClient = new DefaultHttpClient();
						
	          HttpPost httpPost = new HttpPost(GlobalUrl.detailUrl);
			  response = null;
				
			   try 
			   {
				  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				  
				  nameValuePairs.add(new BasicNameValuePair("type", "orders"));
		          nameValuePairs.add(new BasicNameValuePair("token_1", token1));
		          nameValuePairs.add(new BasicNameValuePair("token_2", token2));
				  nameValuePairs.add(new BasicNameValuePair("userid", userId));
				  // Apart from month and year, this field is what sets the all-orders request
				  // apart from the month request.
				  nameValuePairs.add(new BasicNameValuePair("req_order_type", "all"));
				  nameValuePairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
		          nameValuePairs.add(new BasicNameValuePair("vers", appVersion));
		          nameValuePairs.add(new BasicNameValuePair("authkey", authKey));
				  nameValuePairs.add(new BasicNameValuePair("push_notification", "1"));
				 
				  httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
		          // Runs on the AsyncTask worker thread, and the watcher thread's 20-second limit
		          // covers this call.
		          HttpResponse httpResponse = httpClient.execute(httpPost);  
		          HttpEntity entity = httpResponse.getEntity(); 
				  
				  // A reply without an entity leaves response null.
				  if (entity!=null)
				  {  
					InputStream instream = entity.getContent();  
					response = GlobalUrl.readStream(instream);
					System.out.println(response);
				  }
				 } 
				 catch (ClientProtocolException e) {} 
				 catch (IOException e) {}
				 
			return null;
	}
				
	@Override
	protected void onPostExecute(Void result)
	{
		if(progressBar!=null && progressBar.getVisibility()==View.VISIBLE)
		{
			progressBar.setVisibility(View.GONE);
		}
		
		// onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable at
		// once.
		runOnUiThread(new Runnable() 
             {
                public void run()
				{
					if(response!=null)
				    {
						// parsed here, on the UI thread, so the arrays the list shows change only here
						parseOrders(response);
						SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
						
						SharedPreferences.Editor editor = pref.edit();
												
						String message = pref.getString("order_list_message",null);
						
						String status = pref.getString("order_status",null);
						
						// status and message are the values parseOrders just committed. If parsing
						// threw before that write, they are the values from an earlier reply, or
						// null.
						if(status!=null)
						{
						
						// Each check uses contains, so a status string holding several of these
						// digits runs several branches, in the order 3, 2, 4, 1.
						if(status.contains("3"))
						{
						  if(message!=null && message.equals("")==false)
						  {
							Toast.makeText(OrderbyMonth.this, ""+message, Toast.LENGTH_SHORT).show();
						  }
						}
						 
                        if(status.contains("2"))
						{
						 if(message!=null&& message.equals("")==false)
						 {						    
							Toast.makeText(OrderbyMonth.this, ""+message, Toast.LENGTH_SHORT).show();							
						 }
						}
						 
						// Clears every default preference, including the tokens and userid, then
						// opens the login screen. This activity is not finished here.
						if(status.contains("4"))
						{
						  editor.clear().commit();
						  
						  Intent intent = new Intent(OrderbyMonth.this,LoginMainActivity.class);
						  intent.putExtra("logout", "logout");
						  startActivity(intent);
						  
						  if(message!=null)
						  {
							 Toast.makeText(OrderbyMonth.this, ""+message, Toast.LENGTH_SHORT).show();
						  }
						}
						
						// orderIds is non-null only if the last parse added at least one order.
						if(status.contains("1"))
						{
						    if(orderIds!=null)
						    {
							   if(progressBar !=null && progressBar.getVisibility()==View.VISIBLE)
							   {
							 	 progressBar.setVisibility(View.GONE);   // hide progress bar
							   }
							   
							   // The arrays were already copied from these lists, so clearing them
							   // changes nothing on screen and stops the next parse from appending
							   // to old rows. For example, after an all-orders reply with 5
							   // orders, a month reply with 2 yields arrays of length 2, not 7.
							   if(rechargeAmountList!=null)
							   {
							     rechargeAmountList.clear();
							   }
							  
							   if(orderIdList!=null)
							   {
							     orderIdList.clear();
							   }
							   
							   if(dayList!=null)
							   {
							     dayList.clear();
							   }
							   
							   if(monthList!=null)
							   {
							     monthList.clear();
							   }
							   
							   if(operatorList!=null)
							   {
								 operatorList.clear();
							   }
							  
							   if(statusList!=null)
							   {
							     statusList.clear();
							   }
							   
							   if(mobileList!=null)
							   {
							     mobileList.clear();
							   }
							   
							   if(amountList!=null)
							   {
							     amountList.clear();
							   }
							   
							   if(dateTimeList!=null)
							   {
							     dateTimeList.clear();
							   }
							   
							  // A new adapter makes the list read the arrays as they are now.
							  // buttonLayout is shown only once a list has been displayed.
							  orderListView.setAdapter(new OrderListAdapter());  // set adapter 
							  buttonLayout.setVisibility(View.VISIBLE);
						  }// if order ids
						  else
						  {
							 // A status-1 reply with no rows shows only its message, if it has
							 // one.
							 if(message!=null && message.equals("")==false)
						     { 							 
							  Toast.makeText(OrderbyMonth.this, ""+message, Toast.LENGTH_SHORT).show();
							 }
						  }
						}
				  }
				} else {
					// response is null when no body arrived or the request failed.
					Toast.makeText(OrderbyMonth.this,"Connection is too slow please try again later",Toast.LENGTH_LONG).show();
				}
		    }
		});	
	}
  }
  
  /**
   * Fetches one month's orders for monthValue and yearValue. Unlike AllOrdersTask, statuses 2 and
   * 3 and a status 1 without rows also clear the lists and detach the adapter when the reply
   * carries a message (non-empty for 2 and 3), so no earlier rows stay on screen.
   */
  private class MonthOrdersTask extends AsyncTask<Void, Void, Void>
  {
	@Override
	protected void onPreExecute()
	{
		progressBar.setVisibility(View.VISIBLE);
	}	
		
	@Override
	protected Void doInBackground(Void... values)
	{
	
	HttpClient httpClient = new DefaultHttpClient();
				
	HttpPost httpPost = new HttpPost(GlobalUrl.detailUrl);
	// Cleared first so that a failed request shows up as null and not as the previous reply.
	response = null;
				
	try 
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
		nameValuePairs.add(new BasicNameValuePair("type", "orders"));
		nameValuePairs.add(new BasicNameValuePair("token_1", token1));
		nameValuePairs.add(new BasicNameValuePair("token_2", token2));
		nameValuePairs.add(new BasicNameValuePair("userid", userId));
	    nameValuePairs.add(new BasicNameValuePair("push_notification", "1"));	
		nameValuePairs.add(new BasicNameValuePair("month", monthValue));
		nameValuePairs.add(new BasicNameValuePair("year", yearValue));
		nameValuePairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
		nameValuePairs.add(new BasicNameValuePair("vers", appVersion));
	    nameValuePairs.add(new BasicNameValuePair("authkey", authKey));
		
		System.out.println("cal_value "+monthValue+"post_value_year "+yearValue);
	
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
		HttpResponse httpResponse = httpClient.execute(httpPost);  
		HttpEntity entity = httpResponse.getEntity(); 
					 
		if (entity!=null)
		{  
			InputStream instream = entity.getContent();  
		    response = GlobalUrl.readStream(instream);
			System.out.println(response);
		}
	} 
    catch (ClientProtocolException e){} 
	catch (IOException e){}
				 
	return null;
	}
				
	@Override
	protected void onPostExecute(Void result)
	{
		if(progressBar!=null && progressBar.getVisibility()==View.VISIBLE)
		{
			progressBar.setVisibility(View.GONE);
		}
		
		if(response!=null)
				{
						parseOrders(response);
						SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
						
						SharedPreferences.Editor editor = pref.edit();
												
						String message = pref.getString("order_list_message",null);
						
						String status = pref.getString("order_status",null);
						
						String parameter1Value = pref.getString("parameter1",null);
						
						if(status!=null)
						{
						
						// Checked first here. Preferences are wiped and the login screen opened,
						// and the later digit checks still run on the local status string.
						if(status.contains("4"))
						{
						  editor.clear().commit();
						  
						  Intent intent = new Intent(OrderbyMonth.this,LoginMainActivity.class);
						  intent.putExtra("logout", "logout");
						  startActivity(intent);
						  
						  if(message!=null)
						  {
							 Toast.makeText(OrderbyMonth.this, ""+message, Toast.LENGTH_SHORT).show();
						  }
						}
						 
				         // Status 3 empties the list only when there is a message to show. The
				         // adapter is detached again, although the OK button already detached it.
				         if(status.contains("3"))
						 {
						    if((message != null) && (message.equals("")==false))
							{							
						      if(rechargeAmountList!=null)
							  {
							    rechargeAmountList.clear();
							  }
							  
							  if(orderIdList!=null)
							  {
							    orderIdList.clear();
							  }
							   
							  if(dayList!=null)
							  {
							    dayList.clear();
							  }
							   
							  if(monthList!=null)
							  {
							    monthList.clear();
							  }
							   
							  if(operatorList!=null)
							  {
								operatorList.clear();
							  }
							  
							  if(statusList!=null)
							  {
							    statusList.clear();
							  }
							   
							  if(mobileList!=null)
							  {
							    mobileList.clear();
							  }
							   
							  if(amountList!=null)
							  {
							    amountList.clear();
							  }
							   
							  if(dateTimeList!=null)
							  {
							    dateTimeList.clear();
							  }
							  orderListView.setAdapter(null);  // set adapter to null
						 	  Toast.makeText(OrderbyMonth.this, ""+message, Toast.LENGTH_SHORT).show();
							}
						}
						 
                        // Status 2 follows the same rule as status 3: clear and detach only with a
                        // non-empty message.
                        if(status.contains("2"))
						{
						 if(message!=null&& message.equals("")==false)
						 {	
						  if(rechargeAmountList!=null)
						  {
						     rechargeAmountList.clear();
						  }
							  
						  if(orderIdList!=null)
						  {
						     orderIdList.clear();
						  }
							   
						  if(dayList!=null)
						  {
						     dayList.clear();
						  }
							   
						  if(monthList!=null)
						  {
						     monthList.clear();
						  }
							   
						  if(operatorList!=null)
						  {
							 operatorList.clear();
						  }
							  
						  if(statusList!=null)
						  {
						     statusList.clear();
						  }
							   
				          if(mobileList!=null)
				          {
						     mobileList.clear();
						  }
							   
						  if(amountList!=null)
						  {
						     amountList.clear();
						  }
							   
						  if(dateTimeList!=null)
						  {
						     dateTimeList.clear();
						  }
							  
						  orderListView.setAdapter(null);  // set adapter to null
						  Toast.makeText(OrderbyMonth.this, ""+message, Toast.LENGTH_SHORT).show();							
						}
						}
						 
						// orderIds is null unless the last parse added a row. The adapter's
						// getCount needs it, so without it the else branch detaches the list
						// and shows the message, if any, instead.
						if(status.contains("1"))
						{
						    if(orderIds!=null)
						    {
							   if(progressBar !=null && progressBar.getVisibility()==View.VISIBLE)
							   {
							 	 progressBar.setVisibility(View.GONE);   // hide progress bar
							   }
							   
							   if(rechargeAmountList!=null)
							   {
							     rechargeAmountList.clear();
							   }
							  
							   if(orderIdList!=null)
							   {
							     orderIdList.clear();
							   }
							   
							   if(dayList!=null)
							   {
							     dayList.clear();
							   }
							   
							   if(monthList!=null)
							   {
							     monthList.clear();
							   }
							   
							   if(operatorList!=null)
							   {
								 operatorList.clear();
							   }
							  
							   if(statusList!=null)
							   {
							     statusList.clear();
							   }
							   
							   if(mobileList!=null)
							   {
							     mobileList.clear();
							   }
							   
							   if(amountList!=null)
							   {
							     amountList.clear();
							   }
							   
							   if(dateTimeList!=null)
							   {
							     dateTimeList.clear();
							   }
							  
							 orderListView.setAdapter(new OrderListAdapter());  // set adapter 
							 buttonLayout.setVisibility(View.VISIBLE);
							
				            if(parameter1Value == null || parameter1Value.equals("null"))
				            {
				               //nothing now
			                } 
				            else
				            {
			                }
						  }// if order ids
						else
						{
						 // With no rows and a non-null message, the list is emptied. The toast
						 // appears only for a non-empty message.
						 if(message != null)
						 {						   
						   if(rechargeAmountList!=null)
						   {
						     rechargeAmountList.clear();
						   }
						  
						   if(orderIdList!=null)
						   {
						     orderIdList.clear();
						   }
						   
						   if(dayList!=null)
						   {
						     dayList.clear();
						   }
						   
						   if(monthList!=null)
						   {
						     monthList.clear();
						   }
						   
						   if(operatorList!=null)
						   {
							 operatorList.clear();
						   }
						  
						   if(statusList!=null)
						   {
						     statusList.clear();
						   }
						   
						   if(mobileList!=null)
						   {
						     mobileList.clear();
						   }
						   
						   if(amountList!=null)
						   {
						     amountList.clear();
						   }
						   
						   if(dateTimeList!=null)
						   {
						     dateTimeList.clear();
						   }
							   
						  orderListView.setAdapter(null);  // set adapter to null
						  if(message.equals("")==false)
						  {
						    Toast.makeText(OrderbyMonth.this, ""+message, Toast.LENGTH_SHORT).show();
						  }
						}
						}
						}
				}
				} else {
					Toast.makeText(OrderbyMonth.this,"Connection is too slow please try again later",Toast.LENGTH_LONG).show();
				}
	}
  }
  
  /**
   * Runs on the UI thread, from onPostExecute. The record's status, message and parameter1 reach
   * the rest of onPostExecute through default shared preferences, not a return value, so the keys
   * written here must match the keys read there.
   */
  public void parseOrders(String response)
  {		
		  
		    JSONObject jsonObj;
			JSONObject jsonObjectRecord;
			
			try 
			{
				// Expects a record object holding status, login_detail, message and data, plus an
				// optional parameter1. A missing key among the first four, or a missing record,
				// throws here, before anything is stored.
				jsonObj = new JSONObject(new String(response));
				
				jsonObjectRecord = jsonObj.getJSONObject("record");
				
				String status = jsonObjectRecord.getString("status");
				
				String login_detail = jsonObjectRecord.getString("login_detail");
				
				// parameter1 is a field, so a reply without it stores the value kept from an
				// earlier reply, or null on the first reply.
				if(jsonObjectRecord.has("parameter1"))
				{
					parameter1 = jsonObjectRecord.getString("parameter1");
				}
				
				String message = jsonObjectRecord.getString("message");
				String data = jsonObjectRecord.getString("data");
				
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
						
				SharedPreferences.Editor editor = preferences.edit();
						
				editor.putString("order_status",status);
				editor.putString("login_detail",login_detail);
				editor.putString("order_list_message",message);
				editor.putString("parameter1",parameter1);
				// commit writes synchronously, so both onPostExecute methods can read these values
				// as soon as parseOrders returns.
				editor.commit();
				
				if(data!=null)
				{
					// getJSONArray throws if data is not an array. This happens after the
					// preferences above are committed, so the status then comes from this reply
					// while orderIds keeps its previous value.
					orderArray = jsonObjectRecord.getJSONArray("data");
					
					if(orderArray!=null)
					{						
						int dataLength = orderArray.length(); // get json array length
						orderIds = null; // a reply with no rows leaves no rows from an earlier reply
						
						// Each order must carry all nine keys. A missing key throws and ends the
						// loop, keeping the rows added before it in the lists and arrays.
						for(int i = 0;i<dataLength;i++)
						{
						    JSONObject data_object = orderArray.getJSONObject(i);
							
					        String order_id = data_object.getString("id");
						    String mobile_number = data_object.getString("mobile");
						    String amount = data_object.getString("amount");
						    String date_time = data_object.getString("datetime");
							String order_status = data_object.getString("status");
							String operator = data_object.getString("operator");
							String day = data_object.getString("day");
							String month = data_object.getString("month");
							String recharge_amount = data_object.getString("recharge_amount");
							
							// Appends to the lists as they stand, so they must have been cleared
							// since the previous parse.
							rechargeAmountList.add(recharge_amount);
						    orderIdList.add(order_id);
						    amountList.add(amount);
						    mobileList.add(mobile_number);
						    dateTimeList.add(date_time);
							statusList.add(order_status);
							operatorList.add(operator);
							dayList.add(day);
							monthList.add(month);
							
							// The arrays are rebuilt after every row, so they always match the
							// lists. For 3 rows into empty lists, each array is built three times
							// and ends with length 3.
							rechargeAmounts = rechargeAmountList.toArray(new String[rechargeAmountList.size()]);
						    orderIds = orderIdList.toArray(new String[orderIdList.size()]);
						    amounts = amountList.toArray(new String[amountList.size()]);
						    mobileNumbers = mobileList.toArray(new String[mobileList.size()]);
						    dateTimes = dateTimeList.toArray(new String[dateTimeList.size()]);
							statuses = statusList.toArray(new String[statusList.size()]);
							operators = operatorList.toArray(new String[operatorList.size()]);
							days = dayList.toArray(new String[dayList.size()]);
							months = monthList.toArray(new String[monthList.size()]);
						}
						
					}
				}
		   } 
		   catch (JSONException e)
		   {
			  e.printStackTrace();
		 }	
  }
  
  /**
   * Builds and shows the dialog. It preselects month and year from monthButton's text, records the
   * picks through the spinner listeners, and on OK relabels the button and fetches that month.
   */
  public void showMonthPicker()
	{
		// month and year picker dialog
		final Dialog dialog = new Dialog(this);
		// Same window rule as in onCreate: the no-title feature is requested before
		// setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_month);
		
		// The month spinner's entries come from the layout. Both the preselection indices 0 to 11
		// here and the codes 01 to 12 below treat position p as month p+1.
		monthSpinner = (Spinner) dialog.findViewById(R.id.month_operator);
		yearSpinner = (Spinner) dialog.findViewById(R.id.year_operator);
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
		dialogTitle.setTypeface(regularTypeface);
		Button okButton = (Button) dialog.findViewById(R.id.date_month_ok_button);
		
		// Looks for English month names in the button text. If the default locale's MMMM names
		// differ, none matches and the spinner keeps its default first entry.
		if(monthButton.getText().toString().contains("January"))
		{
			monthSpinner.setSelection(0);
		}
		else if(monthButton.getText().toString().contains("February"))
		{
            monthSpinner.setSelection(1);
		}
		else if(monthButton.getText().toString().contains("March"))
		{
            monthSpinner.setSelection(2);
		}
		else if(monthButton.getText().toString().contains("April"))
		{
            monthSpinner.setSelection(3);
		}
		else if(monthButton.getText().toString().contains("May"))
		{
            monthSpinner.setSelection(4);
		}
		else if(monthButton.getText().toString().contains("June"))
		{
            monthSpinner.setSelection(5);
		}
		else if(monthButton.getText().toString().contains("July"))
		{
            monthSpinner.setSelection(6);
		}
		else if(monthButton.getText().toString().contains("August"))
		{
            monthSpinner.setSelection(7);
		}
		else if(monthButton.getText().toString().contains("September"))
		{
            monthSpinner.setSelection(8);
		}
		else if(monthButton.getText().toString().contains("October"))
		{
            monthSpinner.setSelection(9);
		}
		else if(monthButton.getText().toString().contains("November"))
		{
            monthSpinner.setSelection(10);
		}
		else if(monthButton.getText().toString().contains("December"))
		{
            monthSpinner.setSelection(11);
		}
		
		// One entry per year from 2011 to currentYear, oldest first. For a current year of 2024,
		// the array has 14 entries, j starts at 13, yearArray[0] is 2011 and yearArray[13] is
		// 2024, so each index equals the year minus 2011.
		yearArray = new String[(currentYear-2011)+1];
		int j=(currentYear-2011);
		for(int i=0;i<=(currentYear-2011);i++)
		{
			yearArray[i]=String.valueOf(currentYear-j);
			j--;
		}
		
		ArrayAdapter yearAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, yearArray);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearSpinner.setAdapter(yearAdapter);
		
		yearList = Arrays.asList(yearArray);
		
		// Selects the current year first. The chain below overrides this when the button names a
		// year from 2011 to 2030, using the same year-minus-2011 index.
		int yearPosition = yearList.indexOf(String.valueOf(currentYear));
		
		yearSpinner.setSelection(yearPosition);
		
		if(monthButton.getText().toString().contains("2011"))
		{
            yearSpinner.setSelection(0);
		}
		else if(monthButton.getText().toString().contains("2012"))
		{
            yearSpinner.setSelection(1);
		}
		else if(monthButton.getText().toString().contains("2013"))
		{
            yearSpinner.setSelection(2);
		}
		else if(monthButton.getText().toString().contains("2014"))
		{
            yearSpinner.setSelection(3);
		}
		else if(monthButton.getText().toString().contains("2015"))
		{
            yearSpinner.setSelection(4);
		}
		else if(monthButton.getText().toString().contains("2016"))
		{
            yearSpinner.setSelection(5);
		}
		else if(monthButton.getText().toString().contains("2017"))
		{
            yearSpinner.setSelection(6);
		}
		else if(monthButton.getText().toString().contains("2018"))
		{
            yearSpinner.setSelection(7);
		}
		else if(monthButton.getText().toString().contains("2019"))
		{
            yearSpinner.setSelection(8);
		}
		else if(monthButton.getText().toString().contains("2020"))
		{
            yearSpinner.setSelection(9);
		}
        else if(monthButton.getText().toString().contains("2021"))
		{
            yearSpinner.setSelection(10);
		}
        else if(monthButton.getText().toString().contains("2022"))
		{
            yearSpinner.setSelection(11);
		}
        else if(monthButton.getText().toString().contains("2023"))
		{
            yearSpinner.setSelection(12);
		}
        else if(monthButton.getText().toString().contains("2024"))
		{
            yearSpinner.setSelection(13);
		}
        else if(monthButton.getText().toString().contains("2025"))
		{
            yearSpinner.setSelection(14);
		}
        else if(monthButton.getText().toString().contains("2026"))
		{
            yearSpinner.setSelection(15);
		}		
        else if(monthButton.getText().toString().contains("2027"))
		{
            yearSpinner.setSelection(16);
		}
        else if(monthButton.getText().toString().contains("2028"))
		{
            yearSpinner.setSelection(17);
		}		
        else if(monthButton.getText().toString().contains("2029"))
		{
            yearSpinner.setSelection(18);
		}
        else if(monthButton.getText().toString().contains("2030"))
		{
            yearSpinner.setSelection(19);
		}
		
		// A spinner reports its selection to this listener once it has been laid out, so
		// monthValue receives the preselected month even if the user never changes it.
		monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent,View view,int position,long id)
			{
								
		    if(parent!=null)
			{
				// getChildAt(0) is the view showing the selected item. It is restyled, and the
				// month code recorded, only when that view exists.
				if(parent.getChildAt(0)!=null)
				{
					((TextView)parent.getChildAt(0)).setTextColor(Color.parseColor("#797979"));
					((TextView)parent.getChildAt(0)).setPadding(10, 0, 0, 0);
					((TextView)parent.getChildAt(0)).setTextSize(15);
						
					// Position p becomes the two-digit month p+1: position 0 gives 01 and position
					// 11 gives 12. Any other position leaves monthValue unchanged.
					if(position == 0)
					{
					   monthValue = "01";
					}
					else if(position == 1)
					{
					   monthValue = "02";
					}
					else if(position == 2)
					{
					   monthValue = "03";
					}
					else if(position == 3)
					{
					   monthValue = "04";
					}
					else if(position == 4)
					{
					   monthValue = "05";
					}
					else if(position == 5)
					{
					   monthValue = "06";
					}
					else if(position == 6)
					{
					   monthValue = "07";
					}
					else if(position == 7)
					{
					   monthValue = "08";
					}
					else if(position == 8)
					{
					   monthValue = "09";
					}
					else if(position == 9)
					{
					   monthValue = "10";
					}
					else if(position == 10)
					{
					   monthValue = "11";
					}
					else if(position == 11)
					{
					   monthValue = "12";
					}
					
				}
			}
			}

	     public void onNothingSelected(AdapterView<?> adapterView) 
		 {
			return;
		 }
        });
		
		yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
            public void onItemSelected(AdapterView<?> parent,
						View view, int position, long id)
			{
				if(parent!=null)
			{
				if(parent.getChildAt(0)!=null)
				{
				   ((TextView)parent.getChildAt(0)).setTextColor(Color.parseColor("#797979"));
				   ((TextView)parent.getChildAt(0)).setPadding(10, 0, 0, 0);
				   ((TextView)parent.getChildAt(0)).setTextSize(15);
						
				   // Stores the year text itself, so the entry at index 0 gives 2011.
				   yearValue = yearSpinner.getItemAtPosition(position).toString();

				}
			}
			}

            public void onNothingSelected(AdapterView<?> parent)
			{
				return;
			}
        });
		
		okButton.setOnClickListener(new View.OnClickListener()
		{	
		public void onClick(View v)
		{  
		    dialog.dismiss();
		    
		    // The button label comes from the spinners' displayed items, while the request uses
		    // monthValue and yearValue from the listeners.
		    String month = monthSpinner.getSelectedItem().toString();
			  
			String year = yearSpinner.getSelectedItem().toString();
			    
			monthButton.setText(month+" "+year);
				
			// Detached before the request so the previous rows disappear while it loads. The month
			// task attaches a new adapter only for a status-1 reply with rows.
			orderListView.setAdapter(null);
							    	
			// If there is no network this returns false after a toast, and the list stays empty.
			fetchMonthOrders();   // fetch orders of the selected month
		}
		});
		dialog.show();
     }
}
