/*
 * Renders the single official-channel row and opens OfficialChannelListActivity when it is tapped.
 * It holds no per-item state, so recycling has nothing to undo.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import kr.co.zalsario.wire.components.recycler_view_renderer.Item;
import kr.co.zalsario.wire.ui.profile.OfficialChannelListActivity;

/**
 * 공식 채널 목록 화면 연결 담당
 */
public final class OfficialChannelRenderer extends ItemRenderer {

  public OfficialChannelRenderer() {
    // View type 2 pairs with OfficialChannelItem.
    super(2);
  }

  @Override
  @NonNull
  public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    return new OfficialChannelHolder(inflate(R.layout.list_item_official_channel, parent));
  }

  @Override
  public final void onRecycle(RecyclerView.ViewHolder viewHolder, boolean viewHolderDetached) {
    // Nothing to do
  }

  @Override
  public final void bindViewHolder(@NonNull Item item, @NonNull RecyclerView.ViewHolder viewHolder) {
    // The item carries no data, so binding only installs the click handler.
    final OfficialChannelHolder vh = (OfficialChannelHolder) viewHolder;

    vh.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The activity is started from the tapped view's own context, so the renderer keeps no
        // Context of its own.
        final Context context = v.getContext();
        final Intent intent = new Intent(context, OfficialChannelListActivity.class);
        context.startActivity(intent);
      }
    });
  }
}
