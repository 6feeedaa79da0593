/*
 * Adapter item carrying the follow-request count as display text, capped at 99+.
 */
package unnamed;

import kr.co.zalsario.wire.components.recycler_view_renderer.Item;
import kr.co.zalsario.wire.model.Profile;

/**
 * 팔로우 요청 카운트 표시를 위한 Item
 */
public final class FollowRequestItem implements Item {

  CharSequence countText;

  public FollowRequestItem(Profile profile) {
    // A null profile shows 0.
    setCount(profile != null ? profile.getNumFollowRequest() : 0);
  }

  public final void setCount(int numFollowRequest) {
    // Counts above 99 collapse to 99+: 150 gives 99+, while 99 gives 99.
    if (numFollowRequest > 99) {
      countText = "99+";
    } else {
      String result = Integer.toString(numFollowRequest);
      countText = result;
    }
  }

  @Override
  public final int getViewType() {
    return 3;
  }

  @Override
  public final long getId() {
    // 527 plus view type 3 gives 530, distinct from OfficialChannelItem's 529.
    return 527 + getViewType();
  }
}
