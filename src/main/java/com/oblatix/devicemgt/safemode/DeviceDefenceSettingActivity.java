/*
 * Hosts the defence settings of one device in a two-page pager, choosing the pages and tab bar to
 * show from the device's capability values. The device is found by the serial in the intent; if it
 * is missing the activity finishes and initViews skips all setup. Page 0 is
 * DeviceDefenceModeFragment and page 1 is DeviceSafeModePlanFragment, both given the device
 * serial. Tab clicks move the pager and page changes call setTab, so the disabled tab always marks
 * the current page; swiping is turned off.
 */
package com.oblatix.devicemgt.safemode;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.oblatix.R;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.widget.CustomViewPager;
import com.videogo.widget.TitleBar;
import com.videogo.widget.sdk.FragmentPagerAdapter;

/**
 * 布撤防设置
 */
public class DeviceDefenceSettingActivity extends RootActivity implements View.OnClickListener{
    private TitleBar            mTitleBar;
    private CustomViewPager     mViewPager;
    private ViewGroup           mSwitchLayout;
    private View                mTabMode;
    private View                mTabPlan;

    private DeviceInfoEx mDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defence_setting_page);
        findViews();
        initData();
        initViews();
        initTitleBar();
    }

    private void findViews(){
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);
        mSwitchLayout = (ViewGroup)findViewById(R.id.switch_layout);
        mTabMode = findViewById(R.id.tab_mode);
        mTabPlan = findViewById(R.id.tab_plan);
        mViewPager = (CustomViewPager)findViewById(R.id.view_pager);
    }

    private void initData(){
        String deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        mDevice      = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
        // finish does not stop onCreate, so initViews checks mDevice again and initTitleBar still
        // runs.
        if (mDevice == null) {
            finish();
        }
    }

    private void initTitleBar(){
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews(){
        if (mDevice != null) {
            // The mode tab starts disabled because page 0 is the default page.
            mTabMode.setEnabled(false);
            mTabMode.setOnClickListener(this);
            mTabPlan.setOnClickListener(this);
            // Swiping is off so pages change only through the tabs or setCurrentItem.
            mViewPager.swipeEnabled = false;
            mViewPager.setAdapter(new ViewPagerAdapter(getFragmentManager()));
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    setTab(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            //根据设备布撤防支持情况，显示界面

            if (mDevice.getSupportValue("support_safe_mode_plan") == 1 && mDevice.getSupportValue("support_protection_mode") > 0){
                //两种布撤防都支持，标题置空
                mTitleBar.setTitle("");
                mViewPager.setCurrentItem(0);
                mSwitchLayout.setVisibility(View.VISIBLE);
            } else {
                // When only protection mode is supported, page 0 is shown with its own title and
                // the tab bar is hidden. When neither value qualifies, no branch runs and page,
                // title and tab bar keep their initial state.
                if (mDevice.getSupportValue("support_protection_mode") > 0){
                    mTitleBar.setTitle(R.string.defence_plan);
                    mViewPager.setCurrentItem(0);
                    mSwitchLayout.setVisibility(View.GONE);
                } else if (mDevice.getSupportValue("support_safe_mode_plan") == 1){
                    mTitleBar.setTitle(R.string.detail_defend_a1);
                    // Selecting page 1 fires onPageSelected, so setTab also swaps the tab states
                    // even though the tab bar is hidden.
                    mViewPager.setCurrentItem(1);
                    mSwitchLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Positions other than 0 and 1 leave both tabs unchanged.
     */
    private void setTab(int position){
        if (position == 0){
            mTabMode.setEnabled(false);
            mTabPlan.setEnabled(true);
        } else if (position == 1){
            mTabMode.setEnabled(true);
            mTabPlan.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_mode:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tab_plan:
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Both fragments are created once in the constructor and the same instance is returned for
         * each position.
         */
        private Fragment mFragments[];
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            // One Bundle, holding only the device serial, is shared as the arguments of both
            // fragments.
            Bundle bundle = new Bundle();
            bundle.putString("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
            mFragments = new Fragment[2];
            mFragments[0] = new DeviceDefenceModeFragment();
            mFragments[0].setArguments(bundle);
            mFragments[1] = new DeviceSafeModePlanFragment();
            mFragments[1].setArguments(bundle);
        }


        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }
    }
}
