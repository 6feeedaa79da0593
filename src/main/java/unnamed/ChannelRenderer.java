package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

/**
 * 채널 ItemRenderer 담당
 */

public final class ChannelRenderer extends ProfileItemRenderer {

  /**
   * Only the layout differs from ProfileItemRenderer; binding is inherited unchanged.
   */
  public ChannelRenderer(Context context, ProfileItemRenderer.ProfileListener listener) {
    super(context, listener);
  }

  @Override
  @NonNull
  public final ProfileItemViewHolder createViewHolder(ViewGroup parent) {
    return new ProfileItemViewHolder(inflate(R.layout.item_official_channel, parent));
  }
}
