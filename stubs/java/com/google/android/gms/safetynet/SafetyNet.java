/*
 * Stand-in for Play services' SafetyNet (play-services-safetynet): reCAPTCHA through a
 * GoogleApiClient. verifyWithRecaptcha always passes: success with a fresh token
 * ("recaptcha-" + site key + "-" + a random id), given on the main thread.
 */
package com.google.android.gms.safetynet;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

import standin.MainThreadResult;

public final class SafetyNet {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("SafetyNet.API");

    public static final SafetyNetApi SafetyNetApi = new SafetyNetApi() {
        @Override
        public PendingResult<RecaptchaTokenResult> verifyWithRecaptcha(GoogleApiClient client, String siteKey) {
            // Any site key is accepted, even null, where SafetyNet reports an invalid site key as
            // an error status.
            final String token = "recaptcha-" + siteKey + "-" + UUID.randomUUID();
            return new MainThreadResult<RecaptchaTokenResult>(new RecaptchaTokenResult() {
                @Override
                public Status getStatus() {
                    return new Status(0);
                }

                @Override
                public String getTokenResult() {
                    return token;
                }
            });
        }
    };

    private SafetyNet() {
    }
}
