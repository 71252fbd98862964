/*
 * Stand-in for AndroidX AppCompat's cascading menu popup: mShouldCloseImmediately is set while a
 * sub-menu closes at once. CascadingMenuInfo is its record of a shown menu: menu is the menu.
 */
package androidx.appcompat.view.menu;

public class CascadingMenuPopup {
    public boolean mShouldCloseImmediately;

    public static final class CascadingMenuInfo {
        public final MenuBuilder menu;

        public CascadingMenuInfo(MenuBuilder menu) {
            this.menu = menu;
        }
    }
}
