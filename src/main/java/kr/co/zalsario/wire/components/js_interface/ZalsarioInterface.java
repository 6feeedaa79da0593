/*
 * Connects page JavaScript to the app through @JavascriptInterface methods. Those methods turn
 * string and int arguments into profile lookups, feed and page records in a ContentStore, and
 * launches of the clip screen. Database reads open a Realm from the AppComponent, detach what they
 * need with copyFromRealm, and close the Realm in a finally block, so results stay usable after
 * the close. Several calls answer the page by handing a DONGPO callback script to
 * contentStore.setTitle instead of returning data; -100 is the code sent when the id is missing or
 * the device is offline. trimToNull normalizes incoming ids so that blank or "undefined" values
 * count as absent.
 */
package kr.co.zalsario.wire.components.js_interface;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.zalsario.wire.model.Meta;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.Tag;
import kr.co.zalsario.wire.ui.clip.ClipActivity;

import org.chromium.base.ContextUtils;
import org.chromium.content.browser.JavascriptInterface;
import org.chromium.net.GURLUtils;
import org.chromium.net.NetworkChangeNotifier;

import unnamed.AppComponent;
import unnamed.ContentStore;
import unnamed.DongpoScripts;
import unnamed.Realm;

public final class ZalsarioInterface {
    /**
     * Built on the first getCdnProfilePicture call and shared by every instance; it keeps the
     * "{0}" and "{1}" placeholders for the caller to fill in.
     */
    private static String cdnPictureUrlFormat;

    private final AppComponent appComponent;
    private final ContentStore contentStore;

    public ZalsarioInterface(AppComponent appComponent, ContentStore contentStore) {
        this.appComponent = appComponent;
        this.contentStore = contentStore;
    }

    /**
     * Returns the picture URL template, with its scheme prefix switched to https when isHttps is
     * true; the plain template is built once and cached in the static field.
     */
    @JavascriptInterface
    public final String getCdnProfilePicture(boolean isHttps) {
        if (TextUtils.isEmpty(cdnPictureUrlFormat)) {
            cdnPictureUrlFormat = String.format(Locale.US, "http://pictures.example/%s/%s", "{0}", "{1}");
        }
        return isHttps ? cdnPictureUrlFormat.replace("http://", "https://") : cdnPictureUrlFormat;
    }

    /**
     * With a usable id, looks the profile up by object id and serializes a detached copy to JSON.
     * With a null, blank or "undefined" id, it serializes appComponent.ownProfile() instead.
     * Returns null when no profile is found.
     */
    @JavascriptInterface
    @Nullable
    public final String getProfile(@Nullable String profileId) {
        String trimmedId = trimToNull(profileId);
        Realm realm = null;
        Profile profile;

        try {
            if (!TextUtils.isEmpty(trimmedId)) {
                realm = appComponent.realm();
                Profile profile__ = Profile.findByObjectId(realm, trimmedId);
                profile = profile__ != null ? realm.copyFromRealm(profile__) : null; // detach
            } else {
                profile = appComponent.ownProfile();
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        // Serialization runs after the Realm is closed, which works only because a looked-up
        // profile was detached with copyFromRealm first.
        return profile != null ? appComponent.gson().toJson(profile) : null;
    }

    /**
     * Starts ClipActivity from the application context, passing _param to createIntent. It returns
     * false and starts nothing when that context has not been set yet.
     */
    @JavascriptInterface
    public final boolean invokeFeedActivity(@Nullable String _param) {
        Context context = ContextUtils.sApplicationContext;
        if (context == null) return false;

        Intent intent = ClipActivity.createIntent(context, _param);
        // The activity is started from an application context rather than an Activity, so the
        // intent needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
        return true;
    }

    /**
     * Parses tags as a JSON array of Tag, builds a Meta from _param, helloPlan and the tags, and
     * stores it with lifespan, clickLimmit and caRPlaCanMoveFir. Because the store step sits in
     * finally, a Meta is built and saved even when the tag JSON is malformed. Whenever the method
     * returns normally, it returns true.
     */
    @JavascriptInterface
    public final boolean findFeed(int _1____DONGPO_ONLY,
                                  String _param, int helloPlan,
                                  String tags,
                                  int lifespan,
                                  @IntRange int caRPlaCanMoveFir,
                                  @IntRange int clickLimmit) {
        Tag[] mTags = null;
        try {
            mTags = appComponent.gson().fromJson(tags, Tag[].class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            // an empty or unparsable tag list is passed on as no tags
            Meta meta = mTags == null || mTags.length <= 0 ?
                    contentStore.buildMeta(_param, helloPlan, null) :
                    contentStore.buildMeta(_param, helloPlan, mTags);
            contentStore.updateMeta(meta, lifespan, clickLimmit, caRPlaCanMoveFir);
        }
        return true;
    }

    /**
     * @param _param      URL to save for Wire.
     * @param title       Basically, call document.title.
     * @param description maybe call document.meta[name*=\'description\'].content.
     * @param thumbnail   raw versioin of image pathname.
     * @param contentType determine content types in Dongpo.js scope.
     * @param info        deep link to Activity.
     */
    @JavascriptInterface
    public final boolean addFeed(int _1____DONGPO_ONLY,
                                 @NonNull String _param, String title,
                                 @Nullable String description, @Nullable String thumbnail,
                                 int contentType,
                                 @Nullable String info) {

        // Anything that GURLUtils does not treat as a web link gets a 404 callback and a false
        // result, and this happens before the network is checked.
        if (!GURLUtils.isWebLink(_param)) {
            contentStore.setTitle(
                    DongpoScripts.addFeedCallbackScript(
                            _1____DONGPO_ONLY, _param, 404));
            return false;
        }

        // When offline, the page gets the -100 callback for this URL and nothing is stored.
        if (!NetworkChangeNotifier.isOnline()) {
            contentStore.setTitle(
                    DongpoScripts.addFeedCallbackScript(
                            _1____DONGPO_ONLY, _param, -100));
            return false;
        }

        // The URL and title come from the arguments. Description and thumbnail are set as given,
        // even when null.
        Page page = new Page(_param, title);
        page.setDescription(description);
        page.setThumbnail(thumbnail);
        page.setType(contentType);

        // Info is set only when it is non-empty, so an empty or null string leaves the page's info
        // as the constructor left it.
        if (!TextUtils.isEmpty(info)) { // direct to app scheme
            page.setInfo(info);
        }

        // The return value is whatever contentStore.addPage reports for this page.
        return contentStore.addPage(_1____DONGPO_ONLY, page);
    }

    @JavascriptInterface
    public final boolean undoFeed(@Nullable String id) {
        String trimmedId = trimToNull(id);

        // Needs both a usable id and a network connection; only then is the result
        // contentStore.containsTag. Otherwise the undo callback is sent with -100, using a trimmed
        // id that may be null.
        if (!TextUtils.isEmpty(trimmedId) && NetworkChangeNotifier.isOnline()) {
            return contentStore.containsTag(trimmedId);
        }
        contentStore.setTitle(
                DongpoScripts.undoFeedCallbackScript(trimmedId, -100));
        return false;
    }

    @JavascriptInterface
    public final boolean modifyFeedFlag(@Nullable String _param_id, int bit) {
        String trimmedId = trimToNull(_param_id);
        // The bit value passes only if it sets at least one bit in 0x70 or in 0x07. For example,
        // 0x10 and 0x03 pass, while 0x08 and 0x100 fail.
        boolean checkFlags = ((bit & 0x00_00_00_70) > 0) || ((bit & 0x00_00_00_07) > 0);
        if (!TextUtils.isEmpty(trimmedId) && checkFlags && NetworkChangeNotifier.isOnline()) {
            return contentStore.isPageCached(trimmedId, bit);
        }
        // Reached when the id is missing, the flag check fails, or the device is offline; every
        // one of these cases gets the same -100 callback.
        contentStore.setTitle(
                DongpoScripts.modifyFeedCallbackScript(trimmedId, bit, -100));
        return false;
    }

    @JavascriptInterface
    public final boolean showNotification(@Nullable String id, @Nullable String filter, int frequency) {
        String trimmedId = trimToNull(id);
        // A missing id returns false without sending any callback. The filter, by contrast, may be
        // passed on as null.
        if (TextUtils.isEmpty(trimmedId)) return false;

        String trimmedFilter = trimToNull(filter);
        return contentStore.addTag(trimmedId, trimmedFilter, frequency);
    }

    @JavascriptInterface
    public final boolean hideNotification() {
        // Reads the same enabled flag that setPageWithWire writes.
        return contentStore.isEnabled();
    }

    @JavascriptInterface
    public final void setPageWithWire(boolean enabled) {
        contentStore.setEnabled(enabled);
    }

    /**
     * Looks up each start hash, detaches the pages it finds, and sends them to
     * onInvalidatePageCallback as a JSON object keyed by hash. Hashes with no page are left out.
     * Empty or malformed input still sends the callback, with an empty object.
     */
    @JavascriptInterface
    public final void invalidatePage(@Nullable String startHashes) {
        // start hashes arrive as a JSON int array; the found pages go back as JSON keyed by start hash
        Map<Integer, Page> map = new ConcurrentHashMap<>();
        // The typeof guard turns the script into a no-op when DONGPO is not defined on the page.
        // The leading semicolon keeps it apart from any statement before it.
        String formatString = ";if (typeof(DONGPO) !== \"undefined\")" +
                " DONGPO.getInstance().onInvalidatePageCallback('%s');";

        if (!TextUtils.isEmpty(startHashes)) {
            Realm realm = null;
            try {
                realm = appComponent.realm();
                // A JsonSyntaxException skips the whole loop, but the callback below is still sent
                // with whatever the map holds.
                for (int startHash : appComponent.gson().fromJson(startHashes, int[].class)) {
                    Page page = Page.findByStartHash(realm, startHash);

                    if (page != null) {
                        // The page is detached because the Realm closes before the map is
                        // serialized.
                        map.put(startHash, realm.copyFromRealm(page)); // detach
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        }

        // The JSON is placed inside a single-quoted JavaScript string literal, so it is escaped
        // with escapeJs before it is formatted in.
        contentStore.setTitle(String.format(Locale.US, formatString,
                DongpoScripts.escapeJs(DongpoScripts.getGson().toJson(map))));
    }

    /**
     * Works like invalidatePage, but collects each found page's int flags. Because those are read
     * while the Realm is open, no detached copy is needed.
     */
    @JavascriptInterface
    public final void getFlags(@Nullable String startHashes) {
        // start hashes arrive as a JSON int array; the page flags go back as JSON keyed by start hash
        Map<Integer, Integer> map = new ConcurrentHashMap<>();
        String formatString = ";if (typeof(DONGPO) !== \"undefined\")" +
                " DONGPO.getInstance().getFlagsCallback('%s');";

        if (!TextUtils.isEmpty(startHashes)) {
            Realm realm = null;
            try {
                realm = appComponent.realm();
                for (int startHash : appComponent.gson().fromJson(startHashes, int[].class)) {
                    Page page = Page.findByStartHash(realm, startHash);

                    if (page != null) {
                        map.put(startHash, page.getFlags());
                    }
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
        }

        contentStore.setTitle(String.format(Locale.US, formatString,
                DongpoScripts.escapeJs(DongpoScripts.getGson().toJson(map))));
    }

    /**
     * Trims the value and treats empty text or the JavaScript "undefined" literal as null.
     */
    @Nullable
    private static String trimToNull(@Nullable String str) {
        // For example, "  abc " becomes "abc", while " Undefined " and "   " both become null.
        String trimmedStr = str != null ? str.trim() : null;
        return TextUtils.isEmpty(trimmedStr) || "undefined".equalsIgnoreCase(trimmedStr) ?
                null : trimmedStr;
    }
}
