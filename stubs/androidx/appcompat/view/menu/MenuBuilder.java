/*
 * Stand-in for AndroidX AppCompat's menu: close closes it and performItemAction performs an item's
 * action, opening its sub-menu; both tell the presenter callback.
 */
package androidx.appcompat.view.menu;

import menu.MenuModel;
import menu.MenuPresenterCallback;

public class MenuBuilder implements MenuModel {
    public MenuPresenterCallback callback;

    public void close(boolean allMenusAreClosing) {
        if (callback != null) callback.onCloseMenu(this, allMenusAreClosing);
    }

    public boolean performItemAction(MenuItemImpl item, Object presenter, int flags) {
        return item.isEnabled() && item.hasSubMenu() && callback != null && callback.onOpenSubMenu(item.subMenu);
    }
}
