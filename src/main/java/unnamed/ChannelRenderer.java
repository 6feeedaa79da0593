package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

/**
 * 채널 ItemRenderer 담당
 */

public final class ChannelRenderer extends ProfileRenderer2 {

  /**
   * Only the layout differs from ProfileRenderer2; binding is inherited unchanged.
   */
  public ChannelRenderer(Context context, ProfileRenderer2.ProfileListener listener) {
    super(context, listener);
  }

  @Override
  @NonNull
  public final ProfileViewHolder2 createViewHolder(ViewGroup parent) {
    return new ProfileViewHolder2(inflate2(R.layout.item_official_channel, parent));
  }
}
