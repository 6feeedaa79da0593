/*
 * Holds the views of one page row and draws a Page into them: the clip view, two flag buttons, the
 * owner's name and avatar, and the page icon. PageRenderer calls bind on every bind and reads the
 * package-visible views to attach listeners. Its onRecycle cancels thumbnailTask and the Picasso
 * requests held here. thumbnailTask is the only mutable state; it refers to the icon decode in
 * flight and is cleared when that decode finishes or is cancelled.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.model.Feed;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.Tag;
import kr.co.zalsario.wire.ui.widget.ClipButton;
import kr.co.zalsario.wire.ui.widget.ClipView;

public final class PageViewHolder extends RecyclerView.ViewHolder {

    final Picasso picasso;
    final ClipView clipView;
    final ImageView ownerImage;
    final View ownerView;
    final ClipButton flagFourButton;
    final ClipButton flagOneButton;
    private final TextView ownerName;
    ThumbnailUtils.ThumbnailLoadTask thumbnailTask;

    PageViewHolder(final View itemView) {
        super(itemView);
        this.picasso = WireApplication.getComponent(itemView.getContext()).picasso();
        this.clipView = (ClipView) itemView.findViewById(R.id.clipView);
        this.flagFourButton = (ClipButton) itemView.findViewById(R.id.flagFourButton);
        this.flagOneButton = (ClipButton) itemView.findViewById(R.id.flagOneButton);
        this.ownerView = itemView.findViewById(R.id.ownerRoot);
        this.ownerName = (TextView) itemView.findViewById(R.id.ownerName);
        this.ownerImage = (ImageView) itemView.findViewById(R.id.ownerImage);
    }

    /**
     * stored dims the flag buttons and owner views to alpha 0.5 instead of 1.0; ClipPageRenderer
     * passes true and PageRenderer passes false.
     */
    final void bind(final Page page, final boolean stored) {
        this.clipView.bindPage(page);
        this.clipView.setStored(stored);
        // A button shows as checked only on the user's own page that carries the flag, so another
        // user's flagged page leaves both buttons unchecked.
        this.flagFourButton.setChecked(clipView.isOwn && page.hasFlag(4));
        this.flagFourButton.setAlpha(stored ? 0.5f : 1.0f);
        // Called after setChecked so the button's state drawable picks up the new checked value.
        this.flagFourButton.refreshDrawableState();

        this.flagOneButton.setChecked(clipView.isOwn && page.hasFlag(1));
        this.flagOneButton.setAlpha(stored ? 0.5f : 1.0f);
        this.flagOneButton.refreshDrawableState();

        // Only the first feed supplies the owner; with none, bindOwner(null) resets the name and
        // avatar so a reused row shows no stale owner.
        final Feed feed = page.getFeed(0);
        if (feed != null) {
            bindOwner(feed.getOwner());
        } else bindOwner(null);

        this.ownerImage.setAlpha(stored ? 0.5f : 1.0f);
        this.ownerName.setAlpha(stored ? 0.5f : 1.0f);

        final String iconUrl = ThumbnailUtils.toImageUrl(page.getThumbnail());
        // No URL shows the launcher icon. A data URI is decoded off the main thread. Any other URL
        // goes through Picasso. Cancelling the earlier decode and image request stops a stale bitmap
        // from landing in this recycled iconView.
        if (thumbnailTask != null && !thumbnailTask.isCancelled())
            thumbnailTask.cancel(true);
        this.picasso.cancelRequest(this.clipView.iconView);
        if (TextUtils.isEmpty(iconUrl)) {
            this.clipView.iconView.setImageResource(R.drawable.ic_launcher_notitle);
        } else if (ImageUtils.extractBase64Payload(iconUrl) != null) {
            final ImageView iconView = this.clipView.iconView;
            final long pageId = page.getId();
            // The callbacks below clear thumbnailTask only while it still refers to this task, so
            // a newer task started by a later bind is not lost.
            thumbnailTask = new ThumbnailUtils.ThumbnailLoadTask(pageId, R.drawable.ic_launcher_notitle, iconView) {
                @Override
                protected void onPostExecute(final Bitmap bitmap) {
                    applyBitmap(bitmap);
                }

                @Override
                protected void applyBitmap(final Bitmap bitmap) {
                    super.applyBitmap(bitmap);
                    if (thumbnailTask == this) thumbnailTask = null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    if (thumbnailTask == this) thumbnailTask = null;
                }
            };
            thumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iconUrl);
        } else {
            final ImageView iconView = this.clipView.iconView;
            // Sized to the snippet_icon dimension and center-cropped, with the launcher icon shown
            // while loading and on failure.
            this.picasso.load(iconUrl)
                    .resizeDimen(R.dimen.snippet_icon, R.dimen.snippet_icon)
                    .centerCrop()
                    .placeholder(R.drawable.ic_launcher_notitle)
                    .error(R.drawable.ic_launcher_notitle)
                    .into(iconView, null);
        }
        this.clipView.setTags(Tag.getFirstTag(page.getTags()));
    }

    private void bindOwner(@Nullable final Profile owner) {
        if (owner == null) {
            ownerName.setText(null);
            ownerImage.setImageResource(R.drawable.default_avatar);
            return;
        }
        ownerName.setText(owner.getName());
        // The avatar is cropped to a circle at the default_avatar size and shown without Picasso's
        // fade-in, with the default avatar as placeholder and error image.
        final RequestCreator request = this.picasso.load(owner.getPictureUrl())
                .transform(new CircleTransformation())
                .resizeDimen(R.dimen.default_avatar, R.dimen.default_avatar)
                .centerCrop()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar);
        request.noFade();
        request.into(ownerImage, null);
    }
}
