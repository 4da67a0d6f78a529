/*
 * Stand-in for the SwipeMenuListView library's SwipeMenuCreator, written for this project (the
 * library is not served here). It is only the callback that fills a row's menu with items.
 */
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of one list row. Called once for every row view SwipeMenuListView builds.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
