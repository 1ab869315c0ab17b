package com.videogo.widget;

public abstract class AnimatedDismissAdapter extends android.widget.BaseAdapter {
}
