/*
 * Handles the Graph "me" reply by copying onto the login activity the current token string, the
 * cached profile's names and link, and the id, gender, name and email from the reply. If no usable
 * email came back, it logs out of Facebook and stops. Otherwise it builds the Facebook auth key
 * and passes the login's token object to the activity for the Firebase sign-in. When no profile is
 * cached yet, a ProfileChangeHandler is left to fill the names in later. Any exception, including
 * one from a missing current token, is caught and only printed.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

class GraphRequestCallback implements GraphRequest.GraphJSONObjectCallback {
    final FacebookLoginCallback callback;

    GraphRequestCallback(FacebookLoginCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
        // A failed request ends here, so no field on the activity changes and the login goes no
        // further.
        if (response.getError() != null) {
            // Handle error
            Toast.makeText(callback.activity, "Something is getting wrong." + "please try again", Toast.LENGTH_LONG).show();
            return;

        }


        // Application code
        try {
            callback.activity.accessToken = AccessToken.getCurrentAccessToken().getToken();


            // With no cached profile, the names and link are not copied now. The tracker fills
            // them in when the SDK reports a profile, which can be after this method has already
            // handed the token on below.
            if (Profile.getCurrentProfile() == null) {
                callback.profileTracker = new ProfileChangeHandler(this);

            } else {
                Profile profile = Profile.getCurrentProfile();
                if (profile.getFirstName() != null && !profile.getFirstName().isEmpty()) {
                    callback.activity.firstName = profile.getFirstName();
                }
                if (profile.getLastName() != null && !profile.getLastName().isEmpty()) {
                    callback.activity.lastName = profile.getLastName();
                }

                if (profile.getLinkUri() != null && !profile.getLinkUri().toString().isEmpty()) {
                    callback.activity.profileLink = profile.getLinkUri().toString();
                }


            }

            // Each key is copied only when present. An absent key leaves the activity field with
            // whatever it held before.
            if (response.getJSONObject().has("id")) {
                callback.activity.facebookId = response.getJSONObject().getString("id");
            }

            if (response.getJSONObject().has("gender")) {
                callback.activity.gender = response.getJSONObject().getString("gender");
            }
            if (response.getJSONObject().has("name")) {
                callback.activity.fullName = response.getJSONObject().getString("name");
            }

            if (response.getJSONObject().has("email")) {
                callback.activity.emailAddress = response.getJSONObject().getString("email");
            }

            // The email counts as missing when it is null, empty or the literal text "null". In
            // that case, with a token present, the user is logged out of Facebook and nothing is
            // signed or posted.
            if (callback.activity.emailAddress == null || callback.activity.emailAddress.isEmpty() || (callback.activity.emailAddress==null||callback.activity.emailAddress.equals("null"))) {
                if (callback.activity.accessToken != null) {
                    Toast.makeText(callback.activity, "We are unable to get your Email address." + " Please provide access or use another method to login.", Toast.LENGTH_LONG).show();
                    LoginManager.getInstance().logOut();

                    return;
                }
            } else {
                String tokenId = callback.activity.facebookId + callback.activity.emailAddress;

                callback.activity.facebookAuthKey= GlobalUrl.buildSignature("fb_login",
                        tokenId.trim(),
                        callback.activity.appVersion,
                        GlobalUrl.timestamp,
                        "",
                        "",
                        "");

                callback.activity.handleFacebookAccessToken(callback.activity.facebookAccessToken);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
