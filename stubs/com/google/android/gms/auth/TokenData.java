// Stand-in for Google Play services' com.google.android.gms.auth.TokenData:
// an auth token and its details (values as parcelled).
package com.google.android.gms.auth;

import android.os.Parcelable;

import java.util.List;

import unnamed.TokenDataCreator;

/**
 * Unlike the real class, this stub is not Parcelable; its fields are only set.
 */
public class TokenData {
    public static final Parcelable.Creator<TokenData> CREATOR = new TokenDataCreator();

    private final int versionCode;
    private final String token;
    private final Long expirationTimeSecs;
    private final boolean isCached;
    private final boolean isSnowballed;
    private final List<String> grantedScopes;

    public TokenData(int versionCode, String token, Long expirationTimeSecs, boolean isCached, boolean isSnowballed, List<String> grantedScopes) {
        this.versionCode = versionCode;
        this.token = token;
        this.expirationTimeSecs = expirationTimeSecs;
        this.isCached = isCached;
        this.isSnowballed = isSnowballed;
        this.grantedScopes = grantedScopes;
    }
}
