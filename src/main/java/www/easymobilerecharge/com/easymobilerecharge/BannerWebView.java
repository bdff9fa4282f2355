/*
 * Shows a web page passed in the Intent's "url" extra inside a WebView, with an optional "header"
 * title and a back button that closes the screen. JavaScript is enabled, and a JsInterface object
 * with no methods is exposed to pages under the name "android". A WebChromeClient drives the
 * progress bar, and the last WebViewClient set handles load errors.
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

import com.google.firebase.analytics.FirebaseAnalytics;

public class BannerWebView extends Activity {

	Button backButton;
	WebView webView;
	TextView headerView;
	String url, header;
	Typeface typeface;
	ProgressBar progressBar;
	final Activity activity = this;
	
	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.banner_webview);
		FirebaseAnalytics.getInstance(this);

		typeface=Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
		backButton=(Button) findViewById(R.id.banner_webview_back_btn);
		headerView=(TextView) findViewById(R.id.banner_webview_back_text_view);
		webView=(WebView)findViewById(R.id.banner_full_webView);
		progressBar = (ProgressBar) findViewById(R.id.banner_webview_progressBar);
		Intent intent=getIntent();
		url=intent.getStringExtra("url");
		header=intent.getStringExtra("header");
		if(header!=null){
			headerView.setText(header);
			headerView.setTypeface(typeface);
		}
		
		
		webView.getSettings().setJavaScriptEnabled(true);
		JsInterface jsInterface=new JsInterface(BannerWebView.this);
		webView.addJavascriptInterface(jsInterface, "android");
		
		// Without a "url" extra nothing is loaded.
		if(url!=null){
			webView.loadUrl(url);
		}
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		webView.setWebViewClient(new PageClient());
		
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
				activity.setProgress(newProgress * 1000);
				progressBar.incrementProgressBy(newProgress);
				
				
				if (newProgress == 100 && progressBar.isShown()) {
					progressBar.setVisibility(View.GONE);
				}
			}
			
		});
		
		// Replaces the PageClient set above
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);	
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if(view.canGoBack())
				view.goBack();
				finish();
			}
		});
		
		
		
	}
	
	public class JsInterface {
		
		public JsInterface(Activity activity) {
			
		}
		
	}
	
	private class PageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each requested link in this same WebView and returns true so the system does
			// not hand it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the progress bar once a page has finished loading.
			progressBar.setVisibility(View.GONE);
		}
		
	}
	
	
}
