/*
 * Empty page with a centred picture and line of text on a light background. Builder supplies the
 * image and the description, and each is left out when unset. The view never adds itself anywhere:
 * the owner adds it and sets showing, and hide removes it only while showing is true. The
 * Builder's static getters give that owner the activity and the container.
 */
package com.videogo.widget.common;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "Nothing here yet" page: a picture with a line of text, centred. It is made by its
 * {@link Builder}; the owner adds it to the builder's container (or the activity's content) when
 * a list turns out empty, sets {@link #showing}, and calls {@link #hide()} when there is data.
 */
public class EZEmptyView extends FrameLayout {

    /** The builder that made the view; it holds the activity and the optional container. */
    public final Builder builder;

    /** Whether the view has been added to the screen. */
    public boolean showing;

    private EZEmptyView(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        // Clickable so taps don't fall through to the views behind the empty page.
        setClickable(true);
        setBackgroundColor(0xFFF5F5F5);

        LinearLayout box = new LinearLayout(builder.activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);

        // 0 means no image was set, so no ImageView is added.
        if (builder.imageResId != 0) {
            ImageView image = new ImageView(builder.activity);
            image.setImageResource(builder.imageResId);
            box.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Null when setDescription was never called; then no text line is added.
        if (builder.description != null) {
            TextView text = new TextView(builder.activity);
            text.setText(builder.description);
            text.setTextColor(0xFF999999);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setGravity(Gravity.CENTER);
            // 16 dp converted to pixels and truncated; at density 2.75 this is 44 px.
            int pad = (int) (16 * builder.activity.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            box.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        addView(box, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /** Takes the view off the screen if it is shown. */
    public void hide() {
        // Does nothing unless showing is true, so the owner must set showing when it adds the
        // view.
        if (!showing) {
            return;
        }
        // Cleared before the removal, so a repeated call returns early.
        showing = false;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /**
     * Collects the settings; each setter returns the builder, and every build call makes a new
     * view from them.
     */
    public static class Builder {
        private final Activity activity;
        private ViewGroup container;
        private int imageResId;
        private CharSequence description;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Static accessors that read the builder's private fields from outside.
         */
        public static Activity getActivity(Builder builder) {
            return builder.activity;
        }

        /** The group the view goes in, or null for the activity's content. */
        public static ViewGroup getContainer(Builder builder) {
            return builder.container;
        }

        /** Puts the view in container instead of the activity's content. */
        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setImageResource(int resId) {
            this.imageResId = resId;
            return this;
        }

        public Builder setDescription(int resId) {
            // Looks the text up at once in the activity's resources, keeping any styling.
            this.description = activity.getText(resId);
            return this;
        }

        public EZEmptyView build() {
            return new EZEmptyView(this);
        }
    }
}
