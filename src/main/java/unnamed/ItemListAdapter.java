/*
 * A submenu whose change notifications are also passed on to the menu it belongs to.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.support.design.internal.NavigationMenu;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.SubMenuBuilder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ItemListAdapter extends SubMenuBuilder {
    public ItemListAdapter(Context context, NavigationMenu rootMenu, MenuItemImpl entry) {
        super(context, rootMenu, entry);
    }

    /**
     * Runs the submenu's own handling first, then calls onItemsChanged with the same flag on the
     * parent menu, which the cast requires to be a MenuBuilder.
     */
    @Override
    public final void onItemsChanged(boolean z) {
        super.onItemsChanged(z);
        ((MenuBuilder) this.getParentMenu()).onItemsChanged(z);
    }
}
