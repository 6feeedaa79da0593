/*
 * Holds the row's follow-request count TextView, looked up once when the holder is created so
 * binding only sets text.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public final class FollowRequestHolder extends RecyclerView.ViewHolder {

  final TextView textView;

  public FollowRequestHolder(View itemView) {
    super(itemView);

    this.textView = (TextView) itemView.findViewById(R.id.follow_request_count);
  }
}
