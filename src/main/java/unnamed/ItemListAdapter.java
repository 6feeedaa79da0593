package unnamed;

import android.content.Context;
import android.support.annotation.RestrictTo;

/**
 * A child menu whose item changes also reach its parent menu.
 */
@RestrictTo
public final class ItemListAdapter extends ChildMenu {
    public ItemListAdapter(Context context, RootMenu rootMenu, MenuEntry entry) {
        super(context, rootMenu, entry);
    }

    /**
     * The parent is notified after this menu handles the change, and parentMenu must be a BaseMenu
     * or the cast throws.
     */
    @Override
    public final void onItemsChanged(boolean z) {
        super.onItemsChanged(z);
        ((BaseMenu) this.parentMenu).onItemsChanged(z);
    }
}
