/*
 * Stand-in for AndroidX AppCompat's menu model and its presenter callback (androidx.appcompat.view.menu.MenuBuilder is the menu).
 */
package menu

interface MenuModel

interface MenuPresenterCallback {
    fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean)
    fun onOpenSubMenu(menu: MenuModel): Boolean
}
