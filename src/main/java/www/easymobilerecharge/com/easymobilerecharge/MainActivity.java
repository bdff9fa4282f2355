/*
 * Runs the home screen. onCreate only initialises the Facebook SDK and sets the layout, and every
 * onResume rebuilds the UI through initialize, which reloads the session tokens, user details and
 * cached balance from default shared preferences. onCreateOptionsMenu puts a balance view in the
 * action bar and, when both tokens are stored, starts a BalanceTask. Its background fetchBalance
 * posts the session to the server and writes the refreshed tokens, balance, status and FAQ state
 * back into preferences, which onPostExecute reads to update the balance or send the user to the
 * login screen. Drawer logout runs a LogoutTask the same way, and a watchdog thread cancels either
 * task after 20 seconds. Fields such as serverResponse, logoutResponse and prefsEditor are written
 * on background threads and read on the UI thread.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import androidx.core.view.MenuItemCompat;

import app.db.FavDbHelper;
import app.db.FaqDbHelper;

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

public class MainActivity extends AppCompatActivity
		implements
			NavigationView.OnNavigationItemSelectedListener
{
	/**
	 * Home tiles and their labels; all are looked up again in initialize on every resume, so they
	 * always point at the current layout's views.
	 */
	RelativeLayout mobileLayout, dthLayout, dataCardLayout, browsePlanLayout;
	TextView mobileTextView, dthTextView, dataCardTextView, specialOfferTextView, mobileBelowTextView,
			dthBelowTextView, dataCardBelowTextView, specialOfferBelowTextView, favoriteTextView, browsePlanTextView;
	ProgressDialog progressDialog;
	/**
	 * Session and device strings shared by the click listeners, the signatures and both HTTP
	 * requests. token1, token2, userId and balance come from preferences in initialize.
	 * balanceAuthKey and logoutAuthKey are computed just before their task starts. serverResponse
	 * and logoutResponse are set on the task threads and checked on the UI thread.
	 */
	String balanceAuthKey, selectedOperator, selectedCircle, logoutAuthKey, deviceId, deviceModel, androidVersion,
			internetType, network, deviceToken, serverResponse, logoutResponse, accessToken, imeiNumber, token1, token2, userId,
			balance;
	/**
	 * Kept as a field, not a local, so the circle dialog's item click can dismiss the operator
	 * dialog underneath it.
	 */
	Dialog operatorDialog;
	Button editButton;
	DrawerLayout drawerLayout;
	Typeface dialogBoldTypeface, dialogRegularTypeface, regularTypeface, boldTypeface;
	/**
	 * Lists copied from the string resources. The adapters and item-click handlers read them by
	 * list position, so a row's position is also its index here.
	 */
	ArrayList<String> operatorList, circleList;
	String[] circleNames, operatorNames;
	ImageView favoriteImage;
	FavDbHelper favDbHelper;
	ProgressBar balanceProgressBar;
	TextView balanceView;
	/**
	 * userEmail, mobileNumber and gmailAccessToken come from preferences. gmailAccessToken picks
	 * the Google sign-out branch in both logout paths. notificationCount holds the last value
	 * parsed from a response and is written back to preferences even when the server omits it.
	 */
	String userEmail, mobileNumber, gmailAccessToken, notificationCount;
	/**
	 * One editor over the default preferences, created in initialize. Edits made through it stay
	 * staged until the next commit on this same editor, and the logout paths clear all preferences
	 * through it.
	 */
	SharedPreferences.Editor prefsEditor;
	String appVersion;
	FaqDbHelper faqDbHelper;
	WebView adsWebView;
	PackageInfo packageInfo;
	String couponsSetting;
	private Context appContext;
	String referrerString;
	GoogleApiClient googleApiClient;
	String serverEmail, serverMobile;
	
	public MainActivity()
	{
		
		new String("Main Screen");
	}

	/**
	 * Ten logo resources indexed by list position in OperatorAdapter.getView, so the operator
	 * string array must list operators in the same order and have no more than ten entries, or
	 * getView throws ArrayIndexOutOfBoundsException.
	 */
	int[] operatorLogos = {R.mipmap.airtel_logo, R.mipmap.bsnl_logo, R.mipmap.idea_logo,
			R.mipmap.jio_logo, R.mipmap.mtnl_logo, R.mipmap.t24_logo, R.mipmap.tata_indicom_logo,
			R.mipmap.tata_indicom_logo, R.mipmap.uninor_logo, R.mipmap.vodafone_logo,

	};

	/*Intialize Ui Component */
	private void initialize()
	{
		/*Operator and circle names*/
		operatorNames = getResources().getStringArray(R.array.operator);
		circleNames = getResources().getStringArray(R.array.circle);
		// Mutable copies of the arrays. Both dialogs' adapters size themselves from these lists
		// and the click handlers read them by position.
		operatorList = new ArrayList<String>((Arrays.asList(operatorNames)));
		circleList = new ArrayList<String>((Arrays.asList(circleNames)));

		/* Fonts */
		dialogBoldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
		// Loaded here, ahead of the drawer loop below, because applyFont reads
		// dialogRegularTypeface while it restyles the menu titles.
		dialogRegularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");

		/* Database Scope */
		faqDbHelper = new FaqDbHelper(this);

		/* Custom Toolbar */
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The title and subtitle are blanked so that only the logo shows in the toolbar.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setTitle("");
		toolbar.setSubtitle("");
		toolbar.setLogo(R.mipmap.logo);

		/*Initialize Fav db*/
		favDbHelper = new FavDbHelper(this);

		/* Navigation Drawer */
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toggle links the drawer to the toolbar's navigation button. syncState then makes the
		// indicator match whether the drawer is currently open.
		androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
				this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawerLayout.setDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		/*Change font face of nav_drawer items*/
		Menu m = navigationView.getMenu();
		// Restyles every top-level drawer item and each item of any submenu it holds, replacing
		// each title with a spanned copy in the dialog font.
		for (int i = 0; i < m.size(); i++) {
			MenuItem mi = m.getItem(i);

			//for aapplying a font to subMenu ...
			SubMenu subMenu = mi.getSubMenu();
			if (subMenu != null && subMenu.size() > 0) {
				for (int j = 0; j < subMenu.size(); j++) {
					MenuItem subMenuItem = subMenu.getItem(j);
					applyFont(subMenuItem);
				}
			}
			applyFont(mi);
		}

		/* navigation header with the logged in user's email and mobile number */
		View header = navigationView.getHeaderView(0);
		TextView headerTextView = (TextView) header.findViewById(R.id.nav_useremail_textView);
		TextView headerMobileTextView = (TextView) header.findViewById(R.id.nav_usermobilenumber_textView);
		editButton = (Button) header.findViewById(R.id.edit_button);

		headerTextView.setTypeface(dialogRegularTypeface);

		// The edit button opens Profile and then closes the drawer, so the drawer is shut when the
		// user comes back.
		editButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MainActivity.this, Profile.class);
				startActivity(intent);
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				drawer.closeDrawer(Gravity.START);
			}
		});


		// The application context is also used by onNavigationItemSelected and BalanceTask to open
		// these same default preferences.
		appContext = getApplicationContext();
		Intent intent = getIntent();
		intent.getStringExtra("logout");
		intent.getStringExtra("home");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		prefsEditor = prefs.edit();


		// Each lookup returns null when the key is missing. On a fresh install both tokens are
		// therefore null, and onCreateOptionsMenu skips the balance request.
		userEmail = prefs.getString("userEmailID", null);
		mobileNumber = prefs.getString("mobile_no", null);
		gmailAccessToken = prefs.getString("gmail_accestoken", null);

		accessToken = prefs.getString("accestoken", null);
		deviceToken = prefs.getString("deviceToken", null);

		token2 = prefs.getString("token2", null);
		token1 = prefs.getString("token1", null);
		userId = prefs.getString("userid", null);
		balance = prefs.getString("balance", null);

		referrerString = prefs.getString("referrerString", null);

		balance = prefs.getString("balance", null);

		intent.getStringExtra("refresh");


		// readymade typeface
		boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
		regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");

		/* Google Analytics code */
		GlobalUrl application = (GlobalUrl) getApplication();
		// Sends a screen view on every resume, because initialize runs from onResume rather than
		// onCreate.
		Tracker mTracker = application.getTracker(GlobalUrl.TrackerType.APP_TRACKER);
		mTracker.setScreenName("MainActivity");
		mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

		/* set email in the navigation header */
		if (userEmail == null) {
			headerTextView.setText("No Email");
		}

		else {
			headerTextView.setText(userEmail);
		}
		if (mobileNumber != null) {
			headerMobileTextView.setText(mobileNumber);
		}
		else {
			headerMobileTextView.setText("");
		}
		
		/*Initialize Below TextViews*/
		mobileBelowTextView = (TextView) findViewById(R.id.mobile_textView_below);
		dthBelowTextView = (TextView) findViewById(R.id.dth_textView_below);
		dataCardBelowTextView = (TextView) findViewById(R.id.data_card_textView_below);
		specialOfferBelowTextView = (TextView) findViewById(R.id.special_offer_textView_below);

		 /* views references */
		mobileTextView = (TextView) findViewById(R.id.mobile_textView);
		dthTextView = (TextView) findViewById(R.id.dth_textView);
		dataCardTextView = (TextView) findViewById(R.id.data_card_textView);
		specialOfferTextView = (TextView) findViewById(R.id.special_offer_textView);

		favoriteTextView = (TextView) findViewById(R.id.favotite_textView);
		browsePlanTextView = (TextView) findViewById(R.id.browse_plan_textView);

		favoriteTextView.setTypeface(dialogRegularTypeface);
		browsePlanTextView.setTypeface(dialogRegularTypeface);

		mobileLayout = (RelativeLayout) findViewById(R.id.mobile_layout);
		dthLayout = (RelativeLayout) findViewById(R.id.dth_layout);
		dataCardLayout = (RelativeLayout) findViewById(R.id.data_card_layout);

		RelativeLayout special_offerLayout = (RelativeLayout) findViewById(R.id.special_offer_layout);

		ImageView browsePlanImage = (ImageView) findViewById(R.id.browse_plan_image);
		favoriteImage = (ImageView) findViewById(R.id.favorite_numbers);

		browsePlanLayout = (RelativeLayout) findViewById(R.id.brose_plan_layout);
		adsWebView = (WebView) findViewById(R.id.ads_WebView);

		// Each tile gets a field listener; the favourites image opens the saved contacts screen.
		mobileLayout.setOnClickListener(mobileRechargeClickListener);
		dthLayout.setOnClickListener(dthClickListener);
		dataCardLayout.setOnClickListener(dataCardClickListener);
		browsePlanLayout.setOnClickListener(browsePlanClickListener);
		favoriteImage.setOnClickListener(favoriteClickListener);

		 /* set fonts */
		mobileBelowTextView.setTypeface(regularTypeface);
		dthBelowTextView.setTypeface(regularTypeface);
		dataCardBelowTextView.setTypeface(regularTypeface);
		specialOfferBelowTextView.setTypeface(regularTypeface);

		mobileTextView.setTypeface(boldTypeface);
		dthTextView.setTypeface(boldTypeface);
		dataCardTextView.setTypeface(boldTypeface);
		specialOfferTextView.setTypeface(boldTypeface);

		// A transparent background lets the layout behind the banner show through before and
		// around the loaded page.
		adsWebView.setBackgroundColor(Color.TRANSPARENT);

		/*Device Informations*/
		network = "";
		// network and imeiNumber are fixed values. They are sent as the network and imei_no form
		// fields, and imeiNumber is also part of the logout signature input.
		imeiNumber = "1000";
		// ANDROID_ID from the secure settings is sent as device_id and is part of the logout
		// signature input.
		deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		deviceModel = Build.MODEL;
		androidVersion = Build.VERSION.RELEASE;
		try {
			// Looks up this app's own package. Its versionName is used in both signatures, in the
			// vers form field and in the banner request.
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		appVersion = packageInfo.versionName;
		// JavaScript is enabled for the banner page. The session tokens, user id and version are
		// concatenated into the query string, so a null value appears as the text null.
		adsWebView.getSettings().setJavaScriptEnabled(true);
		adsWebView.loadUrl("https://www.topupservice.example/app_banner.php?token1=" + token1 + "&token2=" + token2
				+ "&userid=" + userId + "&app_ver=" + appVersion);
	}

	@Override
	public void onBackPressed()
	{
		// Back sends the user to the launcher's home screen in a new task instead of finishing, so
		// this activity stays in the back stack.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The SDK is initialised before the layout is set. All view wiring waits for onResume, so
		// views are not looked up here.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_main);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{

		// Every branch except home and logout opens a screen. Whatever was chosen, the drawer is
		// closed afterwards, and returning true marks the item as selected.
		int id = item.getItemId();

		if (id == R.id.nav_home) {
			// Already on the home screen
		}
		else if (id == R.id.nav_wallet) {
			Intent intent = new Intent(MainActivity.this, AddMoney.class);
			startActivity(intent);
		}
		else if (id == R.id.nav_orders) {
			Intent intent = new Intent(MainActivity.this, MyOrder.class);
			startActivity(intent);
		}
		else if (id == R.id.nav_fav) {
			Intent intent = new Intent(MainActivity.this, SavedContacts.class);
			startActivity(intent);
		}
		else if (id == R.id.nav_profile) {

			Intent intent = new Intent(MainActivity.this, Profile.class);
			startActivity(intent);
		}
		else if (id == R.id.nav_contact) {
			Intent intent = new Intent(MainActivity.this, ContactUs.class);
			// The FAQ time stored by fetchBalance is forwarded as the datetime extra only when
			// present; before the first successful balance response no extra is added.
			String FAQUpdateDatetime = PreferenceManager.getDefaultSharedPreferences(appContext).getString("faqupdatetime", null);
			if (FAQUpdateDatetime != null) {
				intent.putExtra("datetime", FAQUpdateDatetime);
			}
			startActivity(intent);
		}
		else if (id == R.id.nav_logout) {
			// Starts the online or offline logout path; see logout for how each signs the user
			// out.
			logout();
		}
		else if (id == R.id.termsCondition) {
			Intent intent = new Intent(this, Message_Webview.class);
			// Both policy items reuse one web-view screen and pass the page to show through the
			// policy_url extra.
			intent.putExtra("policy_url", "https://www.topupservice.example/term.php");
			startActivity(intent);
		}
		else if (id == R.id.privacy_policy) {
			Intent intent = new Intent(this, Message_Webview.class);
			intent.putExtra("policy_url", "https://www.topupservice.example/privacy.php");
			startActivity(intent);
		}

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(Gravity.START);
		return true;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);

		// The search item's action view is replaced with a custom layout that holds the balance
		// text and a progress bar.
		MenuItem menuItem = menu.findItem(R.id.action_search);
		MenuItemCompat.setActionView(menuItem, R.layout.test_layout);

		RelativeLayout menu_item_link = (RelativeLayout) MenuItemCompat.getActionView(menuItem);

		// These views must be assigned before checkBalance runs, because execute calls
		// BalanceTask.onPreExecute synchronously on this thread and that method shows
		// balanceProgressBar.
		balanceView = (TextView) menu_item_link.findViewById(R.id.balance_textView);
		balanceProgressBar = (ProgressBar) menu_item_link.findViewById(R.id.balance_progressBar);

		// The balance is requested only when both tokens were found in preferences by initialize.
		if (token1 != null && token2 != null) {


			/*Check Balance*/
			checkBalance();
		}
		// The cached balance is shown at once. BalanceTask later replaces it only when the
		// response status is exactly 1 with an empty message.
		if (balance != null) {
			balanceView.setText("\u20B9"+balance);
		}

		balanceView.setTypeface(dialogRegularTypeface);
		// Tapping the balance view opens the add-money screen.
		menuItem.getActionView().setOnClickListener(addMoneyClickListener);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		FirebaseAnalytics.getInstance(this);
		// Rebuilding on each resume picks up values that fetchBalance or other screens wrote to
		// preferences, such as rotated tokens, email and mobile number.
		initialize();
	}

	private View.OnClickListener
			addMoneyClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					Intent intent = new Intent(MainActivity.this, AddMoney.class);
					startActivity(intent);
				}
			};
	/*onClicklistener for mobile prepaid*/
	private View.OnClickListener
			mobileRechargeClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					// Each service tile opens its screen with a marker extra plus the current
					// token1, token2, userId and balance fields as extras.
					Intent intent = new Intent(MainActivity.this, MobileRechargeActivity.class);
					intent.putExtra("tab_selected", "tab_selected");
					intent.putExtra("token1", token1);
					intent.putExtra("token2", token2);
					intent.putExtra("userid", userId);
					intent.putExtra("balance", balance);
					startActivity(intent);
				}
			};
	/*onClicklistener for dthLayout*/
	private View.OnClickListener
			dthClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					Intent intent = new Intent(MainActivity.this, DthScreenActivity.class);
					intent.putExtra("tab_selected1", "tab_selected1");
					intent.putExtra("token1", token1);
					intent.putExtra("token2", token2);
					intent.putExtra("userid", userId);
					intent.putExtra("balance", balance);
					startActivity(intent);
				}
			};
	/*onClicklistener for dataCardLayout*/
	private View.OnClickListener
			dataCardClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					Intent intent = new Intent(MainActivity.this, DataCardScreenActivity.class);
					intent.putExtra("tab_selected2", "tab_selected2");
					intent.putExtra("token1", token1);
					intent.putExtra("token2", token2);
					intent.putExtra("userid", userId);
					intent.putExtra("balance", balance);
					startActivity(intent);
				}
			};

	/*onClicklistener for browsePlanLayout*/
	private View.OnClickListener
			browsePlanClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					// Opens the operator list. Choosing an operator then opens the circle list,
					// and choosing a circle opens the plan screen.
					showOperatorDialog();
				}
			};

	/*onClicklistner for favorite Numbers*/
	private View.OnClickListener
			favoriteClickListener =
			new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					Intent intent = new Intent(MainActivity.this, SavedContacts.class);
					startActivity(intent);
				}
			};

	/*Check the connection and fetch the current balance*/
	private boolean checkBalance()
	{
		// Requires an active network that is both available and connected. Otherwise it shows a
		// toast, hides the banner and returns false without any request.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);

		if (connectivityManager.getActiveNetworkInfo() != null &&
				connectivityManager.getActiveNetworkInfo().isAvailable() &&
				connectivityManager.getActiveNetworkInfo().isConnected()) {
			// A banner hidden by an earlier failure or timeout is shown again once the network is
			// back.
			if (adsWebView.getVisibility() == View.INVISIBLE) {
				adsWebView.setVisibility(View.VISIBLE);
			}
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(
					Context.CONNECTIVITY_SERVICE);
			// internetType becomes "1" for connected Wi-Fi and "2" for connected mobile data, with
			// Wi-Fi winning when both are connected. If neither matches, it keeps its previous
			// value, which is null on the first run.
			NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			/*get type of internet : Wifi or Mobile Data*/
			if (mWifi.isAvailable() && (mWifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) ) {
				internetType = "1";
			}
			else if (mMobile.isAvailable() && (mMobile.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) ) {
				internetType = "2";
			}

			/*New Balance Task*/
			balanceAuthKey = GlobalUrl.buildSignature("balance", "", appVersion, GlobalUrl.timestamp, userId, token1, token2);
			final BalanceTask backgroundBalanceTask = new BalanceTask();
			backgroundBalanceTask.execute();
			/*Cancel BalanceTask after 20 Seconds*/
			new Thread()
			{
				public void run()
				{
					try {
						backgroundBalanceTask.get(20000, TimeUnit.MILLISECONDS);
					}
					catch (Exception e) {

						backgroundBalanceTask.cancel(true);
						MainActivity.this.runOnUiThread(new Runnable()
						{
							public void run()
							{
								if (balanceProgressBar.getVisibility() == View.VISIBLE) {
									balanceProgressBar.setVisibility(View.GONE);
								}

								adsWebView.setVisibility(View.INVISIBLE);
							}
						});
					}
				}
			}.start();

			return true;
		}
		else {

			Toast.makeText(MainActivity.this, "Internet Connection Not Present", Toast.LENGTH_SHORT).show();
			adsWebView.setVisibility(View.INVISIBLE);
			return false;
		}
	}
	private boolean logout()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);

		// Online, the server is told first and LogoutTask signs out locally only after a response
		// body arrives. Offline, favourites and preferences are cleared locally at once and false
		// is returned.
		if (connectivityManager.getActiveNetworkInfo() != null &&
				connectivityManager.getActiveNetworkInfo().isAvailable() &&
				connectivityManager.getActiveNetworkInfo().isConnected()) {

			/*New Logout Task*/
			logoutAuthKey = GlobalUrl.buildSignature("logout", deviceToken+imeiNumber+deviceId+deviceModel, appVersion, GlobalUrl.timestamp, userId, token1, token2);
			final LogoutTask backgroundLogoutTask = new LogoutTask();
			backgroundLogoutTask.execute();
			/*Cancel LogoutTask after 20 Seconds*/
			new Thread()
			{
				public void run()
				{
					try {
						backgroundLogoutTask.get(20000, TimeUnit.MILLISECONDS);
					}
					catch (Exception e) {

						backgroundLogoutTask.cancel(true);
						try {
							MainActivity.this.runOnUiThread(new Runnable()
							{
								public void run()
								{

								}
							});
						}
						catch (Exception e2) {
						}
					}
				}
			}.start();

			return true;
		}
		else {

			// Three sign-out branches, chosen in order: a stored accessToken logs out of Facebook;
			// otherwise a stored gmailAccessToken signs out through googleApiClient and clears
			// preferences only in the async callback; otherwise preferences are just cleared. Each
			// ends on the login screen with the logout extra.
			if (favDbHelper != null) {
				favDbHelper.clearFavorites();
			}

			if (accessToken != null) {
				LoginManager.getInstance().logOut();
				prefsEditor.clear().commit();
				Intent intent = new Intent(this, LoginMainActivity.class);
				intent.putExtra("logout", "logout");
				startActivity(intent);
				Toast.makeText(MainActivity.this, "Logout Successfully", Toast.LENGTH_LONG).show();
			}
			else if (gmailAccessToken != null) {
				com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>()
				{
					@Override
					public void onResult(Status status)
					{
						prefsEditor.clear().commit();
						Intent intent = new Intent(MainActivity.this, LoginMainActivity.class);
						intent.putExtra("logout", "logout");
						startActivity(intent);
						Toast.makeText(MainActivity.this, "Logout Successfully", Toast.LENGTH_LONG).show();
					}
				});
			}
			else {

				prefsEditor.clear().commit();
				Intent intent = new Intent(this, LoginMainActivity.class);
				intent.putExtra("logout", "logout");
				startActivity(intent);
				Toast.makeText(MainActivity.this, "Logout Successfully", Toast.LENGTH_LONG).show();
			}
			return false;
		}
	}
	@Override
	public void onStart()
	{
		super.onStart();
		// Configure Google sign-in and connect the API client
		GoogleSignInOptions gso = new com.google.android.gms.auth.api.signin.GoogleSignInOptions.Builder(
				com.google.android.gms.auth.api.signin.GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();

		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
		builder.addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso);
		googleApiClient = builder.build();
		googleApiClient.connect();
	}	
	/*Saving Response of LogoutTask*/
	public void saveBalanceResponse(String result)
	{
		// Called from sendLogout on the LogoutTask thread. Statuses are tested with contains, so a
		// status of "12" matches both the "1" and "2" branches. Unlike fetchBalance, it does not
		// store bal_status.
		try {

			JSONObject balanceJsonObject = new JSONObject(result);
			JSONObject childBalanceJsonObject = balanceJsonObject.getJSONObject("record");
			String status = childBalanceJsonObject.getString("status");
			String message = childBalanceJsonObject.getString("message");
			prefsEditor.putString("bal_message", message);

			if (status.contains("1")) {
				// These locals shadow the activity fields of the same names, so only preferences
				// receive the new values and the fields stay as initialize loaded them.
				String token1 = null, token2 = null, userId = null, balance = null;

				String loginDetail = childBalanceJsonObject.getString("login_detail");
				JSONObject jsonObject = new JSONObject(loginDetail);
				if (loginDetail != null) {
					token1 = jsonObject.getString("token_1");
					token2 = jsonObject.getString("token_2");
					userId = jsonObject.getString("user_id");
					balance = jsonObject.getString("balance");

					if (jsonObject.has("notification_count")) {
						notificationCount = jsonObject.getString("notification_count");
					}
					// The value is discarded, but getString throws JSONException when modify_time
					// is absent, which skips the writes below and lands in the catch.
					jsonObject.getString("modify_time");
					if (jsonObject.has("coupons_setting")) {
						couponsSetting = jsonObject.getString("coupons_setting");
						prefsEditor.putString("coupons_setting", couponsSetting);
					}

					prefsEditor.putString("token1", token1);
					prefsEditor.putString("token2", token2);
					prefsEditor.putString("balance", balance);
					prefsEditor.putString("bal_message", message);
					prefsEditor.putString("userid", userId);
					prefsEditor.putString("notification_count", notificationCount);
					prefsEditor.commit();
				}
			}
			if (status.contains("2")) {
				prefsEditor.putString("bal_message", message);
				prefsEditor.commit();
			}

			// Commits anything still staged, including bal_message when status matches neither
			// branch.
			prefsEditor.commit();

		}
		catch (JSONException e) {
			// On malformed JSON or a missing key, the stack trace is printed. Edits already staged
			// on prefsEditor are not lost; the next commit on that editor writes them.
			e.printStackTrace();
		}
	}
	/*AsyncTask For Checking Token*/
	class BalanceTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... voids)
		{
			// The HTTP request runs on the AsyncTask worker thread; all results come back through
			// fields and preferences, not through the return value.
			fetchBalance();
			return null;
		}

		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// Hides the progress bar unless the activity is finishing. onPostExecute already runs
			// on the UI thread, so the runOnUiThread call below runs its runnable immediately.
			if (!isFinishing()) {
				if (null != balanceProgressBar && balanceProgressBar.getVisibility() == View.VISIBLE) {
					balanceProgressBar.setVisibility(View.GONE);
				}
			}
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// custom_ui Task after recieved response
					if (serverResponse != null) {
						final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
						SharedPreferences.Editor prefsEditor = prefs.edit();

						String message_response = prefs.getString("bal_message", null);
						String status = prefs.getString("bal_status", null);

						String userBalance = prefs.getString("balance", null);
						prefs.getString("notification_count", null);
						// Status rules: exactly "2" toasts the message; containing "3" toasts a
						// non-empty message; containing "4" clears preferences and opens login;
						// exactly "1" with an empty message shows the stored balance. Example:
						// status "1" with message "" updates the text, while "1" with a non-empty
						// message leaves the cached value.
						if (status != null) {
							if (status.equals("2") && !message_response.equals("")) {
								Toast.makeText(
										MainActivity.this, "" + message_response, Toast.LENGTH_SHORT).show();
							}
							if (status.contains("3") && message_response != null && !message_response.equals("")) {
								Toast.makeText(
										MainActivity.this, "" + message_response, Toast.LENGTH_SHORT).show();
							}

							if (status.contains("4")) {
								prefsEditor.clear().commit();
								Intent intent = new Intent(MainActivity.this, LoginMainActivity.class);
								intent.putExtra("logout", "logout");
								startActivity(intent);
								if (message_response != null) {
									Toast.makeText(
											MainActivity.this, "" + message_response, Toast.LENGTH_SHORT).show();
								}
							}
							if (status.equals("1") && message_response != null && message_response.equals("")) {
								balanceView.setText("\u20B9"+userBalance);
							}
						}
					}
				}
			});
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Runs synchronously inside execute on the UI thread, so balanceProgressBar must
			// already have been assigned by onCreateOptionsMenu.
			balanceProgressBar.setVisibility(View.VISIBLE);
		}
	}
	/*AsyncTask For Logout*/
	class LogoutTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... voids)
		{
			// Runs sendLogout on the worker thread; logoutResponse reports whether a body arrived.
			sendLogout();
			return null;
		}
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// Dismisses the blocking dialog shown by onPreExecute, unless the activity is
			// finishing.
			if (!isFinishing()) {
				if (null != progressDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			try {
				if (MainActivity.this == null) {
					return;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Local sign-out happens only when a response body arrived; a network error
					// leaves the user signed in on this screen. The branches match the offline
					// path in logout, plus a FirebaseAuth sign-out in the first two.
					if (logoutResponse != null) {
						if (favDbHelper != null) {
							favDbHelper.clearFavorites();
						}

						if (accessToken != null) {
							FirebaseAuth.getInstance().signOut();
							LoginManager.getInstance().logOut();
							prefsEditor.clear().commit();
							Intent intent = new Intent(MainActivity.this, LoginMainActivity.class);
							intent.putExtra("logout", "logout");
							startActivity(intent);
							Toast.makeText(MainActivity.this, "Logout Successfully", Toast.LENGTH_LONG).show();
						}
						else if (gmailAccessToken != null) {
							com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>()
							{
								@Override
								public void onResult(com.google.android.gms.common.api.Status status)
								{
									FirebaseAuth.getInstance().signOut();
									prefsEditor.clear().commit();
									Intent intent = new Intent(MainActivity.this, LoginMainActivity.class);
									intent.putExtra("logout", "logout");
									startActivity(intent);
									Toast.makeText(MainActivity.this, "Logout Successfully", Toast.LENGTH_LONG).show();
								}
							});
						}
						else {
							prefsEditor.clear().commit();
							Intent intent = new Intent(MainActivity.this, LoginMainActivity.class);
							intent.putExtra("logout", "logout");
							startActivity(intent);
							Toast.makeText(MainActivity.this, "Logout Successfully", Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(MainActivity.this,ProgressDialog.THEME_HOLO_LIGHT);
			progressDialog.setMessage("Waiting...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	/*Show Circle For Selected Operator*/
	public void showCircleDialog()
	{
		// Opened only from an operator row click, so operatorDialog is showing beneath this
		// dialog.
		final Dialog dialog = new Dialog(MainActivity.this, R.style.AppTheme_NoActionBar);
		dialog.setContentView(R.layout.circle_list);
		ListView operator_listView = (ListView) dialog.findViewById(R.id.circle_listView);
		Button operator_bck_button = (Button) dialog.findViewById(R.id.circle_bck_button);
		TextView circle_textView = (TextView) dialog.findViewById(R.id.textView_circle);

		circle_textView.setTypeface(dialogBoldTypeface);
		final CircleAdapter adapter = new CircleAdapter();
		operator_listView.setAdapter(adapter);
		operator_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
			{
				// The chosen circle and the operator stored earlier go to the plan screen. Both
				// dialogs are then dismissed, so returning from that screen lands on the home
				// screen.
				selectedCircle = circleList.get(position).toString();
				Intent intent = new Intent(MainActivity.this, TabsViewplan.class);
				intent.putExtra("operator", selectedOperator);
				intent.putExtra("circle", selectedCircle);
				startActivity(intent);
				operatorDialog.dismiss();
				dialog.dismiss();
			}
		});
		operator_bck_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Back closes only the circle list, leaving the operator list open to pick again.
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/*Show Operator list for browsing plans*/
	public void showOperatorDialog()
	{
		// Assigned to the field so the circle dialog can dismiss it after a circle is chosen.
		operatorDialog = new Dialog(MainActivity.this, R.style.AppTheme_NoActionBar);
		operatorDialog.setContentView(R.layout.operator_list);
		ListView operator_listView = (ListView) operatorDialog.findViewById(R.id.operator_listView);
		Button operator_bck_button = (Button) operatorDialog.findViewById(R.id.operator_bck_button);
		TextView operator_textView = (TextView) operatorDialog.findViewById(R.id.textView_operator);

		operator_textView.setTypeface(dialogBoldTypeface);
		final OperatorAdapter adapter = new OperatorAdapter();
		operator_listView.setAdapter(adapter);
		operator_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// The operator name is read by position from operatorList, the same list the
				// adapter displays.
				selectedOperator = operatorList.get(position).toString();
				showCircleDialog();
			}
		});
		operator_bck_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				operatorDialog.dismiss();
			}
		});
		operatorDialog.show();
	}
	/*Request Balance From Server*/
	public void fetchBalance()
	{

		// Builds a form-encoded POST to GlobalUrl.detailUrl on the BalanceTask thread. It carries
		// the session, device details, the timestamp as rkey and balanceAuthKey as authkey.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(GlobalUrl.detailUrl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("type", "balance"));
			nameValuePairs.add(new BasicNameValuePair("token_1", token1));
			nameValuePairs.add(new BasicNameValuePair("token_2", token2));
			nameValuePairs.add(new BasicNameValuePair("userid", userId));
			nameValuePairs.add(new BasicNameValuePair("nid", deviceToken));
			nameValuePairs.add(new BasicNameValuePair("req_page", "home"));
			// internetType and the other device fields were filled by initialize and checkBalance
			// before the task started.
			nameValuePairs.add(new BasicNameValuePair("internet", internetType));
			nameValuePairs.add(new BasicNameValuePair("network", network));
			nameValuePairs.add(new BasicNameValuePair("imei_no", imeiNumber));
			nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
			nameValuePairs.add(new BasicNameValuePair("device_model", deviceModel));
			nameValuePairs.add(new BasicNameValuePair("android_version", androidVersion));			
			nameValuePairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));
			nameValuePairs.add(new BasicNameValuePair("vers", appVersion));
			nameValuePairs.add(new BasicNameValuePair("authkey", balanceAuthKey));
			nameValuePairs.add(new BasicNameValuePair("class_name", "Main"));
			nameValuePairs.add(new BasicNameValuePair("class_name", "Main"));
			nameValuePairs.add( new BasicNameValuePair("reffer_value", referrerString));
			nameValuePairs.add(new BasicNameValuePair("coupons_setting", "1"));
			nameValuePairs.add(new BasicNameValuePair("push_notification", "1"));

			String FAQUpdateTime = null;
			// All pairs are URL-encoded into the request body.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				String result = GlobalUrl.readStream(instream);
				// BalanceTask checks only that serverResponse is non-null.
				serverResponse = result;

				try {

					JSONObject balanceJsonObject = new JSONObject(result);
					JSONObject childBalanceJsonObject = balanceJsonObject.getJSONObject("record");
					String status = childBalanceJsonObject.getString("status");
					String message = childBalanceJsonObject.getString("message");
					// bal_message and bal_status are staged on the field editor;
					// BalanceTask.onPostExecute reads them back from preferences after the commit
					// below.
					prefsEditor.putString("bal_message", message);
					prefsEditor.putString("bal_status", status);
					if (status.contains("1")) {
						// These locals shadow the activity fields, so rotated tokens reach only
						// preferences; the fields are refreshed on the next onResume through
						// initialize.
						String token1 = null, token2 = null, userId = null, balance = null;
						String login_detail = childBalanceJsonObject.getString("login_detail");
						JSONObject jsonObject = new JSONObject(login_detail);
						if (login_detail != null) {
							token1 = jsonObject.getString("token_1");
							token2 = jsonObject.getString("token_2");
							userId = jsonObject.getString("user_id");
							balance = jsonObject.getString("balance");
							// getString throws when faqupdatetime is absent, so a success record
							// without it skips every write in this block.
							FAQUpdateTime = jsonObject.getString("faqupdatetime");
							final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
							// A second, local editor shadows the field editor inside this block.
							// It commits at the end of the block, and the field editor's staged
							// bal_status and bal_message commit afterwards.
							SharedPreferences.Editor prefsEditor = prefs.edit();
							String FAQUpdate = prefs.getString("faqupdatetime", null);
							SQLiteDatabase db = faqDbHelper.getWritableDatabase();
							String countQuery = "Select count(*) From FaqTable";
							// The row count of FaqTable and the stored time decide the FAQ cache
							// state.
							Cursor cursor = db.rawQuery(countQuery, null);
							cursor.moveToFirst();
							int count = cursor.getInt(0);
							// update is "1" only when the table has rows and the stored time
							// equals the server's. Example: 12 rows and matching times keeps the
							// rows. Different times, no stored time or an empty table set update
							// to "0", store the new time and clear the FAQs.
							if (count > 0) {
								if (FAQUpdate != null) {
									if (FAQUpdate.equals(FAQUpdateTime)) {
										prefsEditor.putString("update", "1");
									}
									else {
										prefsEditor.putString("update", "0");
										prefsEditor.putString("faqupdatetime", FAQUpdateTime);
										FaqDbHelper fb = new FaqDbHelper(MainActivity.this);
										fb.clearFaqs();
									}
								}
								else {
										prefsEditor.putString("update", "0");
										prefsEditor.putString("faqupdatetime", FAQUpdateTime);
										FaqDbHelper fb = new FaqDbHelper(MainActivity.this);
										fb.clearFaqs();
								}

							}
							else {
								prefsEditor.putString("update", "0");
								prefsEditor.putString("faqupdatetime", FAQUpdateTime);
								FaqDbHelper fb = new FaqDbHelper(MainActivity.this);
								fb.clearFaqs();
							}
							// When notification_count is absent, the field keeps its previous
							// value and that value is still written below.
							if (jsonObject.has("notification_count")) {
								notificationCount = jsonObject.getString("notification_count");
							}

							if (jsonObject.has("coupons_setting")) {
								couponsSetting = jsonObject.getString("coupons_setting");
								prefsEditor.putString("coupons_setting", couponsSetting);
							}
							// A server email or mobile overwrites the values that initialize shows
							// in the drawer header on the next resume.
							if (jsonObject.has("email")) {
								serverEmail = jsonObject.getString("email");
								prefsEditor.putString("userEmailID", serverEmail);
							}
							if (jsonObject.has("mobile")) {
								serverMobile = jsonObject.getString("mobile");
								prefsEditor.putString("mobile_no", serverMobile);
							}
							// The server's tokens replace the stored ones, so the next request and
							// the next initialize use the new pair.
							prefsEditor.putString("token1", token1);
							prefsEditor.putString("token2", token2);
							prefsEditor.putString("balance", balance);
							prefsEditor.putString("bal_message", message);
							prefsEditor.putString("userid", userId);
							prefsEditor.putString("notification_count", notificationCount);
							prefsEditor.commit();
						}
					}
					// A status containing "2" commits only the message, leaving tokens and balance
					// unchanged.
					if (status.contains("2")) {
						prefsEditor.putString("bal_message", message);
						prefsEditor.commit();
					}
					prefsEditor.commit();

				}
				catch (JSONException e) {
					// A parse failure leaves the staged edits on the field editor uncommitted
					// until its next commit.
					e.printStackTrace();
				}
			}
		}
		catch (ClientProtocolException e) {
		}
		catch (IOException e) {
		}
	}	
	/*Send Logout Request To Server*/
	public void sendLogout()
	{

		// Same form POST as fetchBalance with type logout, logoutAuthKey as authkey and without
		// req_page, class_name or coupons_setting.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(GlobalUrl.detailUrl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("type", "logout"));
			nameValuePairs.add(new BasicNameValuePair("token_1", token1));
			nameValuePairs.add(new BasicNameValuePair("token_2", token2));
			nameValuePairs.add(new BasicNameValuePair("userid", userId));
			nameValuePairs.add(new BasicNameValuePair("nid", deviceToken));
			nameValuePairs.add(new BasicNameValuePair("internet", internetType));
			nameValuePairs.add(new BasicNameValuePair("network", network));
			nameValuePairs.add(new BasicNameValuePair("imei_no", imeiNumber));
			nameValuePairs.add(new BasicNameValuePair("device_id", deviceId));
			nameValuePairs.add(new BasicNameValuePair("device_model", deviceModel));
			nameValuePairs.add(new BasicNameValuePair("android_version", androidVersion));
			nameValuePairs.add(new BasicNameValuePair("rkey", GlobalUrl.timestamp));			
			nameValuePairs.add(new BasicNameValuePair("vers", appVersion));
			nameValuePairs.add(new BasicNameValuePair("authkey", logoutAuthKey));
			nameValuePairs.add(new BasicNameValuePair("reffer_value",referrerString));			
			nameValuePairs.add(new BasicNameValuePair("push_notification", "1"));
			
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				String result = GlobalUrl.readStream(instream);
				// logoutResponse becomes non-null, which lets LogoutTask sign out locally.
				// saveBalanceResponse then writes tokens into preferences that LogoutTask's
				// successful paths clear again.
				logoutResponse = result;
				saveBalanceResponse(result);
			}
		}
		catch (ClientProtocolException e) {
		}
		catch (IOException e) {
		}
	}	
	/*Operator Adapter Class*/
	public class OperatorAdapter extends BaseAdapter
	{
		public OperatorAdapter()
		{
		}

		@Override
		public int getCount()
		{
			// The row count follows operatorList. getItem and getItemId return placeholders
			// because the click handlers read operatorList by position directly.
			return operatorList.size();
		}
		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A fresh row is inflated for every call and convertView is not reused.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View circle_view = inflater.inflate(R.layout.custom_operator, null);
			ImageView operator_imageView = (ImageView) circle_view.findViewById(R.id.custom_operator_imageView);
			TextView operator_textView = (TextView) circle_view.findViewById(R.id.custom_operator_textView);

			operator_textView.setText(operatorList.get(position).toString());
			operator_textView.setTypeface(dialogRegularTypeface);
			// The logo is taken by the same position, relying on operatorLogos matching the
			// operator array's order.
			operator_imageView.setImageResource(operatorLogos[position]);
			return circle_view;
		}
	}
	/*Circle Adapter Class*/
	public class CircleAdapter extends BaseAdapter
	{
		public CircleAdapter()
		{
		}

		@Override
		public int getCount()
		{

			// The row count follows circleList; click handling reads circleList by position, not
			// through getItem.
			return circleList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates a new row every call; each row shows only the circle name in the dialog
			// font.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View circle_view = inflater.inflate(R.layout.custom_cirle, null);

			TextView circle_textView = (TextView) circle_view.findViewById(R.id.custom_circle_textView);
			circle_textView.setText(circleList.get(position).toString());
			circle_textView.setTypeface(dialogRegularTypeface);
			return circle_view;
		}
	}
    /*Apply Font On Navigation Drawer*/
	private void applyFont(final MenuItem item) {
		// Wraps the whole title in a span carrying dialogRegularTypeface, which must already be
		// loaded. The inclusive flags extend the span over text inserted at either end.
		SpannableString s = new SpannableString(item.getTitle());
		s.setSpan(new CustomTypefaceSpan("", dialogRegularTypeface), 0, s.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		item.setTitle(s);
	}

	/**
	 * TypefaceSpan that applies a given Typeface object instead of looking up a font family; the
	 * empty family passed to super is not used for drawing.
	 */
	public class CustomTypefaceSpan extends TypefaceSpan {

		private final Typeface typeface;

		public CustomTypefaceSpan(String family, Typeface typeface) {
			super(family);
			this.typeface = typeface;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Drawing and measuring both apply the same typeface, so measured widths match the
			// drawn glyphs.
			applyCustomTypeFace(ds, this.typeface);
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			applyCustomTypeFace(paint, this.typeface);
		}

		private void applyCustomTypeFace(Paint paint, Typeface tf) {
			int oldStyle;
			Typeface old = paint.getTypeface();
			// A paint with no typeface is treated as normal style, 0.
			if (old == null) {
				oldStyle = 0;
			} else {
				oldStyle = old.getStyle();
			}

			// fake holds the styles the paint had that the new typeface lacks. Example: old style
			// BOLD (1) with a normal typeface (0) gives 1 & ~0 = 1, so bold is faked; with a bold
			// typeface it gives 1 & ~1 = 0, so nothing is faked.
			int fake = oldStyle & ~tf.getStyle();
			if ((fake & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			}

			if ((fake & Typeface.ITALIC) != 0) {
				// Italic is faked by skewing the text by -0.25 horizontally.
				paint.setTextSkewX(-0.25f);
			}

			paint.setTypeface(tf);
		}

	}
}
