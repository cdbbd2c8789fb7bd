// Stand-in for the swipe-menu list library (package swipemenu): fills each row's menu.
package swipemenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
