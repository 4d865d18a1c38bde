/*
 * A single popup is kept per context: getInstance reuses it while the same context asks for it and
 * builds a new one otherwise. setMenuView rebuilds a vertical list of text rows from titles and
 * optional icon resource ids. A tap on a row reports its index and title to the listener set by
 * setOnPopupClickListener, then dismisses the popup. Both setters return the popup so calls can be
 * chained.
 */
package com.velsavex.floatView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * The floating button's menu: one row per title, with its icon; a tap reports the row and closes
 * the menu.
 */
public class MenuViewPopupWindow extends PopupWindow {
    /**
     * The static reference keeps the popup, and through it its context, alive between calls.
     */
    private static MenuViewPopupWindow instance;

    private final Context context;
    private final LinearLayout menuLayout;
    private OnPopupClickListener onPopupClickListener;

    public interface OnPopupClickListener {
        void OnPopupClick(int pos, String title);
    }

    public static MenuViewPopupWindow getInstance(Context context) {
        // Contexts are compared by reference, so a different Activity gets a new popup; the
        // previous popup is not dismissed here.
        if (instance == null || instance.context != context) {
            instance = new MenuViewPopupWindow(context);
        }
        return instance;
    }

    private MenuViewPopupWindow(Context context) {
        super(context);
        this.context = context;
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setBackgroundColor(Color.WHITE);
        setContentView(menuLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a background drawable set, outside touches and focus let a tap outside the popup or
        // the back key dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public MenuViewPopupWindow setMenuView(final List<String> titles, List<Integer> iconIds) {
        // Old rows are removed first, so each call replaces the menu; null titles leave it empty.
        menuLayout.removeAllViews();
        if (titles == null) {
            return this;
        }
        int padding = FloatUtils.dip2px(context, 10);
        for (int i = 0; i < titles.size(); i++) {
            // Each click listener gets its own copy of the index.
            final int pos = i;
            TextView item = new TextView(context);
            item.setText(titles.get(i));
            item.setTextColor(Color.BLACK);
            item.setPadding(padding, padding, padding, padding);
            item.setCompoundDrawablePadding(padding);
            // Icons are optional per row: with three titles and two icon ids, the third row shows
            // text only.
            if (iconIds != null && i < iconIds.size()) {
                item.setCompoundDrawablesWithIntrinsicBounds(iconIds.get(i), 0, 0, 0);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPopupClickListener != null) {
                        // The listener is read at click time, so one set after setMenuView still
                        // receives clicks; the title is read from the list at that moment too.
                        onPopupClickListener.OnPopupClick(pos, titles.get(pos));
                    }
                    dismiss();
                }
            });
            menuLayout.addView(item);
        }
        return this;
    }

    public MenuViewPopupWindow setOnPopupClickListener(OnPopupClickListener listener) {
        this.onPopupClickListener = listener;
        return this;
    }
}
