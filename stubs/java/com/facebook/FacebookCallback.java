/*
 * Stand-in for the Facebook SDK's FacebookCallback (facebook-core): told how a login ended.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
