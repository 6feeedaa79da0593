/*
 * Holds the views of one profile row and the shared Picasso instance. The views are looked up
 * once, when the holder is created, so binds do not search the view tree again.
 */
package unnamed;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import kr.co.zalsario.wire.WireApplication;

public final class ProfileItemViewHolder extends RecyclerView.ViewHolder {
    final Picasso picasso;
    final ImageView pictureView;
    final TextView nameView;
    final TextView descriptionView;
    final AppCompatButton actionButton;

    public ProfileItemViewHolder(View itemView) {
        super(itemView);
        // Picasso comes from the app component rather than the renderer, so both binding and
        // onRecycle use the same instance through the holder.
        picasso = WireApplication.getComponent(itemView.getContext()).picasso();
        pictureView = (ImageView) itemView.findViewById(R.id.profile_picture_view);
        nameView = (TextView) itemView.findViewById(R.id.profile_name_view);
        descriptionView = (TextView) itemView.findViewById(R.id.profile_description_view);
        actionButton = (AppCompatButton) itemView.findViewById(R.id.profile_action_view);
    }
}
