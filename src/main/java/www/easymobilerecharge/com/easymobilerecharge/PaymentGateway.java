/*
 * Hosts four payment fragments (credit card, debit card, net banking, others) in a ViewPager under
 * a TabLayout, and sends a screen-view hit to the app's analytics tracker on create. onCreate adds
 * the tabs first, restyles their labels, and then attaches a TabPagerAdapter sized by the tab
 * count. Tabs and pages stay in step both ways: the pager's page-change listener moves the tab
 * indicator, and the tab-selected listener moves the pager. The back button and the back key both
 * just finish the activity.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.debitcard.CreditCardFragment;
import app.debitcard.DebitCardFragment;
import app.debitcard.NetBankingFragment;
import app.debitcard.OtherRechargeFragment;

import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

public class PaymentGateway extends FragmentActivity {
    String addMoney;
    TextView reviewPayTextView;

    Typeface boldTypeface,regularTypeface;
    PackageInfo packageInfo;
    @Override
    public void onBackPressed() {
        finish();
    }
    Button backButton;
    TabLayout tabLayout;
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.banking);
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);
        boldTypeface = Typeface.createFromAsset(getAssets(),"ptsans_bold.ttf");
        regularTypeface = Typeface.createFromAsset(getAssets(),"ptsans.ttf");
        backButton=(Button)findViewById(R.id.back_button_payment);
        reviewPayTextView = (TextView)findViewById(R.id.review_pay_text_view);
        reviewPayTextView.setTypeface(boldTypeface);
        // The cast requires GlobalUrl to be the application class; with any other Application
        // subclass it throws ClassCastException.
        GlobalUrl application = (GlobalUrl) getApplication();
        Tracker tracker = application.getTracker(GlobalUrl.TrackerType.APP_TRACKER);
        tracker.setScreenName("Payment Gateway");
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        Intent intent = getIntent();
        addMoney = intent.getStringExtra("addMoney");
        String tabSelected = intent.getStringExtra("tab_selected");
        String tabSelected1 = intent.getStringExtra("tab_selected1");
        String tabSelected2 = intent.getStringExtra("tab_selected2");
        //Initializing the tablayout
        tabLayout = (TabLayout) findViewById(R.id.payment_indicator);

        //Adding the tabs using addTab() method
        TabLayout.Tab tabCreditCard = tabLayout.newTab();
        // Tab order here must match the positions in TabPagerAdapter.getItem: 0 credit, 1 debit, 2 net
        // banking, 3 others. The surrounding spaces pad the labels.
        tabCreditCard.setText(" Credit Card ");
        tabLayout.addTab(tabCreditCard);
        TabLayout.Tab tabDebitCard = tabLayout.newTab();
        tabDebitCard.setText(" Debit Card ");
        tabLayout.addTab(tabDebitCard);
        TabLayout.Tab tabNetBanking = tabLayout.newTab();
        tabNetBanking.setText(" Net Banking ");
        tabLayout.addTab(tabNetBanking);
        TabLayout.Tab tabOthers = tabLayout.newTab();
        tabOthers.setText("   Others  ");
        tabLayout.addTab(tabOthers);

        // Walks TabLayout's internal views: child 0 is taken as the tab strip, each of its
        // children as one tab view, and that view's child 1 as the label TextView. The loop must
        // run after every addTab call, and a different TabLayout view layout would break these
        // casts or indexes.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            ViewGroup tabChild = (ViewGroup) vg.getChildAt(i);
            TextView tabTextView = (TextView) tabChild.getChildAt(1);
            tabTextView.setTypeface(regularTypeface,Typeface.NORMAL);
        }

        final ViewPager viewPager = (ViewPager) findViewById(R.id.payment_pager);
        // The page count comes from the tab count, four here, so pager positions line up
        // one-to-one with tab positions.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));

        // Keeps one page on each side of the current one alive, so a neighbouring payment fragment
        // is not torn down when swiping one step.
        viewPager.setOffscreenPageLimit(1);

        // Page swipes update the selected tab; the tab listener below does the reverse.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener
                (tabLayout));



       tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to the same index; the unselected and reselected
                // callbacks do nothing.
                viewPager.setCurrentItem(tab.getPosition());
            }

        });

        try {
            packageInfo=PaymentGateway.this.getPackageManager().getPackageInfo(PaymentGateway.this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion=packageInfo.versionName;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String secondToken=sharedPreferences.getString("token2",null);
        String firstToken=sharedPreferences.getString("token1",null);
        String userId=sharedPreferences.getString("userid",null);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if(addMoney!=null) {
            if (addMoney.equals("1")) {

            }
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

    /**
     * FragmentPagerAdapter asks getItem only when the fragment manager holds no fragment for a
     * position yet; after that the created fragment is reattached on later visits rather than made
     * again.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        int tabCount;

        public TabPagerAdapter (androidx.fragment.app.FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new CreditCardFragment();
                case 1:
                    return new DebitCardFragment();
                case 2:
                    return new NetBankingFragment();
                case 3:
                    return new OtherRechargeFragment();
                // The pager asks only for positions below getCount, which is the four added tabs,
                // so this branch is not reached with the current tab setup.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

}
