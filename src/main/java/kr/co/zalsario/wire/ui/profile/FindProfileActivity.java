/*
 * Runs a profile search screen that asks v1Api.findProfile for results 20 at a time and shows them
 * in a RecyclerView. A search action, the refresh listener and the retry button each restart the
 * current query from page 0, while the endless-scroll listener moves state.page on by 20. Every
 * request goes to profilesCallback, which clears the adapter when page is 0, appends the body and
 * switches the StatefulSwipeRefreshLayout between the list (mode 0) and the state layout (mode 1).
 * The listeners share the State object and the loading flag. Follow actions go to
 * ProfileFollowIntentService, and their results come back through a receiver that is registered
 * from onStart to onStop.
 */
package kr.co.zalsario.wire.ui.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.R;

import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.components.profile.ProfileFollowIntentService;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.widget.StatefulSwipeRefreshLayout;
import kr.co.zalsario.wire.ui.widget.state_layout.StateLayout;

import org.chromium.chrome.browser.widget.TintedDrawable;
import org.chromium.net.NetworkChangeNotifier;
import org.chromium.ui.UiUtils;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.ActionCallback;
import unnamed.AppComponent;
import unnamed.DialogConfig;
import unnamed.DividerDecoration;
import unnamed.EndlessScrollListener;
import unnamed.HorizontalDivider;
import unnamed.ImageUtils;
import unnamed.ItemAdapter;
import unnamed.PageCallback;
import unnamed.ProfileItemRenderer;
import unnamed.ReceiverRegistry;

/**
 * Implements ActionCallback through showOfflineState and showErrorState, which fill the state
 * layout and switch to mode 1.
 */
public class FindProfileActivity extends BaseActivity implements ActionCallback {

    private static final boolean $assertionsOff = true;
    /**
     * Holds query, page offset and hasMore, and is the only thing kept across instance-state
     * saves. The listeners read it through this field, so they see the object that
     * onRestoreInstanceState puts in its place.
     */
    private State state = new State();
    private StatefulSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private StateLayout stateLayout;
    /**
     * Every request trigger checks this flag and sets it before enqueueing, and only
     * profilesCallback clears it, so no second request can start while one is in flight.
     */
    private boolean loading = false;
    private EditText searchBar;
    private View clearButton;
    private final ItemAdapter adapter = new ItemAdapter();
    /**
     * Loads the next page of the current query when scrolling nears the end, as long as isLoading
     * and hasMoreItems allow it.
     */
    private final EndlessScrollListener loadMoreListener = new EndlessScrollListener() {
        @Override
        protected void onLoadMore() {
            String query = state.query;
            if (!loading) {
                // state.page is an offset that steps by the page size of 20: after the first page
                // (offset 0) this asks for offset 20, then 40. Because it is no longer 0,
                // profilesCallback appends instead of clearing.
                int page = state.page + 20;
                if (page != -1) {
                    state.page = page;
                }
                String trimmed = query.trim();
                // only a query that is an e-mail address is sent trimmed
                query = Patterns.EMAIL_ADDRESS.matcher(trimmed).matches() ? trimmed : query;
                state.query = query;
                // The connection is checked before the call; when offline, the offline state with
                // its retry button is shown instead and loading stays false.
                if (NetworkChangeNotifier.isOnline()) {
                    loading = true;
                    swipeRefreshLayout.setRefreshing(true);
                    getAppComponent().apiServices().v1Api.findProfile(state.query, state.page, 20)
                            .enqueue(profilesCallback);
                } else {
                    showOfflineState();
                }
            }
        }

        @Override
        protected boolean isLoading() {
            return loading;
        }

        @Override
        protected boolean hasMoreItems() {
            // Comes from the last response: true only if that page had at least 20 profiles, and
            // true by default before any search.
            return state.hasMore;
        }
    };

    /**
     * Sends each follow-related tap to ProfileFollowIntentService by profile id. The updated
     * profile arrives later through followReceiver, not here.
     */
    private final ProfileItemRenderer.ProfileListener profileActionListener = new ProfileItemRenderer.ProfileListener() {
        @Override
        public final void onFollowClick(String id) {
            ProfileFollowIntentService.follow(FindProfileActivity.this, id);
        }

        @Override
        public final void onUnfollowClick(String id) {
            ProfileFollowIntentService.unfollow(FindProfileActivity.this, id);
        }

        @Override
        public final void onRequestToFollowClick(String id) {
            ProfileFollowIntentService.requestToFollow(FindProfileActivity.this, id);
        }

        @Override
        public final void onCancelFollowRequestClick(String id) {
            ProfileFollowIntentService.cancelRequestToFollow(FindProfileActivity.this, id);
        }

        @Override
        public final void onProfileClick(Profile profile) {
            startActivity(ProfileActivity.createIntent(FindProfileActivity.this, profile));
        }
    };

    /**
     * Shows the clear button only while the search bar has text. INVISIBLE keeps its layout space,
     * and visibility is only set when it actually changes.
     */
    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            if (clearButton != null) {
                int visibility = s.length() > 0 ? View.VISIBLE : View.INVISIBLE;
                if (visibility != clearButton.getVisibility()) {
                    clearButton.setVisibility(visibility);
                }
            }
        }
    };

    /**
     * Starts a new search from offset 0 with the typed text when the keyboard action fires, first
     * hiding the keyboard.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (searchBar != null) {
                UiUtils.hideKeyboard(searchBar);
            }

            CharSequence s = v.getText();
            if (s.length() > 0) {
                String query = s.toString();
                if (!loading) {
                    int page = 0;
                    if (page != -1) {
                        state.page = page;
                    }
                    String trimmed = query.trim();
                    // only a query that is an e-mail address is sent trimmed
                    query = Patterns.EMAIL_ADDRESS.matcher(trimmed).matches() ? trimmed : query;
                    state.query = query;
                    if (NetworkChangeNotifier.isOnline()) {
                        loading = true;
                        swipeRefreshLayout.setRefreshing(true);
                        getAppComponent().apiServices().v1Api.findProfile(state.query, state.page, 20)
                                .enqueue(profilesCallback);
                    } else {
                        showOfflineState();
                    }
                }
            }

            // Consumes every editor action, including those on empty text, which start no request.
            return true;
        }
    };

    /**
     * Re-runs the stored query from offset 0, which makes profilesCallback replace the list rather
     * than append to it.
     */
    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public final void onRefresh() {
            String query = state.query;
            if (!loading) {
                int page = 0;
                if (page != -1) {
                    state.page = page;
                }
                String trimmed = query.trim();
                // only a query that is an e-mail address is sent trimmed
                query = Patterns.EMAIL_ADDRESS.matcher(trimmed).matches() ? trimmed : query;
                state.query = query;
                if (NetworkChangeNotifier.isOnline()) {
                    loading = true;
                    swipeRefreshLayout.setRefreshing(true);
                    getAppComponent().apiServices().v1Api.findProfile(state.query, state.page, 20)
                            .enqueue(profilesCallback);
                } else {
                    showOfflineState();
                }
            }
        }
    };

    /**
     * Clearing the text also fires searchTextWatcher, which hides this button, and then the
     * keyboard is opened again for a new query.
     */
    private final View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.clear_text_button:
                    if (searchBar != null) {
                        searchBar.setText("");
                        UiUtils.showKeyboard(searchBar);
                    }
                    break;
            }
        }
    };

    /**
     * Given to the offline and error dialogs; it retries the stored query from offset 0 once no
     * request is in flight.
     */
    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String query = state.query;
            if (!loading) {
                int page = 0;
                if (page != -1) {
                    state.page = page;
                }
                String trimmed = query.trim();
                // only a query that is an e-mail address is sent trimmed
                query = Patterns.EMAIL_ADDRESS.matcher(trimmed).matches() ? trimmed : query;
                state.query = query;
                if (NetworkChangeNotifier.isOnline()) {
                    loading = true;
                    swipeRefreshLayout.setRefreshing(true);
                    getAppComponent().apiServices().v1Api.findProfile(state.query, state.page, 20)
                            .enqueue(profilesCallback);
                } else {
                    showOfflineState();
                }
            }
        }
    };

    private final PageCallback<Profile[]> profilesCallback  = new PageCallback<Profile[]>() {
        @Override
        public void onSuccess(Response<Profile[]> response) {
            loading = false;
            // 20 profiles gives true, 7 gives false, and a null body gives false, so the scroll
            // listener stops asking for more.
            state.hasMore = response.body() != null && response.body().length >= 20;
            // Decided by the offset that was requested: the first page replaces the list, and
            // later pages add to it.
            boolean reset = state.page == 0;
            Profile[] profiles = response.body();
            swipeRefreshLayout.setRefreshing(false);
            if (reset) {
                adapter.clearItems();
            }
            if (profiles != null) {
                adapter.appendItems(profiles);
                if (adapter.getItems().size() > 0) {
                    // mode 0 shows the list
                    swipeRefreshLayout.setMode(0);
                    return;
                }
            }
            // Reached when the body is null or the adapter ends up empty, so the state layout
            // shows the not-found message.
            DialogConfig config = new DialogConfig.DialogFactory.DialogBuilder(FindProfileActivity.this)
                    .setIcon(R.drawable.ic_create_white_24dp)
                    .setTitle(R.string.label_search_not_found)
                    .build();
            stateLayout.setContent(config);
            // mode 1 shows the state layout
            swipeRefreshLayout.setMode(1);
            recyclerView.requestFocus();
        }

        // Clears loading and chooses what to show by the connection at the time of failure: the
        // error state when online, the offline state when not.
        @Override
        public void onFailure(Call<Profile[]> call, Throwable t) {
            super.onFailure(call, t);
            loading = false;
            if (NetworkChangeNotifier.isOnline()) {
                showErrorState();
            } else {
                showOfflineState();
            }
        }
    };

    /**
     * Shows a snackbar only for a successful action, but always passes the returned profile to the
     * adapter so the row matches what the service reports.
     */
    private final ProfileFollowIntentService.Receiver followReceiver =
            new ProfileFollowIntentService.Receiver() {
        @Override
        protected final void onProfileActionResult(
            @NonNull String profileId, boolean success, Profile result) {
            if (success) {
                showActionSnackbar(FindProfileActivity.this, profileId, result);
            }
            adapter.updateItem(result);
        }
    };

    /**
     * Wires the views in order. The renderer is registered before the adapter is attached. The
     * state layout first shows the search prompt, and the two setView calls bind mode 1 to it and
     * mode 0 to the list.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if ($assertionsOff || getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            adapter.registerRenderer(new ProfileItemRenderer(this, profileActionListener));
            swipeRefreshLayout = (StatefulSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
            recyclerView = (RecyclerView) findViewById(R.id.list);
            recyclerView.setBackgroundColor(Color.WHITE);
            stateLayout = (StateLayout) findViewById(R.id.state_view);
            DialogConfig config = new DialogConfig.DialogFactory.DialogBuilder(this)
                    .setIcon(R.drawable.ic_create_white_24dp)
                    .setTitle(R.string.label_search_place_holder)
                    .build();
            stateLayout.setContent(config);
            searchBar = (EditText) findViewById(com.zendesk.sdk.R.id.search_bar);
            clearButton = findViewById(R.id.clear_text_button);
            // mode 1: state layout, mode 0: list
            swipeRefreshLayout.setView(1, stateLayout);
            swipeRefreshLayout.setView(0, recyclerView);
            // Turns off the pull gesture; the refreshing spinner is still turned on and off by
            // code around each request.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.addOnScrollListener(loadMoreListener);
            DividerDecoration.Builder dividerBuilder = new HorizontalDivider.HorizontalDividerBuilder(this)
                    .setSize(R.dimen.thin_divider_size)
                    .setColor(R.color.light_divider)
                    .setMargin(R.dimen.grid_margin);
            dividerBuilder.drawInside = true;
            recyclerView.addItemDecoration(((HorizontalDivider.HorizontalDividerBuilder) dividerBuilder).build());
            // Turning off change animations lets updateItem from followReceiver rebind a row in
            // place without the change crossfade.
            RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
            if (animator != null && animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }
            // Posted so that resources are read and the search icon is set after the search bar
            // has been attached.
            searchBar.post(new Runnable() {
                @Override
                public void run() {
                    int dimen = getResources().getDimensionPixelSize(R.dimen.search_bar_drawable_size);
                    TintedDrawable d = ImageUtils.tintedDrawable(FindProfileActivity.this,
                            R.drawable.ic_search_black_24dp, R.color.grey_900, true);
                    d.setBounds(dimen, dimen, dimen, dimen);
                    searchBar.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
                }
            });
            searchBar.addTextChangedListener(searchTextWatcher);
            searchBar.setOnEditorActionListener(editorActionListener);
            clearButton.setOnClickListener(clearClickListener);
        } else {
            throw new AssertionError();
        }
    }

    /**
     * Closes the screen when BaseActivity reports that native loading failed.
     */
    @Override
    protected final void onNativeLoadFailed() {
        finish();
    }

    /**
     * Registers for follow-action results; onStop unregisters, so results are handled only while
     * the activity is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ReceiverRegistry.getInstance(this).registerReceiver(followReceiver, ProfileFollowIntentService.Receiver.actionFilter);
    }

    @Override
    protected void onStop() {
        ReceiverRegistry.getInstance(this).unregisterReceiver(followReceiver);
        super.onStop();
    }

    /**
     * The key must match the one read in onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("FindProfileActivity.Extra.State", state);
    }

    /**
     * Restores only page, query and hasMore; the adapter's profiles are not part of State.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }

        state = savedInstanceState.getParcelable("FindProfileActivity.Extra.State");
    }

    /**
     * The toolbar's up arrow closes this activity; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void injectComponent(AppComponent appComponent) { }

    /**
     * Puts offline content with the retry listener into the state layout and switches to mode 1.
     */
    @Override
    public final void showOfflineState() {
        DialogConfig.DialogFactory factory = null;
        DialogConfig config = factory
                .createOfflineDialog(this, retryClickListener, null);
        stateLayout.setContent(config);
        swipeRefreshLayout.setMode(1);
        swipeRefreshLayout.requestFocus();
    }

    /**
     * Same as showOfflineState, but with error content.
     */
    @Override
    public final void showErrorState() {
        DialogConfig.DialogFactory factory = null;
        DialogConfig config = factory
                .createErrorDialog(this, retryClickListener, null);
        stateLayout.setContent(config);
        swipeRefreshLayout.setMode(1);
        swipeRefreshLayout.requestFocus();
    }

    /**
     * Parcelable holder for the search position, so a recreated activity keeps the same query and
     * offset.
     */
    public static final class State implements Parcelable {

        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public final State[] newArray(int size) {
                return new State[size];
            }

            @Override
            public final State createFromParcel(Parcel source) {
                return new State(source);
            }
        };
        /**
         * Defaults: offset 0, empty query, and hasMore true, so scrolling is allowed until a
         * response says otherwise.
         */
        private int page = 0;
        private String query = "";
        private boolean hasMore = true;

        public State() {

        }

        /**
         * Reads the fields in the exact order writeToParcel writes them (int, string, byte);
         * reordering either side would scramble the fields.
         */
        public State(Parcel source) {
            page = source.readInt();
            query = source.readString();
            hasMore = source.readByte() == 1;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(page);
            dest.writeString(query);
            // The boolean is stored as byte 1 or 0 and read back as true only for 1.
            dest.writeByte((byte) (hasMore ? 1 : 0));
        }
    }
}
