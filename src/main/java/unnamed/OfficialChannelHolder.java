/*
 * Bare holder for the official-channel row; OfficialChannelRenderer attaches its click handler to
 * itemView.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 공식 채널 항목 ViewHolder
 */

public final class OfficialChannelHolder extends RecyclerView.ViewHolder {

  public OfficialChannelHolder(View itemView) {
    super(itemView);
  }
}
