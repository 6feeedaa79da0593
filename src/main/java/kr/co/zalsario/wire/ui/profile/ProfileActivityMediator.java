package kr.co.zalsario.wire.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.components.clip.OfflinePageRepository;
import kr.co.zalsario.wire.components.contact.ContactSyncIntentService;
import kr.co.zalsario.wire.components.profile.ProfileFollowIntentService;
import kr.co.zalsario.wire.components.recycler_view_renderer.Item;
import kr.co.zalsario.wire.model.Profile;

import org.chromium.net.NetworkChangeNotifier;

import retrofit2.Call;
import retrofit2.Response;

import unnamed.PageCallback;
import unnamed.ProfileApi;
import unnamed.ProfileComponent;
import unnamed.ProfileContract;
import unnamed.ProfileMerger;
import unnamed.ProfilePagerAdapter;
import unnamed.ReceiverRegistry;

/**
 * Model of the profile screen. It is a headless fragment that ProfileModule adds to
 * ProfileActivity under the tag "ProfileActivityMediator", with the profile's intent extras as
 * its arguments. It holds the profile the screen shows, reloads it from the server, hands the
 * pager adapter to the view and runs the header button's follow actions.
 */
public class ProfileActivityMediator extends Fragment implements ProfileContract.Model {

    private static final String EXTRA_ID = "ProfileActivityContract.Navigator.Extra.Profile.Id";
    private static final String EXTRA_NAME = "ProfileActivityContract.Navigator.Extra.Profile.Name";
    private static final String EXTRA_DESCRIPTION = "ProfileActivityContract.Navigator.Extra.Profile.Description";
    private static final String EXTRA_THUMBNAIL = "ProfileActivityContract.Navigator.Extra.Profile.Thumbnail";
    private static final String EXTRA_NUM_CLIP = "ProfileActivityContract.Navigator.Extra.Profile.Num.Clip";
    private static final String EXTRA_NUM_FOLLOWER = "ProfileActivityContract.Navigator.Extra.Profile.Num.Follower";
    private static final String EXTRA_NUM_FOLLOWING = "ProfileActivityContract.Navigator.Extra.Profile.Num.Following";
    private static final String EXTRA_FLAG = "ProfileActivityContract.Navigator.Extra.Profile.Flag";

    /**
     * Built from the arguments on first use, then replaced by each profile the server returns.
     */
    private Profile profile;

    /**
     * Built for the activity the fragment is attached to, so a recreated activity gets a new one.
     */
    private ProfilePagerAdapter adapter;

    private OfflinePageRepository offlinePageRepository;

    /**
     * Rows the clip pages keep across their own recreation, by page filter.
     */
    private final SparseArray<List<Item>> pageItems = new SparseArray<>();

    public ProfileActivityMediator() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The intent's flag may not carry the own bit, so the stored user id decides as well.
        Profile.checkOwnState(context, getProfile());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ReceiverRegistry.getInstance(getContext())
                .registerReceiver(followReceiver, ProfileFollowIntentService.Receiver.actionFilter);
    }

    /**
     * Runs once the activity's views exist, on first start and after recreation alike: the header
     * shows what the intent carried, the pager gets its pages, and a fresh copy is requested.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ProfileContract.View view = getProfileView();
        if (view == null) {
            return;
        }

        view.showProfile(getProfile());
        view.showAdapter(getAdapter());

        loadProfile(getProfile().getObjectId());
    }

    @Override
    public void onDetach() {
        // The adapter holds the old activity's FragmentManager.
        adapter = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        ReceiverRegistry.getInstance(getContext()).unregisterReceiver(followReceiver);

        if (offlinePageRepository != null) {
            offlinePageRepository.removeCallbacksAndMessages(null);
            offlinePageRepository = null;
        }

        super.onDestroy();
    }

    //// ProfileContract.Model

    @Override
    public void loadProfile(String userId) {
        if (TextUtils.isEmpty(userId) || getContext() == null) {
            return;
        }

        final ProfileContract.View view = getProfileView();

        // Offline, the header keeps what it shows and the offline bar comes up.
        if (!NetworkChangeNotifier.isOnline()) {
            if (view != null) {
                view.setOfflineBarVisible(true);
            }
            return;
        }

        // The spinner stays in the thumbnail until the new picture is loaded or fails.
        if (view != null) {
            view.showLoading();
        }

        WireApplication.getComponent(getContext()).apiServices().v2Api.getProfile(userId)
                .enqueue(profileCallback);
    }

    @Override
    public void reload() {
        loadProfile(getProfile().getObjectId());
    }

    @Override
    public ProfilePagerAdapter getAdapter() {
        final FragmentActivity activity = getActivity();
        if (adapter == null && activity != null) {
            adapter = new ProfilePagerAdapter(activity, activity.getSupportFragmentManager(), getProfile());
        }
        return adapter;
    }

    @Override
    public Profile getProfile() {
        if (profile == null) {
            profile = buildProfile(getArguments());
        }
        return profile;
    }

    /**
     * Flag 4: the user follows the profile, so the button unfollows it.
     */
    @Override
    public void unfollow(String itemId) {
        if (getContext() == null) {
            return;
        }
        ProfileFollowIntentService.unfollow(getContext(), itemId);
    }

    /**
     * Flag 16: a request to follow is pending, so the button cancels it.
     */
    @Override
    public void cancelFollowRequest(String itemId) {
        if (getContext() == null) {
            return;
        }
        ProfileFollowIntentService.cancelRequestToFollow(getContext(), itemId);
    }

    /**
     * Flag 2: the profile is private, so the button asks to follow it.
     */
    @Override
    public void requestToFollow(String itemId) {
        if (getContext() == null) {
            return;
        }
        ProfileFollowIntentService.requestToFollow(getContext(), itemId);
    }

    /**
     * No relation yet: the button follows the profile.
     */
    @Override
    public void follow(String itemId) {
        if (getContext() == null) {
            return;
        }
        ProfileFollowIntentService.follow(getContext(), itemId);
    }

    /**
     * Request 16 (contacts) was granted, so the phone's contacts are synced.
     */
    @Override
    public void onPermissionGranted() {
        if (getContext() == null) {
            return;
        }
        ContactSyncIntentService.startSync(getContext());
    }

    //// ClipListContract.ClipDataSource

    @Override
    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        final ProfileContract.View view = getProfileView();
        if (view == null) {
            return null;
        }
        final ProfileComponent component = view.getComponent();
        return component != null ? component.getRecycledViewPool() : null;
    }

    @Override
    public List<Item> getItems(int tabPosition) {
        final List<Item> items = pageItems.get(tabPosition);
        return items != null ? new ArrayList<>(items) : new ArrayList<Item>();
    }

    @Override
    public OfflinePageRepository getOfflinePageRepository() {
        if (offlinePageRepository == null && getContext() != null) {
            offlinePageRepository = new OfflinePageRepository(getContext());
        }
        return offlinePageRepository;
    }

    @Override
    public void setItems(int tabPosition, List<Item> items) {
        if (items == null) {
            pageItems.remove(tabPosition);
            return;
        }
        pageItems.put(tabPosition, new ArrayList<>(items));
    }

    //// helpers

    @Nullable
    private ProfileContract.View getProfileView() {
        final FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof ProfileContract.View)) {
            return null;
        }
        return (ProfileContract.View) activity;
    }

    /**
     * The profile as ProfileActivity.createIntent put it into the extras. Missing counts and flag
     * are 0.
     */
    private static Profile buildProfile(@Nullable Bundle args) {
        final Profile profile = new Profile();
        if (args == null) {
            return profile;
        }

        profile.setObjectId(args.getString(EXTRA_ID));
        profile.setName(args.getString(EXTRA_NAME));
        profile.setDescription(args.getString(EXTRA_DESCRIPTION));
        profile.setPicId(args.getString(EXTRA_THUMBNAIL));
        profile.setNumClip(args.getInt(EXTRA_NUM_CLIP, 0));
        profile.setNumFollower(args.getInt(EXTRA_NUM_FOLLOWER, 0));
        profile.setNumFollowing(args.getInt(EXTRA_NUM_FOLLOWING, 0));
        profile.setFlag(args.getInt(EXTRA_FLAG, 0));
        profile.setOwn(profile.hasFlag(Profile.FLAG_OWN));
        return profile;
    }

    /**
     * A fresh profile replaces the shown one: the header and the pages get it, and the tab counts
     * follow. A copy of it is merged into the local store.
     */
    private final PageCallback<ProfileApi.ProfileResponse> profileCallback =
            new PageCallback<ProfileApi.ProfileResponse>() {
                @Override
                public void onSuccess(Response<ProfileApi.ProfileResponse> response) {
                    final Context context = getContext();
                    if (context == null) {
                        return;
                    }

                    final ProfileContract.View view = getProfileView();
                    if (response.body() == null || response.body().profile == null) {
                        if (view != null) {
                            view.showProfile(getProfile());
                        }
                        return;
                    }

                    final Profile loaded = Profile.buildFrom(response.body().profile);
                    Profile.checkOwnState(context, loaded);

                    final Profile stored = Profile.buildFrom(response.body().profile);
                    Profile.checkOwnState(context, stored);
                    ProfileMerger.merge(context, stored);

                    profile = loaded;

                    if (view != null) {
                        view.setOfflineBarVisible(false);
                        view.updateProfile(loaded);
                        view.hideError();
                    }
                }

                @Override
                public void onFailure(Call<ProfileApi.ProfileResponse> call, Throwable throwable) {
                    super.onFailure(call, throwable);

                    final ProfileContract.View view = getProfileView();
                    if (view == null) {
                        return;
                    }

                    // Showing the old profile again ends the spinner.
                    view.showProfile(getProfile());
                    if (!NetworkChangeNotifier.isOnline()) {
                        view.setOfflineBarVisible(true);
                    }
                }
            };

    /**
     * Results of the header button's follow actions. The shown profile takes the new relation
     * flags, and showing it again restyles the button and gives it back its click listener.
     */
    private final ProfileFollowIntentService.Receiver followReceiver =
            new ProfileFollowIntentService.Receiver() {
                @Override
                protected void onProfileActionResult(@NonNull String action, boolean success, Profile result) {
                    if (result == null || !TextUtils.equals(getProfile().getObjectId(), result.getObjectId())) {
                        return;
                    }

                    final ProfileContract.View view = getProfileView();

                    if (success) {
                        getProfile().setFlag(result.getFlag());

                        if (getActivity() instanceof BaseActivity) {
                            showActionSnackbar((BaseActivity) getActivity(), action, getProfile());
                        }
                    }

                    if (view != null) {
                        view.showProfile(getProfile());
                    }
                }
            };
}
