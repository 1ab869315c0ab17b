/*
 * Shows every channel of one LAN device in a two-column grid. The serial comes from the intent
 * extra, and the channels come from LanDeviceManage.getLanCameras. Tapping a tile opens
 * MultiRealPlayActivity with the serial, the channel number and a LAN flag set to true. The grid
 * gaps come from the inner GridSpacingItemDecoration.
 */
package com.oblatix.localmgt.landevice;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.oblatix.realplay.MultiRealPlayActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.util.List;

public class LanMultiDeviceActivity extends RootActivity {

    private final static String TAG = LanMultiDeviceActivity.class.getName();
    private String mDeviceSerNo;
    private List<CameraInfoEx> mCameralist;
    private LanMultiDeviceAdapter mAdapter;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lan_multi_device_activity);
        ButterKnife.bind(this);
        // A missing extra gives null here, and getLanCameras then returns null instead of a list.
        mDeviceSerNo = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        mCameralist = LanDeviceManage.getInstance().getLanCameras(mDeviceSerNo);

        initTitleBar();
        initUi();
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(mDeviceSerNo).setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanMultiDeviceActivity.this.onBackPressed();
            }
        });
    }

    private void initUi() {
        // Two spans, matching the spanCount given to the spacing decoration below.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new LanMultiDeviceAdapter(this, mCameralist);
        mAdapter.setOnItemClickListener(new LanMultiDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CameraInfoEx cameraInfoEx) {
                toPlayActivity(mDeviceSerNo, cameraInfoEx.getChannelNo());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // 5 dp are turned into pixels; includeEdge true puts the gap on the outer edges as well.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dip2px(this, 5f), true));
    }

    private void toPlayActivity(String deviceSerNo, int cameraNo) {
        Intent intent = new Intent(this, MultiRealPlayActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceSerNo);
        intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", cameraNo);
        intent.putExtra("com.homeldlc.EXTRA_LAN_FLAG", true);
        startActivity(intent);
    }

    /**
     * Splits each gap between neighbouring columns so that every column ends up with the same
     * total width.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With two columns and spacing 10, column 0 gets left 10 and right 5, and column 1
                // gets left 5 and right 10. Each inner gap is then 10 and each edge 10; integer
                // division rounds down.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap; every item gets a bottom gap, so rows are
                // spaced evenly.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, two columns and spacing 10 give column 0 left 0 and right 5, and
                // column 1 left 5 and right 0; only rows after the first get a top gap.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
