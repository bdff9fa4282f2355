/*
 * Shows one FAQ question with its answer and asks whether it solved the user's problem. onCreate
 * takes the question id, text and parent id from the launching Intent and looks the answer up in
 * the local FAQ database. Only when that lookup returns nothing does checkNetworkAndFetch start
 * FetchFaqTask. Its background step fetchFaq posts to the server, and parseResponse stores the
 * result in the answer, quesId and parentId fields that onPostExecute then displays. The yes
 * button returns to MainActivity, and the no button opens Writeques with the current question and
 * parent ids.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.data.ValueHolder;
import app.db.FaqDbHelper;

import java.io.IOException;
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

public class AskActivity extends Activity implements OnClickListener{
	Button yesButton,noButton;
	TextView answerView;
	TextView backTextView;
	Button backButton;
	String question;
	TextView questionView;
	TextView infoTextView;
	String quesId;
	String answer;
	FaqDbHelper dbHelper;
	ArrayList<ValueHolder> feedList=new ArrayList<ValueHolder>();
	Typeface boldTypeface;
	Typeface regularTypeface;
	/**
	 * Raw server body, written by fetchFaq on the task's background thread and read in
	 * onPostExecute. It stays null when the request throws or has no entity, and that null selects
	 * the "no data" message.
	 */
	String response;
	RelativeLayout askLayout;
	ProgressDialog progressDialog;
	/**
	 * Set from the "parent_id" extra and overwritten by parseResponse; the no button forwards it
	 * to Writeques.
	 */
	String parentId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ask);
		FirebaseAnalytics.getInstance(this);

		
		yesButton=(Button)findViewById(R.id.btn_yes);
		noButton=(Button)findViewById(R.id.btn_no);
		answerView=(TextView)findViewById(R.id.textView2);
		backTextView=(TextView)findViewById(R.id.contact_us_back_text_view);
		backButton=(Button)findViewById(R.id.contact_us_back_btn);
		questionView=(TextView)findViewById(R.id.textView1);
		infoTextView=(TextView)findViewById(R.id.txt3);
		askLayout=(RelativeLayout)findViewById(R.id.hide_show_ask_layout);
		
		boldTypeface=Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
		regularTypeface=Typeface.createFromAsset(getAssets(), "ptsans.ttf");
		
		GlobalUrl application = (GlobalUrl) getApplication();
		Tracker mTracker = application.getTracker(GlobalUrl.TrackerType.APP_TRACKER);
		mTracker.setScreenName("Ask Activity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
		noButton.setOnClickListener(this);
		yesButton.setOnClickListener(this);
		backTextView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		
		yesButton.setTypeface(boldTypeface);
		noButton.setTypeface(boldTypeface);
		questionView.setTypeface(boldTypeface);
		answerView.setTypeface(regularTypeface);
		infoTextView.setTypeface(regularTypeface);
		backTextView.setTypeface(boldTypeface);
		
		
		Intent i=getIntent();
		quesId=i.getStringExtra("quesID");
		question=i.getStringExtra("qus");
		String pId=i.getStringExtra("parent_id");
		
		dbHelper=new FaqDbHelper(this);
		// The literal text "null" is blanked just like null or an empty string.
		if(question!=null && !question.equals("") && !question.equals("null"))
		{
			questionView.setText(question);
		}
		else
			questionView.setText("");
		
		if(pId!=null){
			
			parentId=pId;
		}
		// Without a question id nothing is looked up or fetched, and answerView keeps its layout
		// text.
		if(quesId!=null){
			
			feedList=dbHelper.getAnswers(quesId);
			if(feedList.size()!=0){
				// Each pass overwrites answerView, so with answers ["A", "B"] the screen ends up
				// showing "B". An empty or "null" last value gives the fallback message even if an
				// earlier answer had text.
				for(int j=0;j<feedList.size();j++)
				{
					answer=feedList.get(j).getValue().toString();
					if(answer!=null && !answer.equals("") && !answer.equals("null"))
						answerView.setText(answer);
					else
						answerView.setText("Currently no solution available for your query, contact us further to solve.");
				}
				
			}
			else{
				checkNetworkAndFetch();
			}
		}
		
	}
	
	
	/**
	 * Returns true when a fetch was started. On a connected network it starts FetchFaqTask plus a
	 * watchdog thread; otherwise it closes any open progress dialog and shows a toast.
	 */
	private boolean checkNetworkAndFetch()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected())
		{
			final FetchFaqTask task = new FetchFaqTask();
			task.execute();
			// Cancels the request if it has not finished within 20 seconds
			Thread myThread = new Thread()
			{
				public void run()
				{
					try
					{
						task.get(20000, TimeUnit.MILLISECONDS );
					}
					catch (Exception e) {
						task.cancel(true);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();								
								}
								Toast.makeText(AskActivity.this, "Not able to connect server", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			};
			myThread.start();
			return true;
		}
		else
		{
			if (progressDialog != null && progressDialog.isShowing()) 
				progressDialog.dismiss();
			Toast.makeText(AskActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
			return false;
		}
		
	}
	/**
	 * Runs on FetchFaqTask's background thread. Posts type "faq", the current quesId and
	 * push_notification "1" to GlobalUrl.detailUrl, stores the body in response and hands it to
	 * parseResponse. Protocol and I/O exceptions are caught with no action, so response keeps its
	 * previous value.
	 */
	public void fetchFaq(){
		HttpClient httpClient=new DefaultHttpClient();
		HttpPost httpPost=new HttpPost(GlobalUrl.detailUrl);
		
		
		
		try{
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			
			nameValuePairs.add(new BasicNameValuePair("type","faq"));
			nameValuePairs.add(new BasicNameValuePair("id",quesId));
			nameValuePairs.add(new BasicNameValuePair("push_notification","1"));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse httpResponse=httpClient.execute(httpPost);
			HttpEntity httpEntity=httpResponse.getEntity();
			
			if(httpEntity!=null){
				response = GlobalUrl.readStream(httpEntity.getContent());
				parseResponse(response);
			}
		}catch(ClientProtocolException e){
			
		}catch(IOException e){
			
			
		}
		
	}
	
	/**
	 * Expects {"record":{"data":[...]}} and reads "ans", "id" and "parent_id" from each element;
	 * each loop overwrites its field, so the last element wins. For data
	 * [{"ans":"A","id":"5","parent_id":"2"},{"ans":"B","id":"6","parent_id":"3"}] the result is
	 * answer "B", quesId "6", parentId "3". A missing key stops parsing with the exception
	 * printed, leaving fields already set in place; an empty array changes nothing.
	 */
	public void parseResponse(String response){
		try{
				
				
				JSONObject ObjtOuter= new JSONObject(new String(response));
				JSONObject Obj=ObjtOuter.getJSONObject("record");
				JSONArray contacts = Obj.getJSONArray("data");
				
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject c = contacts.getJSONObject(i);
					 answer= c.getString("ans");
				}
				for(int i=0;i<contacts.length();i++)
				{
					JSONObject c=contacts.getJSONObject(i);
					quesId=c.getString("id");
				}
				for(int i=0;i<contacts.length();i++)
				{
					JSONObject c=contacts.getJSONObject(i);
					parentId=c.getString("parent_id");
				}	
			
			}
			catch(JSONException e){
				e.printStackTrace();
			}
		}
	
	
	@Override
	public void onClick(View v) {
		
		
		if(v==backTextView || v==backButton){
			finish();
		}
		
		if(v==yesButton){
			// Together these flags start MainActivity as the root of a fresh task, so back does
			// not return to this screen or the ones before it.
			Intent i=new Intent(AskActivity.this,MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
		if(v==noButton){
			Intent i=new Intent(AskActivity.this,Writeques.class);
			// Extras are added only when set, so Writeques sees them absent rather than
			// null-valued.
			if(quesId!=null){
				i.putExtra("idlist", quesId);
			}
			if(parentId!=null){
				i.putExtra("parent_id", parentId);
			}
			startActivity(i);
		}
		
	}
	
	public class FetchFaqTask extends AsyncTask<Void, Void, Void>
	{
	

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is kept in the activity field so the watchdog in checkNetworkAndFetch can
			// dismiss it on timeout.
			progressDialog = new ProgressDialog(AskActivity.this,ProgressDialog.THEME_HOLO_LIGHT);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			fetchFaq();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) 
				progressDialog.dismiss();
			
			// onPostExecute already runs on the main thread, so runOnUiThread executes this
			// Runnable immediately.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(question != null)
					{
						questionView.setText(question);
					}
					// This is the only place this activity makes the answer area and the yes/no
					// buttons visible, and it does so only when a body was received. A body
					// without a usable "ans" still shows the fallback text.
					if(response != null) {
						
						askLayout.setVisibility(View.VISIBLE);
						noButton.setVisibility(View.VISIBLE);
						yesButton.setVisibility(View.VISIBLE);
						infoTextView.setVisibility(View.VISIBLE);
						
						if(answer != null)
						{
							if((answer != null) && (!answer.equalsIgnoreCase("null") && (!answer.equalsIgnoreCase(""))))
								answerView.setText(answer);
							else
								answerView.setText("Currently no solution available for your query, contact us further to solve.");
						}
					
						else
							answerView.setText("Currently no solution available for your query, contact us further to solve.");
					}
					if(response == null) {
						answerView.setText("Currently no data to show!!");
					}
				}
			});
		}
		
	}

	

}
