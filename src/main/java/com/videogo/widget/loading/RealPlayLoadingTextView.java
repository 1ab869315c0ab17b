/*
 * Shows a loading percentage and prepends prefix only when the width it is offered is more than
 * two thirds of the screen width. Each measure pass recomputes showPrefix and rewrites any text
 * already shown through setProgress, so the prefix appears or drops out as the layout width
 * changes.
 */
package com.videogo.widget.loading;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 带百分比的loadingtextview
 */
public class RealPlayLoadingTextView extends LoadingTextView {

    //是否显示前缀文本
    private boolean showPrefix = true;
    //前缀文本
    public String prefix = "";

    private int progress = 0;

    public RealPlayLoadingTextView(Context context) {
        super(context);
    }

    public RealPlayLoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealPlayLoadingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // This uses the MeasureSpec size rather than the measured width. For example, on a
        // 1080px-wide screen the threshold is 720px, so an 800px spec shows the prefix.
        if (width > getContext().getResources().getDisplayMetrics().widthPixels * 2 / 3) {
            showPrefix = true;
        } else {
            showPrefix = false;
        }

        //重新设置文本
        CharSequence charSequence = textView.getText();
        // Empty text is left untouched, so a view that has shown nothing yet does not suddenly
        // read "0%".
        if (!TextUtils.isEmpty(charSequence.toString())) {
            setProgress(progress);
        }
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        if (showPrefix) {
            setLoadingText(prefix + progress + "%");
        } else {
            setLoadingText(progress + "%");
        }
    }
}
