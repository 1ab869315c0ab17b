package com.oblatix.widget;

public class CalendarPopupWindow extends android.widget.PopupWindow {
}
