/*
 * Lists the signed-in user's saved contacts. The local database is read first, and a background
 * request goes to the server only when the database holds no rows. The server's JSON reply is
 * written into the database, and its status and message into default shared preferences. After the
 * request, the UI thread reads those preferences back and shows a toast, logs the user out to the
 * login screen, shows an inline notice, or shows the list. A refresh, from the button or from a
 * non-empty "message" extra, sets refreshFlag so the next load clears the database before reading
 * it. Tapping a row passes that contact's fields to the detail screen.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import app.data.SavedContact;
import app.db.FavDbHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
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

public class SavedContacts extends Activity {

	ListView contactsListView;
	Button backButton;
	Button refreshButton;
	TextView backTextView;
	TextView contactUsMsgTextView;
	PackageInfo packageInfo;
	/**
	 * Holds the "contacts" array from the most recent successful parse.
	 */
	JSONArray contactsArray;
	String token1;
	String token2;
	String userId;
	/**
	 * The fields from contactId to nickname are scratch values that parseContactsResponse
	 * overwrites for each contact in turn.
	 */
	String contactId;
	String responseBody;
	String operator;
	String circle;
	String subscription;
	String nickname;
	String contactType;
	String imageUrl;
	String versionName;
	/**
	 * Recomputed in loadContacts before every load and sent as "authkey", so versionName, userId
	 * and both tokens must already be set.
	 */
	String authKey;
	String message;
	/**
	 * Replaced by each database read; the adapter and the row click handler both index into it, so
	 * it must match what the list is showing.
	 */
	ArrayList<SavedContact> contacts = new ArrayList<SavedContact>();
	FloatingActionButton addContactButton;
	Typeface boldTypeface;
	Typeface regularTypeface;
	/**
	 * 1 means the next load should clear the database first; it is set by the refresh button and
	 * by a "message" extra, and reset to 0 only after a reply has been received.
	 */
	int refreshFlag =0;
	ProgressBar progressBar;
	FavDbHelper contactDatabase;

	/**
	 * Runs the POST off the UI thread; onPostExecute learns the result only through responseBody,
	 * the shared preferences and the database that the request writes.
	 */
	class FetchContactsTask extends AsyncTask<Void, Void, Void> {



		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressBar.getVisibility() == View.GONE) {
				progressBar.setVisibility( View.VISIBLE);
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Blocks until the request finishes or fails; the reply is parsed on this worker
			// thread.
			requestContactsFromServer();
			return null;



		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressBar.getVisibility() == View.VISIBLE)
			{
				progressBar.setVisibility(View.GONE);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A null responseBody means no reply has arrived in this activity yet, so the
					// screen is left unchanged.
					if (responseBody != null)
					{
						if (refreshFlag==1)
						{
							refreshFlag=0;

						}
						// Re-reads the database so that contacts includes the rows the parse just
						// added.
						contacts = contactDatabase.getContacts();

						SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(SavedContacts.this);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// These values were written by parseContactsResponse; if the latest reply
						// failed to parse, they are left over from an earlier call.
						String msg = sharedPreferences.getString("saved_contact_message", null );
						String status = sharedPreferences.getString("saved_contact_status", null );
						// Status is matched with contains rather than equals, so one value can
						// trigger several branches; for example "12" would run both the "2" notice
						// and the "1" toast-or-list branch.
						if (status!=null)
						{

							if (status.contains("3"))
							{
								if (msg!=null && !msg.equals(""))
								{
									Toast.makeText(SavedContacts.this, msg, Toast.LENGTH_SHORT).show();

								}

							}
							if (status.contains("4"))
							{
								// clear removes every key in the default preferences, including
								// token1, token2 and userid read in onCreate, so the user must
								// sign in again.
								editor.clear().commit();
								Intent intent =new Intent(SavedContacts.this, LoginMainActivity.class);
								intent.putExtra("logout", "logout");
								startActivity(intent);

								if (msg!=null)
								{
									Toast.makeText(SavedContacts.this, msg, Toast.LENGTH_SHORT).show();
								}

							}

							if (status.contains("2")) {

								if (msg!=null && !msg.equals("")) {
									contactUsMsgTextView.setText(msg);
									contactUsMsgTextView.setVisibility(View.VISIBLE);

								}

							}

							// For status 1, a non-empty message only shows a toast; the list
							// adapter is set only when the message is empty.
							if (status.contains("1"))
							{

								if (msg!=null && !msg.equals("")) {
									Toast.makeText(SavedContacts.this, msg,Toast.LENGTH_SHORT).show();
								}
								else {
									if (contactUsMsgTextView.getVisibility()== View.VISIBLE)
									{
										contactUsMsgTextView.setVisibility(View.GONE);
									}


									// A new adapter reads contacts on every getView, so it
									// reflects the list reassigned above.
									contactsListView.setAdapter(new ContactAdapter());
								}



							}

						}


					}

				}


			});

		}


	}

	// Fetches saved contacts from server
	public void requestContactsFromServer() {
		HttpClient client = new DefaultHttpClient();

		HttpPost post = new HttpPost(GlobalUrl.detailUrl);
		HttpResponse response;
		try {
			// pass parameters to Server using POST method
			@SuppressWarnings("deprecation")
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();


			// rkey sends GlobalUrl.timestamp, the same value passed to buildSignature for authKey,
			// so the two must stay in step.
			pairs.add(new BasicNameValuePair("type", "contact"));
			pairs.add(new BasicNameValuePair("token_1", token1));
			pairs.add(new BasicNameValuePair("token_2", token2));
			pairs.add(new BasicNameValuePair("userid", userId));
			pairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
			pairs.add(new BasicNameValuePair("vers", versionName));
			pairs.add(new BasicNameValuePair("authkey", authKey));
			pairs.add(new BasicNameValuePair("push_notification", "1"));

			post.setEntity(new UrlEncodedFormEntity(pairs));
			// get a response
			response = client.execute(post);

			// Write the content into a string

			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				// responseBody is only replaced when the reply has an entity.
				responseBody = GlobalUrl.readStream(resEntity.getContent());
				parseContactsResponse(responseBody);


			}

		} catch (ClientProtocolException e) {
			// failures are ignored; responseBody keeps its previous value

		} catch (IOException e) {

		}

	}

	/**
	 * Expects {"record":{"status":…,"message":…,"data":…}}, where data holds JSON with a
	 * "contacts" array. If any of the three record keys is missing, a JSONException is thrown
	 * before the preferences are written, so the previous status and message remain.
	 */
	public void parseContactsResponse(String rateResponse) {

		try {
			JSONObject outerJsonObject = new JSONObject(new String(rateResponse));
			JSONObject jsonObject =outerJsonObject.getJSONObject("record");
			String status = jsonObject.getString("status");

			String message =jsonObject.getString("message");
			String mainData=jsonObject.getString("data");

			SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(SavedContacts.this);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("saved_contact_status", status);
			editor.putString("saved_contact_message", message);
			editor.commit();


			// parsing json response
			if( mainData!=null )
			{
				JSONObject jsonData=new JSONObject(new String(mainData));
				contactsArray=jsonData.getJSONArray("contacts");
				// check for null value
				if( contactsArray!=null )
				{

					// looping through the contacts and storing each one in the database
					for(int i=0; i<contactsArray.length();i++)
					{

						JSONObject jsonChildObject = contactsArray.getJSONObject(i);
						SavedContact contact = new SavedContact();

						// These are activity fields, reset for each item, so a contact missing
						// a key is stored with null for it.
						contactId = operator = circle = subscription = contactType = imageUrl = nickname = null;
						if (jsonChildObject.has("id"))
							contactId= jsonChildObject.getString("id");


						if (jsonChildObject.has("opr"))
							operator=jsonChildObject.getString("opr");


						if (jsonChildObject.has("circle"))
							circle= jsonChildObject.getString("circle");


						if (jsonChildObject.has("subs"))
							subscription=jsonChildObject.getString("subs");



						if (jsonChildObject.has("type"))
							contactType=jsonChildObject.getString("type");


						if (jsonChildObject.has("image"))
							imageUrl=jsonChildObject.getString("image");



						if (jsonChildObject.has("nick"))
							nickname=jsonChildObject.getString("nick");


						// Contacts are stored only when the array length differs from the size of
						// contacts. In the usual path loadContacts has just found contacts empty,
						// so for example 3 entries against 0 stores all three, while an empty
						// array stores nothing.
						if (contactsArray.length()!= contacts.size())
						{

							// The arguments go in the order id, nickname, subscription, operator,
							// circle, type, image.
							contactDatabase.addContact(contactId, nickname, subscription, operator, circle, contactType, imageUrl);

						}




					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}


	}


	// OnClickListener to go back to MainActivity and finish the current Activity

	private OnClickListener backListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {

			// Returns to MainActivity explicitly instead of relying on the back stack;
			// onBackPressed does the same.
			Intent intent = new Intent(SavedContacts.this, MainActivity.class);
			startActivity(intent);
			finish();


		}
	};

	@Override
	public void onBackPressed() {
		startActivity(new Intent(SavedContacts.this, MainActivity.class));
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.saved_contacts);
		// Initialise FirebaseAnalytics
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Initialize Database
		contactDatabase = new FavDbHelper(this);

		// Load fonts
		regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");
		boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
		progressBar = (ProgressBar) findViewById(R.id.progressBar_favourite);
		refreshButton = (Button) findViewById(R.id.refresh_fav_button);
		backButton = (Button) findViewById(R.id.saved_contacts_back_btn);
		addContactButton= (FloatingActionButton) findViewById(R.id.add_contact_button);
		contactsListView = (ListView) findViewById(R.id.saved_contacts_listView);
		backTextView = (TextView) findViewById(R.id.saved_contacts_back_text_view);
		contactUsMsgTextView = (TextView) findViewById(R.id.contact_us_msg_textView);


		backTextView.setTypeface(boldTypeface);

		// Initialise Analytics
		Tracker t = ((GlobalUrl)
				getApplication()).getTracker(
				GlobalUrl.TrackerType.APP_TRACKER);
		t.setScreenName("SavedContacts");

		t.send(new HitBuilders.ScreenViewBuilder()
				.build());


		// Get details from Shared Preferences
		SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(SavedContacts.this);
		// These values are read by requestContactsFromServer and buildSignature; both tokens must
		// be non-null for the first load below to run.
		token2 = sharedPreferences.getString("token2", null);
		token1 = sharedPreferences.getString("token1", null);
		userId = sharedPreferences.getString("userid", null);

		 // A non-empty message here triggers a forced refresh at the end of onCreate.
		 message = getIntent().getStringExtra("message");

		// Display options for the image loader

		DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
		displayOptionsBuilder.showImageOnLoading(R.mipmap.logo);
		displayOptionsBuilder.showImageForEmptyUri(R.mipmap.logo);

		displayOptionsBuilder.cacheInMemory(true);
		displayOptionsBuilder.cacheOnDisk(true);
		displayOptionsBuilder.considerExifParams(true);

		displayOptionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000));
		displayOptionsBuilder.build();

		// Initialise the image loader with the default configuration
		BaseActivity.imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));


		// Get current version of the app to send to server
		try {
			packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Must be set before loadContacts, because both authKey and the "vers" field use it.
		versionName = packageInfo.versionName;

		// load contacts only when both tokens are present
		if (token1!=null && token2 !=null)
		{

			loadContacts();
		}

		backButton.setOnClickListener(backListener);
		addContactButton.setOnClickListener(addContactListener);
		refreshButton.setOnClickListener(refreshListener);

		contactsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {

				SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(SavedContacts.this);
				// position indexes contacts directly, because the adapter's getItem returns null.
				String getId = contacts.get(position).getContactId();
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// The contact id goes into preferences under get_contact_id rather than into the
				// intent extras.
				editor.putString("get_contact_id", getId);
				editor.commit();

				Intent intent = new Intent(SavedContacts.this, SavedContactDetail.class);
				intent.putExtra("image_url", contacts.get(position).getImageUrl());
				intent.putExtra("mobile_no",contacts.get(position).getNumber() );
				intent.putExtra("operator", contacts.get(position).getOperator());
				intent.putExtra("circle", contacts.get(position).getCircle());
				intent.putExtra("name", contacts.get(position).getName());
				intent.putExtra("type", contacts.get(position).getType());
				intent.putExtra("delete_prefs", "1");
				startActivity(intent);

			}
		});


		// A non-empty message extra works like the refresh button: it shows a toast, sets the
		// flag, empties the list and reloads. With tokens present, this is a second loadContacts
		// call in onCreate; this call runs even without tokens.
		if (message!=null && !message.equals(""))
		{
			Toast.makeText(SavedContacts.this, message, Toast.LENGTH_SHORT).show();
			refreshFlag=1;

			if (contacts.size()!=0)
			{
				contacts.clear();
				// the list is told, so its next layout doesn't meet a count it wasn't given
				contactsListView.setAdapter(null);
			}
			loadContacts();

		}

	}



	/**
	 * Returns true whenever a network connection exists, whether the list came from the database
	 * or a fetch was started; otherwise it returns false and shows a toast, even when contacts are
	 * stored locally.
	 */
	private boolean loadContacts() {

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if( cm.getActiveNetworkInfo()!=null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected() )
		{
			authKey = GlobalUrl.buildSignature("contact", "", versionName, GlobalUrl.timestamp, userId, token1, token2);

			// on refresh, drop the locally stored contacts first
			if (refreshFlag ==1)
			{
				// Only on a refresh are the stored contacts dropped, so the read below finds the
				// database as it stands after clearing.
				contactDatabase.clearFavorites();
			}

			contacts = contactDatabase.getContacts();

			// The server is contacted only when the database has no rows.
			if (contacts.size() == 0) {

				final SavedContacts.FetchContactsTask task = new SavedContacts.FetchContactsTask();
				task.execute();


				// cancel the request if it takes longer than 20 seconds
				new Thread() {
					public void run() {

						try {
							task.get(20000, TimeUnit.MILLISECONDS);
						} catch (final Exception e) {
							task.cancel(true);
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if( progressBar.getVisibility()==View.VISIBLE )
									{
										progressBar.setVisibility(View.GONE);
									}
									Toast.makeText(SavedContacts.this, "Internet Connection is too slow,please try again", Toast.LENGTH_SHORT).show();

								}
							});
						}

					}
				}.start();

			}
			else
			{
				// Stored rows are shown without any network request.
				contactsListView.setAdapter(new ContactAdapter());
			}

			return true;

		}
		else
		{

			if( progressBar.getVisibility()==View.VISIBLE )
			{
				progressBar.setVisibility(View.GONE);
			}
			Toast.makeText(SavedContacts.this, "No Internet Connection", Toast.LENGTH_SHORT).show();

		}

		return false;

	}


	/**
	 * getView inflates a fresh row on every call without reusing convertView; getItem and
	 * getItemId return null and 0, so clicks read from contacts directly.
	 */
	class ContactAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns contacts.size() in both branches; an empty list gives 0.
			return contacts.size() != 0 ? contacts.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {

			ContactImageListener imageListener = new ContactImageListener();

			View v;
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v=inflater.inflate(R.layout.custom_saved_contacts, null);

			if (v != null) {

				TextView nameTextView = (TextView) v.findViewById(R.id.name_textView_saved_contact);
				TextView numberTextView = (TextView) v.findViewById(R.id.mobile_no_textView_saved_contact);

				ImageView imageView = (ImageView) v.findViewById(R.id.operator_imageView_saved_contact);

				// The first substring match in this order picks the logo, and the matches are
				// case-sensitive. For example, "Tata SKY" takes the Tata branch and gets
				// tata_sky_logo, while "Videocon D2H" matches "Videocon" before "D2H" and gets
				// videocon_logo. A null operator leaves the image from the layout.
				String operator = contacts.get(position).getOperator();
				if (operator !=null)
				{
					if (operator.contains("AIRCEL"))
					{
						imageView.setImageResource(R.mipmap.aircel_logo);

					}
					else if (operator.contains("AIRTEL"))
					{
						imageView.setImageResource(R.mipmap.airtel_logo);
					}
					else if (operator.contains("BIG TV"))
					{
						imageView.setImageResource(R.mipmap.big_tv_logo);
					}
					else if (operator.contains("BSNL"))
					{
						imageView.setImageResource(R.mipmap.bsnl_logo);
					}
					else if (operator.contains("DISH"))
					{
						imageView.setImageResource(R.mipmap.dish_tv_logo);
					}
					else if (operator.contains("EasyWallet"))
					{
						imageView.setImageResource(R.mipmap.e_logo);
					}
					else if (operator.contains("IDEA"))
					{
						imageView.setImageResource(R.mipmap.idea_logo);
					}
					else if (operator.contains("JIO"))
					{
						imageView.setImageResource(R.mipmap.jio_logo);
					}
					else if (operator.contains("Loop"))
					{
						imageView.setImageResource(R.mipmap.e_logo);
					}
					else if (operator.contains("MTNL"))
					{
						imageView.setImageResource(R.mipmap.mtnl_logo);
					}
					else if (operator.contains("MTS"))
					{
						imageView.setImageResource(R.mipmap.mts_logo);
					}
					else if (operator.contains("RELIANCE"))
					{
						imageView.setImageResource(R.mipmap.reliance_logo);
					}
					else if (operator.contains("SUN"))
					{
						imageView.setImageResource(R.mipmap.sun_tv_logo);
					}
					else if (operator.contains("T24"))
					{
						imageView.setImageResource(R.mipmap.t24_logo);
					}
					else if (operator.contains("Tata"))
					{
						// Within the Tata branch, "SKY" is tested before "photon"; any other Tata
						// name gets the indicom logo.
						if(operator.contains("SKY")) {
							imageView.setImageResource(R.mipmap.tata_sky_logo);
						}
						else if (operator.contains("photon"))
						{
							imageView.setImageResource(R.mipmap.tata_photon_logo);
						}

						else
						{
							imageView.setImageResource(R.mipmap.tata_indicom_logo);
						}

					}
					else if (operator.contains("Uninor"))
					{
						imageView.setImageResource(R.mipmap.uninor_logo);
					}
					else if (operator.contains("Videocon"))
					{
						imageView.setImageResource(R.mipmap.videocon_logo);
					}
					else if (operator.contains("VIRGIN"))
					{
						imageView.setImageResource(R.mipmap.virgin_logo);
					}
					else if (operator.contains("VODAFONE"))
					{
						imageView.setImageResource(R.mipmap.vodafone_logo);
					}

					//For - DTH

					else if (operator.contains("DIGITAL"))
					{
						imageView.setImageResource(R.mipmap.airtel_logo);
					}

					else if (operator.contains("BIG"))
					{
						imageView.setImageResource(R.mipmap.big_tv_logo);
					}

					else if (operator.contains("DISH"))
					{
						imageView.setImageResource(R.mipmap.dish_tv_logo);
					}

					else if (operator.contains("SKY"))
					{
						imageView.setImageResource(R.mipmap.tata_sky_logo);
					}

					else if (operator.contains("D2H"))
					{
						imageView.setImageResource(R.mipmap.videocon_d2h_logo);
					}
				}




				// setting text
				String name  = contacts.get(position).getName();
				String mobile = contacts.get(position).getNumber();
				// An empty or null nickname falls back to the operator name; if that is also null,
				// the text view is left blank.
				if (name !=null && !name.equals(""))
				{
					nameTextView.setText(name);
				}
				else {
					nameTextView.setText(operator);
				}
				nameTextView.setTypeface(regularTypeface);


				// A null number leaves the row's number text as the layout defines it.
				if (mobile != null)
				{
					numberTextView.setText(mobile);
					numberTextView.setTypeface(regularTypeface);
				}

			}

			return v;
		}

	}



	// Image loading listener; one is created per row but never attached
	private static class ContactImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
		static {
			Collections.synchronizedList(new LinkedList<>());
		}
	}

	// OnClickListener to open the Add Contact page
	private OnClickListener addContactListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {

			// AddContact is started on top of this screen without finishing it.
			Intent intent = new Intent(SavedContacts.this, AddContact.class);
			startActivity(intent);


		}
	};



	// OnClickListener to refresh the saved contacts page
	private OnClickListener refreshListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {

			// Reload Contacts from the Server by calling loadContacts() method
			refreshFlag=1;

			// The list is cleared only when it has entries; loadContacts then clears the database
			// because refreshFlag is 1.
			if (contacts.size()!=0)
			{
				contacts.clear();
				// the list is told, so its next layout doesn't meet a count it wasn't given
				contactsListView.setAdapter(null);
			}
			loadContacts();



		}
	};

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
