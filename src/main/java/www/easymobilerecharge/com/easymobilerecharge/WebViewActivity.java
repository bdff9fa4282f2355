/*
 * Shows a WebView for the url passed in the intent, with a progress bar that tracks each page
 * load. Both ways out, the back key and the on-screen back button, start MyOrder and then finish
 * this screen. Each marks its intent with a different extra set to "1", webview_value or
 * back_btn_click. Nothing else leaves this screen, so the WebView's history is never walked back
 * with the back key.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Payment gateway page: loads the url the payment request returned (extra webview_url). Leaving
 * it opens the order list, whose back key then returns to Home.
 */
public class WebViewActivity extends Activity {
	Button backButton;
	TextView backTextView;
	WebView webView;
	ProgressBar progressBar;
	Typeface boldTypeface;
	String webviewUrl;

	@Override
	public void onBackPressed() {
		// Overriding without calling super means the system's default back handling never runs;
		// the MyOrder start below replaces it.
		Intent intent = new Intent(WebViewActivity.this, MyOrder.class);
		intent.putExtra("webview_value", "1");
		startActivity(intent);
		// Finishing removes the web page from the back stack, so backing out of MyOrder never
		// lands on this page again.
		finish();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call has to come before setContentView; Android throws if a window feature is
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment_webview);
		backButton = (Button) findViewById(R.id.payment_webview_back_btn);
		backTextView = (TextView) findViewById(R.id.payment_webview_back_text_view);
		progressBar = (ProgressBar) findViewById(R.id.payment_webview_progressBar);
		webView = (WebView) findViewById(R.id.payment_webView);
		boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
		backTextView.setTypeface(boldTypeface);
		backButton.setOnClickListener(backClickListener);
		webviewUrl = getIntent().getStringExtra("webview_url");
		// Without JavaScript and DOM storage enabled, pages that depend on scripts or web storage
		// would not work in this view.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// the gateway's redirects stay in this page
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				progressBar.setProgress(progress);
				// The bar is shown while progress is below 100 and hidden at exactly 100. For
				// example, 40 shows it filled to 40, and 100 hides it until the next load reports
				// lower progress.
				progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		// With no webview_url extra, nothing is loaded and the view stays blank; only the two back
		// paths lead out.
		if (webviewUrl != null) {
			webView.loadUrl(webviewUrl);
		}
	}

	private OnClickListener backClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WebViewActivity.this, MyOrder.class);
			intent.putExtra("back_btn_click", "1");
			startActivity(intent);
			finish();
		}
	};
}
