/*
 * Inflation hook that builds a SkinTitleBar whenever the layout names the TitleBar widget, and
 * returns null for any other name.
 */
package com.videogo.skinview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.oblatix.changeskin.ISkinLayoutInflater;

public class SkinViewLayoutInflater implements ISkinLayoutInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {

        View view = null;
        // The match is on the fully qualified class name only, so a short tag name does not match.
        switch (name) {
            case "com.videogo.widget.TitleBar":
                view = new SkinTitleBar(context, attrs);
                break;
        }
        return view;
    }
}
