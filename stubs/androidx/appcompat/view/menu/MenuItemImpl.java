/*
 * Stand-in for AndroidX AppCompat's menu item.
 */
package androidx.appcompat.view.menu;

public class MenuItemImpl {
    public boolean enabled = true;
    public MenuBuilder subMenu;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasSubMenu() {
        return subMenu != null;
    }
}
