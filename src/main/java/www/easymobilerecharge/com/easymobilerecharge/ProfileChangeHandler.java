package www.easymobilerecharge.com.easymobilerecharge;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

class ProfileChangeHandler extends ProfileTracker {
    final GraphRequestCallback requestCallback;

    ProfileChangeHandler(GraphRequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }


    @Override
    protected void a(Profile oldProfile, Profile currentProfile) {
        if (!currentProfile.a().isEmpty()) {
            requestCallback.callback.activity.firstName = currentProfile.a();
        }
        if (!currentProfile.b().isEmpty()) {
            requestCallback.callback.activity.lastName = currentProfile.b();
        }

        if (!currentProfile.c().toString().isEmpty()) {
            requestCallback.callback.activity.profileLink = currentProfile.c().toString();
        }
        requestCallback.callback.profileTracker.b();
    }
}
