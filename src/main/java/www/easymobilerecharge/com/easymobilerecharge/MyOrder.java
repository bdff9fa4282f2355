/*
 * Shows the signed-in user's recharge orders and sends the user on to detail, month-filtered,
 * question or login screens. onCreate reads the intent extras and the stored credentials, then
 * calls loadOrders, which starts OrderLoadTask together with a 20-second watchdog thread.
 * fetchOrders posts the request on the worker thread and keeps the raw reply in responseBody. On
 * the UI thread the reply is parsed into per-field lists, copied into arrays that share one index,
 * and a new OrderAdapter draws rows from those arrays. A non-null "no" extra, kept in orderNo,
 * switches the button, row and back-button handlers into the question flow, which forwards the
 * question context to the next screen.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * Screen that lists the user's recharge orders. It posts an "orders" request, parses the reply
 * into parallel per-field arrays and shows them through OrderAdapter. When the "no" extra is
 * present, the screen runs in a question flow and row taps lead to Writeques instead of
 * RechargeStatusWebView.
 */
public class MyOrder  extends Activity {

	
	
	/*	
	 * initializing all global objects
	 * 
	 * */
	   private Context appContext;
	 
	   /**
	    * Loaded from assets in onCreate; regularTypeface is applied to the row text in getView.
	    */
	   Typeface boldTypeface;
		Typeface regularTypeface;
		
	    ListView orderListView;
	    TextView dateTextView;
	    TextView monthTextView;
	    TextView backTextView;
	    TextView statusTextView;
	    
	    Button loadMoreButton;
	    Button backButton;
	    Button recentOrderButton;
	    Button allOrdersButton;
	    
	    ProgressBar progressBar;
	    Calendar calendar;
	    SimpleDateFormat monthFormat;
	    String monthDeclaration;
	  
	    
	    OrderAdapter orderAdapter;
	 
	    
	    /**
	     * Read from default SharedPreferences in onCreate under "deviceToken", "token1", "token2"
	     * and "userid", and sent with every orders request; loading starts only when both tokens
	     * are non-null.
	     */
	    private String deviceToken;
	    private String firstToken;
	    private String secondToken;
	    String userId;
	    
	    /**
	     * Copied from the "webview_value" and "back_btn_click" extras; the value "1" in either one
	     * makes back navigation open MainActivity.
	     */
	    String webviewValue;
	    String backBtnClick;
	    /**
	     * Recomputed in loadOrders before each request, so it always uses the current userId,
	     * tokens and version.
	     */
	    private String authKey;
	    
	    /**
	     * Written by fetchOrders on the worker thread and read in onPostExecute; a failed request
	     * leaves the earlier value in place.
	     */
	    private String responseBody;
	    PackageInfo packageInfo;
	    String appVersion;

	    /**
	     * Question-flow extras from the launching intent; a non-null orderNo selects the question
	     * flow, and the other three are forwarded to OrderbyMonth or Writeques.
	     */
	    String orderNo;
	    String question;
	    String idList;
	    String parentId;
	    
	    JSONArray orderArray;
	    
	    /**
	     * Growable per-field lists filled by parseOrders, with one entry per order at the same
	     * index in each list; they are cleared after each successful display so the next load
	     * starts empty.
	     */
	    ArrayList<String> walletAmountList;
	    ArrayList<String> discountAmountList;
	    ArrayList<String> couponChargeList;
	    
	    ArrayList<String> rechargeAmountList;
	    String[] rechargeAmounts;
	    
	    ArrayList<String> orderIdList;
	    ArrayList<String> dateTimeList;
	    ArrayList<String> amountList;
	    ArrayList<String> mobileList;
	    ArrayList<String> statusList;
	    ArrayList<String> operatorList;
	    ArrayList<String> dayList;
	    ArrayList<String> monthList;
	    
	    /**
	     * Snapshots built from the lists. The adapter and the row click handler index them by list
	     * position, so each must be at least as long as orderIds.
	     */
	    String[] orderIds;
	    String[] dateTimes;
	    String[] amounts;
	    String[] mobileNumbers;
	    String[] statuses;
	    String[] operators;
	    String[] days;
	    String[] months;
	   
	        
	        
	        private View.OnClickListener allOrdersClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
						Intent intent = null;

						// In the question flow the "no" extra is set to the literal "no", and the
						// other extras are copied even when they are null.
						if (orderNo!=null)
						{
						 intent = new Intent(MyOrder.this, OrderbyMonth.class);
							
							intent.putExtra("ques", question);
                            intent.putExtra("no", "no");
                            intent.putExtra("parent_id", parentId);
                            intent.putExtra("idlist", idList);
							
						}else
						{
							 intent = new Intent(MyOrder.this, OrderbyMonth.class);
						}
					
						// Finishing keeps this screen off the back stack once OrderbyMonth opens.
						startActivity(intent);
						finish();
						
					
					
					
				
				}
			};
			
		
			/**
			 * Used by the button on the last row. Unlike the all-orders button, it forwards the
			 * received orderNo value itself and adds each of the other extras only when it is
			 * non-null.
			 */
			private View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                  Intent intent = new Intent(MyOrder.this, OrderbyMonth.class);
					
					if (orderNo!=null)
					{
						intent.putExtra("no", orderNo); 
					
						if (question!=null)
						{
							intent.putExtra("ques", question);
						}
						if (parentId!=null)
						{
							intent.putExtra("parent_id", parentId);
						}
						if (idList!=null)
						{
							intent.putExtra("idlist", idList);
						}
					}
					
				
					startActivity(intent);
					finish();
				}
			};
		
			
			
			/**
			 * Reloads in place; parsing appends to the lists that the previous display emptied.
			 */
			private View.OnClickListener refreshClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadOrders();	
				}
			};
			
			
			
	
	    /**
	     * Starts one load and returns true when a network is connected; otherwise it shows a toast
	     * and returns false without changing the list.
	     */
	    private boolean loadOrders() {
	    	
	    	
	    	ConnectivityManager cm =
	   	         (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	   	    // getActiveNetworkInfo returns null when no network is active, so the null check must
	   	    // come first.
	   	    if ((cm.getActiveNetworkInfo() != null) && 
	   	        cm.getActiveNetworkInfo().isAvailable() && 
	   	        cm.getActiveNetworkInfo().isConnected())
	   	    {
		

			  // Built from the request type "orders", an empty string, the version, the shared
			  // GlobalUrl.timestamp, the user id and both tokens; fetchOrders sends that same
			  // timestamp as "rkey".
			  authKey = GlobalUrl.buildSignature("orders", "", appVersion, GlobalUrl.timestamp, userId, firstToken, secondToken);
		
			
			  final OrderLoadTask task = new OrderLoadTask();
		      task.execute();
		      // cancel the request if it does not finish within 20 seconds
		      new Thread()
			     { 
			         public void run()
			         {
			             try
			             {
			                 // Blocks this helper thread, not the UI thread, for up to 20000 ms;
			                 // when the task finishes in time it returns normally and nothing more
			                 // happens.
			                 task.get(20000, TimeUnit.MILLISECONDS);
			             }
			             catch (Exception e)
			             {
			                 // Any exception lands here, whether a timeout, an interruption or a
			                 // failure inside the task; cancel(true) interrupts the worker thread.
			                 task.cancel(true);

			          
			                 // Toasts and view changes must run on the UI thread, so they are
			                 // posted from this helper thread.
			                 runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									
									  if(progressBar != null && progressBar.getVisibility() == View.VISIBLE)
								  		progressBar.setVisibility(View.GONE);
								      
								      Toast.makeText(MyOrder.this, "Connection is too slow please try again later", Toast.LENGTH_LONG).show();
								}
							});
			          
			             }
			         }
			 }.start();
			     
		
  
            return true;
       }else{
     	  Toast.makeText(MyOrder.this, "Internet Connection Not Present",Toast.LENGTH_SHORT).show();
     	 return false;
       }
		
		}
	    
	    
	/**
	 * Runs inside doInBackground. It blocks on the network, which Android does not allow on the
	 * main thread, then stores the body for onPostExecute.
	 */
	public void fetchOrders() 
      {

      String url = GlobalUrl.detailUrl;
  
	  
      HttpClient httpclient = new DefaultHttpClient();
		
		// Creating the post object
		HttpPost httppost = new HttpPost(url);
		
		try {
			
			// Add parameters  
		
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();  
		        // The request type plus both tokens, user id, device token, timestamp, version and
		        // signature are sent as form fields; push_notification is always "1".
		        nameValuePairs.add(new BasicNameValuePair("type", "orders"));
		 
		        nameValuePairs.add(new BasicNameValuePair("token_1",firstToken));
		        nameValuePairs.add(new BasicNameValuePair("token_2",secondToken));
		        nameValuePairs.add(new BasicNameValuePair("userid", userId));
		        
		        nameValuePairs.add(new BasicNameValuePair("nid",deviceToken));
		        
				nameValuePairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
				nameValuePairs.add(new BasicNameValuePair("vers",appVersion));
				nameValuePairs.add(new BasicNameValuePair("authkey",authKey));
				nameValuePairs.add(new BasicNameValuePair("push_notification","1"));
		      
		        // Pairs are sent as an application/x-www-form-urlencoded body.
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
		      
		        // Execute HTTP Post Request  
		     HttpResponse response = httpclient.execute(httppost);
		     HttpEntity entity = response.getEntity();
			
			// Without an entity, or when the request throws, responseBody keeps whatever it held
			// before.
			if (entity != null) {
				InputStream instream = entity.getContent();
			     responseBody = GlobalUrl.readStream(instream);
				
				System.out.println(responseBody);
				
			    // Parsing happens in onPostExecute, on the UI thread, so the lists and arrays the
			    // adapter reads change only there, and a task cancelled after its timeout adds none.

				
			
			}
		} catch (ClientProtocolException e) {
				
		} catch (IOException e) {

			}
		
		
          }
	

		 /**
		  * Expects {"record":{"status","login_detail","message","data":[...]}}. It saves the three
		  * strings to default SharedPreferences, then appends each element's fields to the lists.
		  * A missing key throws JSONException, which is printed and ends parsing, while
		  * already-committed preferences and already-appended items stay.
		  */
		 public void parseOrders(String res)
		 {




		        // parsing the response

		        try 
		        {
		            String response = new String(res);
		            JSONObject json = new JSONObject(response);
		   
		      		JSONObject jobjres = json.getJSONObject("record");
		      		String status = jobjres.getString("status");
		      		String loginDetail = jobjres.getString("login_detail");
		      		String message = jobjres.getString("message");
		      		
		      	    // getString throws when "data" is absent, so such a reply ends parsing before
		      	    // any preference is written.
		      	    String data = jobjres.getString("data");
		      	    
		      	
		      	    
		      	    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    			    SharedPreferences.Editor editor = sharedPreferences.edit();    
		      
		      	    editor.putString("order_status", status );
		      	    editor.putString("login_detail", loginDetail );
		      	    editor.putString("order_list_message", message );    
		      	    // commit writes synchronously, so onPostExecute reads these keys back right
		      	    // after this method returns.
		      	    editor.commit();
		      	   
		      	 
		      	    
		  		if (data!=null)
		  		{
		      	    
		      	  // getJSONArray throws if "data" is not an array, for example a plain string; the
		      	  // status preferences are already saved by then.
		      	  JSONArray data_array = jobjres.getJSONArray("data");
		      	  orderArray = data_array;
		
		    	    
		    	   if (data_array!=null){
		            int len = data_array.length();
		            // Each order element must carry all twelve keys; a missing key stops at that
		            // element, keeping the earlier ones.
		            for (int i=0; i<len; i++){
		            
		   			// Get JSON object
		   			JSONObject obj = data_array.getJSONObject(i);
		            
	   		     	String id = obj.getString("id");
	   				String mobile = obj.getString("mobile");
	   				String amount = obj.getString("amount");
	   				String datetime = obj.getString("datetime");
	   				String order_status = obj.getString("status");
	   				String operator = obj.getString("operator");
	   				String day = obj.getString("day");
	   				String month = obj.getString("month");
	   				String recharge_amount = obj.getString("recharge_amount");
	   				String wallet_amount = obj.getString("wallet_amount");
	   				String discount_amount = obj.getString("discount_amount");
	   				String coupon_charge = obj.getString("coupon_charge");
	   				 
		            	walletAmountList.add(wallet_amount);
			             discountAmountList.add(discount_amount);
			             couponChargeList.add(coupon_charge);
			             
			             rechargeAmountList.add(recharge_amount);
			             orderIdList.add(id);
	            		 amountList.add(amount);
				         mobileList.add(mobile);
					     dateTimeList.add(datetime);
					     statusList.add(order_status);
					     operatorList.add(operator);
					     dayList.add(day);
					     monthList.add(month);
			             
					     // The arrays are rebuilt after every element, so after the loop they hold
					     // every parsed order: three orders yield length-3 arrays. The wallet,
					     // discount and coupon arrays are locals and are discarded.
					     String[] walletAmounts =   walletAmountList.toArray(new String[walletAmountList.size()]);
					     String[] discountAmounts =   discountAmountList.toArray(new String[discountAmountList.size()]);
					     String[] couponCharges =   couponChargeList.toArray(new String[couponChargeList.size()]);
					     rechargeAmounts =   rechargeAmountList.toArray(new String[rechargeAmountList.size()]);
					     orderIds =   orderIdList.toArray(new String[orderIdList.size()]);
					     amounts =   amountList.toArray(new String[amountList.size()]);
					     mobileNumbers = mobileList.toArray(new String[mobileList.size()]);
					     dateTimes =   dateTimeList.toArray(new String[dateTimeList.size()]);
					     statuses = statusList.toArray(new String[statusList.size()]);
					     operators =   operatorList.toArray(new String[operatorList.size()]);
					     days = dayList.toArray(new String[dayList.size()]);
					    months =   monthList.toArray(new String[monthList.size()]);
   
		            }
		    	  }
		        }
		        	}
		        	catch(JSONException e)
		        	{            
		        		e.printStackTrace();
		        		}
		 
		 }
	      
	      /**
	       * Runs one load: onPreExecute shows the spinner, doInBackground fetches, and
	       * onPostExecute hides the spinner, parses and routes by status.
	       */
	      class OrderLoadTask extends AsyncTask <Void, Void, Void> {
		 
		      
		 
		      @Override
		      protected Void doInBackground(Void... params) {
			   // loading and parsing data
		    	  fetchOrders();
			   return null;
		      }
		 
		      @Override
		      protected void onPostExecute(Void result) {
			   super.onPostExecute(result);
			   
			  
			   if(progressBar != null && progressBar.getVisibility() == View.VISIBLE)
			  		progressBar.setVisibility(View.GONE);
		      
			  
		       
		      	// onPostExecute already runs on the UI thread, so runOnUiThread executes this
		      	// Runnable immediately.
		      	runOnUiThread(new Runnable() {
			      	 public void run() {
		 
			      		
			      		// Null means no reply has ever been stored, so nothing is parsed or shown
			      		// and only the spinner is hidden.
			      		if (responseBody!=null)
		              { 
			      			parseOrders(responseBody);
			      			
		      			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		      		    SharedPreferences.Editor editor = sharedPreferences.edit(); 
		      		    
		      		    // These read back what parseOrders just committed; if parsing stopped
		      		    // before the commit, they hold an earlier response's values or null.
		      		    String message = sharedPreferences.getString("order_list_message", null);
		      		    String status = sharedPreferences.getString("order_status", null);
		      		  
		      		    sharedPreferences.getString("parameter1", null);
		      		    
			              // The status checks are independent substring tests, so a status such as
			              // "12" runs both the "1" and "2" branches. Statuses "2" and "3" open
			              // OrderbyMonth and close this screen.
			              if (status!=null){
				
			            	  
			            	  if (status.contains("2")){
						             
			            		    Intent intent = new Intent(MyOrder.this, OrderbyMonth.class);
						            startActivity(intent);
						   	      	finish();
		      		    		  
		      		    		  }
			            	  
			            
			            	  if (status.contains("3")){
			            		          
	                              Intent intent = new Intent(MyOrder.this, OrderbyMonth.class);
						             startActivity(intent);
						   	      	finish();
		      		    		  
		      		    		  }
			            	  
			            	  
		      		      // Status "4" wipes every default preference, tokens included, and opens
		      		      // LoginMainActivity with a "logout" extra; this screen is not finished
		      		      // here.
		      		      if (status.contains("4")){
				            	  
							
								editor.clear().commit();
								
							   Intent intent = new Intent(MyOrder.this, LoginMainActivity.class);
			            	   intent.putExtra("logout", "logout");
							   startActivity(intent);
							  
							  	if (message!=null){
							  		Toast.makeText(MyOrder.this, ""+message, Toast.LENGTH_SHORT).show();	  
			            	  }     
			            }
		      		      
			        
		            
		      		 

		      		if (status.contains("1")){
		      			
		      			// orderIds stays null until a response with at least one order has been
		      			// parsed, so a null value sends the user to OrderbyMonth instead of
		      			// showing an empty list.
		      			if (orderIds!=null)
		      			{
		      				
		      				
		      				orderAdapter = new OrderAdapter();
		      				
		      				orderAdapter.notifyDataSetChanged();
		      		    	orderListView.invalidateViews();
		  					orderListView.setAdapter(null);
		  					// The lists are emptied once the arrays hold the snapshot, so the next
		  					// load appends to empty lists instead of duplicating rows; the arrays
		  					// keep the displayed data.
		  					if (walletAmountList!=null)
				      		      {
				      			 walletAmountList.clear();
				      			 
				      		      }
				      		      if (couponChargeList!=null)
				      		      {
				      			 couponChargeList.clear();
				      		      }
				       		      
				      		      if (discountAmountList!=null)
				      		      {
				      			 discountAmountList.clear();
				      			 
				      		      }
				    
				      		      if (rechargeAmountList!=null)
				      		      {
				      			  rechargeAmountList.clear();
				      			
				      		      }
				      		      
				      		      if (orderIdList!=null)
				      		      {
				      			  orderIdList.clear();
				      			 
				      		      }
				      		      
				      		      if (dayList!=null)
				      		      {
				      			  dayList.clear();
				      			 
				      		      }
				      		      
				      		      if (monthList!=null)
				      		      {
				      			  monthList.clear();
				      			
				      		      }
				      		      
				      		      if (operatorList!=null)
				      		      {
				      			  operatorList.clear();
				      			 
				      		      }
				      		      
				      		      if (statusList!=null)
				      		      {
				      			  statusList.clear();
				      			 
				      		      }
				      		      
				      		      if (mobileList!=null)
				      		      {
				      			  mobileList.clear();
				      			 
				      		      }
				      		      
				      		      if (amountList!=null)
				      		      {
				      			  amountList.clear();
				      			  
				      		      }
				      		      
				      		      if (dateTimeList!=null)
				      		      {
				      			  dateTimeList.clear();
				      			 
				      		      }  
		      				// The adapter reads the arrays live, so getCount equals the length of
		      				// the orderIds snapshot just built.
		      				orderListView.setAdapter(new OrderAdapter());
		      			} else
		      			{
		      				 Intent intent = new Intent(MyOrder.this, OrderbyMonth.class);
					            startActivity(intent);
					   	      	finish();
		      			}
		      		   
		      	   		
                     }
		      		} // response body
			      	 
			      	 
			 
			      	 }
			      	 }
			      });
			 
			  }
			 
			      @Override
			  protected void onPreExecute() {
			   super.onPreExecute();
			 
			   // before making http calls        
			   
			   progressBar.setVisibility(View.VISIBLE);
			   
		  }
	}
	  
	      
	/*	
	 * initializing orderAdapter class with extends BaseAdapter
	 * 
	 * */

    class OrderAdapter extends BaseAdapter {       	
	
				/**
				 * Reads the activity's arrays directly; it may be attached only after orderIds is
				 * non-null, or getCount fails.
				 */
				@Override
				public int getCount() {
					return orderIds.length;
				}
				
				@Override
				public Object getItem(int position) {
					// Rows carry no item object or id; the item click handler uses the position to
					// index the arrays instead.
					return null;
				}
	
				@Override
				public long getItemId(int position) {
					return 0;
				}
	
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					
					
					// A new row is inflated on every call; convertView is not reused.
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    		View customView = inflater.inflate(R.layout.custom_my_order, null);
		    		
		    		if (customView != null)  {
		
				     // This local shadows the field of the same name: the local shows the order
				     // id, while the field, reached through MyOrder.this, shows the day.
				     TextView dateTextView = (TextView)customView.findViewById(R.id.date_textView);	
				     TextView mobileNoTextView = (TextView)customView.findViewById(R.id.mobile_no_textView);
				     TextView amountTextView = (TextView)customView.findViewById(R.id.rs_textView);
				     TextView operator = (TextView)customView.findViewById(R.id.rc_history_operator);
				     loadMoreButton = (Button)customView.findViewById(R.id.load_more_custom_button);	
				     ImageView statusImageView = (ImageView)customView.findViewById(R.id.status_imagview);	
				     monthTextView = (TextView)customView.findViewById(R.id.month_textView);	
				     MyOrder.this.dateTextView = (TextView)customView.findViewById(R.id.date_textView_myorder);
				     
				     statusTextView = (TextView)customView.findViewById(R.id.status_textView);
				     statusTextView.setTypeface(regularTypeface);
				     
				     
				     
				    
				    		  mobileNoTextView.setTypeface(regularTypeface);
						      amountTextView.setTypeface(regularTypeface);
						      dateTextView.setTypeface(regularTypeface);
						      
		        // Every array is read at the same position, so all must be the same length as
		        // orderIds.
		        String orderId = orderIds[position];
		        String dateTime = dateTimes[position];
				String amount = amounts[position];
				String mobileNumber = mobileNumbers[position];
				String Status =statuses[position];
				String operaters =operators[position];
				String day =days[position];
				String month =months[position];
				String rechargeAmount =rechargeAmounts[position];
				
				
				
				loadMoreButton.setTypeface(regularTypeface);
				loadMoreButton.setOnClickListener(loadMoreClickListener);
				
				
		
				
				if (day!=null){
					MyOrder.this.dateTextView.setText(day);
				}
				
				if (month!=null){
					monthTextView.setText(month);
				}
				
				if (orderId!=null){
					dateTextView.setText("Order id: " + orderId);
				}
				

              

                if (rechargeAmount!=null)
                {
                	amountTextView.setText(rechargeAmount);
                }if (mobileNumber!=null)
                {
                	mobileNoTextView.setText(mobileNumber);
                }

                if (operaters!=null)
                {
                	operator.setText(operaters);
                	operator.setTypeface(regularTypeface);
                }
				
				if (Status!=null){
					
					// The checks are independent substring tests; a status matching none keeps the
					// layout's default icon and text, and "Added to Wallet" uses the same icon as
					// "Failed".
					if (Status.contains("Successful"))
                    {
                  	  
                  	  statusImageView.setImageResource(R.mipmap.success_icon_have_issue);
                  	  statusTextView.setText(Status);
                    }
                    if (Status.contains("Pending"))
                    {
                  	  statusImageView.setImageResource(R.mipmap.pending_icon);
                  	  statusTextView.setText(Status);
                    }
                    if (Status.contains("Failed"))
                    {
                  	  statusImageView.setImageResource(R.mipmap.unsuccess_icon);
                  	  statusTextView.setText(Status);
                    }
                    
                    if (Status.contains("Added to Wallet"))
                    {
                  	  statusImageView.setImageResource(R.mipmap.unsuccess_icon);
                  	  statusTextView.setText(Status);
                    }
				}
				
				// With 10 orders, only position 9 shows the load-more button.
				if ((position == getCount()- 1)){
					
					loadMoreButton.setVisibility(View.VISIBLE);
					
            }
				
				
				String declaration = monthDeclaration;

				  
				}
				
			
		    		
				return customView;  
		}
	}
    
    /*	
	 * override  back button 
	 * 
	 * 
	 * */
      

	@Override
	public void onBackPressed()
	{
	    // The default back handling finishes this activity first. A "1" then also starts
	    // MainActivity, any other non-null value returns, and with both extras null the code falls
	    // through to finish.
	    super.onBackPressed();
	       
	    if (backBtnClick!=null)
  	  {
  		  if (backBtnClick.equals("1"))
  		  {
  			  Intent intent = new Intent(MyOrder.this, MainActivity.class);
		    	 startActivity(intent);
		    	 
		    	 
  		  } else
  		  {
  			  return;
  		  }
  			 
  	  }else if (webviewValue!=null)
  	  {
  		  if (webviewValue.equals("1"))
  		  {
  			  Intent intent = new Intent(MyOrder.this, MainActivity.class);
	    	 startActivity(intent); 
	    	 
  		  } else
  		  {
  			  return;
  		  }
  	  }
	    finish();
	   
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_order);
		FirebaseAnalytics.getInstance(this);
		appContext = this.getApplicationContext();
		
		orderListView = (ListView)findViewById(R.id.order_listView);
		
		// A non-null "no" value puts the screen in the question flow; the other three extras are
		// only forwarded.
		Intent no = getIntent();
	         orderNo = no.getStringExtra("no");
		     question = no.getStringExtra("ques");
		     idList = no.getStringExtra("idlist");
		     parentId = no.getStringExtra("parent_id");
	       
		
		backButton = (Button)findViewById(R.id.order_back_btn);	
		
		recentOrderButton = (Button)findViewById(R.id.recent_order_button);	
		allOrdersButton = (Button)findViewById(R.id.all_orders_button);	
		
		backTextView = (TextView)findViewById(R.id.rc_his_back_text_view);
		progressBar = (ProgressBar)findViewById(R.id.my_order_progressBar);
	
		
		boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
		regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");
		
		/*
		 * initializing Google Analysis for this activity
		 *  
		 * **/

		   Tracker t = ((GlobalUrl) MyOrder.this.getApplication()).getTracker(GlobalUrl.TrackerType.APP_TRACKER);
		            t.setScreenName("My Order");

		            t.send(new HitBuilders.ScreenViewBuilder().build());
		    
		    calendar = Calendar.getInstance();
			calendar.get(Calendar.YEAR);
			monthFormat = new SimpleDateFormat("MMMM");
			
		    monthFormat.format(calendar.getTime());
	      	   
	       
	        
			
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
	    SharedPreferences.Editor editor = sharedPreferences.edit();    
				    
			
				    // this code for user token 1 
				    firstToken = sharedPreferences.getString("token1", null);
				    
				    // this code for user token 2 
				    secondToken = sharedPreferences.getString("token2", null);
				   
				    //user id of perticular user
				    userId = sharedPreferences.getString("userid", null);
				    
				    //device resister token
				    deviceToken = sharedPreferences.getString("deviceToken", null);
		

			backTextView.setTypeface(boldTypeface);
			
			recentOrderButton.setOnClickListener(refreshClickListener);
			allOrdersButton.setOnClickListener(allOrdersClickListener);
			
			// Any stored "parameter1" is overwritten with null each time this screen opens.
			String selected  = sharedPreferences.getString("parameter1", null);
		    
			if (selected!=null){
      		
				editor.putString("parameter1", null);    
      		    editor.commit();
      	   }
			
			  Intent backType = getIntent();
		      backBtnClick = backType.getStringExtra("back_btn_click");
		      webviewValue = backType.getStringExtra("webview_value");
		      
		      
		       // The lists must exist before loadOrders runs below, because parseOrders appends to
		       // them.
		       orderIdList = new ArrayList<String>();
			   dateTimeList = new ArrayList<String>();
			   amountList = new ArrayList<String>();
			   mobileList = new ArrayList<String>();
			   statusList = new ArrayList<String>();
			   operatorList = new ArrayList<String>();
			   dayList = new ArrayList<String>();
			   monthList = new ArrayList<String>();	
			  
			   rechargeAmountList = new ArrayList<String>();	
			   
			   walletAmountList = new ArrayList<String>();
			   discountAmountList = new ArrayList<String>();
			   couponChargeList = new ArrayList<String>();
			   
			   try {
				packageInfo =getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			   // The version name is sent as "vers" and is part of the signature built in
			   // loadOrders.
			   appVersion = packageInfo.versionName;
		    
	
			   // In the question flow a tap opens Writeques with CLEAR_TOP and closes this screen;
			   // otherwise it opens RechargeStatusWebView and this screen stays underneath.
			   orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {

				if (orderNo!=null)
				{
				    Intent intent = new Intent(MyOrder.this, Writeques.class);
					
					if (question!=null)
					{
						intent.putExtra("ques", question);
					}
					if (parentId!=null)
					{
						intent.putExtra("parent_id", parentId);
					}
					// Rows exist only after the arrays are filled, so the position always falls
					// within them.
					if (orderIds[position]!=null)
					{
						intent.putExtra("order", orderIds[position]);
					}
					
			    	if (idList!=null)
					{
						intent.putExtra("idlist", idList);
					}
			    	
                      intent.putExtra("no", "no");
					  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					  startActivity(intent);
					  
					  finish();
					
				}else{
					
					Intent intent = new Intent(MyOrder.this, RechargeStatusWebView.class);

					if (mobileNumbers[position]!=null)
					{
						intent.putExtra("rc_no", mobileNumbers[position]);
					}
					
					if (orderIds[position]!=null)
					{
						 intent.putExtra("rc_id", orderIds[position]);
					}
					
					if (operators[position]!=null)
					{
						 intent.putExtra("rc_operator", operators[position]);
					}
					
			    	 startActivity(intent);
			
				}
			

    	     }
		});
	  
		// Unlike system back, a value other than "1" keeps the user on this screen; with neither
		// extra set, the question flow returns to Writeques and the screen closes either way.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				 if (backBtnClick!=null)
			  	  {
			  		  if (backBtnClick.equals("1"))
			  		  {
			  			  Intent intent = new Intent(MyOrder.this, MainActivity.class);
					    	 startActivity(intent);
					    	 finish();
					    	 
			  		  } 
			  			 
			  	  }else if (webviewValue!=null)
			  	  {
			  		  if (webviewValue.equals("1"))
			  		  {
			  			  Intent intent = new Intent(MyOrder.this, MainActivity.class);
				    	 startActivity(intent);
						 finish();
					    	 
			  		  } 
			  	  }else 
	  	          {
	  	        	  if (orderNo!=null)
	  		            {	
	  	        		  Intent intent = new Intent(MyOrder.this, Writeques.class);
	  	    		      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  	    		      startActivity(intent);
		    	 }
	  	        	  finish();
	  	          }
				
			}
		});
			
			// Without both tokens no request is made and the list stays empty.
			if (firstToken!=null && secondToken!=null){
				loadOrders();				
			}
	
			
	
	}

	/**
	 * onResume, onStart and onStop only delegate to the superclass.
	 */
	@Override
	protected void onResume()
	{
	    super.onResume();
	    
	}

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
}
