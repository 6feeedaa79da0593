/*
 * Retrofit interface that declares the app's HTTP endpoints for feeds, profiles, packs and
 * contacts. Each method only builds a Call, which the caller must execute or enqueue. Path and
 * query values go straight into the URL, and @Body objects are serialized as the request body. The
 * nested classes are the request and response bodies, mapped to JSON keys through @SerializedName.
 * The source-only marker annotations tag int parameters without limiting their values.
 */
package kr.co.zalsario.wire.components.rest;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.List;

import kr.co.zalsario.wire.model.Contact;
import kr.co.zalsario.wire.model.Pack;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.Tag;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FeedService {

    // Loads Feed Counts
    @GET("feeds/stats")
    Call<FeedStats> getFeedStats();

    // Undoes Syncable Operation using Undo
    @PUT("feeds")
    Call<Void> undoFeed(@Body FeedUndoRequest request);

    // Changes Feed Flag
    @PUT("feeds/{id}/flag")
    Call<Void> modifyFeedFlag(@Path("id") String feedId, @Query("new") int newFlag, @Query("current") int currentFlag);

    // Loads Feeds
    @GET("profiles/{id}/pages")
    Call<Page[]> getPageData(@Path("id") @NonNull String accountId,
                             @Query("q") String query,
                             @Query("offset") int offset,
                             @Query("limit") int limit,
                             @Query("filter") @FindFeedFilter int filter,
                             @Query("category") int type);

    // Loads Profiles that Clipped a Feed
    @GET("feeds/{id}/clipper")
    Call<FeedClippers> getClippers(@Path("id") String feedId, @Query("offset") int offset, @Query("limit") int limit);

    /**
     * "ls" sends the caller's last sync time, and the reply lists pages added and removed since
     * then in FeedChanges.
     */
    @GET("feeds")
    Call<FeedChanges> syncFeedData(@Query("ls") long lastSync);

    /**
     * Posts a whole Page and gets back the ids of the stored page and its feed.
     */
    @POST("feeds")
    Call<PageFeedRef> addFeed(@Body Page page);

    // Modifies Feed Tags
    @PUT("feeds/{id}/tag")
    Call<Void> modifyFeedTag(@Path("id") String feedId, @Body @NonNull Tag[] tags);

    // Follow
    @GET("profiles/{id}/follow")
    Call<Void> requestFollow(@Path("id") String accountId, @Query("action") @Follow int filter);

    @GET("officials")
    Call<Profile[]> getOfficialChannels(@Query("offset") int offset,
                                        @Query("limit") int limit,
                                        @Query("locale") String language);

    @GET("profiles/{id}/list")
    Call<Profile[]> getUserList(@Path("id") String accountId,
                                @Query("offset") int offset,
                                @Query("limit") int limit,
                                @Query("filter") @Follow int filter);

    // Channels

    @GET("profiles/{id}")
    Call<Profile> getUser(@Path("id") String accountId);

    @PUT("profiles/{id}")
    Call<Void> updateUser(@Path("id") String accountId, @Body Profile model);

    /**
     * The escaped quotes inside the part name make the Content-Disposition header read
     * name="profile"; filename="pic.png", so the server sees a file upload. uploadUserCover does
     * the same under "cover".
     */
    @Multipart
    @POST("profiles/images")
    Call<Profile> uploadUserPicture(@Part("profile\"; filename=\"pic.png") RequestBody file);

    @Multipart
    @POST("profiles/images")
    Call<Profile> uploadUserCover(@Part("cover\"; filename=\"pic.png") RequestBody file);

    @GET("profiles")
    Call<Profile[]> findProfile(
            @Query("q") @NonNull String nickname,
            @Query("offset") @IntRange int offset,
            @Query("limit") @IntRange int limit);

    @GET("packs/{id}")
    Call<Pack> getPack(@Path("id") @NonNull String pack);

    // contacts

    @POST("contacts")
    Call<Profile[]> uploadContacts(@Body Contact[] contacts);

    /**
     * Unlike getPack, this GETs the pack's "add" path and returns its pages, not the Pack itself.
     */
    @GET("packs/{id}/add")
    Call<Page[]> retrievePack(@Path("id") @NonNull String pack);

    @POST("packs")
    Call<PackIdResponse> makePack(@Body PackCreateRequest pack);

    /**
     * Neither marker has elements or lists allowed values, so they only document intent in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FindFeedFilter {}

    @Retention(RetentionPolicy.SOURCE)
    @interface Follow {}

    /*
     * Inner Class Definitions
     */

    final class FeedStats {

        /**
         * Because the field initializers run, any count missing from the JSON reads as 0 instead
         * of failing.
         */
        @SerializedName("all")
        public int allCount = 0;

        @SerializedName("mine")
        public int mineCount = 0;

        @SerializedName("friends")
        public int friendsCount = 0;
    }

    final class PageFeedRef {

        @SerializedName("page_id")
        public String pageId;

        @SerializedName("feed_id")
        public String feedId;
    }

    final class FeedUndoRequest {

        @SerializedName("ids")
        public String[] ids;

        @SerializedName("current_time")
        public Date currentTime;

        /**
         * currentTime is stamped when the object is built, so it holds the client's time at
         * construction, not at sending.
         */
        public FeedUndoRequest(String[] ids) {
            this.currentTime = new Date();
            this.ids = ids;
        }
    }

    final class FeedChanges {

        @SerializedName("added")
        public List<Page> added;

        @SerializedName("removed")
        public List<Page> removed;

        /**
         * Returns false both when the key was absent (null list) and when the list is empty.
         * hasRemoved follows the same rule.
         */
        public final boolean hasAdded() {
            return added != null && added.size() > 0;
        }

        public final boolean hasRemoved() {
            return removed != null && removed.size() > 0;
        }
    }

    final class FeedClippers {

        /**
         * Private clippers arrive only as a count, while public clippers come as full profiles.
         */
        @SerializedName("private")
        public int privateCount;

        @SerializedName("public")
        public List<Profile> publicProfiles;
    }

    final class PackCreateRequest {

        /**
         * flags starts at 1 and the constructor leaves it unchanged. title and clips may be null
         * and are sent as given.
         */
        @SerializedName("flags")
        public int flags = 1;

        @SerializedName("title")
        public String title;

        @SerializedName("clips")
        public String[] clips;

        public PackCreateRequest(@Nullable String title, @Nullable String[] clips) {
            this.title = title;
            this.clips = clips;
        }
    }

    final class PackIdResponse {
        @SerializedName("pack_id")
        public String packId;
    }
}
