/*
 * Shows the profile as a web page inside a WebView instead of native views. onCreate reads the
 * tokens and user id from default SharedPreferences and the app version, appends them as query
 * parameters to profileUrl, and loads the page with JavaScript and DOM storage enabled. The
 * on-screen back button and the hardware back key both step back through the WebView history, and
 * close the activity only when there is no history left. A chrome client drives the progress bar,
 * and a page load error closes the screen.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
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

public class ProfileWebview extends Activity {
	Button backButton;
	TextView backTextView;
	WebView webView;
	/**
	 * Kept so the chrome client callback can call the activity's setProgress.
	 */
	final Activity activity = this;
	PackageInfo packageInfo;
	ProgressBar progressBar;
	String appVersion;
	String token1, token2, userId;
	private Context appContext;
	Typeface boldTypeface;
	String profileUrl = "https://www.topup.example/app/profile.php";

	/** Called when the activity is first created. */
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.profile_webview);
		FirebaseAnalytics.getInstance(this);
		appContext = this.getApplicationContext();
		boldTypeface = Typeface.createFromAsset(getAssets(),
				"ptsans_bold.ttf");
		backButton = (Button) findViewById(R.id.profile_web_view_back_btn);
		backTextView = (TextView) findViewById(R.id.profile_web_back_text);
		webView = (WebView) findViewById(R.id.profile_webView);
		backTextView.setTypeface(boldTypeface);
		progressBar = (ProgressBar) findViewById(R.id.profile_webview_progressBar);
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appVersion = packageInfo.versionName;
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		token2 = sharedPreferences.getString("token2", null);
		token1 = sharedPreferences.getString("token1", null);
		userId = sharedPreferences.getString("userid", null);
		AndroidBridge androidBridge = new AndroidBridge(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(androidBridge, "android");
		webView.getSettings().setDomStorageEnabled(true);
		// Values are concatenated as they are, so a missing preference appears in the query as the
		// text null.
		webView.loadUrl(profileUrl + "?&token1=" + token1 + "&userid=" + userId
				+ "&token2=" + token2 + "&app_ver=" + appVersion);
		// A WebView holds a single WebViewClient, so the client set after the chrome client
		// replaces this one. With that later client, link handling follows the WebView default and
		// only the chrome client hides the bar.
		webView.setWebViewClient(new ProfileWebViewClient());
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			// Resetting to 0 and then adding progress makes the bar show the current value. Window
			// progress uses a 0 to 10000 scale, so 45 percent becomes 4500. At 100 the bar is
			// hidden.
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

		webView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// Any load error closes the activity, whether or not there was history to step back
			// to.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (view.canGoBack()) {
					view.goBack();
				}
				finish();
			}
		});

	}

	private class ProfileWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key on its down action is consumed here; every other key goes to the
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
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
