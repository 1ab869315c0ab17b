package com.videogo.widget.sdk;

public abstract class FragmentPagerAdapter extends android.support.v4.view.PagerAdapter {
}
