/*
 * Stand-in for the Facebook SDK's GraphRequestAsyncTask (facebook-core): runs a GraphRequest in
 * the background and calls its callback on the main thread.
 */
package com.facebook;

import android.os.AsyncTask;

public class GraphRequestAsyncTask extends AsyncTask<Void, Void, GraphResponse> {

    private final GraphRequest request;

    GraphRequestAsyncTask(GraphRequest request) {
        this.request = request;
    }

    @Override
    protected GraphResponse doInBackground(Void... params) {
        return request.execute();
    }

    @Override
    protected void onPostExecute(GraphResponse response) {
        request.deliver(response);
    }
}
