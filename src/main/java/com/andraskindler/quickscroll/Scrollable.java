package com.andraskindler.quickscroll;

/** What a list adapter tells a QuickScroll: the label at a position and the list row to jump to. */
public interface Scrollable {
    String getIndicatorForPosition(int childPosition, int groupPosition);

    int getScrollPosition(int childPosition, int groupPosition);
}
