/*
 * Builder collects the title, message, custom view, buttons and cancel settings. create makes a
 * titleless dialog, and build turns those settings into a white rounded card laid out top to
 * bottom. Buttons are kept in a SparseArray keyed by the DialogInterface button constants and
 * always laid out negative, neutral, positive, whatever order they were set in. Each button calls
 * its listener with the dialog and its constant, then dismisses. cancelable governs both the back
 * key and outside taps.
 */
package com.videogo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert dialog: an optional title, a message or a view of the caller's, and up to three
 * buttons (negative, neutral, positive from left to right). A button tap calls its listener and
 * then closes the dialog. Built with {@link Builder}.
 */
public class EZDialog extends Dialog {

    /** The message line; callers may change its text and visibility while the dialog shows. */
    public TextView messageView;

    /**
     * Title line; hidden when the builder's title is null or empty.
     */
    private TextView mTitleView;

    private EZDialog(Context context) {
        super(context);
        // Requested here, before build calls setContentView, as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * dp to whole pixels, truncated; 280 dp at density 2 gives 560 px.
     */
    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Must run once, right after construction, as create does; builder changes made after that are
     * not seen.
     */
    private void build(final Builder b) {
        Context context = getContext();
        int pad = dp(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 6));
        root.setBackgroundDrawable(bg);
        // The minimum width keeps a short message from shrinking the card.
        root.setMinimumWidth(dp(context, 280));

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(0xFF333333);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(pad, pad, pad, 0);
        // TextUtils.isEmpty covers both null and empty, so either one hides the title.
        if (TextUtils.isEmpty(b.title)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setText(b.title);
        }
        root.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Created in every case, even when it starts hidden, so callers can set its text and show
        // it later.
        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(0xFF666666);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(pad, pad, pad, pad);
        if (TextUtils.isEmpty(b.message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(b.message);
        }
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (b.view != null) {
            // A view can have only one parent. Removing it from its old parent avoids the
            // exception addView would throw, for example when the same view is given to a second
            // dialog.
            if (b.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) b.view.getParent()).removeView(b.view);
            }
            root.addView(b.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // No divider and no button bar when no button was set.
        if (b.buttons.size() > 0) {
            View line = new View(context);
            line.setBackgroundColor(0xFFE5E5E5);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            LinearLayout bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            // Fixed left-to-right order: setting the positive button and then the negative one
            // still puts the negative on the left.
            int[] order = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE};
            for (final int which : order) {
                // get returns null for a constant that wasn't set, and that slot is skipped; keys
                // other than these three are never shown.
                final ButtonInfo info = b.buttons.get(which);
                if (info == null) {
                    continue;
                }
                Button button = new Button(context);
                // No background, so the buttons appear as flat text on the card.
                button.setBackgroundDrawable(null);
                button.setText(info.text);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                button.setTextColor(which == DialogInterface.BUTTON_POSITIVE ? 0xFF1E88E5 : 0xFF666666);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Listener first, then dismiss; with a null listener the button only
                        // closes the dialog.
                        if (info.listener != null) {
                            info.listener.onClick(EZDialog.this, which);
                        }
                        dismiss();
                    }
                });
                // Width 0 with weight 1 gives each button an equal share: thirds with three
                // buttons, halves with two.
                bar.addView(button, new LinearLayout.LayoutParams(0, dp(context, 48), 1));
            }
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Transparent window background, so only the rounded card shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(b.cancelable);
        // Outside taps follow the same flag as the back key, so a non-cancelable dialog ignores
        // both.
        setCanceledOnTouchOutside(b.cancelable);
        // Null listeners clear any that were set earlier.
        setOnCancelListener(b.onCancelListener);
        setOnDismissListener(b.onDismissListener);
    }

    /**
     * One button's text, listener and statistics key, as stored by the builder.
     */
    private static final class ButtonInfo {
        final CharSequence text;
        final DialogInterface.OnClickListener listener;
        /** Statistics key of the button, 0 for none. */
        final int statKey;

        ButtonInfo(CharSequence text, int statKey, DialogInterface.OnClickListener listener) {
            this.text = text;
            this.statKey = statKey;
            this.listener = listener;
        }
    }

    /**
     * The public fields can be set directly as well as through the setters; every setter returns
     * the builder.
     */
    public static class Builder {

        private final Context context;

        public CharSequence title;

        public CharSequence message;

        public boolean cancelable = true;

        public DialogInterface.OnCancelListener onCancelListener;

        public DialogInterface.OnDismissListener onDismissListener;

        private View view;

        /**
         * Keyed by which; setting the same which again replaces the earlier button.
         */
        private final SparseArray<ButtonInfo> buttons = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            // Looked up at once in the builder's context; an unknown id throws
            // Resources.NotFoundException.
            title = context.getText(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            message = context.getText(messageId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            onCancelListener = listener;
            return this;
        }

        /** which is DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. */
        public Builder setButton(int which, int textId, DialogInterface.OnClickListener listener) {
            // statKey 0 stands for no key, as ButtonInfo records.
            return setButton(which, textId, 0, listener);
        }

        /** As setButton, with the statistics key of the button. */
        public Builder setButton(int which, int textId, int statKey, DialogInterface.OnClickListener listener) {
            buttons.put(which, new ButtonInfo(context.getText(textId), statKey, listener));
            return this;
        }

        /** As setButton, with the button text itself. */
        public Builder setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
            // Text given directly, with no statistics key.
            buttons.put(which, new ButtonInfo(text, 0, listener));
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(DialogInterface.BUTTON_POSITIVE, textId, listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setButton(DialogInterface.BUTTON_NEGATIVE, textId, listener);
        }

        public EZDialog create() {
            // Each call makes a new dialog from the current settings; a custom view moves to the
            // newest dialog.
            EZDialog dialog = new EZDialog(context);
            dialog.build(this);
            return dialog;
        }

        public EZDialog show() {
            EZDialog dialog = create();
            // Creates and shows in one step, returning the shown dialog so the caller can dismiss
            // it later.
            dialog.show();
            return dialog;
        }
    }
}
