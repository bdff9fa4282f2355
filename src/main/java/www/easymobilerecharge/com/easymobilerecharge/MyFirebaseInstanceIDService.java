/*
 * When the messaging token is refreshed, stores the current token under "deviceToken" in default
 * shared preferences. commit writes it synchronously before the callback returns.
 */
package www.easymobilerecharge.com.easymobilerecharge;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("deviceToken", refreshedToken);
        editor.commit();
    }
}
