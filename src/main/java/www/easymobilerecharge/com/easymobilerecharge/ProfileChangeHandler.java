/*
 * Waits for the Facebook SDK to report a current profile when none was cached at Graph-reply time.
 * It copies the profile's non-empty first name, last name and link onto the login activity, then
 * stops tracking, so only the first change is used.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

class ProfileChangeHandler extends ProfileTracker {
    final GraphRequestCallback requestCallback;

    ProfileChangeHandler(GraphRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }


    @Override
    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
        // currentProfile is null after a logout, and a profile may lack a name or a link.
        if (currentProfile != null && currentProfile.getFirstName() != null && !currentProfile.getFirstName().isEmpty()) {
            requestCallback.callback.activity.firstName = currentProfile.getFirstName();
        }
        if (currentProfile != null && currentProfile.getLastName() != null && !currentProfile.getLastName().isEmpty()) {
            requestCallback.callback.activity.lastName = currentProfile.getLastName();
        }

        if (currentProfile != null && currentProfile.getLinkUri() != null && !currentProfile.getLinkUri().toString().isEmpty()) {
            requestCallback.callback.activity.profileLink = currentProfile.getLinkUri().toString();
        }
        // Stops the tracker held in FacebookLoginCallback.profileTracker, which
        // GraphRequestCallback set to this handler, so later profile changes are ignored.
        requestCallback.callback.profileTracker.stopTracking();
    }
}
