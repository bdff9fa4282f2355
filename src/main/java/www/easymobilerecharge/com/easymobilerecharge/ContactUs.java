/*
 * Support screen with two tabs, "Have Issue" and "Past Issue", over a ViewPager.
 * TicketPagerAdapter creates FaqFragment for page 0 and PastIssueFragment for page 1. A
 * page-change listener moves the tab indicator and a tab listener moves the pager, which keeps the
 * two in step. Both the back key and the back button open MainActivity and finish. When started
 * with "tab_selected2", as ChatScreen does after a send, it opens on the second page.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.faq.FaqFragment;
import app.faq.PastIssueFragment;

import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ContactUs extends FragmentActivity implements View.OnClickListener{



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

        // The default handling finishes this activity, and MainActivity is then started, so back
        // always lands there.
        super.onBackPressed();

        startActivity(new Intent(ContactUs.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView.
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
        String tabSelected2 = intent.getStringExtra("tab_selected2");
        intent.getStringExtra("tab_selected1");
        intent.getStringExtra("past");


        tabLayout = (TabLayout) findViewById(R.id.plan_indicator_contact_us);
        tabLayout.addTab(tabLayout.newTab().setText("Have Issue"));
        tabLayout.addTab(tabLayout.newTab().setText("Past Issue"));
        // GRAVITY_FILL makes the two tabs share the full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


        GlobalUrl application = ( GlobalUrl ) getApplication ();
        Tracker t = application.getTracker(GlobalUrl.TrackerType.APP_TRACKER);
        t.setScreenName("Contact Us");
        t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());


        //Creating our pager adapter
        final ViewPager viewPager = (ViewPager) findViewById(R.id.plan_pager_contact_us);
        // The page count comes from the tab count, two here, so the pager never asks for a
        // position the adapter cannot build.
        TicketPagerAdapter adapter = new TicketPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());



        //Adding adapter to pager
        viewPager.setAdapter(adapter);

        //Setting the tabselected listener to update the pager
        viewPager.setOffscreenPageLimit(1);
        // Swiping the pager selects the matching tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // ChatScreen sends "tab_selected2" to come back to the "Past Issue" tab.
        if (tabSelected2 != null) viewPager.setCurrentItem(1);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {



            @Override

            public void onTabSelected(TabLayout.Tab tab) {


                // Tab positions equal page positions, 0 and 1.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }



    /**
     * getItem returns null for any position other than 0 or 1; getCount keeps the pager within
     * that range.
     */
    public class TicketPagerAdapter extends FragmentPagerAdapter {
        //Integer for holding the number of tabs
        int pageCount;

        //Constructor for our Page Adapter
        public TicketPagerAdapter(androidx.fragment.app.FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }


        @Override
        public Fragment getItem(int position) {
            //Based upon the tab selected returning the correct fragment
            switch (position) {
                case 0:
                    return new FaqFragment();
                case 1:
                    return new PastIssueFragment();


            }
            return null;

        }

        @Override
        public int getCount() {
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
