// Stand-in for the swipe-menu list library (package swipemenu): the buttons of one row's menu.
// Written from this project's calls only.
package swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks the library's view type, so the creator cannot vary menus by row type.
 */
public class SwipeMenu {
    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    public SwipeMenuItem getMenuItem(int index) {
        return items.get(index);
    }
}
