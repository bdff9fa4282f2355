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
        if (!currentProfile.getFirstName().isEmpty()) {
            requestCallback.callback.activity.firstName = currentProfile.getFirstName();
        }
        if (!currentProfile.getLastName().isEmpty()) {
            requestCallback.callback.activity.lastName = currentProfile.getLastName();
        }

        if (!currentProfile.getLinkUri().toString().isEmpty()) {
            requestCallback.callback.activity.profileLink = currentProfile.getLinkUri().toString();
        }
        requestCallback.callback.profileTracker.stopTracking();
    }
}
