/*
 * Stand-in for the SwipeMenuListView library's SwipeMenu, written for this project (the library is
 * not served here). It only holds the ordered items of one row's menu; it draws nothing itself
 * (SwipeMenuListView builds the views) and knows no view types.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind one row, left to right in the order they were added.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
