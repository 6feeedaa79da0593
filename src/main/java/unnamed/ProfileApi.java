/*
 * Describes the profile and sign-in endpoints as a Retrofit interface, which ApiServices builds
 * against the v2 base path so each relative path resolves under it. Form calls send their
 * arguments as url-encoded fields. JSON bodies and replies go through the shared Gson converter.
 * Call<Void> marks calls whose reply body is not read.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.ProfileData;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface ProfileApi {

    @POST("profiles/anonymous")
    @FormUrlEncoded
    Call<RegisterResponse> registerAnonymous(
            @Field("pushToken") String pushToken,
            @Field("deviceType") String type,
            @Field("deviceName") String deviceName,
            @Field("deviceOsVer") String osVer);

    @POST("profiles")
    @FormUrlEncoded
    Call<RegisterResponse> registerUser(
            @Field("googleToken") String googleToken,
            @Field("mobile") String mobile,
            @Field("userName") String userName,
            @Field("pushToken") String pushToken,
            @Field("deviceType") String type,
            @Field("deviceName") String deviceName,
            @Field("deviceOsVer") String osVer
    );

    @GET("profiles/{id}")
    Call<ProfileResponse> getProfile(@Path("id") String profileId);

    /**
     * The part name embeds a filename, so the part's Content-Disposition header carries the
     * filename pic.png.
     */
    @Multipart
    @POST("profiles/{id}/image")
    Call<Profile> uploadProfilePicture(
            @Path("id") String profileId,
            @Part("profile\"; filename=\"pic.png") RequestBody profilePicture);

    /**
     * Uses the same path and filename as uploadProfilePicture; only the part name differs.
     */
    @Multipart
    @POST("profiles/{id}/image")
    Call<Profile> uploadProfileCover(
            @Path("id") String profileId,
            @Part("cover\"; filename=\"pic.png") RequestBody profilePicture);

    @PUT("profiles/{id}")
    Call<Void> updateProfile(@Path("id") String profileId, @Body ProfileData updated);

    /**
     * Sends the new and old push tokens together in one JSON body.
     */
    @PUT("profiles/{id}/push-token")
    Call<Void> updatePushToken(@Path("id") String profileId, @Body PushTokenRequest body);

    @POST("profiles/anonymous/{id}/migration")
    @FormUrlEncoded
    Call<Void> linkAccount(
            @Path("id") String profileId,
            @Field("googleToken") String googleToken
    );

    /**
     * The boolean is sent as true or false text; this call's key deviceOSVer differs in case from
     * deviceOsVer in the register calls.
     */
    @POST("profiles/signin")
    @FormUrlEncoded
    Call<RegisterResponse> signIn(
            @Field("googleToken") String googleToken,
            @Field("pushToken") String pushToken,
            @Field("fromAnonymous") boolean fromAnonymous,
            @Field("anonymousProfileId") String anonymousProfileId,
            @Field("deviceType") String type,
            @Field("deviceName") String deviceName,
            @Field("deviceOSVer") String osVer
    );

    /**
     * Sends the push token with the sign-out, and sends fromAnonymous as true or false text.
     */
    @POST("profiles/{id}/signout")
    @FormUrlEncoded
    Call<Void> signOut(
            @Path("id") String profileId,
            @Field("pushToken") String pushToken,
            @Field("fromAnonymous") boolean fromAnonymous
    );

    /**
     * The parameter named authorization is sent under the googleToken key.
     */
    @POST("check-registered")
    @FormUrlEncoded
    Call<RegisteredResponse> checkAccountIfRegistered(
            @Field("googleToken") String authorization
    );

    /**
     * Reply of the register and sign-in calls; Gson fills the fields from the cid and profile
     * keys.
     */
    final class RegisterResponse {
        @SerializedName("cid")
        public String customerId;
        @SerializedName("profile")
        public ProfileData profile;
    }

    final class ProfileResponse {
        @SerializedName("profile")
        public ProfileData profile;
    }

    /**
     * Reply of checkAccountIfRegistered.
     */
    final class RegisteredResponse {
        @SerializedName("registeredUser")
        public boolean registeredUser;
    }

    /**
     * Immutable JSON body for updatePushToken; each field maps to the key named in its annotation.
     */
    final class PushTokenRequest {
        @SerializedName("newPushToken")
        public final String newPushToken;
        @SerializedName("oldPushToken")
        public final String oldPushToken;
        @SerializedName("deviceType")
        public final String deviceType;
        @SerializedName("deviceName")
        public final String deviceName;
        @SerializedName("deviceOSVer")
        public final String deviceOsVersion;

        public PushTokenRequest(String newPushToken, String oldPushToken,
                                String deviceType, String deviceName, String deviceOsVersion) {
            this.newPushToken = newPushToken;
            this.oldPushToken = oldPushToken;
            this.deviceType = deviceType;
            this.deviceName = deviceName;
            this.deviceOsVersion = deviceOsVersion;
        }
    }
}
