// Stand-in for Google Play services' com.google.android.gms.internal.GetTokenResponse: a Firebase
// user's tokens, the access (ID) token, the refresh token, when it was issued (ms) and how long
// it lasts (s), with its JSON form as stored in UserStorage.
package com.google.android.gms.internal;

import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class GetTokenResponse {
    public String accessToken;
    public String refreshToken;
    /** When the access token was issued, in milliseconds. */
    public long issuedAt;
    /** How long the access token lasts from issuedAt, in seconds. */
    public long expiresIn;

    public GetTokenResponse(String accessToken, String refreshToken, long issuedAt, long expiresIn) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.issuedAt = issuedAt;
        this.expiresIn = expiresIn;
    }

    /** Returns null for text that is not a stored token response. */
    @Nullable
    public static GetTokenResponse fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new GetTokenResponse(object.optString("access_token", null),
                    object.optString("refresh_token", null), object.optLong("issued_at", 0L),
                    object.optLong("expires_in", 0L));
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJson() {
        try {
            return new JSONObject()
                    .put("access_token", accessToken)
                    .put("refresh_token", refreshToken)
                    .put("issued_at", issuedAt)
                    .put("expires_in", expiresIn)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
