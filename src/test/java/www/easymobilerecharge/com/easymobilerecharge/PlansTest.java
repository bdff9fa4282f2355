/*
 * Drives the plan screens end to end under Robolectric. The first test goes from the mobile
 * recharge screen's browse button into the tabbed plan activity and checks the tabs and lists
 * filled from the back end. It then rebuilds one tab's view, taps an SMS plan and follows the
 * returned intent back to a rebuilt recharge screen that holds the chosen amount. The second test
 * checks that the spinner picker will not go on until both spinners have a choice, and then passes
 * the chosen names on. Each screen is built from the intent the screen before it started, so every
 * step depends on the one before.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.next;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.text;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.plans.ui.SmsFragment;
import app.plans.ui.TalktimeFragment;

/** The mobile plan tabs (type=tariff) and the spinner plan picker. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlansTest {

    /**
     * Application context shared by both tests. It is passed to the recharge helper, which signs
     * in a fresh account before the recharge screen is built.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void planTabsShowServerPlansAndTapReturnsAmountToRechargeScreen() {
        // The helper signs in a new account and types the number so that its prefix fills the
        // operator and circle. The plan screen opened below needs both fields to be set.
        MobileRechargeActivity mra = RechargeTest.mobileWithDetectedOperator(app, "9810012345");
        mra.findViewById(R.id.browse_button).performClick();
        Intent toPlans = next(mra);
        assertEquals(TabsViewplan.class.getName(), toPlans.getComponent().getClassName());

        // setup() runs the activity through create, start and resume, so the tab fragments are
        // attached and have begun loading before the assertions run.
        TabsViewplan plans = Robolectric.buildActivity(TabsViewplan.class, toPlans).setup().get();
        assertEquals(9, ((TabLayout) plans.findViewById(R.id.tab_plan_indicator)).getTabCount());
        // The operator label shows the name carried over from the recharge screen.
        assertEquals("AIRTEL", text(plans, R.id.operator_textView_tabsview_plans));
        // The adapter is set only once the plan reply arrives, so the test waits for it before
        // counting rows. The reply holds two talktime plans, and the STD tab shows its no-plan
        // text because it got none.
        BackEndFixture.waitFor(() -> ((ListView) plans.findViewById(R.id.talktime_listView)).getAdapter() != null);
        assertEquals(2, ((ListView) plans.findViewById(R.id.talktime_listView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.std_no_plan_textView).getVisibility());

        // the talktime tab's view made again on the same fragment fetches the same plans, not twice as many
        Fragment talktime = plans.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TalktimeFragment).findFirst().get();
        // Detaching and then attaching the fragment destroys and recreates its view but keeps the
        // same fragment instance. commitNow applies each step at once, so the new view exists on
        // the next line.
        plans.getSupportFragmentManager().beginTransaction().detach(talktime).commitNow();
        plans.getSupportFragmentManager().beginTransaction().attach(talktime).commitNow();
        ListView remade = talktime.getView().findViewById(R.id.talktime_listView);
        BackEndFixture.waitFor(() -> remade.getAdapter() != null);
        // Two rows again shows that the recreated view did not add a second copy of the plans to a
        // list the fragment already held.
        assertEquals(2, remade.getAdapter().getCount());

        // the SMS tab, filled by the talktime tab's request: 100 SMS for Rs.19, a special recharge
        ListView sms = SmsFragment.smsListView;
        // The SMS list is read through a static field of the fragment class rather than through
        // the fragment manager, and it holds exactly one plan.
        assertEquals(1, sms.getAdapter().getCount());
        // Calling getView with a null convertView inflates a fresh row, so the rupee text can be
        // read without the list being laid out.
        View row = sms.getAdapter().getView(0, null, sms);
        assertEquals("19", ((TextView) row.findViewById(R.id.get_rupee_textView)).getText().toString());
        sms.performItemClick(row, 0, 0);

        // The tap starts the recharge screen again with the plan carried in the intent, rather
        // than returning a result. Rebuilding that screen from the intent shows which fields come
        // back.
        Intent back = next(plans);
        assertEquals(MobileRechargeActivity.class.getName(), back.getComponent().getClassName());
        MobileRechargeActivity again = Robolectric.buildActivity(MobileRechargeActivity.class, back).setup().get();
        assertEquals("19", text(again, R.id.amount_editText));
        assertEquals("9810012345", text(again, R.id.auto_com));
        assertEquals("AIRTEL", text(again, R.id.operator_editText));
        assertEquals("Delhi & NCR", text(again, R.id.circle_editText));
        // The special-recharge radio button is checked because the chosen plan came from the SMS
        // tab's special recharge.
        assertTrue(((RadioButton) again.findViewById(R.id.radio_spcl)).isChecked());
    }

    @Test
    public void spinnerPickerOpensPlanTabsOnlyWithOperatorAndCircle() {
        // Built with an empty intent, so both spinners start on their first entry, which the OK
        // click treats as no choice.
        BrowsePlanScreen picker = Robolectric.buildActivity(BrowsePlanScreen.class, new Intent()).setup().get();
        picker.findViewById(R.id.browse_plan_ok_button).performClick();
        assertEquals("Please Select Operator and Circle", ShadowToast.getTextOfLatestToast());
        // No started activity shows that the click is refused before any intent is made.
        assertNull(shadowOf(picker).getNextStartedActivity());

        ((Spinner) picker.findViewById(R.id.browse_plan_spinner_operator)).setSelection(1);
        ((Spinner) picker.findViewById(R.id.browse_plan_spinner_circle)).setSelection(17);
        // Position 1 of the operator spinner and position 17 of the circle spinner give the names
        // asserted below, so reordering either list breaks these indexes.
        picker.findViewById(R.id.browse_plan_ok_button).performClick();
        Intent toPlans = next(picker);
        assertEquals(TabsViewplan.class.getName(), toPlans.getComponent().getClassName());
        // The plan tabs receive names, not spinner positions, under the operator and circle
        // extras.
        assertEquals("AIRTEL", toPlans.getStringExtra("operator"));
        assertEquals("Orrisa", toPlans.getStringExtra("circle"));
    }
}
