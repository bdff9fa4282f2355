/*
 * Shows a web page inside the app, with the URL taken from the "policy_url" intent extra.
 * JavaScript is enabled. A custom client keeps every followed link in the same WebView instead of
 * handing it to another app. The back button finishes the activity.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class Message_Webview extends AppCompatActivity implements View.OnClickListener {

    /**
     * Loads each requested URL itself and returns true, so the system never passes the navigation
     * to an external browser.
     */
    private class UrlLoadingClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    }


        Button backButton;
        String policyUrl;
        WebView webView;

        /**
         * Compares by identity; backButton is the only view registered with this listener.
         */
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                finish();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);


            setContentView(R.layout.activity_message__webview);

            Intent mintent = getIntent();

            // Null when the caller sets no "policy_url" extra.
            policyUrl = mintent.getStringExtra("policy_url");

            webView = (WebView) findViewById(R.id.webView);

            backButton = (Button) findViewById(R.id.mssg_webview_back_btn);
            backButton.setOnClickListener(this);
            WebSettings webSettings = webView.getSettings(); webSettings.setJavaScriptEnabled(true);
            // The client is set before the first load, so links on the first page stay in this
            // view too.
            webView.setWebViewClient(new UrlLoadingClient());

            loadPolicyUrl();
        }

        /**
         * Loads the current policyUrl, so it can be called again to reload after policyUrl
         * changes.
         */
        public void loadPolicyUrl() {
            this.webView.loadUrl(policyUrl);
        }
    }
