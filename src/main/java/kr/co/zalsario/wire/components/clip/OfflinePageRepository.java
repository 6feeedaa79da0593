package kr.co.zalsario.wire.components.clip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Tag;

import unnamed.AppComponent;
import unnamed.Realm;

/**
 * The signed-in user's pages kept on this device, served in slices to the offline mode of the clip
 * lists and to page requests of nearby friends. MSG_RELOAD re-reads the store on a worker thread;
 * while that is pending the repository is {@link #suspended} and requests wait for it.
 */
public class OfflinePageRepository extends Handler {

    /**
     * Re-reads the stored pages.
     */
    public static final int MSG_RELOAD = 100;

    private static final int MSG_LOADED = 101;

    /**
     * True while a reload is pending.
     */
    public boolean suspended;

    /**
     * Every stored page of the user, newest first (null until read).
     */
    @Nullable
    public List<Page> loadedPages;

    /**
     * The stored pages whose content is kept for reading offline (null until read).
     */
    @Nullable
    public List<Page> savedPages;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<Runnable> pendingRequests = new ArrayList<>();

    public OfflinePageRepository(@NonNull Context context) {
        super(Looper.getMainLooper());
        this.context = context.getApplicationContext();
    }

    public final void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RELOAD:
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        obtainMessage(MSG_LOADED, readStore()).sendToTarget();
                    }
                });
                break;

            case MSG_LOADED: {
                @SuppressWarnings("unchecked")
                final List<Page> pages = (List<Page>) msg.obj;
                final List<Page> saved = new ArrayList<>();
                for (Page page : pages) {
                    if (!TextUtils.isEmpty(page.getContent()) || !TextUtils.isEmpty(page.getOfflineUrl())) {
                        saved.add(page);
                    }
                }
                loadedPages = pages;
                savedPages = saved;
                setSuspended(false);

                final List<Runnable> requests = new ArrayList<>(pendingRequests);
                pendingRequests.clear();
                for (Runnable request : requests) {
                    request.run();
                }
                break;
            }

            default:
                super.handleMessage(msg);
        }
    }

    /**
     * Hands one slice of the stored pages to the callback, on the main thread.
     */
    public void requestPages(@NonNull final Request request, @NonNull final PagesCallback callback) {
        whenLoaded(new Runnable() {
            @Override
            public void run() {
                callback.onPagesLoaded(slice(request));
            }
        });
    }

    /**
     * Hands the addresses and kept contents of one slice of the stored pages to the callback, on
     * the main thread.
     */
    public void requestPages(@NonNull final Request request, @NonNull final PageContentFetchCallback callback) {
        whenLoaded(new Runnable() {
            @Override
            public void run() {
                final List<String> urls = new ArrayList<>();
                final List<String> contents = new ArrayList<>();
                for (Page page : slice(request)) {
                    urls.add(page.getEndPoint());
                    contents.add(page.getContent());
                }
                callback.onPageContentFetched(urls, contents);
            }
        });
    }

    private void whenLoaded(Runnable request) {
        if (loadedPages != null && !suspended) {
            request.run();
            return;
        }
        pendingRequests.add(request);
        if (!suspended) {
            setSuspended(true);
            sendMessage(obtainMessage(MSG_RELOAD));
        }
    }

    private List<Page> slice(Request request) {
        final List<Page> source = request.contentOnly ? savedPages : loadedPages;
        final List<Page> matches = new ArrayList<>();
        if (source == null) {
            return matches;
        }
        for (Page page : source) {
            if (matches(page, request.search)) {
                matches.add(page);
            }
        }
        final int from = Math.max(0, Math.min(request.offset, matches.size()));
        final int to = Math.min(matches.size(), from + Math.max(0, request.limit));
        return new ArrayList<>(matches.subList(from, to));
    }

    private static boolean matches(Page page, @Nullable String search) {
        if (TextUtils.isEmpty(search)) {
            return true;
        }
        final String term = search.toLowerCase(Locale.getDefault());
        if (contains(page.getTitle(), term) || contains(page.getDescription(), term)) {
            return true;
        }
        if (page.getTags() != null) {
            for (Tag tag : page.getTags()) {
                if (tag != null && contains(tag.getValue(), term)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean contains(@Nullable String text, String term) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(term);
    }

    /**
     * Reads the user's stored pages, newest first, each with the offline copy the browser kept of
     * the user's clip of it (the bottom bar names it by the clip's id, in the cache's offline
     * folder). Runs on the worker thread.
     */
    private List<Page> readStore() {
        final List<Page> pages = new ArrayList<>();
        final AppComponent component = WireApplication.getComponent(context);
        final String userId = component.preferences().get(AccountPreferences.class).getUserId();
        if (TextUtils.isEmpty(userId)) {
            return pages;
        }

        Realm realm = null;
        try {
            realm = component.realm();
            final List<Page> stored = Page.findByOwner(realm, userId);
            if (stored != null) {
                pages.addAll(realm.copyFromRealm(stored));
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        for (Page page : pages) {
            for (Feed feed : page.getFeeds()) {
                final File copy = new File(context.getCacheDir(), ".Offline Pages/" + feed.getObjectId() + ".html");
                if (!feed.isOwn(context) || !copy.exists()) {
                    continue;
                }
                final byte[] html = new byte[(int) copy.length()];
                try (DataInputStream in = new DataInputStream(new FileInputStream(copy))) {
                    in.readFully(html);
                    page.realmSet$content(new String(html, "UTF-8"));
                    page.setOfflineUrl("file://" + copy.getPath());
                } catch (IOException e) {
                    // An unreadable copy leaves the page as it is stored.
                }
            }
        }
        Collections.sort(pages);
        return pages;
    }

    /**
     * One slice of the stored pages: offset and limit, only the pages with kept content, and an
     * optional search term (title, description or tag, ignoring case).
     */
    public static final class Request {
        public final int offset;
        public final int limit;
        public final boolean contentOnly;
        @Nullable
        public final String search;

        public Request(int offset, int limit, boolean contentOnly, @Nullable String search) {
            this.offset = offset;
            this.limit = limit;
            this.contentOnly = contentOnly;
            this.search = search;
        }
    }

    public interface PagesCallback {
        void onPagesLoaded(List<Page> pages);
    }

    public interface PageContentFetchCallback {
        void onPageContentFetched(List<String> urls, List<String> contents);
    }
}
