/*
 * Data-free item for the official-channel row, with view type 2 and id 529, that is 527 plus 2.
 */
package unnamed;

import kr.co.zalsario.wire.components.recycler_view_renderer.Item;

/**
 * 공식 채널 목록 이동을 위한 Item
 */
public final class OfficialChannelItem implements Item {

  public OfficialChannelItem() {

  }

  @Override
  public final int getViewType() {
    return 2;
  }

  @Override
  public final long getId() {
    return 527 + getViewType();
  }
}
