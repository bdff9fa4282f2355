/*
 * Shows recharge plan categories for the operator and circle passed as intent extras, along with a
 * fixed disclaimer note. Nine tabs are added to a TabLayout in a fixed order and paired with a
 * ViewPager whose adapter builds one fragment per position in the same order. Listeners in both
 * directions keep the selected tab and the visible page in step. The back button and the back key
 * both just finish the activity.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.plans.ui.RoamingFragment;
import app.plans.ui.SmsFragment;
import app.plans.ui.StdFragment;
import app.plans.ui.TalktimeFragment;
import app.plans.ui.FullTalktimeFragment;
import app.plans.ui.TwoGFragment;
import app.plans.ui.LocalDataFragment;
import app.plans.ui.NightPackFragment;
import app.plans.ui.IsdFragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

public class TabsViewplan extends FragmentActivity {

	TabLayout tabLayout;
	Button backButton;
	String operator;
	String circle;
	TextView operatorTextView;
	TextView circleTextView;
	TextView noteTextView;
	Typeface regularTypeface;
	Typeface boldTypeface;
	
	private OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	

	@Override
    public void onBackPressed() {
		finish();
   }


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.tabs_view_plan);

		// Initialise FirebaseAnalytics
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		backButton = (Button) findViewById(R.id.back_button_mobile);
		operatorTextView = (TextView) findViewById(R.id.operator_textView_tabsview_plans);
		circleTextView = (TextView) findViewById(R.id.circle_textView_tabsview_plans);
		noteTextView = (TextView) findViewById(R.id.note_textView);
		
		// Google Analytics
		Tracker t = ((GlobalUrl)
                getApplication()).getTracker(
                GlobalUrl.TrackerType.APP_TRACKER);
t.setScreenName("TabsViewPlan");

t.send(new HitBuilders.ScreenViewBuilder().build());
		
		
		backButton.setOnClickListener(backListener);
		
		
// Either extra may be absent; its text view then keeps the text from the layout.
operator = getIntent().getStringExtra("operator");
circle = getIntent().getStringExtra("circle");
// Set typefaces
boldTypeface = Typeface.createFromAsset(getAssets(), "ptsans_bold.ttf");
regularTypeface = Typeface.createFromAsset(getAssets(), "ptsans.ttf");
noteTextView.setText(Html.fromHtml("<p><b>Note:</b> These Tariff Plans are updated based on the latest information available with us and might not always be accurate. " +
		"Please verify the benefits and valid recharge amounts with the Operator before proceeding.</p>"));
noteTextView.setTypeface(regularTypeface);
operatorTextView.setTypeface(boldTypeface);
circleTextView.setTypeface(boldTypeface);
		
// Set Operator and circle strings in respective textviews
if (operator!=null)
{
operatorTextView.setText(operator);	
}
if (circle!=null)
{
	circleTextView.setText(circle);
}

// Layout for Tablayout
tabLayout = (TabLayout) findViewById(R.id.tab_plan_indicator);
TabLayout.Tab tab1 = tabLayout.newTab();
tab1.setText("FullTalktime");
tabLayout.addTab(tab1);

TabLayout.Tab tab2 = tabLayout.newTab();
tab2.setText("2G/3G/4G Plans");
tabLayout.addTab(tab2);

TabLayout.Tab tab3 = tabLayout.newTab();
tab3.setText("Talktime Plans");
tabLayout.addTab(tab3);


TabLayout.Tab tab4 = tabLayout.newTab();
tab4.setText("SMS Plans");
tabLayout.addTab(tab4);

TabLayout.Tab tab5 = tabLayout.newTab();
tab5.setText("Local Plans");
tabLayout.addTab(tab5);

TabLayout.Tab tab6 = tabLayout.newTab();
tab6.setText("STD Plans");
tabLayout.addTab(tab6);

TabLayout.Tab tab7 = tabLayout.newTab();
tab7.setText("Night Pack Plans");
tabLayout.addTab(tab7);

TabLayout.Tab tab8 = tabLayout.newTab();
tab8.setText("Roaming");
tabLayout.addTab(tab8);

TabLayout.Tab tab9 = tabLayout.newTab();
tab9.setText("ISD Plans");
tabLayout.addTab(tab9);
tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

// The casts assume TabLayout's internal views: child 0 is the strip of tab views, and child 1 of
// each tab view is its label, which receives the regular font.
for (int i=0; i<tabLayout.getTabCount();i++)
{
	ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
	ViewGroup vgTab = (ViewGroup) vg.getChildAt(i);
	TextView tv = (TextView ) vgTab.getChildAt(1);
	tv.setTypeface(regularTypeface,Typeface.NORMAL);
}

final ViewPager pager = (ViewPager) findViewById(R.id.plan_pager);
// The page count comes from the tab count, which is 9, so adding a tab also needs a matching case
// in getItem.
final PlanPagerAdapter adapter = new PlanPagerAdapter(getSupportFragmentManager(),tabLayout.getTabCount());

pager.setAdapter(adapter);
// A limit of 10 is more than the nine pages, so every page fragment stays created after it is
// built and is not rebuilt on swipe.
pager.setOffscreenPageLimit(10);

// Swiping the pager selects the matching tab; the tab listener below moves the pager when a tab is
// tapped.
pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout)); 
 tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		
		
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		
		pager.setCurrentItem(tab.getPosition());
		
		
	}
}); 


}

/**
 * Builds page fragments on demand; FragmentPagerAdapter keeps them attached, so getItem runs once
 * per position.
 */
public class PlanPagerAdapter extends FragmentPagerAdapter
{

int pageCount;

public PlanPagerAdapter(FragmentManager fm, int pagerCount) {
super(fm);
this.pageCount = pagerCount;
}


@Override
public int getCount() {
    return pageCount;
}

@Override
public Fragment getItem(int position)
{
// Cases follow the tab order above, from 0 for FullTalktime to 8 for ISD; the null default is
// reached only if pageCount exceeds 9.
switch (position)
{
case 0:
return new FullTalktimeFragment();
case 1:
return new TwoGFragment();
case 2:
return new TalktimeFragment();
case 3:
return new SmsFragment();
case 4:
return new LocalDataFragment();
case 5:
return new StdFragment();
case 6:
return new NightPackFragment();
case 7:
return new RoamingFragment();
case 8:
return new IsdFragment();
default:
return null;
}

}

}

}
