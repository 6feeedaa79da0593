// Part of the Firebase Auth and Google sign-in stand-ins: writes and reads the JWT-shaped tokens
// they issue (header.claims.signature, base64url JSON). They are not signed (alg "none"); the third
// part is a fixed marker so the token has three non-empty parts, as a signed one has.
package unnamed;

import android.support.annotation.Nullable;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class JwtCodec {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private JwtCodec() {
    }

    public static String encode(JSONObject claims) {
        String header = "{\"alg\":\"none\",\"typ\":\"JWT\"}";
        return Base64.encodeToString(header.getBytes(UTF_8), FLAGS) + "."
                + Base64.encodeToString(claims.toString().getBytes(UTF_8), FLAGS) + "."
                + Base64.encodeToString("local-stand-in".getBytes(UTF_8), FLAGS);
    }

    /** The claims of a token, or null when it is not one. */
    @Nullable
    public static JSONObject decode(@Nullable String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) {
            return null;
        }
        try {
            return new JSONObject(new String(Base64.decode(parts[1], FLAGS), UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    /**
     * The linked providers the claims name (firebase.identities), each with its first id, or null
     * when its list of ids is empty.
     */
    public static Map<String, String> identities(JSONObject claims) {
        Map<String, String> result = new LinkedHashMap<>();
        JSONObject firebase = claims.optJSONObject("firebase");
        JSONObject identities = firebase != null ? firebase.optJSONObject("identities") : null;
        if (identities != null) {
            Iterator<String> providers = identities.keys();
            while (providers.hasNext()) {
                String providerId = providers.next();
                JSONArray ids = identities.optJSONArray(providerId);
                result.put(providerId, ids != null && ids.length() > 0 ? ids.optString(0) : null);
            }
        }
        return result;
    }
}
