package unnamed;

import android.support.annotation.NonNull;
import android.view.View;

import kr.co.zalsario.wire.model.Page;

public final class ClipPageRenderer extends PageRenderer {

    public ClipPageRenderer(final PageActionListener listener) {
        super(listener);
    }

    @Override
    public final void bindPage(@NonNull final Page page, @NonNull final PageViewHolder holder) {
        // Stored rows are drawn at half opacity. Only the page click is wired, and the flag,
        // owner, tag and count listeners are cleared.
        holder.bind(page, true);
        holder.flagFourButton.setOnClickListener(null);
        holder.flagOneButton.setOnClickListener(null);
        holder.ownerView.setOnClickListener(null);
        holder.clipView.tagView.setOnClickListener(null);
        holder.clipView.countView.setOnClickListener(null);
        holder.clipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPageAction(page);
            }
        });
    }
}
