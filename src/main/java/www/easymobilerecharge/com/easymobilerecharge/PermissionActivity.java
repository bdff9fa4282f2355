/*
 * Shows a permission explanation screen. It loads the layout, applies the bundled PT Sans bold and
 * regular typefaces to the back label, the permission text and the permission button, and records
 * a "Permission Activity" screen view with the app tracker. The back button finishes the activity.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

public class PermissionActivity extends AppCompatActivity {
    Button backButton,permissionButton;
    TextView backTextView,permissionTextView;
    Typeface boldTypeface,regularTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_permission);
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);
        boldTypeface = Typeface.createFromAsset(getAssets(),"ptsans_bold.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(),"ptsans.ttf");
        backTextView = (TextView) findViewById(R.id.permission_back_textView);
        permissionTextView = (TextView) findViewById(R.id.permission_textView);
        permissionButton = (Button) findViewById(R.id.permission_button);
        backButton=(Button)findViewById(R.id.permission_back_btn);
        permissionButton.setTypeface(boldTypeface);
        backTextView.setTypeface(boldTypeface);
        permissionTextView.setTypeface(regularTypeface);
        // The cast requires GlobalUrl to be the application class; otherwise it throws
        // ClassCastException.
        GlobalUrl application = (GlobalUrl) getApplication();
        Tracker tracker = application.getTracker(GlobalUrl.TrackerType.APP_TRACKER);
        tracker.setScreenName("Permission Activity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Finishing returns to whichever activity opened this screen; no result is set.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finish();
            }
        });

        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
