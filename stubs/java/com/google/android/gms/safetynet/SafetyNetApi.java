/*
 * Stand-in for Play services' SafetyNetApi (play-services-safetynet): the reCAPTCHA check.
 */
package com.google.android.gms.safetynet;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Lacks attest and the other Play services calls.
 */
public interface SafetyNetApi {

    PendingResult<RecaptchaTokenResult> verifyWithRecaptcha(GoogleApiClient client, String siteKey);

    interface RecaptchaTokenResult extends Result {

        String getTokenResult();
    }
}
