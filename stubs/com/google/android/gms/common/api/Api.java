// Stand-in for Google Play services' com.google.android.gms.common.api.Api: names an API a
// PlayApiClient (GoogleApiClient) can be built with, together with options of type O.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
