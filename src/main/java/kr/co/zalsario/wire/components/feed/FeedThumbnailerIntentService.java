/*
 * startThumbnailing queues an intent that carries a page object id. onHandleIntent checks the
 * intent and the id, then the sign-in state. It then finds the page and rewrites its thumbnail
 * inside one Realm transaction.
 */
package kr.co.zalsario.wire.components.feed;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.model.Page;

import unnamed.AppComponent;
import unnamed.Realm;
import unnamed.ThumbnailUtils;

/**
 * Replaces a stored page's thumbnail string with what ThumbnailUtils.fetchThumbnail returns for it. Queued
 * intents are handled one at a time on the worker thread.
 */
public class FeedThumbnailerIntentService extends IntentService {

	/**
	 * The same key is written by startThumbnailing and read by onHandleIntent; both must match for
	 * the id to arrive.
	 */
	private static final String PAGE_OBJ_ID_EXTRA = "FeedThumbnailerIntentSe.Extra.objectId";

	public static void startThumbnailing(@NonNull Context context, @NonNull String pageObjectId) {
		Intent intent = new Intent(context, FeedThumbnailerIntentService.class);
		intent.putExtra(PAGE_OBJ_ID_EXTRA, pageObjectId);
		context.startService(intent);
		return;
	}

	public FeedThumbnailerIntentService() {
		super("FeedThumbnailerIntentSe");
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {

		// A null intent, an empty id, a missing page or any exception from Realm or the fetch all
		// end in the outer catch. The intent is dropped with no retry.
		try {
			// Intent Null 검사 & pageObjectId Empty 검사
			if (intent == null)
				throw new Exception("null Intent");

			String pageObjectId = intent.getStringExtra(PAGE_OBJ_ID_EXTRA);
			if (TextUtils.isEmpty(pageObjectId))
				throw new Exception("empty pageObjectId");

			// 로그인 여부 검사
			AppComponent component = WireApplication.getComponent(this);
			if (!component.isAuthenticated())
				return;

			Realm realm = null;

			try {
				realm = component.realm();

				// Page 검색
				Page page = Page.findByObjectId(realm, pageObjectId);
				if (page == null)
					throw new Exception("Page with objectId[" + pageObjectId + "] not found");

				// Thumbnail 문자열 변경
				realm.beginTransaction();
				// fetchThumbnail receives the page's current thumbnail string, and its return
				// value replaces that string.
				page.setThumbnail(ThumbnailUtils.fetchThumbnail(component.picasso(), page.getThumbnail()));
				realm.commitTransaction();

			}
			finally {
				// Runs even when the page lookup throws, so the Realm instance is closed on every
				// path.
				if (realm != null)
					realm.close();
			}

		}
		catch (Exception e) {
			return;
		}

		return;
	}

}
