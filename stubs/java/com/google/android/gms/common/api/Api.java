/*
 * Stand-in for Play services' Api (play-services-base): names an API a GoogleApiClient is
 * built with (Auth.GOOGLE_SIGN_IN_API, SafetyNet.API) and the kind of options it takes.
 */
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public interface ApiOptions {

        interface HasOptions extends ApiOptions {
        }

        interface NotRequiredOptions extends ApiOptions {
        }

        interface Optional extends HasOptions, NotRequiredOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }
    }
}
