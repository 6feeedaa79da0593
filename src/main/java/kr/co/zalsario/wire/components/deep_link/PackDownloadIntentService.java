/*
 * Downloads a pack's pages in the background, stores them in the local database and broadcasts the
 * outcome. startRetrieve pulls a pack id out of the given content and queues an intent for this
 * service. onHandleIntent checks authentication, fetches the pack info and rejects expired packs.
 * It then downloads the pages, merges feed owner and originator profiles that are already stored,
 * and writes the pages in one transaction. Once the action check passes, each path ends in
 * broadcastResult, which sends the result code and the pack through ReceiverRegistry.
 */
package kr.co.zalsario.wire.components.deep_link;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Pack;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.AppComponent;
import unnamed.PackUrlMatcher;
import unnamed.Realm;
import unnamed.ReceiverRegistry;

public final class PackDownloadIntentService extends IntentService
{
    /**
     * The service intent and the result broadcast both use this action, so listeners filter on the
     * same value.
     */
    private static final String ACTION_RETRIEVE = "PackDownloadIntentServi.Action.Retrieve";

    private static final String EXTRA_RESULT = "PackDownloadIntentServi.Extra.Result";
    private static final String EXTRA_PACK = "PackDownloadIntentServi.Extra.Pack";

    private static final int RESULT_SUCCESS = -1; // same value as Activity.RESULT_OK
    private static final int RESULT_FAILED = Activity.RESULT_CANCELED;

    public PackDownloadIntentService()
    {
        super("PackDownloadIntentServi");
    }

    /**
     * Returns without starting the service when no pack id can be extracted; otherwise only the id
     * travels, wrapped in a new Pack.
     */
    public static void startRetrieve(@NonNull Context context, @NonNull String content)
    {
        String packId = PackUrlMatcher.extractPackId(content);
        if (packId == null) {
            return;
        }
        Intent serviceIntent = new Intent(context, PackDownloadIntentService.class);
        serviceIntent.setAction(ACTION_RETRIEVE);
        serviceIntent.putExtra(EXTRA_PACK, new Pack(packId));
        context.startService(serviceIntent);
    }

    @Override
    protected final void onHandleIntent(@Nullable Intent intent)
    {
        // Null intents and other actions are dropped without any broadcast.
        if (intent == null || !ACTION_RETRIEVE.equals(intent.getAction())) {
            return;
        }

        AppComponent component = WireApplication.getComponent(this);
        Pack pack = intent.<Pack>getParcelableExtra(EXTRA_PACK);

        // Failure is broadcast with a null pack, since nothing was fetched yet.
        if (!component.isAuthenticated() || pack == null || TextUtils.isEmpty(pack.getObjectId())) {
            broadcastResult(RESULT_FAILED, null);
            return;
        }

        // Both calls are built up front but executed in order below, so the download never runs
        // when the pack check fails or the pack is expired.
        Call<Pack> packCall = component.apiServices().v1Api.getPack(pack.getObjectId());
        Call<Page[]> resultCall = component.apiServices().v1Api.retrievePack(pack.getObjectId());
        Realm db = null;
        // Starts as failed so every exception path reports RESULT_FAILED; only reaching the end of
        // the try sets success.
        int result = RESULT_FAILED;

        try {
            db = component.realm();

            // check pack first
            Response<Pack> packRes = packCall.execute();
            if (!packRes.isSuccessful()) {
                throw new IOException("getting pack info failed [" + packRes.code() + "]");
            }

            // Replaces the id-only pack with the server's copy, which is what the broadcast
            // carries on success and on an expiry failure.
            pack = packRes.body();
            if (pack.isExpired()) {
                throw new IOException("pack was expired");
            }

            Response<Page[]> downloadRes = resultCall.execute();
            if (!downloadRes.isSuccessful()) {
                throw new IOException("download failed [" + downloadRes.code() + "]");
            }

            // An empty page array skips the transaction but still counts as success.
            if (downloadRes.body().length > 0) {
                db.beginTransaction();
                for (Page page : downloadRes.body()) {
                    for (int i = 0; i < page.getFeeds().size(); i++) {
                        Feed feed = page.getFeeds().get(i);
                        // Only profiles already present locally are merged and checked; owners not
                        // yet stored are left untouched.
                        Profile fOwner = Profile.findByObjectId(db, feed.getOwner().getObjectId());
                        if (fOwner != null) {
                            Profile.merge(db, feed.getOwner());
                            Profile.checkOwnState(getBaseContext(), feed.getOwner());
                        }
                        if (feed.getOriginator() != null) {
                            Profile oOwner = Profile.findByObjectId(db, feed.getOriginator().getObjectId());
                            if (oOwner != null) {
                                Profile.merge(db, feed.getOriginator());
                                Profile.checkOwnState(getBaseContext(), feed.getOriginator());
                            }
                        }
                    }
                    // Hashes are recalculated after the feed loop and before the page is written.
                    page.reCalcHashes();
                    db.insertOrUpdate(page);
                }
                db.commitTransaction();
            }
            result = RESULT_SUCCESS;
        } catch (IOException e) {
            // reported to listeners as a failed result
        } finally {
            if (db != null) {
                db.close();
            }
            // Runs after the database is closed, whether the try finished, threw IOException or
            // threw anything else.
            broadcastResult(result, pack);
        }
    }

    /**
     * The result is -1 on success or RESULT_CANCELED on failure, and the pack may be null.
     */
    private void broadcastResult(int result, Pack pack)
    {
        Intent resultIntent = new Intent(ACTION_RETRIEVE);
        resultIntent.putExtra(EXTRA_RESULT, result);
        resultIntent.putExtra(EXTRA_PACK, pack);
        ReceiverRegistry.getInstance(this).sendBroadcast(resultIntent);
    }
}
