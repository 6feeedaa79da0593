/*
 * Holds the views of one trending page row, looked up once when the holder is created so binding
 * does not search the layout again. It also keeps the app's Picasso instance, taken from the
 * application component, which the renderer uses to load and cancel the avatar.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zendesk.belvedere.R;

import kr.co.zalsario.wire.WireApplication;

public final class TrendingPageViewHolder extends RecyclerView.ViewHolder {
    final ImageView avatarView;
    final Picasso picasso;
    final TextView ownerNameView;
    final TextView pageIndexView;
    final TextView tagView;
    final TextView titleView;

    public TrendingPageViewHolder(View view) {
        super(view);
        this.picasso = WireApplication.getComponent(view.getContext()).picasso();
        this.pageIndexView = (TextView) view.findViewById(R.id.trending_index);
        this.tagView = (TextView) view.findViewById(R.id.trending_tag);
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.avatarView = (ImageView) view.findViewById(R.id.trending_owner_avatar);
        this.ownerNameView = (TextView) view.findViewById(R.id.trending_owner_name);
    }
}
