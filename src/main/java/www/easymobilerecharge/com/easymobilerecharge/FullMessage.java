/*
 * Shows a recharge payment failure screen: a fixed failure heading and, when the starting intent
 * supplies one, a detail message from the "message" extra. onCreate loads two font assets, binds
 * the views, applies the fonts and fills the text. Both the back and done buttons simply finish
 * the activity, returning to whatever lies beneath it in the back stack. Nothing else is kept
 * between calls.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * MessageSceen opens this screen with the "message" extra when its saved-screen preference is "2"
 * or "6".
 */
public class FullMessage extends Activity  {
    Button backButton, doneButton;
    TextView backText, messageText;
    String message;
    Typeface boldTypeface;
    Typeface regularTypeface;
    TextView paymentFailedText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.full_message);
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Both typefaces are loaded from the app's assets folder on every creation and shared by
        // the text views below.
        boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");
        backButton = (Button) findViewById(R.id.full_msg_back_btn);
        doneButton = (Button) findViewById(R.id.full_msg_done_button);
        backText = (TextView) findViewById(R.id.fullmsg_back_text);
        messageText = (TextView) findViewById(R.id.full_msg_textView);
        paymentFailedText = (TextView) findViewById(R.id.payment_failed_textView);

        backText.setTypeface(boldTypeface);
        paymentFailedText.setTypeface(regularTypeface);
        messageText.setTypeface(regularTypeface);

        Intent intent = getIntent();
        // getStringExtra returns null when the caller set no "message" extra.
        message = intent.getStringExtra("message");


        paymentFailedText.setText("You payment for the recharge was not successfull");
        // With no extra, the message view keeps whatever text the layout defines.
        if (message!=null){
            messageText.setText(message);

        }
        // Back and done behave the same, so changing one without the other changes only that
        // button.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * onStart and onStop only call the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    }
