/*
 * Stand-in for Play services' Result (play-services-basement): the reply of an API call.
 */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
