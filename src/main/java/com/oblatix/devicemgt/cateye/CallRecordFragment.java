/*
 * Shows one device's bell call records as a paged list that supports pull-down refresh and pull-up
 * loading of older records. onCreateView builds the refreshable list as the root view and attaches
 * the presenter. It then reads the serial from the arguments, builds the empty view and sends the
 * first request. The presenter answers through getBellCallRecordInfosSuccess or
 * getBellCallRecordInfosFail. mLeastTime is the paging cursor that both callbacks and the refresh
 * listener share: while empty it asks for the newest page, and after each non-empty page it holds
 * the last record's calling time. Tapping a row opens the detail screen with the whole list and
 * the tapped index.
 */
package com.oblatix.devicemgt.cateye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatix.R;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.main.BaseFragment;
import com.videogo.restful.bean.resp.BellCallRecordInfo;
import com.videogo.util.Utils;
import com.videogo.widget.PullToRefreshFooter;
import com.videogo.widget.PullToRefreshHeader;
import com.videogo.widget.common.EZEmptyView;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * 呼叫记录列表页面
 */
public class CallRecordFragment extends BaseFragment<CallRecordContract.Presenter> implements CallRecordContract
        .BellCallRecordView {

    private Activity mContext;
    private DeviceManager mDeviceManager;
    private DeviceInfoEx mDevice;

    private String mDeviceSerial;
    /**
     * Paging cursor. While empty, the next successful response replaces the list instead of
     * appending to it.
     */
    private String mLeastTime = "";
    /**
     * Sent unchanged with every request; nothing in this class assigns it again.
     */
    private int mMsgStatus = -1;
    /**
     * Number of records asked for per request. A response shorter than this is taken as the last
     * page.
     */
    private int mPageSize = 30;

    private EZEmptyView mEmptyView;

    private CallRecordPresenter mPresenter;

    private PullToRefreshRecyclerView mPullToRefreshRecyclerView;
    private RecyclerView mRceyclerView;

    private BellCallRecordAdapter mAdapter;

    /**
     * All records loaded so far, newest pages first. The same list object goes to the adapter and
     * is wrapped for the detail screen.
     */
    private List<BellCallRecordInfo> mBellCallRecordInfos = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The order of these calls matters. initData casts getPresenter(), so the presenter must
        // be set first. initListener uses mAdapter, which is created inside initView.
        mContext = this.getActivity();
        mPullToRefreshRecyclerView = new PullToRefreshRecyclerView(mContext);
        mPullToRefreshRecyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.common_bg));
        setPresenter(new CallRecordPresenter(mContext, this));
        initData();
        initView();
        initListener();
        return mPullToRefreshRecyclerView;
    }

    private void initData() {

        // The cast relies on onCreateView having set a CallRecordPresenter.
        mPresenter = (CallRecordPresenter) getPresenter();
        Bundle bundle = getArguments();
        // finish() only asks the activity to close. This method returns normally, and initView
        // still sends a request with whatever serial was read.
        if (bundle != null) {
            mDeviceSerial = bundle.getString("com.homeldlc.EXTRA_DEVICE_ID");
        } else {
            mContext.finish();
        }

        if (TextUtils.isEmpty(mDeviceSerial)) {
            mContext.finish();
        }
        mDeviceManager = DeviceManager.getInstance();
    }

    private void initView() {

        // mEmptyView uses the doorbell picture for the doorbell models, and the bell picture for
        // DH1 and for any other model or unknown device.
        mDevice = mDeviceManager.getDeviceInfoEx(mDeviceSerial);
        if (mDevice != null && (mDevice.getDeviceModel() == DeviceModel.DOORBELL || mDevice.getDeviceModel() ==
                DeviceModel.DOORBELL_BATTERY || mDevice.getDeviceModel() == DeviceModel.DOORBELL_HIK)) {
            mEmptyView = new EZEmptyView.Builder(mContext)
                    .setImageResource(R.drawable.iamge_ring_the_doorbell)
                    .setDescription(R.string.door_bell_record_empty_desc)
                    .build();
        } else {
            mEmptyView = new EZEmptyView.Builder(mContext)
                    .setImageResource(R.drawable.iamge_ring_the_bell)
                    .setDescription(R.string.bell_call_record_empty_desc)
                    .build();
        }

        // The empty view is pushed down by 44 dp converted to pixels, about 132 px on a screen
        // with density 3.
        int paddingTop = Utils.dip2px(mContext, 44.0F);
        mEmptyView.setPadding(0, paddingTop, 0, 0);

        initPullToRefreshRecyclerView();

        // The loading view stays up until either callback calls dismissLoadingRetryView.
        showLoadingView();
        mPresenter.getBellCallRecordInfos(mDeviceSerial, mLeastTime, mMsgStatus, mPageSize);
    }

    /**
     * 添加PullToRefreshRecyclerView
     */
    private void initPullToRefreshRecyclerView() {

        // Called for both ends of the list. true gets a header with no timestamp, and false gets
        // the footer used for loading more.
        mPullToRefreshRecyclerView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout create(Context context, final boolean headerOrFooter,
                                        PullToRefreshBase.Orientation orientation) {

                LoadingLayout layout;
                if (headerOrFooter) {
                    layout = new PullToRefreshHeader(context, PullToRefreshHeader.Style.NO_TIME);
                } else {
                    layout = new PullToRefreshFooter(context);
                }
                return layout;
            }
        });

        // 设置下拉刷新模式
        mPullToRefreshRecyclerView.setMode(IPullToRefresh.Mode.BOTH);
        // A pull-down clears the cursor, so the reply replaces the list. A pull-up keeps the
        // cursor, so the request fetches the records that follow the last one shown.
        mPullToRefreshRecyclerView.onRefreshListener = new IPullToRefresh.OnRefreshListener<RecyclerView>() {

            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView, boolean isPullDownToRefresh) {

                if (isPullDownToRefresh) {
                    mEmptyView.hide();
                    mLeastTime = "";
                }
                mPresenter.getBellCallRecordInfos(mDeviceSerial, mLeastTime, mMsgStatus, mPageSize);
            }
        };

        mRceyclerView = (RecyclerView) mPullToRefreshRecyclerView.refreshableView;
        mRceyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new BellCallRecordAdapter(mContext, mDeviceSerial);
        mRceyclerView.setAdapter(mAdapter);

        // With no device info, or no capability text, setResolution is never called and the
        // adapter keeps its own default. For example, "1-3" gives true and "1-2" gives false.
        if (mDevice != null) {
            String supportPicture = mDevice.getSupportString("support_resolution");
            if (!android.text.TextUtils.isEmpty(supportPicture)) {
                // The capability is expected as two integers joined by "-", for example "2-3";
                // parseInt throws on other text, and a value with no "-" is ignored.
                String[] suppors = supportPicture.split("-");
                if (null != suppors && suppors.length > 1) {
                    int value1 = Integer.parseInt(suppors[0]);
                    int value2 = Integer.parseInt(suppors[1]);
                    if (value1 == 3 || value2 == 3) {
                        // 能力设置为高清 3
                        mAdapter.setResolution(true);
                    } else {
                        mAdapter.setResolution(false);
                    }
                }
            }
        }
    }

    private void initListener() {
        mAdapter.setOnItemClickListener(new BellCallRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BellCallRecordInfo bellCallRecordInfo) {
                // indexOf uses equals(), so it returns the first matching record's position, or -1
                // if the record is not in the list.
                Intent intent = new Intent(mContext, BellCallDetailActivity.class);
                intent.putExtra("com.homeldlcEXTRA_BELLCALL_INFOS", Parcels.wrap(mBellCallRecordInfos));
                intent.putExtra("com.homeldlcEXTRA_BELLCALL_POS", mBellCallRecordInfos.indexOf(bellCallRecordInfo));
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDeviceSerial);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void getBellCallRecordInfosSuccess(List<BellCallRecordInfo> bellCallRecordInfos) {

        mPresenter.updateAllMsgStatus(mDeviceSerial);
        mPullToRefreshRecyclerView.onRefreshComplete();
        dismissLoadingRetryView();
        // The cursor is still the value that was sent with this request. Empty means this page is
        // the first one, so the records of an earlier refresh are dropped.
        if (TextUtils.isEmpty(mLeastTime)) {
            mBellCallRecordInfos.clear();
        }
        if (bellCallRecordInfos != null && bellCallRecordInfos.size() > 0) {
            mEmptyView.hide();
            // After a full page of 30 records, the cursor becomes the 30th record's calling time,
            // and the next pull-up starts from there.
            mLeastTime = bellCallRecordInfos.get(bellCallRecordInfos.size() - 1).getCallingTime();
            mBellCallRecordInfos.addAll(bellCallRecordInfos);
            mAdapter.setList(mBellCallRecordInfos);
            mPullToRefreshRecyclerView.setMode(IPullToRefresh.Mode.BOTH);
            // For example, 12 records against a page size of 30 means nothing older is left, so
            // the footer stops loading.
            if (bellCallRecordInfos.size() < mPageSize) {
                mPullToRefreshRecyclerView.setFooterRefreshEnabled(false);
            }
        }
        // The list is still empty after merging, either because the first page came back empty or
        // because it was null.
        if (mBellCallRecordInfos.size() == 0) {
            // 增加空界面提示
            EZEmptyView emptyView = mEmptyView;
            // The showing flag keeps the same view from being added twice. A finishing activity is
            // skipped so nothing is attached to a closing window.
            if (!emptyView.showing && emptyView.builder != null
                    && !EZEmptyView.Builder.getActivity(emptyView.builder).isFinishing()) {
                emptyView.showing = true;
                // With no container set on the builder, the empty view is laid over the whole
                // activity content. Otherwise it fills the given container.
                if (EZEmptyView.Builder.getContainer(emptyView.builder) == null) {
                    EZEmptyView.Builder.getActivity(emptyView.builder).addContentView(emptyView,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    EZEmptyView.Builder.getContainer(emptyView.builder).addView(emptyView,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
            // Only pull-down stays available, because there is no cursor to page from.
            mPullToRefreshRecyclerView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
        }
        // Runs on every success, including when nothing was added, so the list always matches
        // mBellCallRecordInfos.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getBellCallRecordInfosFail(Throwable err) {

        mPullToRefreshRecyclerView.onRefreshComplete();
        dismissLoadingRetryView();

        // With nothing on screen, a retry view replaces the list, and its button starts again from
        // the first page. If records are already shown, they stay and only a toast reports the
        // failure.
        if (mBellCallRecordInfos.size() == 0) {
            showRetryView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingView();
                    mLeastTime = "";
                    mPresenter.getBellCallRecordInfos(mDeviceSerial, mLeastTime, mMsgStatus, mPageSize);
                }
            });
            mPullToRefreshRecyclerView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
        } else {
            showToast(R.string.refresh_fail);
            mPullToRefreshRecyclerView.setMode(IPullToRefresh.Mode.BOTH);
        }
    }
}
