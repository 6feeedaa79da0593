/*
 * Turns the four feed broadcast actions into callbacks on registered listeners. onReceive first
 * drops the broadcast when nobody listens. Otherwise it reads the shared result and tab extras and
 * passes control to one process method per action. Each process method unpacks its own extras and
 * calls only the listeners whose matchesTab accepts the tab id. The error flag in every callback
 * is derived the same way from the result extra.
 */
package kr.co.zalsario.wire.components.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.zalsario.wire.model.Page;

import org.chromium.base.ObserverList;

import unnamed.TempObjectRegistry;

public class FeedIntentServiceReceiver
		extends BroadcastReceiver {

	/**
	 * Lists exactly the actions that onReceive switches on, so registering the receiver with this
	 * filter delivers only broadcasts it handles.
	 */
	public static final IntentFilter actionFilter;

	static {
		actionFilter = new IntentFilter();
		actionFilter.addAction("FeedIntentService.Action.Add");
		actionFilter.addAction("FeedIntentService.Action.Undo");
		actionFilter.addAction("FeedIntentService.Action.ModifyFlag");
		actionFilter.addAction("FeedIntentService.Action.ShowError");
	}

	/**
	 * Holds the listeners that every process method iterates over; they are managed only through
	 * addListener and removeListener.
	 */
	private ObserverList<Listener> observers = new ObserverList<>();

	public final void addListener(Listener listener) {
		observers.addObserver(listener);
		return;
	}

	public final void removeListener(Listener listener) {
		observers.removeObserver(listener);
		return;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		// Returns before any extra is read, so a broadcast that arrives while no listener is
		// registered is dropped rather than queued.
		if (observers.isEmpty())
			return;

		String action = intent.getAction();
		// Defaults to 0 when absent. Callbacks get error == true only for -1, so a broadcast
		// without a result extra is reported as success.
		int result    = intent.getIntExtra("FeedIntentService.Extra.Result", 0);
		// Defaults to -1 when absent. Whether such a broadcast reaches a listener depends only on
		// that listener's matchesTab.
		int tabId     = intent.getIntExtra("FeedIntentService.Extra.TabId", -1);

		switch (action) {

			case "FeedIntentService.Action.Add" :
				processAddPageAction(result, tabId, intent);
				break;
			case "FeedIntentService.Action.Undo" :
				processUndoPagesAction(result, tabId, intent);
				break;
			case "FeedIntentService.Action.ModifyFlag" :
				processModifyFlagsAction(result, tabId, intent);
				break;
			case "FeedIntentService.Action.ShowError" :
				processShowErrorAction(result, tabId, intent);
				break;

			default:; //do nothing
		}

		return;
	}

	private void processShowErrorAction(int result, int tabId, Intent intent) {
		// The error code is passed through as is, and is -1 when absent. onErrorShown does not
		// receive the tab id, which is used only for filtering.
		int errorCode = intent.getIntExtra("FeedIntentService.Extra.ErrorCode", -1);
		for (Listener observer : observers) {
			if (!observer.matchesTab(tabId))
				continue;

			observer.onErrorShown(-1 == result, errorCode);
		}
		return;
	}

	private void processModifyFlagsAction(int result, int tabId, Intent intent) {
		// Init
		Serializable serializable = intent.getSerializableExtra("FeedIntentService.Extra.FlagMap");
		// A missing extra, or one that is not a HashMap, leaves this map empty, so the method
		// returns below without notifying anyone.
		Map<String, ArrayList<Object>> map = new ConcurrentHashMap<>();
		if (serializable != null && serializable instanceof HashMap)
			map.putAll((HashMap) serializable);

		// Only the first entry of the map is processed
		Iterator<String> iterator = map.keySet().iterator();
		if (!iterator.hasNext())
			return;

		// With several keys, which one comes first depends on the map's iteration order, which is
		// not defined.
		String pageObjIds = iterator.next();

		int flag = intent.getIntExtra("FeedIntentService.Extra.Flag", -1);
		ArrayList<Object> values = map.get(pageObjIds);
		// The value list must hold exactly two items, [previous flag as Integer, registry key as
		// String]. For example, [3, "k"] gives prev 3 and looks up the page stored under "k".
		if (values == null || values.isEmpty() || values.size() != 2)
			return;

		if (!(values.get(0) instanceof Integer))
			return;

		int prev = (Integer) values.get(0);
		Page page = null;
		// The page stays null when the second item is not a String or the registry returns no
		// Page; listeners are still notified, with a null page.
		if (values.get(1) instanceof String) {
			Object object = TempObjectRegistry.retrieve((String) values.get(1));
			if (object instanceof Page)
				page = (Page) object;
		}

		// Notify
		for (Listener observer : observers) {
			if (!observer.matchesTab(tabId))
				continue;

			observer.onFlagModified(-1 == result, tabId, pageObjIds, flag, prev, page);
		}

		return;
	}

	private void processUndoPagesAction(int result, int tabId, Intent intent) {
		for (Listener observer : observers) {
			if (!observer.matchesTab(tabId))
				continue;

			// Init
			Serializable serializable = intent.getSerializableExtra("FeedIntentService.Extra.FlagMap");
			Map<String, Integer> map = new ConcurrentHashMap<>();
			if (serializable != null && serializable instanceof HashMap)
				map.putAll((HashMap) serializable);

			// Notify
			observer.onPageUndone(-1 == result, tabId, map);
		}
		return;
	}

	private void processAddPageAction(int result, int tabId, Intent intent) {
		int flag = intent.getIntExtra("FeedIntentService.Extra.Flag", -1);
		// When no page resolves from the UUID extra, no listener is called at all, even when
		// result signals an error.
		Page page = FeedIntentService.pageFromUuid(intent.getStringExtra("FeedIntentService.Extra.UUID.Page"));
		if (page == null)
			return;

		for (Listener observer : observers) {
			if (!observer.matchesTab(tabId))
				continue;

			observer.onPageAdded(-1 == result, tabId, flag, page);
		}
		return;
	}

	/**
	 * Callback contract: matchesTab filters each delivery, and the error argument is true exactly
	 * when the result extra was -1.
	 */
	public interface Listener {
		boolean matchesTab(int tabId);
		void onPageAdded(boolean error, int tabId, int flag, @Nullable Page text);
		void onPageUndone(boolean error, int tabId, Map<String, Integer> pageFlagMap);
		void onFlagModified(boolean error, int tabId, String pageObjectId, int newFlag, int prevFlag, Page page);
		void onErrorShown(boolean error, int errorCode);
	}
}
