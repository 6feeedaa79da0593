/*
 * Shows the users who clipped the first feed of a Page passed in as JSON, loads them from the
 * server page by page into a RecyclerView, and returns the updated clip count to the caller.
 * onCreate decodes the page and builds the ClipView header, then calls refreshListener, which runs
 * loadClippers(0). loadClippers lets only one request run at a time, guarded by the loading flag.
 * clippersCallback fills the adapter, switches between the list and the empty, error or offline
 * screens, and writes a changed count back into the page, and into Realm when the current user
 * owns the feed. State holds the paging offset and hasMore flag that scrollListener reads, and
 * finishWithResult returns the values that parseResult reads back.
 */
package kr.co.zalsario.wire.ui.clip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.R;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.profile.ProfileFollowIntentService;
import kr.co.zalsario.wire.components.rest.FeedService;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.Tag;
import kr.co.zalsario.wire.ui.profile.ProfileActivity;
import kr.co.zalsario.wire.ui.widget.ClipView;
import kr.co.zalsario.wire.ui.widget.StatefulSwipeRefreshLayout;
import kr.co.zalsario.wire.ui.widget.state_layout.StateLayout;

import org.chromium.net.NetworkChangeNotifier;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.ActionCallback;
import unnamed.AppComponent;
import unnamed.AppUtils;
import unnamed.DialogConfig;
import unnamed.DividerDecoration;
import unnamed.EndlessScrollListener;
import unnamed.HorizontalDivider;
import unnamed.ImageUtils;
import unnamed.ItemAdapter;
import unnamed.PageCallback;
import unnamed.ProfileItemRenderer;
import unnamed.Realm;
import unnamed.ReceiverRegistry;
import unnamed.ThumbnailUtils;

/**
 * 보관 유저 리스트 화면
 */
public final class ClipperActivity extends BaseActivity implements ActionCallback {

    // ====================================================================================================
    // Inner Class
    // ====================================================================================================

    /** {@link ClipperActivity} 상태 유지용 */
    static final class State implements Parcelable {

        /**
         * Start index of the last request: loadClippers stores the offset it was given here, so
         * after the first page the next request asks from 20, then 40.
         */
        private int offset = 0;

        /**
         * Set after every successful response and read by scrollListener.hasMoreItems, so paging
         * stops once it turns false.
         */
        private boolean hasMore = true;

        public State() {

        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.offset);
            // The flag is written as a single byte, 1 for true and 0 for false; the Parcel
            // constructor reads an int and then a byte, so both methods must keep the same field
            // order.
            dest.writeByte((byte) (hasMore ? 1 : 0));
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them; a new field has to be
         * added at the same position in both.
         */
        public State(Parcel src) {
            this.offset = src.readInt();
            this.hasMore = src.readByte() == 1;
        }

        /**
         * Parcelable requires this so that getParcelable in onRestoreInstanceState can rebuild the
         * State from the saved Bundle.
         */
        public static final Creator<State> CREATOR = new Creator<State>() {

            @Override
            public final State createFromParcel(Parcel source) {
                return new State(source);
            }

            @Override
            public final State[] newArray(int size) {
                return new State[size];
            }
        };
    }

    // ====================================================================================================
    // Member Variables
    // ====================================================================================================

    private StatefulSwipeRefreshLayout swipeRefresh;

    private StateLayout stateLayout;

    private RecyclerView recyclerView;

    /**
     * Holds the listed profiles; a response for offset 0 clears it first and later pages append to
     * it, so its size is the number of public clippers loaded so far.
     */
    private final ItemAdapter clipAdapter = new ItemAdapter();

    private ClipView clipView;

    private View countBanner;

    private TextView countText;

    /** 서버 API 통신 상태 변수 */
    private boolean loading = false;

    /**
     * Replaced by the parceled copy in onRestoreInstanceState.
     */
    private State state = new State();

    /**
     * Decoded from JSON in onCreate and again on restore; every method works on feed 0 of it, and
     * clip count changes are written into that feed in place.
     */
    private Page page;

    /**
     * Non-null only while a base64 thumbnail decode is running; the task clears the field itself
     * once it applies its bitmap or is cancelled, and onDestroy cancels it.
     */
    @Nullable ThumbnailUtils.ThumbnailLoadTask thumbnailTask;

    // ====================================================================================================
    // Override Methods - BaseActivity
    // ====================================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    protected void injectComponent(AppComponent component) {
        // do nothing...
    }

    // ====================================================================================================
    // Override Methods - AppCompatActivity
    // ====================================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ================================================================================
        // [1] 인텐트 data 파싱
        // ================================================================================

        // 피드 model
        final String pageJson = getIntent().getStringExtra(EXTRA_PAGE);
        // The page extra is mandatory: without it the activity throws, because every later step
        // reads from page.
        if (TextUtils.isEmpty(pageJson))
            throw new IllegalArgumentException("null `Page` model");

        this.page = getAppComponent().gson().fromJson(pageJson, Page.class);

        // ================================================================================
        // [2] 레이아웃 설정
        // ================================================================================

        setContentView(R.layout.activity_clip);

        // toolbar

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // recyclerview

        this.clipAdapter.registerRenderer(new ProfileItemRenderer(this, this.profileListener));

        this.clipView = (ClipView) findViewById(R.id.clip_view);
        this.countBanner = findViewById(R.id.count_banner);
        this.countText = (TextView) findViewById(R.id.count_text);

        this.swipeRefresh = (StatefulSwipeRefreshLayout) findViewById(R.id.swipe);
        this.recyclerView = (RecyclerView) findViewById(R.id.list);
        this.stateLayout = (StateLayout) findViewById(R.id.state);

        // state layout 설정
        this.swipeRefresh.setView(1, stateLayout);
        // The list sits at index 0 and the state layout at index 1; the code calls setMode(1)
        // after giving stateLayout empty, error or offline content, and setMode(0) after a
        // successful load.
        this.swipeRefresh.setView(0, this.recyclerView);

        // Pull-to-refresh goes through the same listener as the first load, reloading from offset
        // 0.
        this.swipeRefresh.setOnRefreshListener(this.refreshListener);

        this.recyclerView.setBackgroundColor(Color.WHITE);
        this.recyclerView.setAdapter(this.clipAdapter);
        this.recyclerView.setHasFixedSize(true);
        // scrollListener asks for the next page when the list nears its end, using the loading and
        // hasMore values.
        this.recyclerView.addOnScrollListener(this.scrollListener);
        final DividerDecoration.Builder dividerBuilder = new HorizontalDivider.HorizontalDividerBuilder(this)
            .setSize(R.dimen._1dp)
            .setColor(R.color.divider)
            .setMargin(R.dimen.margin_profile_vertical);
        dividerBuilder.drawInside = true;
        // dividerBuilder is declared as DividerDecoration.Builder, so it is cast back to
        // HorizontalDividerBuilder to call build().
        this.recyclerView.addItemDecoration(((HorizontalDivider.HorizontalDividerBuilder) dividerBuilder).build());

        final RecyclerView.ItemAnimator animator = this.recyclerView.getItemAnimator();
        // Turning off change animations keeps rows from cross-fading when followReceiver calls
        // updateItem on a profile.
        if (animator != null && animator instanceof SimpleItemAnimator) ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        page.getThumbnail();
        String imageUrl = ThumbnailUtils.toImageUrl(page.getThumbnail());
        // There are three paths: an empty URL uses the default drawable, a URL with a base64
        // payload is decoded by ThumbnailLoadTask, and any other URL is loaded by Picasso as a
        // center-cropped clip_thumb_size square.
        if(TextUtils.isEmpty(imageUrl)) {
            this.clipView.iconView.setImageResource(R.drawable.default_no_thumbnail);
        } else {

            if(ImageUtils.extractBase64Payload(imageUrl) != null) {
                // An earlier running task is cancelled first, so two decodes never race to set the
                // same ImageView.
                if(thumbnailTask != null && !thumbnailTask.isCancelled()) {
                    thumbnailTask.cancel(true);
                }
                // The subclass clears thumbnailTask after applying the bitmap, and on cancel only
                // if the field still points at this task, so a newer task stored there is not
                // unset.
                thumbnailTask = new ThumbnailUtils.ThumbnailLoadTask(-1L, R.drawable.default_no_thumbnail, clipView.iconView) {
                    @Override
                    protected void onPostExecute(Bitmap o) {
                        applyBitmap(o);
                    }

                    @Override
                    protected void applyBitmap(Bitmap bm) {
                        super.applyBitmap(bm);
                        thumbnailTask = null;
                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                        if (thumbnailTask == this) thumbnailTask = null;
                    }
                };
                // THREAD_POOL_EXECUTOR runs the decode in parallel instead of queuing behind other
                // AsyncTasks on the default serial executor.
                thumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUrl);
            } else {
                // Picasso tracks this request by the target ImageView, which is how onDestroy's
                // cancelRequest(clipView.iconView) finds it.
                getAppComponent().picasso()
                        .load(imageUrl)
                        .resizeDimen(R.dimen.clip_thumb_size, R.dimen.clip_thumb_size)
                        .centerCrop()
                        .placeholder(R.drawable.default_no_thumbnail)
                        .error(R.drawable.default_no_thumbnail)
                        .into(this.clipView.iconView, null);
            }
        }

        // -1 tells updateClipCount to read the stored count from feed 0 instead of overwriting it,
        // so the header shows the stored value until the server answers.
        updateClipCount(-1);
        this.clipView.bindPage(page);
        this.clipView.setStored(false);
        this.clipView.setTags(Tag.getFirstTag(page.getTags()));

        // The first page is requested right away through the same path as pull-to-refresh.
        this.refreshListener.onRefresh();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        // Both thumbnail loaders are cancelled before super.onDestroy, so neither writes into the
        // header of a destroyed activity.
        if(thumbnailTask != null && !thumbnailTask.isCancelled()) {
            thumbnailTask.cancel(true);
        }
        thumbnailTask = null;

        getAppComponent().picasso().cancelRequest(clipView.iconView);

        super.onDestroy();
    }

    // @formatter:off

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Registered in onStart and removed in onStop, so follow results update rows only while
        // the screen is visible.
        ReceiverRegistry.getInstance(this).registerReceiver(this.followReceiver, ProfileFollowIntentService.Receiver.actionFilter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        ReceiverRegistry.getInstance(this).unregisterReceiver(this.followReceiver);

        super.onStop();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onNativeLoadFailed() {
        finish();
    }

    // @formatter:on

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The page is saved as JSON next to the paging state because its feed clip count may have
        // changed since the launching intent was built.
        outState.putParcelable(EXTRA_STATE, this.state);
        outState.putString(EXTRA_PAGE, getAppComponent().gson().toJson(this.page));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        this.state = savedInstanceState.getParcelable(EXTRA_STATE);
        // Only the first page is loaded again after recreation, so paging restarts from offset 0.
        this.state.offset = 0;

        final String pageJson = savedInstanceState.getString(EXTRA_PAGE, null);
        // Like onCreate, a missing page is fatal here.
        if (TextUtils.isEmpty(pageJson)) throw new RuntimeException("null `Page` model");

        this.page = getAppComponent().gson().fromJson(pageJson, Page.class);

        // The adapter's profiles are not saved in the bundle, so the first page is requested
        // again.
        this.refreshListener.onRefresh();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // Up and back both go through finishWithResult, so the caller always receives the
            // latest count when there is one.
            finishWithResult();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    // ====================================================================================================
    // Interface Methods - ActionCallback
    // ====================================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public void showOfflineState() {
        // The offline and error screens differ only in their dialog; both use retryListener, which
        // reloads from offset 0.
        this.stateLayout.setContent(DialogConfig.DialogFactory.createOfflineDialog(this, this.retryListener, null));
        this.swipeRefresh.setMode(1);
        this.swipeRefresh.requestFocus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showErrorState() {
        this.stateLayout.setContent(DialogConfig.DialogFactory.createErrorDialog(this, this.retryListener, null));
        this.swipeRefresh.setMode(1);
        this.swipeRefresh.requestFocus();
    }

    private void showEmpty() {
        // Passing 0 also writes zero into feed 0's stored clip count, not only into the header.
        updateClipCount(0);

        this.stateLayout.setContent(DialogConfig.DialogFactory.createIconDialog(this));
        this.swipeRefresh.setMode(1);
        this.recyclerView.requestFocus();
    }


    /**
     * With -1 the count is read from feed 0; any other value is stored into feed 0 when it
     * differs, for example 5 over a stored 3 becomes 5, and the result is shown in clipView. If
     * feed 0 is null, the given value is shown unchanged.
     */
    private void updateClipCount(int count){
        Feed feed = this.page.getFeed(0);
        if(feed != null) {
            if (count == -1) {
                count = feed.getClipCount();
            } else {
                if (feed.getClipCount() != count) {
                    feed.setClipCount(count);
                }
            }
        }

        if(this.clipView != null) {
            this.clipView.setCount(count);
        }
    }

    /**
     * 화면 종료전 이전 화면에서 데이터 업데이트를 할 수 있도록 업데이트 데이터 삽입
     */
    private void finishWithResult(){
        // Without a page or a feed, the activity finishes without calling setResult, so the caller
        // gets no data and parseResult returns null.
        if(this.page == null){
            finish();
            return;
        }
        Feed feed = this.page.getFeed(0);
        if(feed == null){
            finish();
            return;
        }

        // The result carries the feed's object id and its current clip count, read back through
        // parseResult.
        Intent data = new Intent();
        data.putExtra(EXTRA_CLIP_FEED_OBJECTID, this.page.getObjectId());
        data.putExtra(EXTRA_CLIP_FEED_COUNT, feed.getClipCount());
        setResult(RESULT_OK, data);

        finish();
    }

    /**
     * 지정한 offset 부터 보관 유저 목록을 서버에 요청
     */
    private void loadClippers(int offset) {
        // Without feed 0 there is no id to query, so the empty screen is shown at once.
        Feed feed = this.page.getFeed(0);
        if(feed == null) {
            showEmpty();
            return;
        }

        // Any call made while a request is running is dropped, including pull-to-refresh, retry
        // and load-more.
        if (!this.loading) {
            // -1 keeps the current offset; any other value becomes the new paging position.
            if (offset != -1) {
                this.state.offset = offset;
            }
            // When offline, no request is sent and the offline screen from showOfflineState is shown.
            if (!NetworkChangeNotifier.isOnline()) {
                showOfflineState();
                return;
            }
            if (this.swipeRefresh != null) {
                this.swipeRefresh.setRefreshing(true);
            }
            this.loading = true;
            // Asks for PAGE_SIZE profiles starting at offset for feed 0's object id;
            // clippersCallback clears loading in both success and failure.
            getAppComponent().apiServices().v1Api.getClippers(feed.getObjectId(), offset, PAGE_SIZE).enqueue(this.clippersCallback);
        }
    }

    private final PageCallback<FeedService.FeedClippers> clippersCallback = new PageCallback<FeedService.FeedClippers>() {
        /**
         * {@inheritDoc}
         */
        @Override
        public final void onSuccess(Response<FeedService.FeedClippers> response) {
            ClipperActivity.this.loading = false;

            FeedService.FeedClippers body = response.body();
            // hasMore is false when there is no body, no list, or fewer than 20 profiles: a full
            // page of 20 keeps paging on, and a page of 13 ends it.
            ClipperActivity.this.state.hasMore = !(body == null || body.publicProfiles == null || body.publicProfiles.size() < 20);


            ClipperActivity.this.swipeRefresh.setRefreshing(false);

            // A response for offset 0 replaces the list; later pages append to it.
            if(ClipperActivity.this.state.offset <= 0) ClipperActivity.this.clipAdapter.clearItems();
            // The empty screen is shown only if there is no body, or if there are no public
            // profiles, no private clippers and nothing already listed, so an empty later page
            // does not blank a filled list.
            if (body == null || ((body.publicProfiles == null || body.publicProfiles.size() <= 0) && body.privateCount <= 0
                    && ClipperActivity.this.clipAdapter.getItems().size() <= 0)) {
                showEmpty();
            } else {
                // The banner counts private clippers; 1 uses label_clip_mine and any larger count
                // uses label_clip_mine_plural, and both are wrapped in label_other_clip.
                if (body.privateCount > 0) {
                    final String countString = AppUtils.formatCount(body.privateCount, getResources());
                    final String clipsString = body.privateCount == 1 ?
                            getResources().getString(R.string.label_clip_mine, countString) : getResources().getString(R.string.label_clip_mine_plural, countString);
                    final String string = getResources().getString(R.string.label_other_clip, clipsString);

                    ClipperActivity.this.countText.setText(string);
                    ClipperActivity.this.countBanner.setVisibility(View.VISIBLE);
                } else {
                    ClipperActivity.this.countBanner.setVisibility(View.GONE);
                }

                if (body.publicProfiles != null) {
                    // appendItems takes an array, so the list is copied into one of the same size.
                    Profile[] profiles = new Profile[body.publicProfiles.size()];
                    body.publicProfiles.toArray(profiles);
                    ClipperActivity.this.clipAdapter.appendItems(profiles);
                }

                //로컬 맵 업데이트.
                int clipCount = body.privateCount + ClipperActivity.this.clipAdapter.getItems().size();
                // The total above is private clippers plus every public profile loaded so far: 2
                // private and 40 loaded gives 42.
                Feed myFeed = ClipperActivity.this.page.getFeed(0);
                if (myFeed != null) {
                    String myId = ClipperActivity.this.getAppComponent().preferences().get(AccountPreferences.class).getUserId();
                    // Stored data is rewritten only when the current user owns feed 0 and the
                    // stored count differs from the new total.
                    if (TextUtils.equals(myFeed.getOwner().getObjectId(), myId) && myFeed.getClipCount() != clipCount) {
                        Realm realm = null;
                        try {
                            realm = ClipperActivity.this.getAppComponent().realm();
                            // The write runs only when realm() returned a handle and
                            // realm.isClosed() is false. The finally block closes the handle on every path, including
                            // an exception thrown from merge.
                            if (realm != null && !realm.isClosed()) {
                                // One transaction sets the new count, merges the owner and any
                                // originator profile of every feed, and then saves the whole page
                                // with copyToRealmOrUpdate.
                                realm.beginTransaction();
                                ClipperActivity.this.page.getFeed(0).setClipCount(clipCount);
                                for (Feed feed : ClipperActivity.this.page.getFeeds()) {
                                    Profile.merge(realm, feed.getOwner());
                                    Profile.checkOwnState(getBaseContext(), feed.getOwner());
                                    if (feed.getOriginator() != null) {
                                        Profile.merge(realm, feed.getOriginator());
                                        Profile.checkOwnState(getBaseContext(), feed.getOriginator());
                                    }
                                }
                                realm.copyToRealmOrUpdate(ClipperActivity.this.page);
                                realm.commitTransaction();
                            }
                        } finally {
                            if (realm != null) realm.close();
                        }
                    }
                }
                // Every user sees the new total in the header, and it is written into feed 0 in
                // memory, which finishWithResult later returns.
                updateClipCount(body.privateCount + ClipperActivity.this.clipAdapter.getItems().size());
                ClipperActivity.this.swipeRefresh.setEnabled(true);
                // Switches from the state layout back to the list.
                ClipperActivity.this.swipeRefresh.setMode(0);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onFailure(Call<FeedService.FeedClippers> call, Throwable t) {
            super.onFailure(call, t);

            // Clearing loading lets retry, pull-to-refresh or scrolling start a new request.
            ClipperActivity.this.loading = false;
            // Online failures show the retry screen from showErrorState; offline failures show the
            // one from showOfflineState.
            if (NetworkChangeNotifier.isOnline())
                showErrorState();
            else
                showOfflineState();
        }
    };

    // ====================================================================================================
    // final Members
    // ====================================================================================================

    private final ProfileFollowIntentService.Receiver followReceiver = new ProfileFollowIntentService.Receiver() {

        @Override
        protected void onProfileActionResult(@NonNull String action, boolean successed, Profile owner) {
            // The snackbar shows only on success, but the row is updated either way with the
            // profile passed back.
            if(successed){
                showActionSnackbar(ClipperActivity.this, action, owner);
            }
            ClipperActivity.this.clipAdapter.updateItem(owner);
        }

    };

    private final EndlessScrollListener scrollListener = new EndlessScrollListener() {
        @Override
        protected void onLoadMore() {
            // Each load-more asks from one page past the current offset: 0, then 20, then 40.
            loadClippers(ClipperActivity.this.state.offset + PAGE_SIZE);
        }

        @Override
        protected boolean isLoading() {
            // Together with hasMoreItems, this lets the listener skip calls while a request runs
            // or after the last page.
            return ClipperActivity.this.loading;
        }

        @Override
        protected boolean hasMoreItems() {
            return ClipperActivity.this.state.hasMore;
        }
    };

    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onRefresh() {
            loadClippers(0);
        }
    };

    private final ProfileItemRenderer.ProfileListener profileListener = new ProfileItemRenderer.ProfileListener() {

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onFollowClick(String objectId) {
            // Follow actions go through ProfileFollowIntentService; their results return to the
            // list through followReceiver.
            ProfileFollowIntentService.follow(ClipperActivity.this, objectId);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onUnfollowClick(String objectId) {
            ProfileFollowIntentService.unfollow(ClipperActivity.this, objectId);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onRequestToFollowClick(String objectId) {
            ProfileFollowIntentService.requestToFollow(ClipperActivity.this, objectId);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onCancelFollowRequestClick(String objectId) {
            ProfileFollowIntentService.cancelRequestToFollow(ClipperActivity.this, objectId);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public final void onProfileClick(final Profile profile) {
            startActivity(ProfileActivity.createIntent(ClipperActivity.this, profile));
        }
    };

    private final View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadClippers(0);
        }
    };

    // ====================================================================================================
    // Static Members
    // ====================================================================================================

    private static final String EXTRA_PAGE = "ClipperActivity.Extra.Page";

    private static final String EXTRA_STATE = "ClipperActivity.Extra.State";

    /**
     * Number of profiles requested per call; also the step by which onLoadMore advances the
     * offset.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The result keys are public so that the caller can read them, normally through parseResult.
     */
    public static final String EXTRA_CLIP_FEED_OBJECTID = "ClipperActivity.Result.Feed.ObjectId";

    public static final String EXTRA_CLIP_FEED_COUNT = "ClipperActivity.Result.Feed.Count";

    // ====================================================================================================
    // Static Methods
    // ====================================================================================================

    public static Intent createIntent(final Context context, @NonNull final Page page) {
        final Intent intent = new Intent(context, ClipperActivity.class);
        // The page is sent as JSON made with the app's Gson, the same instance onCreate uses to
        // decode it.
        intent.putExtra(EXTRA_PAGE, WireApplication.getComponent(context).gson().toJson(page));
        return intent;
    }

    @Nullable
    public static Pair<String, Integer> parseResult(@Nullable final Intent data){
        if(data == null)
            return null;

        // -1 marks a missing count: an empty id or a missing count gives null, while an id with a
        // count of 0 still gives a pair.
        Pair<String, Integer> result = Pair.create(data.getStringExtra(EXTRA_CLIP_FEED_OBJECTID), data.getIntExtra(EXTRA_CLIP_FEED_COUNT, -1));
        if(TextUtils.isEmpty(result.first) || result.second == -1)
            return null;

        return result;
    }
}
