/*
 * Builds in code a titleless dialog whose content is a dark rounded box holding a 40 dp spinner
 * and a text line that starts hidden. setWaitText fills or hides that line.
 */
package com.videogo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small modal dialog with a spinner and an optional line of text, shown while work is running.
 */
public class WaitDialog extends Dialog {

    /**
     * Text line under the spinner; it stays GONE until setWaitText gives it non-empty text.
     */
    private final TextView mWaitText;

    public WaitDialog(Context context) {
        super(context);
        // Must come before setContentView, because the framework rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int pad = dp(context, 20);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        content.setMinimumWidth(dp(context, 120));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(dp(context, 8));
        content.setBackgroundDrawable(bg);

        ProgressBar progressBar = new ProgressBar(context);
        content.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

        mWaitText = new TextView(context);
        mWaitText.setTextColor(Color.WHITE);
        mWaitText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mWaitText.setGravity(Gravity.CENTER);
        // Starts hidden, so a dialog without text shows only the spinner.
        mWaitText.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(context, 12);
        content.addView(mWaitText, lp);

        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // Replaces the dialog's default window background, so only the rounded box shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** Sets the text under the spinner; null or empty hides it. */
    public void setWaitText(String text) {
        // Clears the old text as well as hiding the view, so no earlier text stays in it.
        if (TextUtils.isEmpty(text)) {
            mWaitText.setText("");
            mWaitText.setVisibility(View.GONE);
        } else {
            mWaitText.setText(text);
            mWaitText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts dp to whole pixels for this screen and truncates: 20 dp at density 1.5 gives 30 px,
     * and 8.5 dp gives 12 px (12.75 truncated).
     */
    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
