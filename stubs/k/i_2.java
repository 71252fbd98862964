/*
 * Stand-in for AndroidX AppCompat's menu under its shortened name: c closes it and p performs an
 * item's action, opening its sub-menu; both tell the presenter callback.
 */
package k;

import menu.MenuModel;
import menu.MenuPresenterCallback;

public class i_2 implements MenuModel {
    public MenuPresenterCallback callback;

    public void c(boolean allMenusAreClosing) {
        if (callback != null) callback.onCloseMenu(this, allMenusAreClosing);
    }

    public boolean p(j_2 item, Object presenter, int flags) {
        return item.isEnabled() && item.hasSubMenu() && callback != null && callback.onOpenSubMenu(item.subMenu);
    }
}
