/*
 * Result screen that shows the "message" extra and decides where the user goes next when they
 * press back, press done or use system back. The routing reads four values that onCreate collects:
 * the "cntct", "coupons_screen" and "screen_type" extras and the "msg_screen" preference. Every
 * path finishes this activity; some first start MainActivity, MyOrder or FullMessage, passing the
 * message along. The three handlers repeat almost the same decision tree, so a routing change
 * usually has to be made in all three.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MessageSceen extends Activity  {
    Button backButton, doneButton;
    TextView messageText;
    TextView backText;
    String message;
    /**
     * Intent extra "screen_type", compared as a string.
     */
    String screenType;
    /**
     * Read once from default shared preferences under "msg_screen"; null when never stored.
     */
    String savedScreen;
    /**
     * Intent extra "coupons_screen"; when non-null, all screenType routing is skipped.
     */
    String couponsScreen;
    private Context context;
    /**
     * Intent extra "cntct"; only its presence matters, not its value.
     */
    String contact;
    Typeface boldTypeface;
    Typeface regularTypeface;
    /**
     * Created with the activity but reads the fields only on click, after onCreate has filled
     * them.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens MainActivity but does not return, so the checks below still run and can start
            // a second activity.
            if(contact!=null){
                Intent returnIntent = new Intent(MessageSceen.this, MainActivity.class);
                startActivity(returnIntent);
                finish();
            }
            if (couponsScreen==null){
            if (screenType != null&&screenType !=null){
                // contains is a substring test, so screen types such as "2" or "12" both take the
                // saved-screen branch.
                if (screenType.contains("2")) {
                    if (savedScreen!=null) {
                        // Saved screen "1" opens MyOrder, "2" and "6" open FullMessage with the
                        // message, "3", "4", "5" and "7" only close, and any other value falls
                        // through to the closing finish.
                        if (savedScreen.equals("1")) {
                            MessageSceen.this.finish();
                            Intent intent = new Intent(MessageSceen.this, MyOrder.class);
                            startActivity(intent);

                        } else if (savedScreen.equals("2")) {
                            // finish only marks the activity to close, so startActivity on the
                            // next line still works from it.
                            MessageSceen.this.finish();
                            Intent intent = new Intent(MessageSceen.this, FullMessage.class);
                            intent.putExtra("message",message);
                            startActivity(intent);

                        } else if (savedScreen.equals("3")) {
                            MessageSceen.this.finish();

                        } else if (savedScreen.equals("4")) {
                            MessageSceen.this.finish();

                        }else if (savedScreen.equals("5")) {
                            MessageSceen.this.finish();

                        }else if (savedScreen.equals("6")) {
                            MessageSceen.this.finish();
                            Intent intent = new Intent(MessageSceen.this, FullMessage.class);
                            intent.putExtra("message",message);
                            startActivity(intent);

                        }else if (savedScreen.equals("7")) {
                            MessageSceen.this.finish();

                        }

                    }

                }
                else {
                    // Screen type "1" or "4" closes, "2" opens MainActivity with a "tab_selected"
                    // extra, and "3" opens MyOrder with the message.
                    if (screenType!=null) {
                        if (screenType.equals("1")) {
                            MessageSceen.this.finish();

                        } else if (screenType.equals("2")) {
                            MessageSceen.this.finish();
                            Intent intent = new Intent(MessageSceen.this, MainActivity.class);
                            intent.putExtra("tab_selected","tab_selected");
                            startActivity(intent);

                        } else if (screenType.equals("3")) {
                            MessageSceen.this.finish();
                            Intent intent = new Intent(MessageSceen.this, MyOrder.class);
                            intent.putExtra("message",message);
                            startActivity(intent);

                        } else if (screenType.equals("4")) {
                            MessageSceen.this.finish();

                        }

                    }

                }
            }
        }else{
                // With a coupons screen value, no other screen is started; the final finish closes
                // the screen either way.
                if (couponsScreen.equals("1")){
                    MessageSceen.this.finish();
                }
            }
            // Runs on every path, so the screen closes even when no branch matched, for example
            // saved screen "8".
            MessageSceen.this.finish();

        }
    };
    /**
     * Same decision tree as the back listener, except that screen type "2" in the non-substring
     * branch only closes and does not open MainActivity.
     */
    private View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(contact!=null){
                Intent returnIntent = new Intent(MessageSceen.this, MainActivity.class);
                startActivity(returnIntent);
                finish();
            }
            if (couponsScreen==null){
        if (screenType != null&&screenType !=null){
            if (screenType.contains("2")) {
                if (savedScreen!=null){
                    if (savedScreen.equals("1")) {
                        MessageSceen.this.finish();
                        Intent intent = new Intent(MessageSceen.this, MyOrder.class);
                        startActivity(intent);

                    } else if (savedScreen.equals("2")) {
                        MessageSceen.this.finish();
                        Intent intent = new Intent(MessageSceen.this, FullMessage.class);
                        intent.putExtra("message",message);
                        startActivity(intent);

                    } else if (savedScreen.equals("3")) {
                        MessageSceen.this.finish();

                    } else if (savedScreen.equals("4")) {
                        MessageSceen.this.finish();

                    }else if (savedScreen.equals("5")) {
                        MessageSceen.this.finish();

                    }else if (savedScreen.equals("6")) {
                        MessageSceen.this.finish();
                        Intent intent = new Intent(MessageSceen.this, FullMessage.class);
                        intent.putExtra("message",message);
                        startActivity(intent);

                    }else if (savedScreen.equals("7")) {
                        MessageSceen.this.finish();

                    }

                }

            }
            else {
                if (screenType!=null){
                    if (screenType.equals("1")) {
                        MessageSceen.this.finish();

                    } else if (screenType.equals("2")) {
                        MessageSceen.this.finish();

                    } else if (screenType.equals("3")) {
                        MessageSceen.this.finish();
                        Intent intent = new Intent(MessageSceen.this, MyOrder.class);
                        intent.putExtra("message",message);
                        startActivity(intent);

                    } else if (screenType.equals("4")) {
                        MessageSceen.this.finish();

                    }

                }

            }

        }
            }else{
                if (couponsScreen.equals("1")){
                    MessageSceen.this.finish();
                }
            }
            MessageSceen.this.finish();
        }
    };
    /**
     * System back uses the done button's routing but has no contact check. The super call runs
     * first, and the routing below still starts the chosen activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (couponsScreen==null){
            if (screenType != null&&screenType !=null){
                if (screenType.contains("2")) {
                    if (savedScreen != null) {
                        if (savedScreen.equals("1")) {
                            MessageSceen.this.finish();
                            Intent intent = new Intent(MessageSceen.this, MyOrder.class);
                            startActivity(intent);

                        } else if (savedScreen.equals("2")) {
                            MessageSceen.this.finish();
                            Intent intent = new Intent(MessageSceen.this, FullMessage.class);
                            intent.putExtra("message",message);
                            startActivity(intent);

                        } else if (savedScreen.equals("3")) {
                            MessageSceen.this.finish();

                        } else if (savedScreen.equals("4")) {
                            MessageSceen.this.finish();

                        }else if (savedScreen.equals("5")) {
                            MessageSceen.this.finish();

                        }else if (savedScreen.equals("6")) {
                            MessageSceen.this.finish();
                            Intent intent = new Intent(MessageSceen.this, FullMessage.class);
                            intent.putExtra("message",message);
                            startActivity(intent);

                        }else if (savedScreen.equals("7")) {
                            MessageSceen.this.finish();

                        }

                    }

                }
                else {
                    if (screenType!=null) {
                        if (screenType.equals("1")) {
                            MessageSceen.this.finish();

                        } else if (screenType.equals("2")) {
                            MessageSceen.this.finish();

                        } else if (screenType.equals("3")) {
                            MessageSceen.this.finish();
                            Intent intent = new Intent(MessageSceen.this, MyOrder.class);
                            intent.putExtra("message",message);
                            startActivity(intent);

                        } else if (screenType.equals("4")) {
                            MessageSceen.this.finish();

                        }

                    }

                }
            }
        }else{
            if (couponsScreen.equals("1")){
                MessageSceen.this.finish();
            }
        }
        MessageSceen.this.finish();
    }

    /**
     * The extras and the preference must be read here, before any handler can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_screen);
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The application context is used only for the preference lookup below.
        context = getApplicationContext();
        boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");
        backButton = (Button) findViewById(R.id.msg_screen_back_btn);
        doneButton = (Button) findViewById(R.id.msg_screen_done_button);
        messageText = (TextView) findViewById(R.id.msg_screen_textView);
        backText = (TextView) findViewById(R.id.msg_screen_back_text);


        Intent intent = getIntent();
        message = intent.getStringExtra("message");
        screenType = intent.getStringExtra("screen_type");
        contact = intent.getStringExtra("cntct");
        couponsScreen = intent.getStringExtra("coupons_screen");

        // The cast requires GlobalUrl to be the app's Application class; otherwise it throws
        // ClassCastException.
        Tracker t = ((GlobalUrl) getApplication()).getTracker(
                GlobalUrl.TrackerType.APP_TRACKER);

        // The screen name is set on the shared tracker before the hit, and stays on it for later
        // hits from other screens until they change it.
        t.setScreenName("Message Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        backText.setTypeface(boldTypeface);
        backText.setTypeface(regularTypeface);
        doneButton.setTypeface(regularTypeface);
        // Read once per creation, so a later change to "msg_screen" is not seen until the activity
        // is recreated.
        savedScreen = PreferenceManager.getDefaultSharedPreferences(context).getString("msg_screen", null);

        if (message!=null){
            messageText.setText(message);
        }

        // The listeners are field initialisers; they are only attached here.
        backButton.setOnClickListener(backClickListener);

        doneButton.setOnClickListener(doneClickListener);
    }

    /**
     * onResume, onStart and onStop only call the superclass.
     */
    @Override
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
