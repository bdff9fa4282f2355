/*
 * Activity that shows the text passed in the "ErrorMessage" intent extra and closes itself when OK
 * is tapped.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class ErrorMessageScreen extends AppCompatActivity {

    Button okButton;
    TextView messageTextView;
    String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_message_screen);

        // Initialises Firebase Analytics for this screen; the returned instance is not kept.
        FirebaseAnalytics.getInstance(this);

        okButton = (Button)findViewById(R.id.Error_msg_Ok_button);
        messageTextView = (TextView)findViewById(R.id.Error_msg_textView);

        Intent intent = getIntent();
        errorMessage = intent.getStringExtra("ErrorMessage");

        // Without the extra, the layout's own text stays visible.
        if (errorMessage != null) {
            messageTextView.setText(errorMessage);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing returns to whichever screen sits below this one in the back stack.
                finish();

            }
        });
    }
}
