/*
 * Headless fragment, retained across configuration changes, that holds the data side of the pack
 * builder: the local store, the query over the user's pages, and the callback for the
 * pack-creation request. Once its activity exists, it builds the query for the stored user id and
 * asks the activity to reload. The activity then pulls chunks through loadPage, and the results
 * come back through the PackBuilderView methods. The activity sets busy before sending a request,
 * and the callback here clears it.
 */
package kr.co.zalsario.wire.ui.pack_builder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.rest.FeedService;
import kr.co.zalsario.wire.model.Page;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.AppComponent;
import unnamed.ObservableList;
import unnamed.PageCallback;
import unnamed.Realm;
import unnamed.SortOrder;

public class PackBuilderMediator extends Fragment {

  /**
   * Implemented by the hosting activity; every call goes through getPackBuilderView, so nothing is
   * delivered while the fragment is detached.
   */
  interface PackBuilderView {
    void onPagesLoaded(@NonNull Page[] page);
    void onPackCreated(@Nullable String packUrl);
    void onReloadRequested();
    void onLoadFailed();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeping the instance alive over configuration changes keeps the store, the results and the
    // pending callback intact.
    setRetainInstance(true);
  }

  AppComponent appComponent;
  ObservableList<Page> pageResults;
  Realm store;

  /*package*/ final AtomicBoolean busy = new AtomicBoolean(false);
  /**
   * Reports false while detached, even if a request is still running.
   */
  public final boolean isBusy() {
    return isAdded() && busy.get();
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    appComponent = WireApplication.getComponent(getContext());

    // query for results
    AccountPreferences prefs = appComponent.preferences().get(AccountPreferences.class);
    // Without a user id, no store or query is set up, so loadPage delivers an empty array.
    if (TextUtils.isEmpty(prefs.getUserId()))
      return;

    store = appComponent.realm();
    pageResults = store.where(Page.class)
      .in(
        "feeds.flag",
        new Integer[]{1, 2, 4, 8}
      ).equalTo("feeds.owner.objectId", prefs.getUserId())
      .sort("createdAt", SortOrder.DESCENDING);

    if (getPackBuilderView() != null)
      getPackBuilderView().onReloadRequested();
  }

  @Override public void onDestroy() {
    if (store != null) {
      if (!store.isClosed()) {
        store.close();
      }
      store = null;
    }

    appComponent = null;
    super.onDestroy();
  }

  @Nullable private PackBuilderView getPackBuilderView() {
    if (isAdded() && getActivity() != null && getActivity() instanceof PackBuilderView) {
      return (PackBuilderView) getActivity();
    }

    return null;
  }

  private void deliverPages(@NonNull List<Page> pages) {
    PackBuilderView view = getPackBuilderView();
    if (view != null) {
      Page[] items = new Page[pages.size()];
      pages.toArray(items);
      view.onPagesLoaded(items);
    }
  }

  /**
   * Delivers at most 20 detached copies starting at offset; for example, 45 results at offset 40
   * give remaining 5 and pages 40 to 44. An empty array is delivered when there is no store or
   * result set, which ends paging in the activity.
   */
  public final void loadPage(int offset) {
    List<Page> list = new ArrayList<>();
    if (store == null || store.isClosed() || pageResults == null || pageResults.isEmpty() || offset > pageResults.size()) {
      deliverPages(list);
      return;
    }

    int remaining = pageResults.size() - offset;
    int limit = 20 <= remaining ? 20 : remaining;
    list.addAll(store.copyFromRealm(pageResults.subList(offset, offset + limit)));
    deliverPages(list);
  }

  final PageCallback<FeedService.PackIdResponse> packCallback = new PageCallback<FeedService.PackIdResponse>() {
    @Override public void onSuccess(Response<FeedService.PackIdResponse> response) {
      handleResult(response.body());
    }

    @Override public void onFailure(Call<FeedService.PackIdResponse> call, Throwable t) {
      handleResult(null);
    }

    // Clears busy first so a later submit works even when no activity is attached. A missing body
    // or empty id is reported as a failure; otherwise the id is formatted into the pack link
    // passed to onPackCreated.
    private void handleResult(@Nullable FeedService.PackIdResponse body) {
      busy.compareAndSet(true, false);
      if (getPackBuilderView() == null)
        return;

      if (body == null || TextUtils.isEmpty(body.packId)) {
        getPackBuilderView().onLoadFailed();
        return;
      }

      getPackBuilderView().onPackCreated(String.format(Locale.US, "http://www.packs.example/pack/%s", body.packId));
    }
  };
}
