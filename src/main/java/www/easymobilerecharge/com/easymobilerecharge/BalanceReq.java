/*
 * Checks the wallet balance before a recharge and routes the user according to the server's
 * answer, with no layout of its own. onCreate collects recharge and device details from the Intent
 * and the saved tokens from default SharedPreferences. checkConnectionAndLoad then signs the
 * request and starts BalanceTask with a 20-second watchdog. The task's background step,
 * postBalanceRequest, posts the form, parses the reply and records status, message, refreshed
 * tokens and balance in preferences. onPostExecute reads those preferences back and opens
 * RechargeDetail, an error screen or the login screen, or simply closes.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceReq extends AppCompatActivity {

	Intent intent;
	String operator, circle, phoneNumber, amount, rechargeType;
	/**
	 * token1, token2 and userId come from preferences in onCreate and go into the signature and
	 * the form; deviceToken is sent as "nid".
	 */
	String token1, token2, userId, authKey, deviceToken , imei, deviceId, deviceModel, androidVersion, appVersion ;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	ProgressDialog progressDialog;
	/**
	 * response is written by postBalanceRequest on the background thread and read in
	 * onPostExecute. networkType is "1" for Wi-Fi and "2" for mobile data, and stays null when
	 * neither reports CONNECTED.
	 */
	String response, networkType;
	String serviceType;
	String network;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The background is transparent, the title is empty and no content view is set, so only
		// the progress dialog shows over the previous screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); 
		getWindow().setTitle("");
		intent = getIntent();
		
		
		operator = intent.getStringExtra("operator");
		circle = intent.getStringExtra("circle");
		phoneNumber = intent.getStringExtra("phoneNumber");
		amount = intent.getStringExtra("amount");
		rechargeType = intent.getStringExtra("recharge_type");
		serviceType = intent.getStringExtra("mobile");
		network= intent.getStringExtra("operatorNamess");
		imei = intent.getStringExtra("imei_noss");
		deviceId = intent.getStringExtra("device_idss");
		deviceModel = intent.getStringExtra("device_modelss");
		androidVersion = intent.getStringExtra("android_versionss");
		appVersion = intent.getStringExtra("appverss");
		
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();
		token2 = prefs.getString("token2", null);
		token1 = prefs.getString("token1", null);
		userId = prefs.getString("userid", null); 
		deviceToken = prefs.getString("deviceToken", null);
		
		Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
		Typeface.createFromAsset(getAssets(), "ptsans.ttf");
		
		
		checkConnectionAndLoad();
		
		
	}
	

	/**
	 * Returns true when the request was started; with no active connection it shows a toast and
	 * finishes at once.
	 */
	private boolean checkConnectionAndLoad()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected())
		{
			ConnectivityManager connectivityManager1 = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetwork=connectivityManager1.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileNetwork=connectivityManager1.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Wi-Fi is checked first, so when both networks report CONNECTED the value sent as
			// "internet" is "1".
			if(wifiNetwork.isAvailable() && wifiNetwork.getDetailedState()==DetailedState.CONNECTED)
			{
				networkType = "1";
			}
			else if (mobileNetwork.isAvailable() && mobileNetwork.getDetailedState()==DetailedState.CONNECTED)
			{
				networkType = "2";
			}
			// Signs the request type "balance_new", an empty field, the app version,
			// GlobalUrl.timestamp, the user id and both tokens. postBalanceRequest sends the same
			// timestamp as "rkey".
			authKey = GlobalUrl.buildSignature("balance_new", "", appVersion , GlobalUrl.timestamp,userId, token1,token2);
			final BalanceTask task = new BalanceTask();
			task.execute();
			// Cancels the request if it has not finished within 20 seconds
			Thread myThread = new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						task.get(20000, TimeUnit.MILLISECONDS );
					}
					catch (Exception e)
					{
						task.cancel(true);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (!isFinishing()) {
									if (progressDialog != null && progressDialog.isShowing()) 
										progressDialog.dismiss();
								}
								finish();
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
			Toast.makeText(BalanceReq.this, "Internet Connection Not Present", Toast.LENGTH_SHORT).show();
			if (!isFinishing()) {
				if (progressDialog != null && progressDialog.isShowing()) 
					progressDialog.dismiss();
			}
			finish();
			return false;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing before the window goes away, as when the
		// activity finishes while the task is running.
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// Clearing the reference makes later checks see no dialog.
		if (!isFinishing()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;					
				}
		}						
	}
	
	class BalanceTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPause may have nulled the dialog, so a new one is built when needed; otherwise the
			// existing one is shown again.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(BalanceReq.this);
				progressDialog.setMessage("Loading....Please wait...");
				progressDialog.setCancelable(false);
			}
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			postBalanceRequest();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(!isFinishing()) {
				if(progressDialog != null && progressDialog.isShowing())  {
					progressDialog.dismiss();
				}
			}
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// The preferences read here are the ones postBalanceRequest committed. Because
					// that method first resets the status to null, a reply without a parsable
					// "record" leaves resCode null, and the activity just finishes.
					if(response != null) {	
						prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						editor=prefs.edit();
						String message = prefs.getString("bal_req_message", null);
						String resCode = prefs.getString("bal_req_status", null);
						String balance = prefs.getString("balance", null);
						// The checks are independent: "2" and "1" must match exactly, while "3"
						// and "4" are substring tests. A status of "34" would therefore run both
						// the toast branch and the logout branch.
						if(resCode != null) {
							if(resCode.equals("2")) {
								finish();
								
								if(!message.equals("")){
									Intent intent = new Intent(BalanceReq.this, ErrorMessageScreen.class);
									intent.putExtra("ErrorMessage", message);
									startActivity(intent);
								}
							}
							if(resCode.contains("3")) {
								finish();
								if(message != null && !message.equals(""))
								Toast.makeText(BalanceReq.this, ""+message, Toast.LENGTH_LONG).show();
							}
							if(resCode.contains("4")) {
								
								// Clearing wipes every key in the default preferences, including
								// tokens, user id and balance, before the login screen opens with
								// the "logout" extra.
								editor.clear();
								editor.commit();
								Intent intent;
								intent = new Intent(BalanceReq.this, LoginMainActivity.class);
								intent.putExtra("logout", "logout");
								startActivity(intent);
								if(message != null)
									Toast.makeText(BalanceReq.this, "" + message, Toast.LENGTH_LONG).show();
								finish();
							}
							if(resCode.equals("1")) {
								editor.putString("balance", balance);
								editor.commit();
								// token1, token2 and userId passed here are the fields read in
								// onCreate; the values refreshed from this reply are in
								// preferences.
								Intent intent = new Intent(BalanceReq.this, RechargeDetail.class);
								intent.putExtra("operator", operator);
								intent.putExtra("circle", circle);
								intent.putExtra("token_1", token1);
								intent.putExtra("token_2", token2);
								intent.putExtra("userid", userId);
								intent.putExtra("phoneNumber", phoneNumber);
								intent.putExtra("amount", amount);
								intent.putExtra("walletBalance", balance);
								intent.putExtra("mobile", serviceType);
								intent.putExtra("recharge_type", rechargeType);
								startActivity(intent);
								finish();
								
							}
							
						}	
						else {
							finish();
						}
						
					}
					else {
						// the request failed, as when there is no connection
						Toast.makeText(BalanceReq.this, "Internet Connection Not Present", Toast.LENGTH_SHORT).show();
						finish();
					}
					
				}
			});
						
		}
		
	}
	
	
	
	
	
	/**
	 * Runs on the task's background thread. It writes `response` and the "bal_req_*" preferences,
	 * which onPostExecute reads; those of an earlier request are removed first.
	 */
	public void postBalanceRequest() {
		HttpClient client = new DefaultHttpClient();
		String path = GlobalUrl.detailUrl;
		
		HttpPost httpPost = new HttpPost(path);
		editor.putString("bal_req_status", null);
		editor.putString("bal_req_message", null);
		editor.commit();
		
		
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("type", "balance_new"));
			nameValuePairs.add(new BasicNameValuePair("amount", amount));
			nameValuePairs.add(new BasicNameValuePair("mobile", phoneNumber));
			nameValuePairs.add(new BasicNameValuePair("operator", operator));
			nameValuePairs.add(new BasicNameValuePair("circle", circle));
			nameValuePairs.add(new BasicNameValuePair("rc_type", rechargeType));
			nameValuePairs.add(new BasicNameValuePair("service_type", serviceType));
			nameValuePairs.add(new BasicNameValuePair("token_1", token1));
			nameValuePairs.add(new BasicNameValuePair("token_2", token2));
			nameValuePairs.add(new BasicNameValuePair("userid", userId));
			nameValuePairs.add(new BasicNameValuePair("nid", deviceToken));
			nameValuePairs.add(new BasicNameValuePair("req_page", "home"));
			nameValuePairs.add(new BasicNameValuePair("internet", networkType));
			nameValuePairs.add(new BasicNameValuePair("network", network));
			nameValuePairs.add(new BasicNameValuePair("imei_no", imei));
			nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
			nameValuePairs.add(new BasicNameValuePair("device_model", deviceModel));
			nameValuePairs.add(new BasicNameValuePair("android_version", androidVersion));
			// rkey carries the same GlobalUrl.timestamp that went into authKey in
			// checkConnectionAndLoad.
			nameValuePairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp)); 
			nameValuePairs.add(new BasicNameValuePair("vers", appVersion ));
			nameValuePairs.add(new BasicNameValuePair("authkey",authKey));
			nameValuePairs.add(new BasicNameValuePair("class_name", "Main"));
			nameValuePairs.add(new BasicNameValuePair("class_name", "Main"));
			nameValuePairs.add(new BasicNameValuePair("push_notification", "1"));
			
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse httpResponse = client.execute(httpPost);
			HttpEntity entity = httpResponse.getEntity();
			
			if(entity != null) {
				response = GlobalUrl.readStream(entity.getContent());
				try {
					// The reply must look like {"record":{"status":...,"message":...}}. A missing
					// key ends parsing with the exception printed, and only what was already
					// committed remains.
					JSONObject jsonResponse = new JSONObject(response);
					JSONObject record = jsonResponse.getJSONObject("record");
					String status = record.getString("status");
					String message = record.getString("message");
					editor.putString("bal_req_message", message);
					editor.putString("bal_req_status", status);
					editor.commit();
					// contains rather than equals, so any status holding the digit 1, such as "1"
					// or "12", refreshes tokens and balance.
					if(status.contains("1")) {
						String jdata=record.getString("login_detail");
						// login_detail arrives as a JSON-encoded string and is parsed a second
						// time.
						JSONObject jobj = new JSONObject(jdata);
						if (jdata != null) {
							String token_1 = jobj.getString("token_1");
							String token_2 = jobj.getString("token_2");
							String userID = jobj.getString("user_id");
							String balance = jobj.getString("balance");
							String faqUpdateTime = jobj.getString("faqupdatetime");
							// Writes through a second editor on the same default preferences,
							// committed once after all keys are put.
							SharedPreferences preference  =	PreferenceManager.getDefaultSharedPreferences(BalanceReq.this);
							SharedPreferences.Editor spEditor = preference.edit();
							String faq = preference.getString("faqupdatetime", null);
							// An unchanged faqupdatetime stores update "1"; a new or first-seen
							// value stores update "0", saves the new time and calls
							// FaqDbHelper.clearFaqs. For example, stored "100" with reply "100"
							// gives "1", while reply "200" gives "0" and the stored value becomes
							// "200".
							if (faq != null && faq.equals(faqUpdateTime)) {
								spEditor.putString("update", "1");
							} else {
								spEditor.putString("update", "0");
								spEditor.putString("faqupdatetime", faqUpdateTime);
								FaqDbHelper dbHelper = new FaqDbHelper(BalanceReq.this);
								dbHelper.clearFaqs();
							}
							spEditor.putString("token1", token_1);
							spEditor.putString("token2", token_2);
							spEditor.putString("balance", balance);
							spEditor.putString("bal_message", message);
							spEditor.putString("userid", userID);
							spEditor.commit();
						}
					}
					if(status.contains("2")) {
						editor.putString("bal_req_message", message);
						editor.commit();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	catch(ClientProtocolException e) {
		
	}
	
	catch(IOException e) {
		
	}
		
	}

}
