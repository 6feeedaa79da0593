/*
 * Holds an icon image and a selection badge for a list row and reports row clicks to an optional
 * ItemClickListener.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zendesk.sdk.R;

final class IconViewHolder extends RecyclerView.ViewHolder {
  final ImageView icon;
  final ImageView badge;
  private final ItemClickListener listener;

  IconViewHolder(View itemView, @Nullable ItemClickListener listener) {
    super(itemView);

    this.listener = listener;
    this.icon = (ImageView) itemView.findViewById(R.id.icon);
    this.badge = (ImageView) itemView.findViewById(R.id.home_page_selected_badge);

    // The click listener is set once, and getAdapterPosition is read at click time, so the
    // reported position is the holder's current place. With a null listener, clicks are ignored.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (IconViewHolder.this.listener != null) {
          IconViewHolder.this.listener.onItemClick(getAdapterPosition());
        }
      }
    });
  }
}
