// Stand-in for Google Play services' com.google.android.gms.common.api.Api: an API a
// PlayApiClient (GoogleApiClient) can be built with, together with options of type O (the object
// itself is the key).
package com.google.android.gms.common.api;

public final class Api<O> {
}
