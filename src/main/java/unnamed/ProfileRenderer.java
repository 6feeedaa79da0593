/*
 * Renders Profile rows in a follow-request list: each row shows a round avatar, name and
 * description, with its container, accept and decline views wired to Listener. Recycling cancels
 * the holder's pending avatar load.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import kr.co.zalsario.wire.components.recycler_view_renderer.Item;
import kr.co.zalsario.wire.model.Profile;

public final class ProfileRenderer extends ItemRenderer {

  final Listener listener;

  public ProfileRenderer(Listener listener) {
    // View type 1; items of this type must be Profile for the cast in bindViewHolder.
    super(1);

    this.listener = listener;
  }

  @Override
  @NonNull
  public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    return new ProfileViewHolder(inflate(R.layout.item_follow_request,
        parent));
  }

  @Override
  public final void onRecycle(RecyclerView.ViewHolder holder, boolean viewHolderDetached) {
    final ProfileViewHolder vh = (ProfileViewHolder) holder;

    // Cancelling stops a load started for an earlier profile from landing in the reused avatar
    // view.
    vh.picasso.cancelRequest(vh.avatar);
  }

  /**
   * Click handlers are replaced on every bind, so each one captures the profile currently shown.
   * The container reports onProfileClick, the accept button onAcceptClick and the decline button
   * onDeclineClick.
   */
  @Override
  public final void bindViewHolder(@NonNull Item item, @NonNull RecyclerView.ViewHolder viewHolder) {
    final Profile profile = (Profile) item;
    final ProfileViewHolder vh = (ProfileViewHolder) viewHolder;
    String url = profile.getPictureUrl();

    // Picasso applies the resize and center crop before custom transformations, so the circle is
    // cut from a square of the small avatar size. The placeholder shows while loading and again if
    // loading fails.
    vh.picasso
        .load(url)
        .transform(new CircleTransformation())
        .resizeDimen(R.dimen.avatar_size_small, R.dimen.avatar_size_small)
        .centerCrop()
        .placeholder(R.drawable.ic_avatar_placeholder)
        .error(R.drawable.ic_avatar_placeholder)
        .into(vh.avatar, null);
    vh.name.setText(profile.getName());
    vh.description.setText(profile.getDescription());
    vh.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // A null listener makes every click a no-op; the same check guards the accept and decline
        // handlers.
        if (ProfileRenderer.this.listener == null) {
          return;
        }
        ProfileRenderer.this.listener.onProfileClick(profile);
      }
    });
    vh.acceptButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        if (ProfileRenderer.this.listener == null) {
          return;
        }
        ProfileRenderer.this.listener.onAcceptClick(profile);
      }
    });
    vh.declineButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        if (ProfileRenderer.this.listener == null) {
          return;
        }
        ProfileRenderer.this.listener.onDeclineClick(profile);
      }
    });
  }

  public interface Listener {

    void onProfileClick(Profile profile);

    void onAcceptClick(Profile profile);

    void onDeclineClick(Profile profile);
  }
}
