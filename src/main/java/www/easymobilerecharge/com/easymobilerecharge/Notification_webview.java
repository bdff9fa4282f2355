/*
 * Shows a web page in a full-screen WebView, with a header text and a URL both read from default
 * shared preferences. onCreate first requires at least one of the stored tokens "token1" or
 * "token2"; with neither, it sends the user to LoginMainActivity and stops. Otherwise it appends
 * the app's versionName to the stored URL, enables JavaScript, DOM storage and zoom, and drives
 * the progress bar from the WebChromeClient. Leaving by the back button or the system back key
 * opens MainActivity and finishes this activity.
 */
package www.easymobilerecharge.com.easymobilerecharge;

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
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Notification_webview extends Activity {
    Button backButton;
    final Activity activity = this;
    WebView webView;
    String appVersion;
    PackageInfo packageInfo;
    String url,header;
    ProgressBar progressBar;
    private Context context;
    TextView backTextView;
    String secondToken, firstToken;
    Typeface boldTypeface;
    /**
     * Shared by the back button; starting MainActivity and then finishing makes back land on the
     * main screen rather than on whatever activity was below this one.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(Notification_webview.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    };
    /**
     * Same route as the back button, so the system back key also replaces this screen with
     * MainActivity instead of popping to the previous activity.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(Notification_webview.this, MainActivity.class);
        startActivity(i);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.notification_webiew);
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);

        context = getApplicationContext();

        boldTypeface = Typeface.createFromAsset(getAssets(),"ptsans_bold.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(getAssets(),"ptsans.ttf");

        webView = (WebView)findViewById(R.id.notification_webView);
        progressBar = (ProgressBar)findViewById(R.id.notification_progressBar);

        backTextView = (TextView)findViewById(R.id.notification_back_text_view);
        backButton = (Button)findViewById(R.id.notification_back_btn);
        backTextView.setTypeface(boldTypeface);
        backButton.setOnClickListener(backClickListener);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        secondToken=preferences.getString("token2",null);
        firstToken=preferences.getString("token1",null);
        // The user is sent to log in only when both tokens are missing; one stored token is enough
        // to continue. The return keeps the rest of onCreate from setting up and loading the page
        // after finish().
        if(secondToken==null&&firstToken==null){
            Toast.makeText(getApplicationContext(), "Please Login Again", Toast.LENGTH_LONG).show();
            Intent i=new Intent(Notification_webview.this, LoginMainActivity.class);
            startActivity(i);
            finish();
            return;
        }
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = packageInfo.versionName;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        url = sharedPreferences.getString("URL",null);
        header = sharedPreferences.getString("nitification_header",null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if(header!=null){
        backTextView.setText(header);
        }
        if(url!=null){
        // The version is joined with '&', so the stored URL must already carry a query string: for
        // example 'x?id=7' becomes 'x?id=7&app_ver=' followed by versionName. Nothing is loaded
        // when no URL is stored.
        webView.loadUrl(url + "&app_ver=" + appVersion);
        }
        webView.setWebViewClient(new UrlWebViewClient());
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        // Resets the bar to 0 and then adds the reported progress, so the bar shows the page's
        // 0–100 value directly (a report of 40 gives 40). At 100 the bar is hidden.
        webView.setWebChromeClient(new WebChromeClient()
        {
            public void onProgressChanged(WebView view, int progress)
            {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                activity.setProgress(progress * 1000);
                progressBar.incrementProgressBy(progress);
                if(progress == 100 && progressBar.isShown())
                {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // On a load error, steps the WebView back if it has history and then closes the
            // activity, so the user returns to the activity below this one rather than to
            // MainActivity.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                if(view.canGoBack()) view.goBack();
                Notification_webview.this.finish();
            }
        });

    }

    /**
     * Keeps every link inside this WebView by loading it itself and returning true, and hides the
     * progress bar when a page finishes.
     */
    private class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressBar.setVisibility(View.GONE);
        }

    }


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
