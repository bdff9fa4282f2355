/*
 * Stand-in for the Facebook SDK's GraphResponse (facebook-core): a Graph API answer, either a
 * JSON object or an error.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject graphObject;
    private final FacebookRequestError error;

    GraphResponse(JSONObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public final FacebookRequestError getError() {
        return error;
    }

    public final JSONObject getJSONObject() {
        return graphObject;
    }
}
