package www.easymobilerecharge.com.easymobilerecharge;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.d_2;
import androidx.fragment.app.n;
import androidx.viewpager.widget.ViewPager;

import app.faq.FaqFragment;
import app.faq.PastIssueFragment;

import com.google.android.gms.analytics.i_2;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ContactUs extends d_2 implements View.OnClickListener{



    TabLayout tabLayout;
    TextView backText;
    Typeface boldTypeface;
    Button backButton;



    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onBackPressed() {

        // super finishes this activity; MainActivity is still started before it closes.
        super.onBackPressed();

        startActivity(new Intent(ContactUs.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_us);
        FirebaseAnalytics.getInstance(this);
        backButton = (Button) findViewById(R.id.contact_us_back_btn);
        backText = (TextView) findViewById(R.id.contact_us_back_text_view);
        boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
        Typeface.createFromAsset(getAssets(), "ptsans.ttf");

        backButton.setOnClickListener(this);
        backText.setTypeface(boldTypeface);


        Intent intent = getIntent();
        intent.getStringExtra("tab_selected2");
        intent.getStringExtra("tab_selected1");
        intent.getStringExtra("past");


        tabLayout = (TabLayout) findViewById(R.id.plan_indicator_contact_us);
        // The adapter's page count is read from tabLayout after these lines. The labels here and
        // the switch in TicketPagerAdapter must keep the same number and order: 0 is "Have Issue",
        // 1 is "Past Issue".
        tabLayout.a(tabLayout.b().b("Have Issue"));
        tabLayout.a(tabLayout.b().b("Past Issue"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        GlobalUrl application = ( GlobalUrl ) getApplication ();
        i_2 t = application.getTracker(GlobalUrl.TrackerType.APP_TRACKER);
        t.f("Contact Us");
        t.a(new com.google.android.gms.analytics.d_2().a());


        //Creating our pager adapter
        final ViewPager viewPager = (ViewPager) findViewById(R.id.plan_pager_contact_us);
        TicketPagerAdapter adapter = new TicketPagerAdapter(h(), tabLayout.getTabCount());



        //Adding adapter to pager
        viewPager.setAdapter(adapter);

        //Setting the tabselected listener to update the pager
        viewPager.setOffscreenPageLimit(1);
        viewPager.a(new TabLayout.h_2(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.d_2() {



            @Override

            public void c(TabLayout.g_2 tab) {


                viewPager.setCurrentItem(tab.c());
            }

            @Override
            public void a(TabLayout.g_2 tab) {

            }

            @Override
            public void b(TabLayout.g_2 tab) {

            }
        });


    }



    /**
     * Page count comes from the tab count, 2 here, so positions are 0 and 1.
     */
    public class TicketPagerAdapter extends n {
        //Integer for holding the number of tabs
        int pageCount;

        //Constructor for our Page Adapter
        public TicketPagerAdapter(androidx.fragment.app.i_2 fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }


        @Override
        public Fragment c(int position) {
            //Based upon the tab selected returning the correct fragment
            switch (position) {
                case 0:
                    return new FaqFragment();
                case 1:
                    return new PastIssueFragment();


            }
            // Positions other than 0 and 1 get no fragment.
            return null;

        }

        @Override
        public int a() {
            return pageCount;
        }
    }




    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onClick(View view) {

        //Calling activity finish on backbutton pressed
        if (view == backButton) {
            startActivity(new Intent(ContactUs.this, MainActivity.class));
            finish();
        }

    }



}
