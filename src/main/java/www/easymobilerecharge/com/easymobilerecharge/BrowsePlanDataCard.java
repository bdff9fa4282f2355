/*
 * Fetches and lists data-card tariff plans for the operator and circle passed in the launching
 * intent. onCreate reads session tokens from default shared preferences and the app version, then
 * loadPlansIfOnline starts PlanLoadTask along with a watchdog thread that cancels it after 20
 * seconds. On the background thread, fetchPlans posts a signed form request, keeps the raw reply
 * in responseBody and passes it to parsePlanResponse. parsePlanResponse writes the status and
 * message to shared preferences and fills the parallel validities, amounts and infos arrays.
 * onPostExecute reads those preferences back and, depending on which digits the status contains,
 * shows a message, logs the user out, or binds TalktimePlanAdapter, whose row taps pass the chosen
 * amount on to another screen.
 */
package www.easymobilerecharge.com.easymobilerecharge;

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
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is shared between the UI thread and the PlanLoadTask background thread through
 * plain fields: fetchPlans and parsePlanResponse write them, and onPostExecute and the adapter
 * read them afterwards.
 */
public class BrowsePlanDataCard extends androidx.fragment.app.FragmentActivity{

	
	/**
	 * Application context used for every default SharedPreferences lookup, including the one made
	 * during the background parse.
	 */
	private Context appContext;
	ListView planListView;
	TextView noPlanTextView,operatorTextView,circleTextView,noteTextView;
	/**
	 * Parallel lists filled by parsePlanResponse, with one entry per plan, so index i in each list
	 * refers to the same plan.
	 */
	ArrayList<String> planValidities,planAmounts,planInfos,planTypes;
	/**
	 * Array copies of the lists. The adapter and the row click handler index them by list
	 * position, so all three must hold the same number of entries; validities stays null until at
	 * least one plan has been parsed.
	 */
	String[] validities,amounts,infos;
	Typeface boldTypeface,regularTypeface;
	JSONArray planArray;
	String deviceToken,contactsFlag;
	Button backButton;
	/**
	 * Raw server reply written by fetchPlans on the background thread; onPostExecute treats null
	 * as meaning no reply was read.
	 */
	String responseBody;
	String userId,secondToken,firstToken,operator,circle;
	String appVersion;
	PackageInfo packageInfo;
	ProgressBar progressBar;
	/**
	 * Signature computed on the UI thread before the task starts and sent as the "authkey" form
	 * field.
	 */
	String authKey;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browse_plan_data);
		
		FirebaseAnalytics.getInstance(this);
		appContext = getApplicationContext();
		
		//Typefaces
		boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
		regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");
		noteTextView = (TextView) findViewById(R.id.browse_plan_data_note_textView);
		operatorTextView = (TextView) findViewById(R.id.operator_textView_data_plans);
		circleTextView = (TextView) findViewById(R.id.circle_textView_data_plans);
		noPlanTextView = (TextView) findViewById(R.id.data_card_no_plan_textView);
		planListView = (ListView) findViewById(R.id.browse_plan_data_listView);
		backButton = (Button) findViewById(R.id.browse_plan_back_btn);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_browse_data_plan);
		backButton.setOnClickListener(backClickListener);
		
		
		// Html.fromHtml renders the bold "Note:" prefix inside the paragraph text.
		noteTextView.setText(Html.fromHtml("<p>"+"<b>"+"Note:"+"</b>"+" These Tariff Plans are updated based on the latest information available with us and might not always be accurate. Please verify the benefits and valid recharge amounts with the Operator before proceeding."+"</p>"));
		noteTextView.setTypeface(regularTypeface);
		noPlanTextView.setTypeface(regularTypeface);
		operatorTextView.setTypeface(boldTypeface);
		circleTextView.setTypeface(boldTypeface);
		
		//Initialize Google Analytics Monitoring
		Tracker tracker = ((GlobalUrl) getApplication())
				.getTracker(GlobalUrl.TrackerType.APP_TRACKER);		// 		Tracker screen views
		tracker.setScreenName("BrowsePlan DataCard");

        // 		Send a screen view
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		// Any of these keys that was never stored reads back as null, and that null is still
		// passed along as a post parameter.
		deviceToken = sharedPrefs.getString("deviceToken", null);
		secondToken = sharedPrefs.getString("token2", null);
		firstToken = sharedPrefs.getString("token1", null);
		userId = sharedPrefs.getString("userid", null);
		
		planAmounts = new ArrayList<String>();
		planInfos = new ArrayList<String>();
		planValidities = new ArrayList<String>();
		planTypes = new ArrayList<String>();
		
		Intent buyIntent = getIntent();
		// The launching screen supplies the operator and circle shown in the header and sent to
		// the server, plus an optional "contacts" flag that decides where a tapped plan goes.
		operator = buyIntent.getStringExtra("operator");
		circle = buyIntent.getStringExtra("circle");
		contactsFlag = buyIntent.getStringExtra("contacts");
		
		if (operator != null) {
			operatorTextView.setText(operator);
			
		}
		
		if (circle != null) {
			circleTextView.setText(circle);
			
		}
		
		final PackageManager pkManager = this.getPackageManager();
		
        try
	        {
	            packageInfo = pkManager.getPackageInfo(this.getPackageName(),0);
	        }
	        catch (PackageManager.NameNotFoundException e)
	        {
	            e.printStackTrace();
	        }
	        // The version name is both sent as "vers" and signed into authKey, so the two values
	        // always match.
	        appVersion = packageInfo.versionName;
	        loadPlansIfOnline();
	}

	
	
	/**
	 * Returns true when a load was started and false after showing an offline toast; onCreate
	 * discards the result.
	 */
	private boolean loadPlansIfOnline() {
		//check network connection of mobile
		final ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// All three checks on the active network must pass; with no active network,
		// getActiveNetworkInfo returns null and the first check stops the chain.
		if (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isAvailable() && connectivity.getActiveNetworkInfo().isConnected()) 
		{
			// Must run before task.execute, because fetchPlans reads authKey from the background
			// thread. The "tariff_data" type and GlobalUrl.timestamp signed here are the same
			// values sent as "type" and "rkey".
			authKey = GlobalUrl.buildSignature("tariff_data", operator, appVersion,  GlobalUrl.timestamp, userId, firstToken, secondToken);
			
			final PlanLoadTask task = new PlanLoadTask();
			task.execute();

			// Watchdog thread. task.get blocks for up to 20000 ms and returns quietly if the task
			// finishes in time. A timeout, an interruption or an exception thrown from the task
			// all land in the catch block.
			new Thread()
			{
				public void run()
				{
					try
					{
						task.get(20000, TimeUnit.MILLISECONDS);
					}
					catch (final Exception e)
					{
						// cancel(true) interrupts the worker thread. A cancelled AsyncTask skips
						// onPostExecute, so the list is never bound and only the toast below
						// appears.
						task.cancel(true);
						// Views may only be touched on the main thread, and this code runs on the
						// watchdog thread.
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								if (progressBar.getVisibility() == View.VISIBLE){
									progressBar.setVisibility(View.GONE);
								}
								Toast.makeText(BrowsePlanDataCard.this, "Connection is too slow please try again later", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}.start();
			return true;
		}
		else 
		{
			Toast.makeText(BrowsePlanDataCard.this,"Internet Connection Not Present", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
	



	/**
	 * Expects a reply shaped as {"record": {"status", "login_detail", "message", "data"}}. It runs
	 * on the background thread inside fetchPlans, before onPostExecute.
	 */
	public void parsePlanResponse(String responseBody) {
		
		JSONObject planObject;

        try {
              planObject = new JSONObject(new String(responseBody));
              
        	  JSONObject recordObject = planObject.getJSONObject("record");
        	 
        	  // getString throws JSONException when a key is missing, which skips the preference
        	  // writes below and leaves status and message from any earlier load in place.
        	  String status = recordObject.getString("status");
        	  String loginDetail = recordObject.getString("login_detail");
        	  String message = recordObject.getString("message");
        	  String dataList = recordObject.getString("data");
        	  
        	  SharedPreferences sharedPrefs = PreferenceManager
  					.getDefaultSharedPreferences(appContext);
  			SharedPreferences.Editor editor = sharedPrefs.edit();
  			// Status and message are persisted so that onPostExecute can read them back on the UI
  			// thread.
  			editor.putString("data_status", status);
  			editor.putString("login_detail", loginDetail);
  			editor.putString("data_list_message", message);
  			// commit writes synchronously, so the values are stored before doInBackground returns
  			// and onPostExecute reads them.
  			editor.commit();
        	  
        	  // getString throws rather than returning null, so reaching this point means "data"
        	  // exists. getJSONArray then throws when it is not an array, for example a plain
        	  // string, which leaves validities null.
        	  if(dataList != null){
        		  planArray = recordObject.getJSONArray("data");
        		  // An empty array also leaves validities null; onPostExecute checks for that
        		  // before binding the adapter.
        		  if(planArray.length()!=0){
        			  for (int i = 0; i < planArray.length(); i++) {

        				  // Every element must carry validity, mrp, info and type. A missing key
        				  // throws and ends the loop, so only the plans parsed before it are kept.
        				  final JSONObject childObject = planArray.getJSONObject(i);

                    	  // Retrieve the childObject info
        				  String validity = childObject.getString("validity");
        				  String amount = childObject.getString("mrp");
        				  String info = childObject.getString("info");
        				  String type = childObject.getString("type");
                    	  
        				  planValidities.add(validity);
                    	  planAmounts.add(amount);
                    	  planInfos.add(info);
                    	  planTypes.add(type);
                    	  
                    	  // The arrays are rebuilt after each plan is added: after three plans
                    	  // they have been copied three times and each holds three entries.
                    	  // toArray fills the correctly sized array that is passed to it.
                    	  validities = new String[planValidities.size()];
                          validities = planValidities.toArray(validities);
                          amounts = new String[planAmounts.size()];
                          amounts=planAmounts.toArray(amounts);
                          infos = new String[planInfos.size()];
                          infos = planInfos.toArray(infos);
                          String [] types = new String[planTypes.size()];
                          types = planTypes.toArray(types);
                     
                      }
        		  }

              }
          } catch (JSONException e) {
        	  // Parse errors are only printed, and the fields keep whatever was set before the
        	  // failure.
        	  e.printStackTrace();
          }
	}



	/**
	 * Blocking network call that doInBackground runs; on the main thread Android would throw
	 * NetworkOnMainThreadException. ClientProtocolException and IOException are swallowed, leaving
	 * responseBody unchanged.
	 */
	public void fetchPlans() {
		//HttpClient
		HttpClient httpClient = new DefaultHttpClient();
		//RequestPost
		HttpPost httpPost = new HttpPost(GlobalUrl.detailUrl);
		try{
			//Adding post parameters 
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("type", "tariff_data"));
			nameValuePairs.add(new BasicNameValuePair("token_1", firstToken));
	        nameValuePairs.add(new BasicNameValuePair("token_2", secondToken));
	        nameValuePairs.add(new BasicNameValuePair("userid", userId));
	        nameValuePairs.add(new BasicNameValuePair("nid", deviceToken));
	        nameValuePairs.add(new BasicNameValuePair("operator", operator));
	        nameValuePairs.add(new BasicNameValuePair("circle", circle));
	        // rkey carries the same GlobalUrl.timestamp that went into authKey, so the server can
	        // check the signature against it.
	        nameValuePairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
			nameValuePairs.add(new BasicNameValuePair("vers", appVersion));
			nameValuePairs.add(new BasicNameValuePair("authkey", authKey));
			nameValuePairs.add(new BasicNameValuePair("push_notification", "1"));
						
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
				
			// responseBody is set only when the reply has an entity; otherwise it keeps its
			// earlier value, which is null on a first load.
			if(httpEntity != null){
				InputStream inputStream = httpEntity.getContent();
				responseBody = GlobalUrl.readStream(inputStream);
			    parsePlanResponse(responseBody);
				}
				
			} catch (ClientProtocolException e){
			}
			catch (IOException e){
			}
	}
	
	
	//ASYNC TASK
	class PlanLoadTask extends AsyncTask<Void,Void,Void> {

	    @Override
	    protected void onPreExecute() 
	    {
	        super.onPreExecute();

	    }
	    @Override
	    protected Void doInBackground(Void... params) 
	    {
	    	// All network and parsing work happens here, off the UI thread.
	    	fetchPlans();
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) 
	    {
	        super.onPostExecute(result);
	        // Hides the spinner even when the load failed; the branches below decide what message
	        // appears.
	        if (progressBar.getVisibility() == View.VISIBLE){
				progressBar.setVisibility(View.GONE);
			}
	        // onPostExecute already runs on the main thread, where runOnUiThread runs the runnable
	        // at once.
	        runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Null means the request threw or returned no entity.
					if(responseBody!=null){

						SharedPreferences sharedPrefs = PreferenceManager
				  				  .getDefaultSharedPreferences(appContext);
						String dataListMessageString = sharedPrefs.getString("data_list_message", null);
						String dataListStatus = sharedPrefs.getString("data_status", null);
								  
						// The status is matched with contains, so more than one branch can run: a
						// status of "12" would take both the "1" branch and the "2" branch.
						if (dataListStatus != null) {
							
							if(dataListStatus.contains("2")){
								if(noPlanTextView.getVisibility() == View.GONE){
									noPlanTextView.setVisibility(View.VISIBLE);
								}
								noPlanTextView.setText(dataListMessageString);
							}
						
						// Status "3" shows the server message only when there is one.
						if(dataListStatus.contains("3")){
							if(dataListMessageString != null){
								if(noPlanTextView.getVisibility() == View.GONE){
									noPlanTextView.setVisibility(View.VISIBLE);
								}
								noPlanTextView.setText(dataListMessageString);
							}
						}
						
						if(dataListStatus.contains("4")){
							// Status "4" clears every stored preference, including the tokens, and
							// opens LoginMainActivity with a "logout" extra. This activity is not
							// finished.
							sharedPrefs.edit().clear().commit();
							final Intent messageIntent = new Intent(BrowsePlanDataCard.this, LoginMainActivity.class);
							messageIntent.putExtra("logout", "logout");
							startActivity(messageIntent);
							if(dataListMessageString != null){
								Toast.makeText(BrowsePlanDataCard.this, dataListMessageString , Toast.LENGTH_SHORT).show();
							}
						}
						
						if (dataListStatus.contains("1")) {
							// Status "1" with an empty message means the plans can be shown; any
							// other message is shown in place of the list.
							if(dataListMessageString.equals("")){
								// validities stays null when the response carried no plans
								if(validities != null && validities.length !=0){
								// The adapter reads the arrays that parsePlanResponse filled.
								TalktimePlanAdapter adapterObject = new TalktimePlanAdapter();
								planListView.setAdapter(adapterObject);
								planListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
								  {
										public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
										{
											// A contacts flag of "1" sends the amount to
											// SavedContactDetail. Any other non-null flag makes a
											// tap do nothing, and a null flag sends the amount,
											// circle and operator to DataCardScreenActivity.
											if(contactsFlag != null){
												if(contactsFlag.equals("1")){
													Intent intent=new Intent(BrowsePlanDataCard.this,SavedContactDetail.class);
													intent.putExtra("selected_amount", amounts[position]);
													startActivity(intent);
												    finish();
												}
												   		
													
											}else{
												  Intent intent=new Intent(BrowsePlanDataCard.this,DataCardScreenActivity.class);
												  intent.putExtra("data_card_selected_amount", amounts[position]);
												  intent.putExtra("data_card_circle", circle);
												  intent.putExtra("data_card_operator", operator);
												  // CLEAR_TOP reuses an existing
												  // DataCardScreenActivity in the back stack and
												  // removes the activities above it, instead of
												  // stacking a new copy.
												  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												  BrowsePlanDataCard.this.startActivity(intent);
												  finish();
											}
										}
								  });
								}
							}else{
								if(noPlanTextView.getVisibility() == View.GONE){
									noPlanTextView.setVisibility(View.VISIBLE);
								}
								noPlanTextView.setText(dataListMessageString);
							}
							
						}
						
								
			}
				} else {
					// Reached when responseBody is null, whether because of a network failure or a
					// missing entity.
					Toast.makeText(BrowsePlanDataCard.this, "Connection is too slow please try again later", Toast.LENGTH_LONG).show();
				}
						
					}});
		}
		
	}
	
	
/**
 * Back simply finishes the activity, returning to whichever screen launched it.
 */
private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	
	/**
	 * List adapter over the parallel arrays. getCount uses validities.length, so amounts and infos
	 * must be at least as long. getItem returns null and getItemId returns 0, so the click handler
	 * reads amounts[position] directly.
	 */
	class TalktimePlanAdapter extends BaseAdapter {
		 
	     @Override
	    public int getCount() {
	        return validities.length;
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        return null;
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        return 0;
	    }
	 
	     @Override
	    public View getView(int position, View view, ViewGroup parent) {
	    	LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // A fresh row is inflated on every call and the recycled view is ignored. With a null
		    // parent, the root layout parameters from custom_talktime are not applied.
		    View rowView  = inflater.inflate(R.layout.custom_talktime, null);
	    
	        
	        if(rowView != null){
	        	 // Locate the TextViews in custom_talktime.xml
	            TextView rupeeText = (TextView) rowView.findViewById(R.id.get_rupee_textView);
	            TextView validityText = (TextView) rowView.findViewById(R.id.get_validity_textView);
	            TextView descTalktime = (TextView) rowView.findViewById(R.id.desc_talktime_textView);
	            TextView plan = (TextView) rowView.findViewById(R.id.talktime_textView_plans);
	            TextView valid = (TextView) rowView.findViewById(R.id.validity_textView_custom);
	            TextView talk = (TextView) rowView.findViewById(R.id.get_talktime_textView);
	            
	            rupeeText.setTypeface(regularTypeface);
	            validityText.setTypeface(regularTypeface);
	            descTalktime.setTypeface(regularTypeface);
	            plan.setTypeface(regularTypeface);
	            valid.setTypeface(regularTypeface);
	            talk.setTypeface(regularTypeface);
	        	
	            String amount = amounts[position];
	            String validity = validities[position];
	            String infoDesc= infos[position];
	            // A null entry leaves the layout's default text in that field.
	            if(validity!=null){
	            	 validityText.setText("Validity -: "+validity);
	            	 }
	            if(infoDesc!=null){
	            	 descTalktime.setText(infoDesc);
	            	 }
	            if(amount!=null){
	            	rupeeText.setText(amount);
	            	}
	            
	            }
	            
	        return rowView;
	    }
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
