/*
 * Exercises the profile screen and the two screens it opens, edit profile and change password,
 * against the fixture back end, with a fresh signed-in account for every test. Each test opens the
 * profile through openProfile and reaches the other screens by building them from the intent the
 * profile started. Validation errors are read from the TextInputLayout around each field and
 * server replies from the latest toast. What the back end stored is read from the fixture's state
 * for the account's user id. Offline switches are turned back off inside each test, so later saves
 * reach the back end again.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.open;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.text;
import static www.easymobilerecharge.com.easymobilerecharge.BackEndFixture.type;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile, edit profile and change password. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProfileTest {

    /**
     * Both fields are set again in signIn before every test, so no test sees another test's
     * account.
     */
    Application app;
    BackEndFixture.Account account;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        account = BackEndFixture.newAccount("100");
        // Signing in before each test lets every screen below send its requests as this account.
        BackEndFixture.signIn(app, account);
    }

    /**
     * Returns the profile only after the stored profile_status preference reads "1" and the
     * progress dialog has closed. Asserting earlier would read the views before the reply fills
     * them.
     */
    Profile openProfile() {
        Profile profile = open(Profile.class, new Intent(app, Profile.class));
        BackEndFixture.waitFor(() -> "1".equals(PreferenceManager.getDefaultSharedPreferences(app)
                .getString("profile_status", null)) && !profile.progressDialog.isShowing());
        return profile;
    }

    /**
     * Reads the error shown under a field. Null means the layout shows no error, and the cast
     * fails if the id is not a TextInputLayout.
     */
    static CharSequence error(Activity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    @Test
    public void profileShowsWhatBackEndHolds() {
        Profile profile = openProfile();
        // The mobile number and email shown come from the back end's record of the new account.
        assertEquals(account.mobile, text(profile, R.id.profile_mobile_textView));
        assertEquals(account.email, text(profile, R.id.profile_email_textView));
    }

    @Test
    public void editedNameAndStateAreStoredAndShown() throws Exception {
        Profile profile = openProfile();
        profile.findViewById(R.id.profile_edit_profile_button).performClick();
        EditProfile edit = open(EditProfile.class, shadowOf(profile).getNextStartedActivity());
        type(edit, R.id.edit_text_name_edit, "A");
        type(edit, R.id.edit_text_address_edit, "12 MG Road");
        type(edit, R.id.edit_text_city_edit, "Pune");
        type(edit, R.id.edit_text_zip_code, "411001");
        edit.findViewById(R.id.save_edit_button).performClick();
        // A one-letter name fails the two-character minimum and is refused at once, with the error
        // shown on the name layout.
        assertEquals("Name must be minimum 2 characters long", error(edit, R.id.name_edit_text_input_layout));

        // No state picked yet: the field's "Select State" is not a state.
        type(edit, R.id.edit_text_name_edit, "Asha Rao");
        // Until a state is picked, the state field shows its prompt text. Saving with that prompt
        // is refused with an error on the state layout, and no screen is started.
        assertEquals("Select State", text(edit, R.id.edit_text_state_edit));
        edit.findViewById(R.id.save_edit_button).performClick();
        assertEquals("Please select your state", error(edit, R.id.state_edit_text_input_layout));
        assertNull(shadowOf(edit).getNextStartedActivity());

        // Clicking the state field opens a list dialog. Position 20 in that list holds the state
        // asserted next, so reordering the list breaks this test.
        edit.findViewById(R.id.edit_text_state_edit).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.circle_listView)).performItemClick(null, 20, 0);
        assertEquals("Maharashtra", text(edit, R.id.edit_text_state_edit));
        // With the account offline the save fails: the edit screen stays open and shows the
        // slow-connection toast. The same save succeeds once the account is back online, and the
        // screen then finishes.
        BackEndFixture.offline(account.userId, true);
        edit.findViewById(R.id.save_edit_button).performClick();
        BackEndFixture.waitFor(() -> "Internet connection is too slow".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        BackEndFixture.offline(account.userId, false);
        edit.findViewById(R.id.save_edit_button).performClick();
        BackEndFixture.waitFor(edit::isFinishing);

        // The stored profile holds the new name and state, which shows the save reached the back
        // end and was not only kept on the screen.
        JSONObject held = BackEndFixture.state(account.userId).getJSONObject("profile");
        assertEquals("Asha Rao", held.getString("name"));
        assertEquals("Maharashtra", held.getString("state"));
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(Profile.class.getName(), back.getComponent().getClassName());
        Profile shown = open(Profile.class, back);
        // The rebuilt profile fills its views from a fresh request, so the test waits for the
        // name. The location line joins address, city, state and zip code with commas.
        BackEndFixture.waitFor(() -> text(shown, R.id.profile_username_textView).equals("Asha Rao"));
        assertEquals("12 MG Road, Pune, Maharashtra, 411001", text(shown, R.id.profile_user_location_textView));
    }

    @Test
    public void passwordChangeWithRightCurrentPasswordTakesEffect() throws Exception {
        Profile profile = openProfile();
        profile.findViewById(R.id.change_password_button).performClick();
        ChangePassword change = open(ChangePassword.class, shadowOf(profile).getNextStartedActivity());
        type(change, R.id.edit_text_current_password, account.password);
        type(change, R.id.edit_text_new_password, "abc");
        type(change, R.id.edit_text_confirm_new_password, "abc");
        change.findViewById(R.id.change_password_save_button).performClick();
        // A three-letter new password is below the five-character minimum and is refused on the
        // new-password field.
        assertEquals("Password must be minimum 5 characters long", error(change, R.id.new_password_text_input_layout));

        type(change, R.id.edit_text_current_password, "wrongpass");
        type(change, R.id.edit_text_new_password, "newpass7");
        type(change, R.id.edit_text_confirm_new_password, "newpass7");
        change.findViewById(R.id.change_password_save_button).performClick();
        // A wrong current password gets the server's refusal as a toast and leaves the screen open
        // for another try.
        BackEndFixture.waitFor(() -> "Current password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        // a failed request is told, not taken for the earlier reply
        BackEndFixture.offline(account.userId, true);
        // Saving while offline must show the connection toast rather than repeat the earlier
        // wrong-password reply.
        change.findViewById(R.id.change_password_save_button).performClick();
        BackEndFixture.waitFor(() -> "Internet connection is too slow".equals(ShadowToast.getTextOfLatestToast()));
        BackEndFixture.offline(account.userId, false);

        // The new-password fields still hold the earlier value, so only the current password is
        // typed again. The stored password afterwards equals that new value.
        type(change, R.id.edit_text_current_password, account.password);
        change.findViewById(R.id.change_password_save_button).performClick();
        BackEndFixture.waitFor(change::isFinishing);
        assertEquals("newpass7", BackEndFixture.state(account.userId).getString("password"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("changed"));
    }
}
