package com.videogo.widget;

public abstract class CustomTouchListener implements android.view.View.OnTouchListener {
}
