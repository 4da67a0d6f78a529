/*
 * Stand-in for the SwipeMenuListView library's list view, written for this project (the library is
 * not served here). What it does: setAdapter wraps the adapter so every row holds the original row
 * view plus a menu of TextViews built by the SwipeMenuCreator, hidden to the right; a horizontal
 * drag to the left opens a row's menu (the row is scrolled), a drag to the right or a touch
 * anywhere else closes it; a tap on a menu item calls OnMenuItemClickListener with the row's
 * position in the given adapter and closes the menu unless the listener returns true. Header and
 * footer views are not swipeable. What it does not do: no fling or settle animation (rows jump
 * open or shut on release), no per-view-type menus, no icons, no open/close or swipe listeners.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A ListView whose adapter rows can be swiped left to show a menu of buttons.
 */
public class SwipeMenuListView extends ListView {

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /** The row whose menu is showing, or null. */
    private RowLayout openRow;
    /** The swipeable row under the current gesture, or null when this gesture swipes nothing. */
    private RowLayout touchRow;
    private float downX, downY;
    private int startScroll;
    private boolean dragging;
    /** True while a gesture is used up by closing the open row. */
    private boolean swallow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && onDown(ev)) {
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && checkDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (swallow) {
            swallow = !end;
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && !dragging && checkDrag(ev)) {
            // The list may hold a pending tap or long press from the down event: drop it.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            touchRow.setOffset(startScroll + (int) (downX - ev.getX()));
        } else if (end) {
            dragging = false;
            if (touchRow.getScrollX() > touchRow.menuWidth / 2) {
                touchRow.setOffset(touchRow.menuWidth);
                openRow = touchRow;
            } else {
                touchRow.setOffset(0);
                if (openRow == touchRow) {
                    openRow = null;
                }
            }
        }
        return true;
    }

    /**
     * Starts a gesture. Returns true when the gesture only closes the open row (a touch outside
     * its menu), so the list and its rows do not see it.
     */
    private boolean onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        swallow = false;
        touchRow = rowAt((int) downX, (int) downY);
        if (openRow != null && (touchRow != openRow || downX < openRow.getRight() - openRow.menuWidth)) {
            openRow.setOffset(0);
            openRow = null;
            touchRow = null;
            swallow = true;
            return true;
        }
        if (touchRow != null) {
            startScroll = touchRow.getScrollX();
        }
        return false;
    }

    /**
     * Decides, once the finger has moved past the touch slop, whether this gesture swipes the row.
     */
    private boolean checkDrag(MotionEvent ev) {
        if (dragging || touchRow == null) {
            return dragging;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
            touchRow = null;
        } else if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            if (startScroll == 0 && dx > 0) {
                // A closed row opens only by a drag to the left.
                touchRow = null;
            } else {
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return dragging;
    }

    private RowLayout rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child instanceof RowLayout && ((RowLayout) child).menuWidth > 0) {
            return (RowLayout) child;
        }
        return null;
    }

    public interface OnMenuItemClickListener {
        /**
         * @param position the row's position in the adapter given to setAdapter (headers not counted)
         * @param index    the item's index in the menu
         * @return true to keep the menu open, false to close it
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Wraps the caller's adapter (with no headers of its own, HeaderViewListAdapter passes every
     * call through): each row view becomes a RowLayout around the caller's row view.
     */
    private class MenuAdapter extends HeaderViewListAdapter {

        MenuAdapter(ListAdapter adapter) {
            super(null, null, adapter);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : null;
            View content = super.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                row = new RowLayout(getContext(), content);
            }
            // A reused row shows another item now, so it starts closed.
            if (row == openRow) {
                openRow = null;
            }
            row.setOffset(0);
            row.position = position;
            return row;
        }
    }

    /**
     * One row: the caller's view at full width, and the menu laid out just past its right edge.
     * Opening scrolls the row left by the menu's width.
     */
    private class RowLayout extends ViewGroup {

        final View content;
        final SwipeMenu menu;
        final LinearLayout menuView;
        int menuWidth;
        int position;

        RowLayout(Context context, View content) {
            super(context);
            this.content = content;
            menu = new SwipeMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                TextView tvItem = new TextView(context);
                tvItem.setBackground(item.getBackground());
                tvItem.setText(item.getTitle());
                tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                tvItem.setTextColor(item.getTitleColor());
                tvItem.setGravity(Gravity.CENTER);
                tvItem.setSingleLine(true);
                tvItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(index);
                    }
                });
                menuView.addView(tvItem, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            addView(content);
            addView(menuView);
        }

        private void onItemClick(int index) {
            boolean keepOpen = onMenuItemClickListener != null
                    && onMenuItemClickListener.onMenuItemClick(position, menu, index);
            if (!keepOpen) {
                setOffset(0);
                if (openRow == this) {
                    openRow = null;
                }
            }
        }

        /** Scrolls the row left by offset pixels, kept between 0 (closed) and the menu width. */
        void setOffset(int offset) {
            scrollTo(Math.max(0, Math.min(offset, menuWidth)), 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height);
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                content.measure(widthMeasureSpec, heightSpec);
                width = content.getMeasuredWidth();
            } else {
                content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            }
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, width, height);
            menuView.layout(width, 0, width + menuWidth, height);
        }
    }
}
