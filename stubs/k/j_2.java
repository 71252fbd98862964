/*
 * Stand-in for AndroidX AppCompat's menu item under its shortened name.
 */
package k;

public class j_2 {
    public boolean enabled = true;
    public i_2 subMenu;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasSubMenu() {
        return subMenu != null;
    }
}
