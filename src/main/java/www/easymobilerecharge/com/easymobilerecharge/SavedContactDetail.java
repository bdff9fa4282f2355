/*
 * Shows one saved recharge contact, filling its name, number, operator, circle, type and amount
 * from the launching intent and falling back to default shared preferences for values the intent
 * lacks. It also picks the operator logo and decides whether the recharge-type radio row, amount
 * field and pay button are shown. The pay button validates the amount and forwards the contact
 * fields, wallet balance, app version and recharge type to BalanceReq. The edit button opens
 * AddContact with the same fields and passes the contact id through prefs. The browse-plan button
 * first writes the whole contact into prefs, then opens a plan screen chosen by contact type, so a
 * later return here can rebuild the screen from those prefs; leaving by the back button or back
 * key clears "prefs_image_url".
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Activity with no retained state; every field below is filled in onCreate or by the listeners, so
 * each handler assumes onCreate has run first.
 */
public class SavedContactDetail extends Activity{

    /**
     * Read from the "balance" pref in onCreate and forwarded to BalanceReq only when non-null.
     */
    String walletBalance;
    String circle;
    String operator;
    /**
     * Contact type code from the "type" extra, or from the "type" pref in the fallback branch; "1"
     * and "3" choose a plan screen, and "2" hides browse plan.
     */
    String contactType;
    String mobileNumber;
    String contactName;
    /**
     * versionName of this package, set at the very end of onCreate and sent to BalanceReq under
     * "appverss".
     */
    String appVersion;
    /**
     * From the "selected_amount" extra or pref; browse plan saves it back to prefs, and it is
     * copied into the amount field only inside the prefs fallback branch of onCreate.
     */
    String selectedAmount;
    /**
     * Value of "prefs_image_url" captured before any clearing in onCreate, so it keeps the old
     * value even when the delete flag wipes the pref; browse plan prefers it over imageUrl.
     */
    String savedImageUrl;
    /**
     * Loaded from the "get_contact_id" pref, not from the intent, and handed to AddContact through
     * that same pref.
     */
    String contactId;
    /**
     * When equal to "1", onCreate removes "prefs_image_url"; any other value, or null, leaves it.
     */
    String deletePrefs;
    /**
     * "1" for top-up and "2" for any other radio state; stays null until a radio is checked, and
     * pay sends it only when the radio row is visible.
     */
    String rechargeType;
    /**
     * Raw "get_recharge_type" extra; onCreate turns it into a checked radio, which in turn sets
     * rechargeType.
     */
    String rechargeTypeExtra;
    String imageUrl;
    /**
     * Default shared preferences, assigned in onCreate; both back handlers and the edit and
     * fallback paths read or write through it.
     */
    SharedPreferences prefs;
    Typeface boldTypeface, regularTypeface;
    /**
     * Keeps rechargeType in step with the radio group; registered in onCreate before any
     * setChecked call so a preselected radio also sets the field.
     */
    private RadioGroup.OnCheckedChangeListener radioChangeListener=new RadioGroup.OnCheckedChangeListener()
    {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Reads the group's current checked id instead of the checkedId argument; any state
            // other than top-up, including no selection (id -1), yields "2".
            checkedRadioId = rechargeTypeGroup.getCheckedRadioButtonId();
            if(checkedRadioId == topupRadio.getId())
            {
                rechargeType = "1";
            }
            else
            {
                rechargeType = "2";
            }
        }
    };
    /**
     * Back button handler: removes the saved image URL and closes the screen, matching
     * onBackPressed.
     */
    private View.OnClickListener clearPrefsExitListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            // commit writes synchronously, so the pref is cleared before finish returns and before
            // any next screen reads it.
            SharedPreferences.Editor editor=prefs.edit();
            editor.putString("prefs_image_url",null);
            editor.commit();
            finish();

        }
    };
    /**
     * Shows the soft keyboard only when the view actually accepted focus; otherwise the window's
     * input mode is left unchanged.
     */
    private void focusAndShowKeyboard(View view)
    {
        if (view.requestFocus())
        {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Treats whitespace-only input as empty: "  " sets the error, focuses the field and returns
     * false, while "50" clears the error and returns true.
     */
    private boolean validateAmount()
    {
        if(amountEditText.getText().toString().trim().isEmpty())
        {
            amountInputLayout.setError("Please fill amount");
            focusAndShowKeyboard(amountEditText);
            return false;
        }else
        {
            amountInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Does not call super; it clears the saved image URL the same way as the back button, then
     * finishes the activity directly.
     */
    @Override
    public void onBackPressed() {

        SharedPreferences.Editor editor=prefs.edit();
        editor.putString("prefs_image_url",null);
        editor.commit();
        finish();
    }

    /**
     * Pay handler: after validateAmount passes it builds a BalanceReq intent, adds each contact
     * field only when non-null, then checks the amount text again before starting.
     */
    private View.OnClickListener payClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            if(!validateAmount()) {
                return;
            }
            else {
                Intent intent = new Intent(SavedContactDetail.this, BalanceReq.class);
                if (operator != null)
                    intent.putExtra("operator", operator);

                if (circle != null)
                    intent.putExtra("circle", circle);

                if (mobileNumber != null)
                    intent.putExtra("phoneNumber", mobileNumber);
                if (walletBalance != null)
                    intent.putExtra("walletBalance", walletBalance);

                // The contact type is sent under the key "mobile", the same key AddContact
                // receives it under.
                if (contactType != null)
                    intent.putExtra("mobile", contactType);
                // Guarded by contactType rather than appVersion, so the version is attached only
                // when a contact type is known.
                if (contactType != null)
                    intent.putExtra("appverss",appVersion);

                // A hidden radio row forces "1"; when the row is visible but nothing is checked,
                // rechargeType is still null and the extra is put as null.
                if(radioGroupLayout.getVisibility() == View.GONE) {
                    intent.putExtra("recharge_type", "1");
                }
                else {
                    intent.putExtra("recharge_type", rechargeType);
                }
                // Works on the untrimmed text: "0" and "050" show the invalid-amount toast and do
                // not navigate, while "100" is attached as "amount" and BalanceReq starts.
                if (!(amountEditText.getText().toString().length() == 0)) {
                    if (amountEditText.getText().toString().startsWith("0")) {
                        Toast.makeText(SavedContactDetail.this, "Please enter valid amount", Toast.LENGTH_SHORT).show();
                    } else {
                        intent.putExtra("amount", amountEditText.getText().toString());
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(SavedContactDetail.this, "Please enter amount", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Edit handler: opens AddContact in edit mode ("edit_contact" = "1") with the contact fields
     * as extras.
     */
    private View.OnClickListener editContactListener=new View.OnClickListener()
    {

        @Override
        public void onClick(View view) {

            Intent intentEdit = new Intent(SavedContactDetail.this, AddContact.class);
            intentEdit.putExtra("edit_contact", "1");
            if (operator != null)
                intentEdit.putExtra("operator", operator);

            if (circle != null)
                intentEdit.putExtra("circle", circle);

            if (mobileNumber != null)
                intentEdit.putExtra("phoneNumber", mobileNumber);


            if (contactName != null)
                intentEdit.putExtra("name", contactName);


            if (contactType != null)
                intentEdit.putExtra("mobile", contactType);


            // The id travels via the "get_contact_id" pref, not an extra; when contactId is null
            // the pref keeps whatever value it already had.
            if (contactId != null) {

                SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(SavedContactDetail.this);
                SharedPreferences.Editor edit = shp.edit();
                edit.putString("get_contact_id", contactId);
                edit.commit();


            }
            startActivity(intentEdit);
        }
    };
    /**
     * Browse-plan handler: persists every contact field to default prefs before navigating, so
     * onCreate's fallback branch can rebuild this screen from them.
     */
    private View.OnClickListener browsePlanListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {

            SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(SavedContactDetail.this).edit();
            // Prefers the image URL captured from prefs at creation over the intent's "image_url"
            // extra.
            if(savedImageUrl!=null) {
                editor.putString("prefs_image_url",savedImageUrl);
            }else
            {
                editor.putString("prefs_image_url",imageUrl);

            }
            // Null values are written too; in SharedPreferences, putString with null removes the
            // key, so a missing field clears any older saved value.
            editor.putString("contact_name",contactName);
            editor.putString("contact_mobile_no",mobileNumber);
            editor.putString("operator", operator);
            editor.putString("circle", circle);
            editor.putString("id",contactId);
            editor.putString("type",contactType);
            editor.putString("selected_amount",selectedAmount);
            editor.commit();




            // Type "1" opens TabsViewplan, "3" opens BrowsePlanDataCard, any other non-null type
            // shows a toast, and a null type does nothing; in every case the prefs above are
            // already committed.
            if (contactType != null) {
                if (contactType.equals("1")) {
                    Intent intentplan = new Intent(SavedContactDetail.this, TabsViewplan.class);
                    intentplan.putExtra("contacts", "1");
                    if (operator != null)
                        intentplan.putExtra("operator", operator);

                    if (circle != null)
                        intentplan.putExtra("circle", circle);

                    startActivity(intentplan);

                } else if (contactType.equals("3")) {
                    Intent intent = new Intent(SavedContactDetail.this, BrowsePlanDataCard.class);
                    intent.putExtra("contacts", "1");
                    if (operator != null)
                        intent.putExtra("operator", operator);

                    if (circle != null)
                        intent.putExtra("circle", circle);
                    startActivity(intent);
                } else {
                    Toast.makeText(SavedContactDetail.this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();

                }


            }
        }
    };
    /**
     * View references bound in onCreate; the listeners read radioGroupLayout and amountEditText at
     * click time.
     */
    Button backButton,payButton,editContactButton,browsePlanButton;
    TextView backTextView,nameTextView,mobileTextView,operatorCircleTextView,browsePlanTextView,enableTextView;
    RelativeLayout radioGroupLayout,amountLayout;
    RadioGroup rechargeTypeGroup;
    /**
     * Last checked id read by radioChangeListener.
     */
    int checkedRadioId;
    RadioButton topupRadio,specialRadio;
    AppCompatEditText amountEditText;
    TextInputLayout amountInputLayout;
    ImageView logoImageView;
    /**
     * Filled at the end of onCreate; only its versionName is used.
     */
    PackageInfo packageInfo;
    TextView editLabel;
    /**
     * Binds views and fonts, attaches listeners, logs a screen view, loads prefs and extras, then
     * sets the logo, visibilities and texts; the later fallback block may overwrite choices made
     * earlier in the method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.saved_contact_detail);
        FirebaseAnalytics.getInstance(this);
        backButton=(Button) findViewById(R.id.save_contact_detail_back_btn);
        payButton=(Button) findViewById(R.id.contact_detail_pay_amount_button);
        editContactButton=(Button) findViewById(R.id.edit_save_contact_detail_button);
        browsePlanButton=(Button) findViewById(R.id.contact_detail_browse_plan_button);
        backTextView=(TextView) findViewById(R.id.save_contact_detail_back_text_view);
        nameTextView=(TextView) findViewById(R.id.contact_detail_name_textview);
        mobileTextView=(TextView) findViewById(R.id.contact_detail_mobile_no_textview);
        operatorCircleTextView=(TextView) findViewById(R.id.contact_detail_operator_circle_textview);
        browsePlanTextView=(TextView) findViewById(R.id.contact_detail_browse_plan_textview);

        rechargeTypeGroup = (RadioGroup) findViewById(R.id.radio_group_saved_contact);
        topupRadio = (RadioButton)findViewById(R.id.radio_topup_savedcontact);
        specialRadio = (RadioButton)findViewById(R.id.radio_spcl_savedcontact);
        radioGroupLayout = (RelativeLayout)findViewById(R.id.radio_group_layout_saved_contact);
        amountLayout = (RelativeLayout)findViewById(R.id.amount_edittext_layout_savedcontact);
        amountEditText = (AppCompatEditText) findViewById(R.id.contact_detail_amount_edittext);
        editLabel = (TextView)findViewById(R.id.edit_textView);
        enableTextView = (TextView)findViewById(R.id.enable_tv);
        amountInputLayout = (TextInputLayout) findViewById(R.id.text_input_layout_amount_saved_contact);
        // Registered before the setChecked calls later in this method, which depend on it to fill
        // rechargeType.
        rechargeTypeGroup.setOnCheckedChangeListener(radioChangeListener);
        boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");
        browsePlanTextView.setTypeface(regularTypeface);
        editLabel.setTypeface(regularTypeface);
        topupRadio.setTypeface(regularTypeface);
        specialRadio.setTypeface(regularTypeface);
        amountEditText.setTypeface(regularTypeface);
        payButton.setTypeface(regularTypeface);
        backTextView.setTypeface(boldTypeface);
        logoImageView=(ImageView) findViewById(R.id.contact_detail_imageview);

        backButton.setOnClickListener(clearPrefsExitListener);
        payButton.setOnClickListener(payClickListener);
        editContactButton.setOnClickListener(editContactListener);
        browsePlanButton.setOnClickListener(browsePlanListener);

        //GoogleAnalytics
        Tracker t1 = ((GlobalUrl) getApplication()).getTracker(GlobalUrl.TrackerType.APP_TRACKER);
        // Sends one screen-view hit named after this screen on every creation.
        t1.setScreenName("SavedContactDetail");
        t1.send(new HitBuilders.ScreenViewBuilder().build());

        prefs  = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.getString("token2", null);
        prefs.getString("token1", null);
        prefs.getString("userid", null);
        walletBalance=prefs.getString("balance",null);
        // Both prefs are read here, before the delete flag below can clear the image URL.
        savedImageUrl=prefs.getString("prefs_image_url",null);
        contactId=prefs.getString("get_contact_id",null);
        Intent intent = getIntent();

        // Incoming keys differ from outgoing ones: the number arrives as "mobile_no" and leaves as
        // "phoneNumber".
        imageUrl=intent.getStringExtra("image_url");
        contactName = intent.getStringExtra("name");
        mobileNumber = intent.getStringExtra("mobile_no");
        operator = intent.getStringExtra("operator");
        circle = intent.getStringExtra("circle");
        contactType=intent.getStringExtra("type");
        selectedAmount=intent.getStringExtra("selected_amount");
        deletePrefs=intent.getStringExtra("delete_prefs");
        rechargeTypeExtra = intent.getStringExtra("get_recharge_type");

        nameTextView.setTypeface(regularTypeface);
        mobileTextView.setTypeface(regularTypeface);
        operatorCircleTextView.setTypeface(regularTypeface);
        // image display options; the built result is not kept
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.mipmap.logo);
        builder.showImageForEmptyUri(R.mipmap.logo);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000));
        builder.build();

        // The radio row test uses exact equals, while the logo chain uses case-sensitive contains;
        // the first matching substring wins, so a name matching an earlier test never reaches a
        // later one.
        if(operator!=null) {
                // Only these six exact operator strings show the top-up/special choice; any other
                // non-null operator hides it.
                if (operator.equals("BSNL") || operator.equals("MTNL") || operator.equals("Uninor") || operator.equals("Videocon") || operator.equals("T24") || operator.equals("TATA DOCOMO")) {
                    radioGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    radioGroupLayout.setVisibility(View.GONE);
                }

            if (operator.contains("AIRCEL")) {
                logoImageView.setImageResource(R.mipmap.aircel_logo);
            } else if (operator.contains("AIRTEL")) {
                logoImageView.setImageResource(R.mipmap.airtel_logo);
            } else if (operator.contains("BIG TV")) {
                logoImageView.setImageResource(R.mipmap.big_tv_logo);
            } else if (operator.contains("BSNL")) {
                logoImageView.setImageResource(R.mipmap.bsnl_logo);
            } else if (operator.contains("DISH")) {
                logoImageView.setImageResource(R.mipmap.dish_tv_logo);
            } else if (operator.contains("EasyWallet")) {
                logoImageView.setImageResource(R.mipmap.e_logo);
            } else if (operator.contains("IDEA")) {
                logoImageView.setImageResource(R.mipmap.idea_logo);
            } else if (operator.contains("JIO")) {
                logoImageView.setImageResource(R.mipmap.jio_logo);
            } else if (operator.contains("Loop")) {
                logoImageView.setImageResource(R.mipmap.e_logo);
            } else if (operator.contains("MTNL")) {
                logoImageView.setImageResource(R.mipmap.mtnl_logo);
            } else if (operator.contains("MTS")) {
                logoImageView.setImageResource(R.mipmap.mts_logo);
            } else if (operator.contains("RELIANCE")) {
                logoImageView.setImageResource(R.mipmap.reliance_logo);
            } else if (operator.contains("SUN")) {
                logoImageView.setImageResource(R.mipmap.sun_tv_logo);
            } else if (operator.contains("T24")) {
                logoImageView.setImageResource(R.mipmap.t24_logo);
            } else if (operator.contains("Tata")) {

                // Without an image_url extra, a "Tata" operator gets the Indicom logo and the
                // final else branch sets none.
                if (imageUrl != null && imageUrl.contains("SKY")) {
                    logoImageView.setImageResource(R.mipmap.tata_sky_logo);
                } else if (imageUrl != null && imageUrl.contains("photon")) {
                    logoImageView.setImageResource(R.mipmap.tata_photon_logo);
                } else {
                    logoImageView.setImageResource(R.mipmap.tata_indicom_logo);
                }
            } else if (operator.contains("Uninor")) {
                logoImageView.setImageResource(R.mipmap.uninor_logo);
            } else if (operator.contains("Videocon")) {
                logoImageView.setImageResource(R.mipmap.videocon_logo);
            } else if (operator.contains("VIRGIN")) {
                logoImageView.setImageResource(R.mipmap.virgin_logo);
            } else if (operator.contains("VODAFONE")) {
                logoImageView.setImageResource(R.mipmap.vodafone_logo);
            } else if (operator.contains("DIGITAL")) {
                logoImageView.setImageResource(R.mipmap.airtel_logo);
            } else if (operator.contains("BIG")) {
                logoImageView.setImageResource(R.mipmap.big_tv_logo);
            } else if (operator.contains("DISH")) {
                logoImageView.setImageResource(R.mipmap.dish_tv_logo);
            } else if (operator.contains("SKY")) {
                logoImageView.setImageResource(R.mipmap.tata_sky_logo);
            } else if (operator.contains("D2H")) {
                logoImageView.setImageResource(R.mipmap.videocon_d2h_logo);
            } else {
                // When no substring matches, a logo is set only if imageUrl contains "photon";
                // otherwise the view keeps its layout default.
                if (imageUrl != null && imageUrl.contains("photon")) {
                    logoImageView.setImageResource(R.mipmap.tata_indicom_logo);
                }
            }
        }
            // Runs after the radio visibility above and overrides it: for these operators pay, the
            // radio row and the amount field are hidden and the notice text is shown instead.
            if ((operator!= null) && ((operator.contains("AIRCEL")) || (operator.contains("MTS")) || (operator.contains("RELIANCE")) || (operator.contains("VIRGIN")) || (operator.contains("Videocon")) ))
            {
                enableTextView.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                radioGroupLayout.setVisibility(View.GONE);
                amountLayout.setVisibility(View.GONE);
            }

        // Any non-null value other than "1" selects the special radio. setChecked fires the
        // group's checked-change listener, so rechargeType is set by this.
        if(rechargeTypeExtra !=null) {
            if (rechargeTypeExtra.equals("1")) {
                topupRadio.setChecked(true);
            } else {
                specialRadio.setChecked(true);

            }
        }


        // Only the exact value "1" clears the image URL pref; savedImageUrl already holds the
        // earlier value.
        if(deletePrefs!=null)
        {
            if(deletePrefs.equals("1"))
            {
                SharedPreferences.Editor editor=prefs.edit();
                editor.putString("prefs_image_url",null);
                editor.commit();
            }
        }
        // Initializes the shared loader held by BaseActivity with the library's default
        // configuration, only when either image URL source is present.
        if(imageUrl!=null||savedImageUrl!=null) {
            new ContactImageListener();
            BaseActivity.imageLoader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
        }



        // Type "2" hides browse plan using INVISIBLE, so its layout space is kept; a null type
        // leaves the layout's default visibility.
        if (contactType != null) {
            if (contactType.equals("2")) {
                browsePlanTextView.setVisibility(View.INVISIBLE);
                browsePlanButton.setVisibility(View.INVISIBLE);

            } else {
                browsePlanTextView.setVisibility(View.VISIBLE);
                browsePlanButton.setVisibility(View.VISIBLE);
            }
        }
        // An empty name falls back to the operator. A null name first tries the "contact_name" pref.
        if (contactName != null) {
            if (contactName != null && !contactName.equals("")) {
                nameTextView.setText(contactName);
            } else {
                nameTextView.setText(operator);
            }
        } else {
            // Restores the name that browse plan saved under "contact_name" when the intent did
            // not carry one.
            contactName = prefs.getString("contact_name", null);

            if (contactName != null && !contactName.equals("")) {
                nameTextView.setText(contactName);
            } else {
                nameTextView.setText(operator);
            }
        }
        if (mobileNumber != null) {
            mobileTextView.setText(mobileNumber);
        } else {
            // Same fallback for the number, using the "contact_mobile_no" pref written by browse
            // plan; a null result leaves the text view as laid out.
            mobileNumber = prefs.getString("contact_mobile_no", null);
            if (mobileNumber != null)
                mobileTextView.setText(mobileNumber);
        }
        // With both values present the text reads "operator,circle", for example "X,Y"; otherwise
        // type "2" shows the operator alone, and any other type reloads circle, operator and type
        // from prefs.
        if (circle != null && operator != null) {
            operatorCircleTextView.setText(operator + "," + circle);
        } else {
            if (contactType != null && contactType.equals("2")) {
                if (operator != null)
                    operatorCircleTextView.setText(operator);
            } else {
                // These pref reads replace the intent values even when the intent's operator was
                // non-null, so later clicks forward the pref values; null prefs make the fields
                // null.
                circle = prefs.getString("circle", null);
                operator = prefs.getString("operator", null);
                contactType = prefs.getString("type", null);
                if (circle != null && operator != null) {
                    operatorCircleTextView.setText(operator + "," + circle);


                    // Repeats the radio-row rule for the reloaded operator and can re-show a row
                    // hidden earlier in onCreate.
                    if(operator.equals("BSNL")||operator.equals("MTNL")||operator.equals("Uninor")||operator.equals("Videocon")||operator.equals("T24")||operator.equals("TATA DOCOMO")) {
                        radioGroupLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        radioGroupLayout.setVisibility(View.GONE);
                    }
                    // This repeats the logo chain for the operator loaded from prefs. The Tata and
                    // final-else branches read the image URL saved in prefs.
                    if (operator.contains("AIRCEL")) {
                        logoImageView.setImageResource(R.mipmap.aircel_logo);
                    } else if (operator.contains("AIRTEL")) {
                        logoImageView.setImageResource(R.mipmap.airtel_logo);
                    } else if (operator.contains("BIG TV")) {
                        logoImageView.setImageResource(R.mipmap.big_tv_logo);
                    } else if (operator.contains("BSNL")) {
                        logoImageView.setImageResource(R.mipmap.bsnl_logo);
                    } else if (operator.contains("DISH")) {
                        logoImageView.setImageResource(R.mipmap.dish_tv_logo);
                    } else if (operator.contains("EasyWallet")) {
                        logoImageView.setImageResource(R.mipmap.e_logo);
                    } else if (operator.contains("IDEA")) {
                        logoImageView.setImageResource(R.mipmap.idea_logo);
                    } else if (operator.contains("JIO")) {
                        logoImageView.setImageResource(R.mipmap.jio_logo);
                    } else if (operator.contains("Loop")) {
                        logoImageView.setImageResource(R.mipmap.e_logo);
                    } else if (operator.contains("MTNL")) {
                        logoImageView.setImageResource(R.mipmap.mtnl_logo);
                    } else if (operator.contains("MTS")) {
                        logoImageView.setImageResource(R.mipmap.mts_logo);
                    } else if (operator.contains("RELIANCE")) {
                        logoImageView.setImageResource(R.mipmap.reliance_logo);
                    } else if (operator.contains("SUN")) {
                        logoImageView.setImageResource(R.mipmap.sun_tv_logo);
                    } else if (operator.contains("T24")) {
                        logoImageView.setImageResource(R.mipmap.t24_logo);
                    } else if (operator.contains("Tata")) {

                        if (savedImageUrl != null && savedImageUrl.contains("SKY")) {
                            logoImageView.setImageResource(R.mipmap.tata_sky_logo);
                        } else if (savedImageUrl != null && savedImageUrl.contains("photon")) {
                            logoImageView.setImageResource(R.mipmap.tata_photon_logo);
                        } else {
                            logoImageView.setImageResource(R.mipmap.tata_indicom_logo);
                        }
                    } else if (operator.contains("Uninor")) {
                        logoImageView.setImageResource(R.mipmap.uninor_logo);
                    } else if (operator.contains("Videocon")) {
                        logoImageView.setImageResource(R.mipmap.videocon_logo);
                    } else if (operator.contains("VIRGIN")) {
                        logoImageView.setImageResource(R.mipmap.virgin_logo);
                    } else if (operator.contains("VODAFONE")) {
                        logoImageView.setImageResource(R.mipmap.vodafone_logo);
                    } else if (operator.contains("DIGITAL")) {
                        logoImageView.setImageResource(R.mipmap.airtel_logo);
                    } else if (operator.contains("BIG")) {
                        logoImageView.setImageResource(R.mipmap.big_tv_logo);
                    } else if (operator.contains("DISH")) {
                        logoImageView.setImageResource(R.mipmap.dish_tv_logo);
                    } else if (operator.contains("SKY")) {
                        logoImageView.setImageResource(R.mipmap.tata_sky_logo);
                    } else if (operator.contains("D2H")) {
                        logoImageView.setImageResource(R.mipmap.videocon_d2h_logo);
                    } else {
                        if (savedImageUrl != null && savedImageUrl.contains("photon")) {
                            logoImageView.setImageResource(R.mipmap.tata_indicom_logo);
                        }
                    }
                } else {
                    // Reached when the prefs lack circle or operator; only a reloaded type "2"
                    // with a non-null operator sets any text.
                    if (contactType != null) {
                        if (contactType.equals("2")) {
                            if (operator != null)
                                operatorCircleTextView.setText(operator);
                        }
                    }
                }

                // The amount is prefilled only inside this fallback branch, so when the intent
                // carries both circle and operator the field stays empty even if "selected_amount"
                // was passed.
                if (selectedAmount != null) {
                    amountEditText.setText(selectedAmount);
                } else {
                    selectedAmount = prefs.getString("selected_amount", null);
                    if (selectedAmount != null) {
                        amountEditText.setText(selectedAmount);
                    }
                }
            }
        }

        // Puts the cursor after any prefilled amount; with an empty field the position is 0.
        amountEditText.setSelection(amountEditText.getText().length());
        // Looks up this app's own package info to read its versionName for the pay request.
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();

        }
        appVersion=packageInfo.versionName;
    }
    /**
     * onStart, onStop and onResume only call through to the superclass and add no behaviour.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * Static nested listener with no overridden callbacks, so every image-loading event keeps the
     * library's empty defaults.
     */
    private static class ContactImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
        static {
            // Runs once, when the class is first initialized, which happens at the first
            // construction in onCreate.
            Collections.synchronizedList(new LinkedList<String>());
        }
    }
}
