/*
 * Looks up a follow-request row's views once and takes the Picasso instance from the application
 * component, so binding does no view searches.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import kr.co.zalsario.wire.WireApplication;

public final class ProfileViewHolder extends RecyclerView.ViewHolder {

  final View declineButton;
  final ImageView avatar;
  final View container;
  final View acceptButton;
  final TextView name;
  final TextView description;

  final Picasso picasso;

  public ProfileViewHolder(View itemView) {
    super(itemView);

    this.picasso = WireApplication.getComponent(itemView.getContext()).picasso();

    container = itemView.findViewById(R.id.layout_container);
    avatar = (ImageView) itemView.findViewById(R.id.avatar);
    name = (TextView) itemView.findViewById(R.id.name);
    description = (TextView) itemView.findViewById(R.id.description);
    // The decline control is the view with id action and the accept control the one with id
    // menuButton; ProfileRenderer attaches its handlers through these fields.
    declineButton = itemView.findViewById(R.id.action);
    acceptButton = itemView.findViewById(R.id.menuButton);
  }
}
