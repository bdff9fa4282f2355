/*
 * Shows the result of a recharge order in a WebView. onCreate chooses the page from intent extras,
 * in this order: an order response when pay_status, order_key and order_no are all present, then a
 * caller-supplied weburl, then an order looked up by rc_id. The user id comes from default
 * SharedPreferences, and the app version is appended to every URL. Both the back key and the back
 * button open MainActivity and finish this screen instead of returning to the caller. The progress
 * bar tracks loading, and any load error closes the activity.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class RechargeStatusWebView extends Activity {
	Button backButton;
	TextView backTextView;
	WebView webView;
	PackageInfo packageInfo;
	ProgressBar progressBar;
	/**
	 * Lets the chrome client set the activity's window progress.
	 */
	final Activity activity = this;
	Typeface boldTypeface;
	String userId, orderNo, appVersion;
	String payStatus;
	String orderKey;
	String webUrl;
	private Context appContext;

	@Override
	public void onBackPressed() {
		// Opens MainActivity and finishes, instead of stepping back through WebView history or
		// returning to the calling screen.
		Intent intent = new Intent(RechargeStatusWebView.this,
				MainActivity.class);
		startActivity(intent);
		finish();
	}

	/** Called when the activity is first created. */
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transaction_webview);
		FirebaseAnalytics.getInstance(this);
		appContext = this.getApplicationContext();
		backButton = (Button) findViewById(R.id.transaction_back_btn);
		progressBar = (ProgressBar) findViewById(R.id.transaction_progressBar);
		backTextView = (TextView) findViewById(R.id.transaction_back_text_view);
		webView = (WebView) findViewById(R.id.transaction_webView);
		boldTypeface = Typeface.createFromAsset(getAssets(),
				"ptsans_bold.ttf");
		Typeface.createFromAsset(getAssets(), "ptsans.ttf");
		backTextView.setTypeface(boldTypeface);
		backButton.setOnClickListener(backClickListener);
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appVersion = packageInfo.versionName;
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		userId = sharedPreferences.getString("userid", null);
		Intent intent = getIntent();
		// All four extras are optional; which ones are present decides the URL below.
		webUrl = intent.getStringExtra("weburl");
		payStatus = intent.getStringExtra("pay_status");
		orderKey = intent.getStringExtra("order_key");
		orderNo = intent.getStringExtra("order_no");
		AndroidBridge androidBridge = new AndroidBridge(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(androidBridge, "android");
		webView.getSettings().setDomStorageEnabled(true);
		// The non-short-circuit & still requires all three to be non-null. pay_status is only
		// tested for presence and is never sent.
		if ((payStatus != null) & (orderKey != null) & (orderNo != null)) {
			webView.loadUrl("https://www.topup.example/app/order_response.php?&order_no="
					+ orderNo
					+ "&userid="
					+ userId
					+ "&order_key="
					+ orderKey
					+ "&app_ver=" + appVersion);
		} else {
			if (webUrl != null) {
				// weburl is used whole with &app_ver appended, so it is expected to already carry
				// a query string. If neither weburl nor rc_id is given, no page loads.
				webView.loadUrl(webUrl + "&app_ver=" + appVersion);
			} else if (intent.getStringExtra("rc_id") != null) {
				// an order opened from MyOrder or OrderbyMonth (rc_no, rc_id, rc_operator)
				webView.loadUrl("https://www.topup.example/app/order_response.php?&order_no="
						+ intent.getStringExtra("rc_id") + "&userid=" + userId + "&app_ver=" + appVersion);
			}

		}
		webView.setWebViewClient(new RechargeWebViewClient());
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebChromeClient(new WebChromeClient() {
			// Same scheme as the profile page: window progress runs from 0 to 10000, so 80 becomes
			// 8000. The bar resets on each callback and hides at 100.
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
				activity.setProgress(progress * 1000);
				progressBar.incrementProgressBy(progress);
				if (progress == 100 && progressBar.isShown()) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		// This replaces the client set above. Because it subclasses RechargeWebViewClient, it
		// keeps loading every link in this WebView and hiding the bar in onPageFinished.
		webView.setWebViewClient(new RechargeWebViewClient() {

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A failed load closes the screen without any message.
				finish();
			}
		});
	}

	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Behaves like onBackPressed: opens MainActivity and closes this screen.
			Intent intent = new Intent(RechargeStatusWebView.this,
					MainActivity.class);
			startActivity(intent);
			finish();
		}
	};

	private class RechargeWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loadUrl keeps every clicked link inside this WebView instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public class AndroidBridge {
		public AndroidBridge(Activity activity) {
		}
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
