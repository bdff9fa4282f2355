/*
 * Stand-in for Play services' GoogleApiClient (play-services-base): the connection to Play
 * services. connect() always succeeds: onConnected is called on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class GoogleApiClient {

    public abstract void connect();

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public static final class Builder {

        private final Context context;
        private final List<String> apis = new ArrayList<String>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            apis.add(api.getName());
            return this;
        }

        /**
         * The options are ignored.
         */
        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            apis.add(api.getName());
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>(callbacks);
            final String names = apis.toString();
            return new GoogleApiClient() {
                @Override
                public void connect() {
                    Log.i("GoogleApiClient", "connect " + names);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            for (ConnectionCallbacks callback : connectionCallbacks) {
                                callback.onConnected(null);
                            }
                        }
                    });
                }
            };
        }
    }
}
