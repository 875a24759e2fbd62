/*
 * Bottom-anchored dialog listing text rows and then a cancel row, built in code when showMenu
 * runs. Callers add items and optionally set the cancel title, listener and outside-touch
 * behaviour. They then call showMenu, which builds the views, configures the window and shows it.
 * Tapping a row dismisses the dialog and reports that row's zero-based index; cancel only
 * dismisses.
 */
package com.example.utli;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 底部弹出的菜单：一列选项和一个取消按钮。
 */
public class ActionSheet extends Dialog {

    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    /**
     * Rows appear in insertion order, and the index here is the position passed to the listener.
     * Duplicates become separate rows.
     */
    private final List<String> items = new ArrayList<>();
    private String cancelTitle = "取消";
    private MenuItemClickListener listener;

    public ActionSheet(Context context) {
        super(context);
    }

    public void setCancelButtonTitle(String title) {
        cancelTitle = title;
    }

    public void addItems(String... titles) {
        Collections.addAll(items, titles);
    }

    public void setItemClickListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setCancelableOnTouchMenuOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void showMenu() {
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            // A final copy is needed because the anonymous listener cannot capture the changing
            // loop variable; each row keeps its own index.
            final int position = i;
            // The first row has no top gap. Later rows get a 1dp gap, and the transparent window
            // shows through it as a thin line between rows.
            TextView item = button(items.get(i), Color.parseColor("#1E88E5"), i == 0 ? 0 : 1);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the callback runs. The listener field is read at
                    // click time, so a listener set after showMenu still receives the click.
                    dismiss();
                    if (listener != null) listener.onItemClick(position);
                }
            });
            menu.addView(item);
        }
        // An 8dp gap sets cancel apart from the item rows.
        TextView cancel = button(cancelTitle, Color.parseColor("#E53935"), 8);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        menu.addView(cancel);

        // This must come before setContentView; Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(menu);
        Window window = getWindow();
        // The transparent background removes the default dialog frame. Bottom gravity and a
        // MATCH_PARENT width make the sheet span the bottom edge of the screen.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }

    // One row: white, grey while pressed, with the given gap above it in dp.
    private TextView button(String title, int textColor, int marginTopDp) {
        // Converts dp to px. At density 2.0 the 48dp minimum height is 96px and an 8dp margin is
        // 16px; the int casts truncate.
        float density = getContext().getResources().getDisplayMetrics().density;
        TextView button = new TextView(getContext());
        button.setText(title);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        button.setGravity(Gravity.CENTER);
        button.setMinHeight((int) (48 * density));
        StateListDrawable background = new StateListDrawable();
        // Order matters here. StateListDrawable uses the first entry that matches, and the empty
        // state set matches everything, so the pressed entry must be added first.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#DDDDDD")));
        background.addState(new int[]{}, new ColorDrawable(Color.WHITE));
        button.setBackground(background);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (marginTopDp * density);
        button.setLayoutParams(params);
        return button;
    }
}
