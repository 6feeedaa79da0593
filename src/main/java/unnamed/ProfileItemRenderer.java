/*
 * Draws a profile row: avatar, name, description and a follow action button. It registers under
 * view type 1 and looks up the signed-in user's id once when it is built. bindViewHolder marks or
 * unmarks the profile as the user's own, hides the button for it, and otherwise sends button
 * clicks to one of the listener's follow methods based on the profile's flags.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Profile;

public class ProfileItemRenderer extends ItemRenderer<Profile, ProfileItemViewHolder> {

    final ProfileListener listener;

    /**
     * Stays null when no one is signed in, so no profile matches and every row shows the action
     * button.
     */
    private final String currentUserId;

    public ProfileItemRenderer(Context context, ProfileListener profileListener) {
        super(1);

        this.listener = profileListener;

        AppComponent app = WireApplication.getComponent(context);
        if (!app.isAuthenticated()) {
            currentUserId = null;
            return;
        }
        // Read only at construction, so a later sign-in or account switch is not seen by this
        // instance.
        currentUserId = app.preferences().get(AccountPreferences.class).getUserId();
    }

    @Override
    @NonNull
    public ProfileItemViewHolder createViewHolder(ViewGroup parent) {
        return new ProfileItemViewHolder(inflate(R.layout.item_profile, parent));
    }

    @Override
    public final void onRecycle(ProfileItemViewHolder holder, boolean invalid) {
        // Cancels any pending picture load so a recycled ImageView is not filled with the previous
        // row's avatar.
        holder.picasso.cancelRequest(holder.pictureView);
    }

    @Override
    public final void bindViewHolder(@NonNull final Profile profile, @NonNull ProfileItemViewHolder holder) {
        // TextUtils.equals accepts nulls, and two nulls count as equal, so a profile without an
        // object id matches when no one is signed in.
        final boolean isMe = TextUtils.equals(profile.getObjectId(), currentUserId);

        String pictureUrl = profile.getPictureUrl();
        // The same default circle covers both the wait and a failed load, and no callback is
        // passed.
        holder.picasso
                .load(pictureUrl)
                .transform(new CircleTransformation())
                .resizeDimen(R.dimen.profile_list_avatar,
                        R.dimen.profile_list_avatar)
                .centerCrop()
                .placeholder(R.drawable.xxxhdpi_circle_default_picture)
                .error(R.drawable.xxxhdpi_circle_default_picture)
                .into(holder.pictureView, null);

        holder.nameView.setText(profile.getName());
        holder.descriptionView.setText(profile.getDescription());
        // Each bind sets new click listeners, replacing the ones from the row this holder showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                listener.onProfileClick(profile);
            }
        });

        if (isMe) {
            // Flag 1 marks the signed-in user's own profile
            profile.addFlag(Profile.FLAG_OWN);
            holder.actionButton.setOnClickListener(null);
            holder.actionButton.setVisibility(View.GONE);
            return;
        }

        // Binding changes the profile object itself, so the flags passed to ButtonStyler never
        // include the own-profile flag.
        profile.removeFlag(Profile.FLAG_OWN);
        ButtonStyler.styleButton(holder.actionButton, profile.getFlag());
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock set below makes every later click on this profile object return here
                // for as long as it stays set, which blocks duplicate requests.
                if (profile.isLock() || listener == null) {
                    return;
                }

                profile.setLock(true);

                // The order decides precedence: flag 4 beats 16, which beats 2, and a profile with
                // none of them falls through to onFollowClick.
                if (profile.hasFlag(Profile.FLAG_FOLLOWING)) {
                    listener.onUnfollowClick(profile.getObjectId());
                } else if (profile.hasFlag(Profile.FLAG_FOLLOW_REQUEST)) {
                    listener.onCancelFollowRequestClick(profile.getObjectId());
                } else if (profile.hasFlag(Profile.FLAG_PRIVATE)) {
                    listener.onRequestToFollowClick(profile.getObjectId());
                } else {
                    listener.onFollowClick(profile.getObjectId());
                }
            }
        });
    }

    /* Contract */

    public interface ProfileListener {
        void onFollowClick(String userId);

        void onProfileClick(Profile profile);

        void onUnfollowClick(String userId);

        void onRequestToFollowClick(String userId);

        void onCancelFollowRequestClick(String userId);
    }
}
