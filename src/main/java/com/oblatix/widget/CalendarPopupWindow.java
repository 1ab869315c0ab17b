/*
 * Adapts the parent calendar popup to a listener that also hears about dismissal. The constructor
 * forwards every argument and adds the negation of isCloud, so exactly one of the parent's two
 * recording-source flags is set. setOnCalendarSelectDayClickListener wraps one listener twice:
 * once for the parent's confirm callback and once for the underlying PopupWindow's dismiss
 * callback.
 */
package com.oblatix.widget;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.videogo.camera.CameraInfoEx;

import java.util.Date;

/**
 * Date (and time) picker popup of the playback screens: the calendar popup of
 * {@link com.oblatix.widget.realplay.CalendarPopupWindow}, which marks the days with cloud
 * recordings (isCloud) or with recordings on the device's storage (otherwise), and also tells
 * its listener when the popup closes.
 */
public class CalendarPopupWindow extends com.oblatix.widget.realplay.CalendarPopupWindow {

    public interface OnCalendarSelectDayClickListener {
        /** A date (with hour and minute) was confirmed; the listener closes popupWindow. */
        void onCalendarSelectDayClickListener(PopupWindow popupWindow, Date date, int hour, int minute);

        /** The popup closed. */
        void OnDismissListener();
    }

    /**
     * With isWithTime false the hour and minute wheels are shown as well.
     */
    public CalendarPopupWindow(Activity context, View transView, int parentHeight, Date date,
                               CameraInfoEx cameraInfoEx, boolean isLanDev, boolean isCloud, boolean isWithTime) {
        super(context, transView, parentHeight, date, cameraInfoEx, isLanDev, isCloud, !isCloud, isWithTime);
    }

    public void setOnCalendarSelectDayClickListener(final OnCalendarSelectDayClickListener listener) {
        if (listener == null) {
            // The cast gives null the parent's listener type; a null listener clears both the
            // confirm and the dismiss callbacks.
            super.setOnCalendarSelectDayClickListener(
                    (com.oblatix.widget.realplay.CalendarPopupWindow.OnCalendarSelectDayClickListener) null);
            getCalendarPopupWindow().setOnDismissListener(null);
            return;
        }
        super.setOnCalendarSelectDayClickListener(
                new com.oblatix.widget.realplay.CalendarPopupWindow.OnCalendarSelectDayClickListener() {
                    @Override
                    public void onCalendarSelectDayClickListener(PopupWindow popupWindow, Date date, int hour, int minute) {
                        // The arguments pass through unchanged; closing popupWindow is left to the
                        // listener.
                        listener.onCalendarSelectDayClickListener(popupWindow, date, hour, minute);
                    }
                });
        // A PopupWindow keeps a single dismiss listener, so this replaces any set earlier on the
        // same popup.
        getCalendarPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.OnDismissListener();
            }
        });
    }
}
