/*
 * Opens the address stored under "URL" in default shared preferences with whichever app handles
 * ACTION_VIEW, then finishes at once without setting any layout of its own.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Browser extends Activity {
	
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent callingIntent = getIntent();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		url = sharedPrefs.getString("URL", null);
		
		//Initialize Firebase Analytics
		FirebaseAnalytics.getInstance(this);
		// A null or empty value skips the launch, and finish still runs in either case.
		if(url != null && !url.equals("")){
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
