package unnamed;

import androidx.appcompat.view.menu.MenuItemImpl;

/** A navigation menu's presenter: a click on an item runs the item and checks it when checkable. */
public class NavigationMenuPresenter {
    public final MenuState menuState = new MenuState();
    public final ItemMenu menu = new ItemMenu();

    /** Shows the checked item again. */
    public void updateMenuView() {
        // With no checked item, there is nothing to show.
        if (menuState.checkedItem != null) {
            menuState.checkedItem.setChecked(true);
        }
    }

    /** The menu's checked item; updates wait while updateSuspended is set. */
    public static final class MenuState {
        public boolean updateSuspended;
        public MenuItemImpl checkedItem;

        public void setCheckedItem(MenuItemImpl item) {
            // Passing null clears the item, so updateMenuView then checks nothing.
            checkedItem = item;
        }
    }

    /** Runs a menu item's action. */
    public static final class ItemMenu {
        public boolean performItemAction(MenuItemImpl item, NavigationMenuPresenter presenter, int flags) {
            // A null item is not run and gives false; otherwise the result is the item's own.
            return item != null && item.invoke();
        }
    }
}
