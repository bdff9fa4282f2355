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
    public void a(JSONObject jsonObject, GraphResponse response) {
        if (response.a() != null) {
            // Handle error
            Toast.makeText(callback.activity, "Something is getting wrong." + "please try again", Toast.LENGTH_LONG).show();
            return;

        }


        // Application code
        try {
            callback.activity.accessToken = AccessToken.p().i();


            if (Profile.i() == null) {
                callback.profileTracker = new ProfileChangeHandler(this);

            } else {
                Profile profile = Profile.i();
                if (!profile.a().isEmpty()) {
                    callback.activity.firstName = profile.a();
                }
                if (!profile.b().isEmpty()) {
                    callback.activity.lastName = profile.b();
                }

                if (!profile.c().toString().isEmpty()) {
                    callback.activity.profileLink = profile.c().toString();
                }


            }

            if (response.b().has("id")) {
                callback.activity.facebookId = response.b().getString("id");
            }

            if (response.b().has("gender")) {
                callback.activity.gender = response.b().getString("gender");
            }
            if (response.b().has("name")) {
                callback.activity.fullName = response.b().getString("name");
            }

            if (response.b().has("email")) {
                callback.activity.emailAddress = response.b().getString("email");
            }

            if (callback.activity.emailAddress == null || callback.activity.emailAddress.isEmpty() || (callback.activity.emailAddress==null||callback.activity.emailAddress.equals("null"))) {
                if (callback.activity.accessToken != null) {
                    Toast.makeText(callback.activity, "We are unable to get your Email address." + " Please provide access or use another method to login.", Toast.LENGTH_LONG).show();
                    LoginManager.b().a();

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
