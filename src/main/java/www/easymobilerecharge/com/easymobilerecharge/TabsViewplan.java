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
import androidx.fragment.app.n;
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

import com.google.android.gms.analytics.d_2;
import com.google.android.gms.analytics.i_2;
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
			// Only finishes. It returns to whichever activity opened this one.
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
		i_2 t = ((GlobalUrl)
                getApplication()).getTracker(
                GlobalUrl.TrackerType.APP_TRACKER);
t.f("TabsViewPlan");

t.a(new d_2().a());
		
		
		backButton.setOnClickListener(backListener);
		
		
// Either extra may be absent. The matching label then keeps its layout text.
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
// The tab order here must match the positions in PlanPagerAdapter. Tab 0 is FullTalktime and tab 8
// is ISD.
TabLayout.g_2 tab1 = tabLayout.b();
tab1.b("FullTalktime");
tabLayout.a(tab1);

TabLayout.g_2 tab2 = tabLayout.b();
tab2.b("2G/3G/4G Plans");
tabLayout.a(tab2);

TabLayout.g_2 tab3 = tabLayout.b();
tab3.b("Talktime Plans");
tabLayout.a(tab3);


TabLayout.g_2 tab4 = tabLayout.b();
tab4.b("SMS Plans");
tabLayout.a(tab4);

TabLayout.g_2 tab5 = tabLayout.b();
tab5.b("Local Plans");
tabLayout.a(tab5);

TabLayout.g_2 tab6 = tabLayout.b();
tab6.b("STD Plans");
tabLayout.a(tab6);

TabLayout.g_2 tab7 = tabLayout.b();
tab7.b("Night Pack Plans");
tabLayout.a(tab7);

TabLayout.g_2 tab8 = tabLayout.b();
tab8.b("Roaming");
tabLayout.a(tab8);

TabLayout.g_2 tab9 = tabLayout.b();
tab9.b("ISD Plans");
tabLayout.a(tab9);
tabLayout.setTabGravity(0);

// Assumes the TabLayout's first child holds one view per tab, with the title TextView at child
// index 1. A different tab view layout breaks these casts.
for (int i=0; i<tabLayout.getTabCount();i++)
{
	ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
	ViewGroup vgTab = (ViewGroup) vg.getChildAt(i);
	TextView tv = (TextView ) vgTab.getChildAt(1);
	tv.setTypeface(regularTypeface,0);
}

final ViewPager pager = (ViewPager) findViewById(R.id.plan_pager);
// The page count comes from the tab count, so pages and tabs stay one to one.
final PlanPagerAdapter adapter = new PlanPagerAdapter(getSupportFragmentManager(),tabLayout.getTabCount());

pager.setAdapter(adapter);
// A limit of 10 covers all 9 pages, so each fragment stays alive once created.
pager.setOffscreenPageLimit(10);

pager.a(new TabLayout.h_2(tabLayout)); 
 tabLayout.setOnTabSelectedListener(new TabLayout.d_2() {

	@Override
	public void a(TabLayout.g_2 tab) {
		
		
	}

	@Override
	public void b(TabLayout.g_2 tab) {
		
	}

	@Override
	public void c(TabLayout.g_2 tab) {
		
		pager.setCurrentItem(tab.c());
		
		
	}
}); 


}

/**
 * Creates a new plan fragment for each pager position and returns null for any position outside 0
 * to 8.
 */
public class PlanPagerAdapter extends n
{

int pageCount;

public PlanPagerAdapter(FragmentManager fm, int pagerCount) {
super(fm);
this.pageCount = pagerCount;
}


@Override
public int a() {
    return pageCount;
}

@Override
public Fragment c(int position)
{
switch (position)
{
case 0:
FullTalktimeFragment tab1 = new FullTalktimeFragment();
return tab1;
case 1:
TwoGFragment tab2 = new TwoGFragment();
return tab2;
case 2:
TalktimeFragment tab3 = new TalktimeFragment();
return tab3;
case 3:
SmsFragment tab4 = new SmsFragment();
return tab4;
case 4:
LocalDataFragment tab5 = new LocalDataFragment();
return tab5;
case 5:
StdFragment tab6 = new StdFragment();
return tab6;
case 6:
NightPackFragment tab7 = new NightPackFragment();
return tab7;
case 7:
RoamingFragment tab8 = new RoamingFragment();
return tab8;
case 8:
IsdFragment tab9 = new IsdFragment();
return tab9;
default:
return null;
}

}

}

}
