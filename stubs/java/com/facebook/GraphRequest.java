/*
 * Stand-in for the Facebook SDK's GraphRequest (facebook-core): only the "me" request. It
 * answers, for the access token of the account in stubs/signin.properties, the requested
 * "fields" among id, name, email, gender, birthday (facebook.* keys; absent keys are left out);
 * any other token gets an error. The callback runs on the main thread.
 */
package com.facebook;

import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SignInSettings;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public final GraphRequestAsyncTask executeAsync() {
        GraphRequestAsyncTask task = new GraphRequestAsyncTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /** Answers the request (on the calling thread). */
    GraphResponse execute() {
        SignInSettings settings = SignInSettings.load();
        String token = settings.get("facebook.accessToken");
        if (accessToken == null || token == null || !token.equals(accessToken.getToken())) {
            return new GraphResponse(null, new FacebookRequestError("Invalid OAuth access token."));
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String value = settings.get("facebook." + field.trim());
                if (value != null) {
                    me.put(field.trim(), value);
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(me, null);
    }

    void deliver(GraphResponse response) {
        if (callback != null) {
            callback.onCompleted(response.getJSONObject(), response);
        }
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }
}
