/*
 * Runs feed operations on the single worker thread of an IntentService, each started by an Intent
 * built by the static start helpers: adding a page as a feed, changing a feed's flag, undoing
 * feeds, and relaying an error code. The add path fills in the Page from the head of its captured
 * HTML, posts it to the feed API, stores it in Realm and then starts thumbnailing. Pages travel
 * through TempObjectRegistry under a string key, wrapped in PageHolder, rather than as extras.
 * Once authenticated, each handled action replies through broadcastResult, which reads the action,
 * tabId and flag fields assigned in onHandleIntent. The user's clip count is adjusted through
 * updateClipCount when a feed's white-flag state changes.
 */
package kr.co.zalsario.wire.components.feed;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.rest.MimeType;
import kr.co.zalsario.wire.components.rest.FeedService;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Meta;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.Tag;

import org.chromium.net.GURLUtils;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

import retrofit2.Response;

import unnamed.Realm;
import unnamed.GsonWrapper;
import unnamed.HtmlMetaUtils;
import unnamed.TempObjectRegistry;
import unnamed.AppComponent;
import unnamed.ReceiverRegistry;

/**
 * 피드 처리를 담당하는 백그라운드 서비스
 */
public final class FeedIntentService extends IntentService {
    /**
     * Assigned from the app component at the start of each handled intent; decodes the meta and
     * originator JSON extras on the add path.
     */
    private GsonWrapper jsonMapper;

    /**
     * Extra keys and action strings shared by the start helpers, onHandleIntent and
     * broadcastResult; receivers of the result broadcast must use the same strings.
     */
    private static final String MIME_TYPE = "FeedIntentService.Extra.MimeType";
    private static final String JSON_META = "FeedIntentService.Extra.Json.Meta";
    private static final String JSON_ORIGINATOR = "FeedIntentService.Extra.Json.Originator";
    private static final String ACTION_ADD = "FeedIntentService.Action.Add";
    private static final String ACTION_MODIFY_FLAG = "FeedIntentService.Action.ModifyFlag";
    private static final String ACTION_UNDO = "FeedIntentService.Action.Undo";
    private static final String ACTION_SHOW_ERROR = "FeedIntentService.Action.ShowError";
    private static final String UUID_PAGE = "FeedIntentService.Extra.UUID.Page";
    private static final String FEED_ID = "FeedIntentService.Extra.FeedId";
    private static final String EXTRA_TAB_ID = "FeedIntentService.Extra.TabId";
    private static final String EXTRA_FLAG = "FeedIntentService.Extra.Flag";
    private static final String EXTRA_RESULT = "FeedIntentService.Extra.Result";
    private static final String EXTRA_ERROR_CODE = "FeedIntentService.Extra.ErrorCode";
    private static final String EXTRA_FROM_WHERE = "FeedIntentService.Extra.FromWhere";
    private static final String EXTRA_FLAG_MAP = "FeedIntentService.Extra.FlagMap";

    /**
     * Reported under EXTRA_RESULT in every result broadcast.
     */
    private static final int RESULT_SUCCESS = -1;
    private static final int RESULT_FAILED = 0;
    /**
     * Marks intents built by the FromUser helpers; successful adds and undos carrying it leave the
     * clip count unchanged.
     */
    private static final int FROM_USER = 1;

    /**
     * Refreshed from the application at the start of each handled intent, before the
     * authentication check.
     */
    private AppComponent app;

    /**
     * Per-intent state set in onHandleIntent and read later by broadcastResult; intents are
     * handled one at a time, so these describe the current one. flag is not reset between intents.
     */
    private String action;
    private int tabId;
    private int flag = -1;

    public FeedIntentService() {
        super("FeedIntentService");
    }

    /**
     * Lets receivers get the Page behind a UUID from a result broadcast; returns null for an empty
     * key or for a registry entry that is not a PageHolder.
     */
    public static Page pageFromUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }

        Object parcel = TempObjectRegistry.retrieve(uuid);
        if(!(parcel instanceof PageHolder)) {
            return null;
        }

        PageHolder holder = (PageHolder)parcel;

        return holder.page;
    }

    /**
     * The html and page go into TempObjectRegistry and only the returned key is put in the Intent;
     * meta and originator are serialized to JSON and decoded again in onHandleIntent.
     */
    private static Intent buildAddIntent(Context context, int tabId, int flag, @Nullable String html,
                                         @NonNull Page page, @Nullable Meta meta, @Nullable Profile originator, String mimeType) {
        GsonWrapper gsonWrapper = WireApplication.getComponent(context).gson();
        Intent i = buildBaseIntent(context, ACTION_ADD, tabId);

        i.putExtra(EXTRA_FLAG, flag);
        i.putExtra(UUID_PAGE, TempObjectRegistry.store(new PageHolder(html, page)));
        i.putExtra(JSON_META, gsonWrapper.toJson(meta));
        i.putExtra(JSON_ORIGINATOR, gsonWrapper.toJson(originator));
        i.putExtra(MIME_TYPE, mimeType);
        return i;
    }

    /**
     * Sends no originator and no FROM_WHERE extra, so a successful add whose flag has a white bit
     * raises the clip count.
     */
    public static void startAdd(Context context, int tabId, int flag, @Nullable String html, @NonNull Page page, @Nullable Meta meta, String mimeType) {
        context.startService(buildAddIntent(context, tabId, flag, html, page, meta, null, mimeType));
    }

    /**
     * Passes no html, so no document is parsed; with an unsupported MIME type the title is taken
     * from the URL path suffix instead.
     */
    public static void startAddFromUser(Context context, int tabId, int flag, @NonNull Page page, @Nullable Profile originator, String mimeType) {
        Intent i = buildAddIntent(context, tabId, flag, null, page, null, originator, mimeType);
        i.putExtra(EXTRA_FROM_WHERE, FROM_USER);
        context.startService(i);
    }

    /**
     * FEED_ID holds a String array here, whereas startModifyFlag puts a single String under the
     * same key.
     */
    private static Intent buildUndoIntent(Context context, int tabId, @NonNull String[] feedIds) {
        Intent i = buildBaseIntent(context, ACTION_UNDO, tabId);
        i.putExtra(FEED_ID, feedIds);
        return i;
    }

    public static void startUndo(Context context, int tabId, @NonNull String[] feedIds) {
        context.startService(buildUndoIntent(context, tabId, feedIds));
    }

    public static void startUndoFromUser(Context context, int tabId, @NonNull String[] feedIds) {
        Intent i = buildUndoIntent(context, tabId, feedIds);
        i.putExtra(EXTRA_FROM_WHERE, FROM_USER);
        context.startService(i);
    }

    /**
     * The uuid is not used by the service; it is echoed back beside the previous flag in the
     * broadcast's flag map.
     */
    public static void startModifyFlag(Context context, int tabId, @NonNull String feedId, int flag, @Nullable String uuid) {
        Intent i = buildBaseIntent(context, ACTION_MODIFY_FLAG, tabId);

        i.putExtra(UUID_PAGE, uuid);
        i.putExtra(FEED_ID, feedId);
        i.putExtra(EXTRA_FLAG, flag);
        context.startService(i);
    }

    /**
     * Uses tabId -1; the error code is handed straight back in a failure broadcast.
     */
    public static void showError(Context context, int errorCode) {
        Intent i = buildBaseIntent(context, ACTION_SHOW_ERROR, -1);
        i.putExtra(EXTRA_ERROR_CODE, errorCode);
        context.startService(i);
    }

    /**
     * Explicit intent aimed at this service, carrying the action and tab id that every path later
     * echoes.
     */
    private static Intent buildBaseIntent(Context context, @NonNull String action, int tabId) {
        Intent i = new Intent(context, FeedIntentService.class);

        i.setAction(action);
        i.putExtra(EXTRA_TAB_ID, tabId);
        return i;
    }

    @Override
    protected final void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        // Intents that arrive while the user is not authenticated are dropped with no broadcast.
        app = WireApplication.getComponent(this);
        jsonMapper = app.gson();
        if (!app.isAuthenticated()) {
            return;
        }

        action = intent.getAction();
        tabId = intent.getIntExtra(EXTRA_TAB_ID, -1);
        // An action matching none of the cases falls through without a broadcast.
        switch (action) {
            case ACTION_ADD: {
                // -1 is the default for a missing flag extra and is treated as failure.
                flag = intent.getIntExtra(EXTRA_FLAG, -1);
                if (flag == -1) {
                    broadcastResult(RESULT_FAILED, null);
                    return;
                }

                Object parcel = TempObjectRegistry.retrieve(intent.getStringExtra(UUID_PAGE));
                if (!(parcel instanceof PageHolder)) {
                    broadcastResult(RESULT_FAILED, null);
                    return;
                }

                int result = RESULT_SUCCESS;
                PageHolder holder = (PageHolder)parcel;
                Page page = holder.page;
                Meta meta;
                Profile originator;
                String mimeType;
                // A decoding exception or a null page inside the holder ends in a failure
                // broadcast with no payload.
                try {
                    meta = jsonMapper.fromJson(intent.getStringExtra(JSON_META), Meta.class);
                    originator = jsonMapper.fromJson(intent.getStringExtra(JSON_ORIGINATOR), Profile.class);
                    mimeType = intent.getStringExtra(MIME_TYPE);
                    if (page == null) {
                        throw new Exception("page not found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    broadcastResult(RESULT_FAILED, null);
                    return;
                }

                // A document is built only when html is non-empty, the MIME type is supported and
                // the page has an endpoint; otherwise doc stays null.
                Document doc = null;
                if (!TextUtils.isEmpty(holder.html) && MimeType.isSupportedType(mimeType)) {
                    // With DOTALL the pattern removes everything from the first body start tag to
                    // the last body end tag, so "<head><title>A</title></head><body>x</body>"
                    // leaves only the head part for parsing.
                    String html = holder.html;
                    String pageUrl = page.getEndPoint();
                    if (!TextUtils.isEmpty(html) && !TextUtils.isEmpty(pageUrl)) {
                        if (TextUtils.isEmpty(html)) {
                            html = null;
                        } else {
                            // <body> 부분은 제거하고 나머지만 파싱
                            String cleanedHtml = Pattern.compile(String.format(Locale.US, "(?i)<%1$s(?:[^>]+|)>(?:.*)</%1$s>", "body"), Pattern.DOTALL).matcher(html).replaceAll("");
                            html = cleanedHtml;
                        }

                        if (!TextUtils.isEmpty(html)) {
                            Parser parser = Parser.htmlParser();
                            // The page URL becomes the parser's base URI, which lets relative URLs
                            // in the head resolve against it.
                            doc = parser.parseInput(new StringReader(html), pageUrl);
                        } else {
                            doc = null;
                        }
                    }
                }

                if (doc != null) {
                    // An existing title is kept; otherwise the title meta property, then the first
                    // head title element, and null when neither is found.
                    if (TextUtils.isEmpty(page.getTitle())) {
                        String title = HtmlMetaUtils.getMetaByProperty(doc, "title");
                        if (TextUtils.isEmpty(title)) {
                            Elements es = doc.select("head > title");
                            if (es.size() > 0) {
                                title = es.first().text();
                            } else {
                                title = null;
                            }
                        }
                        page.setTitle(title);
                    }

                    // Hosts listed in allowsUrlCompletion keep their endpoint as given; for the
                    // rest, base href and canonical link feed into the completed URL, which
                    // replaces the endpoint only when non-empty.
                    if (allowsUrlCompletion(page.getEndPoint())) {
                        String baseUrl = HtmlMetaUtils.selectAttribute(doc, "base", "href");
                        String canonicalUrl = HtmlMetaUtils.selectAttribute(doc, "link[rel=canonical]", "href");
                        String url = GURLUtils.getCompletePath(page.getEndPoint(), baseUrl, canonicalUrl);
                        if (!TextUtils.isEmpty(url)) {
                            page.setEndPoint(url);
                        }
                    }

                    // The image meta property replaces the thumbnail unless meta is present, its
                    // origin type equals 8388608 and the page already has a thumbnail.
                    if (meta == null || 8388608 != meta.getOriginType() || TextUtils.isEmpty(page.getThumbnail())) {
                        String thumbnail = HtmlMetaUtils.getMetaByProperty(doc, "image");
                        if(!TextUtils.isEmpty(thumbnail)) {
                            page.setThumbnail(thumbnail);
                        }
                    }
                    // Description prefers the name meta, then the property meta, keeping the
                    // existing one when both are empty; it is normalized in every case.
                    String description = HtmlMetaUtils.getMetaByName(doc, "description");
                    if (TextUtils.isEmpty(description)) {
                        description = HtmlMetaUtils.getMetaByProperty(doc, "description");
                    }
                    if (!TextUtils.isEmpty(description)) {
                        page.setDescription(description);
                    }
                    page.setDescription(HtmlMetaUtils.normalizeText(page.getDescription()));
                    // The html lang attribute overwrites the locale even when absent, after which
                    // the locale meta property is the fallback.
                    page.setLocale(HtmlMetaUtils.selectAttribute(doc, "html", "lang")); // <html lang>
                    if (TextUtils.isEmpty(page.getLocale())) {
                        page.setLocale(HtmlMetaUtils.getMetaByProperty(doc, "locale"));
                    }

                    // Each non-empty normalized keyword becomes a Tag with id 0 and is appended to
                    // the page's tags.
                    String[] keywords = HtmlMetaUtils.getKeywords(doc);
                    for (String keyword : keywords) {
                        String tag = HtmlMetaUtils.normalizeText(keyword);
                        if(!TextUtils.isEmpty(tag)) {
                            page.getTags().add(new Tag(0, tag)); // Feed 서버로 전송될 태그들
                        }
                    }
                } else if(!MimeType.isSupportedType(mimeType)){
                    // For an unsupported MIME type the URL path suffix replaces the title whether
                    // or not one was set.
                    if(!TextUtils.isEmpty(page.getEndPoint())) {
                        page.setTitle(GURLUtils.getPathSuffix(page.getEndPoint()));
                    }

                    if(!TextUtils.isEmpty(page.getDescription())) {
                        page.setDescription(HtmlMetaUtils.normalizeText(page.getDescription()));
                    }
                }

                // The feed pairs the user's own profile with the originator, which is null for
                // startAdd.
                Feed feed = new Feed(app.ownProfile(), originator);

                feed.setFlag(flag);
                if (meta != null) {
                    // With tabId -1 the meta's origin type is overwritten by the page type before
                    // the meta is attached.
                    if(tabId == -1) {
                        meta.setOriginType(page.getType());
                    }
                    feed.setMeta(meta);

                    if(meta.hasTags()) {
                        page.getTags().addAll(Arrays.asList(meta.getTags()));
                    }
                }

                // ensuring tags sorted
                Collections.sort(page.getTags());

                // The page leaves with exactly this one feed; update time and hashes are
                // recalculated after tags and feeds are final.
                page.getFeeds().clear();
                page.getFeeds().add(feed);
                page.setUpdatedAtUp();
                page.reCalcHashes();

                Realm realm = null;
                try {
                    realm = app.realm();

                    // The request runs synchronously on the worker thread; a non-success code or a
                    // response missing pageId or feedId becomes an IOException and a failed
                    // result.
                    Response<FeedService.PageFeedRef> response = app.apiServices().v1Api.addFeed(page).execute();
                    if (!response.isSuccessful()) {
                        throw new IOException("AddFeed Request was failed [" + response.code() + "]");
                    }

                    boolean integrity = !TextUtils.isEmpty(response.body().pageId) && !TextUtils.isEmpty(response.body().feedId);
                    if (!integrity) {
                        throw new IOException("AddFeed Response data is invalid");
                    }

                    // Server ids are set on page and feed before the copy into Realm, so the
                    // stored objects carry them.
                    page.setObjectId(response.body().pageId);
                    feed.setObjectId(response.body().feedId);

                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(page); // when a new page, then insert otherwise replacing.
                    realm.commitTransaction();

                    // Thumbnailing starts only after the commit, keyed by the server page id.
                    FeedThumbnailerIntentService.startThumbnailing(this, response.body().pageId);
                } catch (IOException e) {
                    e.printStackTrace();
                    result = RESULT_FAILED;
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }

                // A successful non-user add raises the clip count when any of the low three flag bits is set.
                // For example, 5 & 7 = 5, which counts, while 0x10 & 7 = 0 does not.
                if(result == RESULT_SUCCESS && ((flag & Feed.FLAG_WHITE) > 0) && intent.getIntExtra(EXTRA_FROM_WHERE, -1) != FROM_USER) {
                    updateClipCount(true);
                }
                // The page is broadcast even when the request failed, with result telling the two
                // apart.
                broadcastResult(result, page);
                break;
            }
            case ACTION_MODIFY_FLAG: {
                flag = intent.getIntExtra(EXTRA_FLAG, -1);

                String feedId = intent.getStringExtra(FEED_ID);
                String uuid = intent.getStringExtra(UUID_PAGE);

                if (flag == -1 || TextUtils.isEmpty(feedId)) {
                    broadcastResult(RESULT_FAILED, null);
                    return;
                }

                int result = RESULT_SUCCESS;
                // Maps the feed id to [flag before the change, uuid]; the previous flag is -1 when
                // the feed is not stored locally, and the map is broadcast on failure too.
                HashMap<String, List> map = new HashMap<>();
                Realm realm = null;
                try {
                    realm = app.realm();

                    Feed feed = Feed.findByObjectId(realm, feedId);
                    List<Object> elements = new ArrayList<>();
                    if (feed != null) {
                        // extra 전달. {피드id, [변경 전 flag, uuid] }
                        elements.add(new Integer(feed.getFlag()));
                        elements.add(uuid);
                        map.put(feedId, elements);
                    } else {
                        // extra 전달. {피드id, [변경 전 flag, uuid] }
                        elements.add(new Integer(-1));
                        elements.add(uuid);
                        map.put(feedId, elements);
                        throw new IOException("Could not find feed with id: " + feedId);
                    }

                    // The server receives both the new flag and the feed's current flag.
                    Response response = app.apiServices().v1Api.modifyFeedFlag(feedId, flag, feed.getFlag()).execute();
                    if (!response.isSuccessful()) {
                        throw new IOException("ModifyFeedFlag Request was failed [" + response.code() + "]");
                    }

                    // 정상 응답이면 턴온/턴오프
                    if(((feed.getFlag() & Feed.FLAG_WHITE) > 0) && ((flag & Feed.FLAG_DELETE) > 0)) {
                        updateClipCount(false);
                    } else if(((feed.getFlag() & Feed.FLAG_DELETE) > 0) && ((flag & Feed.FLAG_WHITE) > 0)) {
                        updateClipCount(true);
                    }

                    // The local flag changes only after the server accepted the change.
                    realm.beginTransaction();
                    feed.setFlag(flag);
                    realm.commitTransaction();
                } catch (IOException e) {
                    e.printStackTrace();
                    result = RESULT_FAILED;
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }

                broadcastResult(result, map);
                break;
            }
            case ACTION_UNDO:
                undoFeeds(intent);
                break;
            case ACTION_SHOW_ERROR:
                // A missing error code is relayed as -1.
                int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
                broadcastResult(RESULT_FAILED, new Integer(errorCode));
                break;
        }
    }

    // 이 사이트들의 주소는 base/canonical 로 보정하지 않음
    private static boolean allowsUrlCompletion(String url) {
        String patterns[] = {
                "^http(?:s|)://(?:www\\.|player\\.|)vimeo\\.com/.*",
                "^http(?:s|)://(?:www\\.|)espn\\.com/.*",
        };
        for (int i = 0; i < patterns.length; i++) {
            Pattern pattern = Pattern.compile(patterns[i]);
            Matcher matcher = pattern.matcher(url);
            if(matcher.matches()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Works in two phases: first reads each feed's current flag from one Realm instance and closes
     * it, then asks the server to undo only the ids found locally and deletes them from a second
     * instance. Ids absent from Realm are dropped without notice.
     */
    private void undoFeeds(Intent intent) {
        String[] feedIds = intent.getStringArrayExtra(FEED_ID);
        if (feedIds == null || feedIds.length <= 0) {
            broadcastResult(RESULT_FAILED, null);
            return;
        }

        HashMap<String, Integer> map = new HashMap<>();
        Realm realm = app.realm();
        try {
            // 되돌릴 것들 정리
            for (String feedId : feedIds) {
                Feed feed = Feed.findByObjectId(realm, feedId);
                if (feed != null) {
                    map.put(feedId, feed.getFlag());
                }
            }
        } finally {
            realm.close();
        }

        // Stays failed when none of the ids were stored locally, since the empty case throws
        // before any request.
        int result = RESULT_FAILED;
        realm = null;
        try {
            realm = app.realm();
            String[] objectIds = new String[map.size()];
            map.keySet().toArray(objectIds);
            if(objectIds.length == 0) {
                throw new IOException("Nothing to undo here");
            }

            Response response = app.apiServices().v1Api.undoFeed(new FeedService.FeedUndoRequest(objectIds)).execute();
            if (!response.isSuccessful()) {
                throw new IOException("UndoFeed Request was failed [" + response.code() + "]");
            }

            result = RESULT_SUCCESS;

            int from = intent.getIntExtra(EXTRA_FROM_WHERE, -1);
            for (String feedId : objectIds) {
                // Feeds whose page or feed record disappeared since the first phase are skipped
                // without affecting the result.
                Page page = Page.findByFeedObjectId(realm, feedId);
                if (page == null) {
                    continue;
                }

                Feed feed = page.findFeed(feedId);
                if (feed == null) {
                    continue;
                }

                // Each undone white feed lowers the clip count once, except for intents from the
                // FromUser helper.
                if((feed.getFlag() & Feed.FLAG_WHITE) > 0 && from != FROM_USER) {
                    updateClipCount(false);
                }

                // Each feed gets its own transaction; the page's flags are reset and, once it has
                // no feeds left, its tags and the page itself are deleted.
                realm.beginTransaction();
                feed.deleteFromRealm();
                page.resetFlags();
                if (page.getFeeds().size() == 0) {
                    page.getTags().deleteAll(); // 페이지의 태그들 삭제
                    page.deleteFromRealm();
                }
                realm.commitTransaction();
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = RESULT_FAILED;
        } finally {
            if(realm != null) {
                realm.close();
            }
        }

        // The map of feed id to previous flag goes out on success and failure alike.
        broadcastResult(result, map);
    }

    /**
     * Static and independent of the per-intent fields, using the global component for the user id
     * and Realm. Disk reads are allowed for the Realm lookup and the previous thread policy is
     * restored in finally; a missing profile leaves the count unchanged.
     */
    private static void updateClipCount(boolean increment) {
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
        Realm realm = null;
        try {
            String userId = WireApplication.component().preferences().get(AccountPreferences.class).getUserId();

            realm = WireApplication.component().realm();
            Profile profile = Profile.findByObjectId(realm, userId);
            if (profile == null) {
                return;
            }

            int count = increment ? profile.getNumClip()+1 : profile.getNumClip()-1;
            realm.beginTransaction();
            profile.setNumClip(count);
            realm.copyToRealmOrUpdate(profile);
            realm.commitTransaction();
        } finally {
            if(realm != null) {
                realm.close();
            }
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    // send message
    private void broadcastResult(int result, @Nullable Object payload) {
        // The broadcast's action equals the request's action, so receivers filter by those same
        // strings.
        Intent intent = new Intent(action);

        intent.putExtra(EXTRA_RESULT, result);
        intent.putExtra(EXTRA_TAB_ID, tabId);

        switch (action) {
            case ACTION_ADD:
                // The page is stored again under a new key with null html; receivers read it with
                // pageFromUuid.
                if (payload instanceof Page) {
                    intent.putExtra(UUID_PAGE, TempObjectRegistry.store(new PageHolder(null, (Page)payload)));
                }

                intent.putExtra(EXTRA_FLAG, flag);
                break;
            case ACTION_MODIFY_FLAG:
                if (payload instanceof HashMap) {
                    intent.putExtra(EXTRA_FLAG_MAP, (HashMap)payload);
                }

                // Sends the new flag requested, while the previous one is in the flag map.
                intent.putExtra(EXTRA_FLAG, flag);
                break;
            case ACTION_UNDO:
                if (payload instanceof HashMap) {
                    intent.putExtra(EXTRA_FLAG_MAP, (HashMap)payload);
                }
                break;
            case ACTION_SHOW_ERROR:
                if (payload instanceof Integer) {
                    intent.putExtra(EXTRA_ERROR_CODE, ((Integer)payload).intValue());
                }
                break;
        }

        // Delivered through ReceiverRegistry for this context rather than as a system-wide
        // broadcast.
        ReceiverRegistry.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Keeps the raw HTML beside its page so the add path can parse it; html is null in the holder
     * sent back with the result.
     */
    static final class PageHolder {
        String html = null;
        Page page = null;

        PageHolder(String html, Page page) {
            this.html = html;
            this.page = page;
        }
    }
}
