/*
 * Receives the result of a Facebook login and, on success, keeps the login's token object on the
 * login activity. It then asks the Graph API for the user's id, name, email, gender and birthday
 * and hands the reply to GraphRequestCallback. On failure it shows a toast only for authorization
 * errors, and a cancelled login does nothing.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.ProfileTracker;
import com.facebook.FacebookAuthorizationException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final LoginMainActivity activity;
    /**
     * GraphRequestCallback sets this when no profile is cached yet, and ProfileChangeHandler stops
     * it after its first update.
     */
    ProfileTracker profileTracker;


    FacebookLoginCallback(LoginMainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCancel() {
        //cancel
    }

    @Override
    public void onError(FacebookException exception) {
        if (exception instanceof FacebookAuthorizationException) {
            // Handle exception
            Toast.makeText(activity, "Something is getting wrong." + "please try again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        activity.facebookAccessToken = loginResult.getAccessToken();

        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequestCallback(this));

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();

    }
}
