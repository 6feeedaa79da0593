/*
 * Base for a renderer tied to one view type; it creates holders, binds items to them and resets
 * them when they are recycled. ItemAdapter reads the package-visible viewType as its registration
 * key.
 */
package unnamed;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kr.co.zalsario.wire.components.recycler_view_renderer.Item;

public abstract class ItemRenderer<I extends Item, H extends RecyclerView.ViewHolder> {

    final int viewType;

    public ItemRenderer(int forViewType) {
        this.viewType = forViewType;
    }

    @NonNull
    protected static View inflate(@LayoutRes int layoutId, ViewGroup parent) {
        // Passing the parent gives the inflated view its layout params, and attachToRoot false
        // leaves adding the view to RecyclerView.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @NonNull
    public abstract H createViewHolder(ViewGroup parent);

    public abstract void onRecycle(H holder, boolean failedToRecycle);

    public abstract void bindViewHolder(@NonNull I item, @NonNull H holder);
}
