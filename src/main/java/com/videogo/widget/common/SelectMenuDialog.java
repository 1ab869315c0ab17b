/*
 * Titleless dialog anchored to the bottom and stretched to the screen width, with a white row for
 * each item and a separate cancel row below. Each item row dismisses the dialog and then reports
 * its index to the listener; the row at selectedIndex gets the highlight colour. The window
 * background is transparent, so only the grey root shows, through 1 px gaps between the rows.
 */
package com.videogo.widget.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom menu of choices, the current one (if any) marked. Tapping a choice closes the dialog and
 * passes its index to the listener; cancel, back or a tap outside close it without a call.
 */
public class SelectMenuDialog extends Dialog {

    public interface OnSelectListener {
        /**
         * index is the position of the chosen item in the items array.
         */
        void onSelect(SelectMenuDialog dialog, int index);
    }

    private static final int SELECTED_COLOR = 0xFF2B8AF7;

    public SelectMenuDialog(Context context, String[] items, OnSelectListener listener) {
        // -1 matches no row, so nothing is highlighted.
        this(context, items, listener, -1);
    }

    /** selectedIndex marks the current choice; -1 marks none. */
    public SelectMenuDialog(Context context, String[] items, final OnSelectListener listener, int selectedIndex) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Row height of 50 dp in pixels, truncated; at density 3 this is 150 px.
        int rowHeight = (int) (50 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF0F0F0);

        // A null items array gives a menu with only the cancel row.
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // Copied into a final local so each row's listener keeps its own index.
                final int index = i;
                TextView row = createRow(context, items[i], i == selectedIndex ? SELECTED_COLOR : 0xFF333333);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses before the callback, so the listener runs with the dialog
                        // already closing.
                        dismiss();
                        if (listener != null) {
                            listener.onSelect(SelectMenuDialog.this, index);
                        }
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
                // The 1 px gap lets the grey root show as a divider between rows.
                lp.bottomMargin = 1;
                root.addView(row, lp);
            }
        }

        TextView cancel = createRow(context, context.getString(android.R.string.cancel), 0xFF666666);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        // A 6 dp gap sets the cancel row apart from the choices.
        cancelLp.topMargin = (int) (6 * density);
        root.addView(cancel, cancelLp);

        setContentView(root);
        // Outside taps close the dialog without calling the listener, like cancel and back.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Anchors the window to the bottom; the MATCH_PARENT width set below stretches it
            // across.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The attributes must be set back on the window for the width change to take effect.
            window.setAttributes(attrs);
        }
    }

    /**
     * Rows have a white background, so the grey root shows only in the margins between them.
     */
    private static TextView createRow(Context context, String text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setClickable(true);
        return row;
    }
}
