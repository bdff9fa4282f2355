/*
 * Shows the signed-in user's profile in native views. onCreate reads the login tokens and user id
 * from default SharedPreferences, and starts a load only when both tokens exist.
 * loadProfileIfOnline checks connectivity, runs ProfileLoadTask, and watches it from a separate
 * thread with a 20 second limit. The task's background step calls requestProfile, which posts the
 * credentials and app version and passes the reply to saveProfile. saveProfile writes the status,
 * message and profile fields back into the same preferences. onPostExecute then reads those
 * preferences, not the parsed fields, to pick a toast, a return to login, or filling the text
 * views.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.ProgressDialog;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {

	/**
	 * Raw reply body from the last requestProfile call. It is null when the request failed or
	 * returned no entity, and onPostExecute reports that as a slow connection.
	 */
	String profileResponse;
	String userId, token2, token1;
	String appVersion;
	JSONArray dataArray;
	/**
	 * Scratch fields filled by saveProfile. They keep their values from one array entry to the
	 * next, so an entry that lacks a key writes the previous entry's value for it.
	 */
	String name, mobile, address, email, state, city, shortAddress, zipcode,
			gender;
	PackageInfo packageInfo;
	Button profileBackButton, editProfileButton, changePasswordButton;
	TextView usernameTextView, mobileTextView, emailTextView, locationTextView,
			backTextView, changePasswordTextView;
	ProgressDialog progressDialog;
	Typeface boldTypeface, regularTypeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		backTextView = (TextView) findViewById(R.id.profile_back_textview);
		usernameTextView = (TextView) findViewById(R.id.profile_username_textView);
		mobileTextView = (TextView) findViewById(R.id.profile_mobile_textView);
		emailTextView = (TextView) findViewById(R.id.profile_email_textView);
		locationTextView = (TextView) findViewById(R.id.profile_user_location_textView);
		changePasswordTextView = (TextView) findViewById(R.id.change_password_textview);
		profileBackButton = (Button) findViewById(R.id.profile_back_btn);
		editProfileButton = (Button) findViewById(R.id.profile_edit_profile_button);
		changePasswordButton = (Button) findViewById(R.id.change_password_button);
		// Setting listeners
		profileBackButton.setOnClickListener(backClickListener);
		editProfileButton.setOnClickListener(editProfileClickListener);
		changePasswordButton.setOnClickListener(changePasswordClickListener);
		boldTypeface = Typeface.createFromAsset(getAssets(),
				"ptsans_bold.ttf");
		regularTypeface = Typeface.createFromAsset(getAssets(),
				"ptsans.ttf");
		backTextView.setTypeface(boldTypeface);
		usernameTextView.setTypeface(regularTypeface);
		mobileTextView.setTypeface(regularTypeface);
		emailTextView.setTypeface(regularTypeface);
		locationTextView.setTypeface(regularTypeface);
		changePasswordTextView.setTypeface(regularTypeface);
		profileBackButton.setTypeface(regularTypeface);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Profile.this);
		// Both tokens and the user id go into every profile request. If either token is absent, no
		// request is made and the views keep their layout text.
		token2 = sharedPreferences.getString("token2", null);
		token1 = sharedPreferences.getString("token1", null);
		userId = sharedPreferences.getString("userid", null);
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// versionName is sent as vers in the request.
		appVersion = packageInfo.versionName;
		if (token1 != null && token2 != null) {
			loadProfileIfOnline();
		}
	}

	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private OnClickListener editProfileClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Profile.this, EditProfile.class);
			startActivity(intent);
		}
	};
	private OnClickListener changePasswordClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Profile.this, ChangePassword.class);
			startActivity(intent);
		}
	};

	// Loads the profile when a network connection is available, with a 20 second timeout
	private boolean loadProfileIfOnline() {
		// All three network checks must pass. getActiveNetworkInfo returns null when there is no
		// network, which leads to the else branch and its toast.
		final ConnectivityManager connect;
		connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connect.getActiveNetworkInfo() != null
				&& connect.getActiveNetworkInfo().isAvailable()
				&& connect.getActiveNetworkInfo().isConnected()) {
			final ProfileLoadTask task = new ProfileLoadTask();
			task.execute();
			// The watcher thread blocks on task.get so the UI thread never waits. get throws on
			// timeout, on cancellation, or on a failure inside doInBackground. Any of these
			// cancels the task, closes the dialog and shows the slow-connection toast on the UI
			// thread.
			new Thread() {
				public void run() {
					try {
						task.get(20000, TimeUnit.MILLISECONDS);
					} catch (Exception e) {
						task.cancel(true);
						runOnUiThread(new Runnable() {
							public void run() {
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								Toast.makeText(Profile.this,
										"Internet connection is too slow",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}.start();
			// The result only says whether a load was started; onCreate does not use it.
			return true;
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Toast.makeText(Profile.this, "No Internet connection",
					Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * The dialog opens in onPreExecute on the UI thread and requestProfile runs off it.
	 * onPostExecute closes the dialog and reacts to what saveProfile stored during this run.
	 */
	class ProfileLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(Profile.this, ProgressDialog.THEME_HOLO_LIGHT);
			progressDialog.setMessage("Loading...");
			// Not cancelable, so the dialog stays until the task finishes or the watcher thread
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			requestProfile();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Status and message come from preferences, not from the reply itself. A parse
					// failure in saveProfile therefore leaves the values from an earlier load in
					// place.
					if (profileResponse != null) {
						SharedPreferences sharedPreferences = PreferenceManager
								.getDefaultSharedPreferences(Profile.this);
						String status = sharedPreferences.getString(
								"profile_status", null);
						String message = sharedPreferences.getString(
								"profile_message", null);
						if (status != null) {
							// The checks use contains, not equality. A status such as "12" runs
							// both the 2 and the 1 branches, in the order 2, 3, 4, 1.
							if (status.contains("2")) {
								if (message != null && !message.equals("")
										&& !message.equals("null")) {
									Toast.makeText(Profile.this, message,
											Toast.LENGTH_SHORT).show();
								}
							}

							if (status.contains("3")) {
								if (message != null && !message.equals("")
										&& !message.equals("null")) {
									Toast.makeText(Profile.this, message,
											Toast.LENGTH_SHORT).show();
								}
							}
							// Clearing removes every default preference, tokens included, before
							// login opens with a logout extra. This activity does not call finish
							// here.
							if (status.contains("4")) {
								// Clear stored data and go back to login
								SharedPreferences.Editor editor = sharedPreferences
										.edit();
								editor.clear().commit();
								Intent signin = new Intent(Profile.this,
										LoginMainActivity.class);
								signin.putExtra("logout", "logout");
								startActivity(signin);
								if (message != null && !message.equals("")
										&& !message.equals("null")) {
									Toast.makeText(Profile.this, message,
											Toast.LENGTH_SHORT).show();
								}

							}
							if (status.contains("1")) {
								// An empty message means success. Values are read back under the
								// keys saveProfile wrote, and a missing, empty or literal "null"
								// value leaves that view's text unchanged.
								if (message.equals("")) {
									String userName = sharedPreferences
											.getString("name", null);
									String mobileNo = sharedPreferences
											.getString("mobile_no", null);
									String address = sharedPreferences
											.getString("address", null);
									String email = sharedPreferences
											.getString("userEmailID", null);

									if (userName != null
											&& !userName.equals("")
											&& !userName.equals("null")) {
										usernameTextView.setText(userName);
									}
									if (mobileNo != null && !mobileNo.equals("")
											&& !mobileNo.equals("null")) {
										mobileTextView.setText(mobileNo);
									}
									if (address != null
											&& !address.equals("")
											&& !address.equals("null")) {
										locationTextView.setText(address);
									}
									if (email != null && !email.equals("")
											&& !email.equals("null")) {
										emailTextView.setText(email);
									}
								} else if (message != null && !message.equals("")
										&& !message.equals("null")) {
									Toast.makeText(Profile.this, message,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					} else {
						// Reached when the post threw or the response had no entity.
						Toast.makeText(Profile.this,
								"Internet connection is too slow",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Runs on the task's background thread. It sends a form-encoded POST with the request type,
	 * both tokens, the user id, GlobalUrl.timestamp as rkey, the app version and
	 * push_notification=1.
	 */
	public void requestProfile() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(GlobalUrl.detailUrl);
		// Reset first, so a failed call cannot leave an earlier reply that onPostExecute would
		// treat as a fresh result.
		profileResponse = null;
		try {
			List<BasicNameValuePair> namevalue = new ArrayList<BasicNameValuePair>();
			namevalue.add(new BasicNameValuePair("type", "getprofile"));
			namevalue.add(new BasicNameValuePair("token_1", token1));
			namevalue.add(new BasicNameValuePair("token_2", token2));
			namevalue.add(new BasicNameValuePair("userid", userId));
			namevalue.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
			namevalue.add(new BasicNameValuePair("vers", appVersion));
			namevalue.add(new BasicNameValuePair("push_notification", "1"));
			httpPost.setEntity(new UrlEncodedFormEntity(namevalue));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = entity.getContent();
				profileResponse = GlobalUrl.readStream(inputStream);
				// Parsing and saving finish here on the background thread, before onPostExecute
				// reads the preferences.
				saveProfile(profileResponse);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Expects a reply shaped like {"record":{"status":..,"message":..,"data":[{...}]}}. If status,
	 * message or data is missing, getString throws before the commit, so the stored status and
	 * message stay as they were; the exception is only printed.
	 */
	public void saveProfile(String profileString) {
		try {
			JSONObject jsonObject = new JSONObject(new String(profileString));
			JSONObject jsonRecord = jsonObject.getJSONObject("record");
			String status = jsonRecord.getString("status");
			String message = jsonRecord.getString("message");
			String data = jsonRecord.getString("data");
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(Profile.this);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("profile_status", status);
			editor.putString("profile_message", message);
			editor.commit();
			if (data != null) {
				// getJSONArray throws if data is not an array. By that point status and message
				// are already committed.
				dataArray = jsonRecord.getJSONArray("data");
				if (dataArray.length() != 0) {
					// Each entry commits all nine keys, so with several entries the last one wins
					// field by field. For example, with two entries where only the first has city,
					// the stored city comes from the first entry and the other fields from the
					// second.
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject profileObject = dataArray.getJSONObject(i);
						if (profileObject.has("name")) {
							name = profileObject.getString("name");
						}

						if (profileObject.has("mobile")) {
							mobile = profileObject.getString("mobile");
						}
						if (profileObject.has("address")) {
							address = profileObject.getString("address");
						}
						if (profileObject.has("email")) {
							email = profileObject.getString("email");
						}
						if (profileObject.has("state")) {
							state = profileObject.getString("state");
						}
						if (profileObject.has("city")) {
							city = profileObject.getString("city");
						}
						if (profileObject.has("zipcode")) {
							zipcode = profileObject.getString("zipcode");
						}
						if (profileObject.has("gender")) {
							gender = profileObject.getString("gender");
						}
						if (profileObject.has("shortaddress")) {
							shortAddress = profileObject.getString("shortaddress");
						}
						// Writing data into shared Preferences
						SharedPreferences profilePreferences = PreferenceManager
								.getDefaultSharedPreferences(Profile.this);
						SharedPreferences.Editor profileEditor = profilePreferences
								.edit();
						// onPostExecute reads name, mobile_no, address and userEmailID from these
						// keys.
						profileEditor.putString("name", name);
						profileEditor.putString("mobile_no", mobile);
						profileEditor.putString("address", address);
						profileEditor.putString("shortaddress", shortAddress);
						profileEditor.putString("userEmailID", email);
						profileEditor.putString("state", state);
						profileEditor.putString("city", city);
						profileEditor.putString("zipcode", zipcode);
						profileEditor.putString("gender", gender);
						profileEditor.commit();
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
