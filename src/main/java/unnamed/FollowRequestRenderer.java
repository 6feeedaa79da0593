/*
 * Renders FollowRequestItem rows: it creates a FollowRequestHolder from the list_item_follow
 * layout, shows the item's count text and forwards any tap on the row to Listener.onClick.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import kr.co.zalsario.wire.components.recycler_view_renderer.Item;

public final class FollowRequestRenderer extends ItemRenderer {

  final Listener listener;

  public FollowRequestRenderer(Listener listener) {
    // View type 3 matches FollowRequestItem.getViewType, so items of that type must be
    // FollowRequestItem for the cast in bindViewHolder.
    super(3);

    this.listener = listener;
  }

  @Override
  @NonNull
  public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    return new FollowRequestHolder(inflate(R.layout.list_item_follow, parent));
  }

  @Override
  public final void onRecycle(RecyclerView.ViewHolder viewHolder, boolean viewHolderDetached) {
    // Nothing to do
  }

  @Override
  public final void bindViewHolder(@NonNull Item item, @NonNull RecyclerView.ViewHolder viewHolder) {
    final FollowRequestItem follow = (FollowRequestItem) item;
    final FollowRequestHolder vh = (FollowRequestHolder) viewHolder;

    vh.textView.setText(follow.countText);
    // The listener is called without a null check, so the renderer must be built with a non-null
    // Listener.
    vh.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        FollowRequestRenderer.this.listener.onClick();
      }
    });
  }

  public interface Listener {

    void onClick();
  }
}
