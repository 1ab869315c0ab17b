/*
 * Shows the shares other users have offered to this account in a pull-to-refresh list and lets the
 * user accept or reject each one. The activity is the view side of ShareReceiveListContract. It
 * asks the presenter for the list on start, on each pull and on retry, and the presenter's
 * callbacks replace the adapter's rows. A panel set as the list's empty view switches between
 * progress, retry and empty states. The launching intent decides whether going back first opens
 * the main tab.
 */
package com.oblatix.deviceshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.videogo.add.ActivityUtil;
import com.videogo.restful.bean.resp.share.NewShareInfo;
import com.videogo.ui.BaseActivity;
import com.videogo.widget.PullToRefreshFooter;
import com.videogo.widget.PullToRefreshHeader;
import com.videogo.widget.TitleBar;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class ShareReceiveListActivity extends BaseActivity implements View.OnClickListener
        , ShareReceiveListAdapter.OnShareOperationListener, ShareReceiveListContract.View, IPullToRefresh.OnRefreshListener<ListView>{

    /**
     * initData picks the flag from the intent: the extra present means inner push, absent means
     * outer. Only the outer value changes back navigation.
     */
    private static final int DATA_INNER_PUSH = 0;
    private static final int DATA_OUTER_PUSH = 1;
    private int mDataFlag = DATA_INNER_PUSH;

    @BindView(R.id.myPullRefreshListView)
    PullToRefreshListView pullToRefreshListView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    private View progress;
    private View retry;
    private View retryBtn;
    private View empty;

    private ShareReceiveListAdapter adapter;

    private ShareReceiveListContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_receive_list_page);
        // Must run after setContentView so the annotated views can be found, and before initView
        // uses them.
        ButterKnife.bind(this);
        presenter = new ShareReceiveListPresenter(this);

        initView();
        initData();
    }

    private void initView(){
        // Header rows show no time, and the footer uses the "more" style.
        pullToRefreshListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout create(Context context, boolean isHeader, PullToRefreshBase.Orientation orientation) {
                return isHeader ? new PullToRefreshHeader(context, PullToRefreshHeader.Style.NO_TIME) :
                        new PullToRefreshFooter(context, PullToRefreshFooter.Style.MORE);
            }
        });
        // BOTH allows pulling at either end, and onRefresh is told which end started the pull.
        pullToRefreshListView.setMode(IPullToRefresh.Mode.BOTH);
        pullToRefreshListView.onRefreshListener = this;

        titleBar.setTitle(R.string.other_device);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        adapter = new ShareReceiveListAdapter(this);
        adapter.setOnShareOperationListener(this);
        pullToRefreshListView.setAdapter(adapter);

        // Progress starts visible because the first fetch below is already under way. Retry and
        // empty stay hidden until a result arrives.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.share_receive_list_empty_page, null);
        progress = emptyView.findViewById(R.id.progress);
        retry = emptyView.findViewById(R.id.retry);
        retryBtn = emptyView.findViewById(R.id.btnRetry);
        empty = emptyView.findViewById(R.id.empty);
        retryBtn.setOnClickListener(this);
        progress.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        pullToRefreshListView.setEmptyView(emptyView);

        // 初次获取列表
        presenter.getShareList(true);
    }

    private void initData(){
        Intent intent = getIntent();
        // Only the presence of the extra is checked, not its value.
        if (intent.hasExtra("com.homeldlcDEVICE_SHARE_PUSH_INNER_FLAG")) {
            mDataFlag = DATA_INNER_PUSH;
        } else {
            mDataFlag = DATA_OUTER_PUSH;
        }

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase, boolean fromHeader) {
        // fromHeader is true for a pull at the top and false for the footer, and it is passed
        // through unchanged.
        presenter.getShareList(fromHeader);
    }

    @Override
    public void getShareReceiveListSuccess(List<NewShareInfo> list) {
        // Switches the panel to its empty message. Mode is set back to BOTH here, which also
        // undoes the DISABLED mode set by a retry.
        progress.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        adapter.setShareReceiveInfoList(list);
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
        pullToRefreshListView.setMode(IPullToRefresh.Mode.BOTH);
    }

    @Override
    public void getShareReceiveListFail() {
        // Ends the refresh animation and shows the retry button. The pull mode is left as it was.
        pullToRefreshListView.onRefreshComplete();
        progress.setVisibility(View.GONE);
        retry.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
    }

    @Override
    public void acceptShareComplete(boolean success, List<NewShareInfo> list) {
        // On success the presenter's list replaces the rows. On failure the rows stay unchanged.
        if(success){
            adapter.setShareReceiveInfoList(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void rejectShareComplete(boolean success, List<NewShareInfo> list) {
        if(success){
            adapter.setShareReceiveInfoList(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReject(NewShareInfo shareInfo) {
        if(shareInfo != null){
            presenter.rejectShare(shareInfo);
        }
    }

    @Override
    public void onAccept(NewShareInfo shareInfo) {
        if(shareInfo != null){
            presenter.acceptShare(shareInfo);
        }
    }

    /**
     * Only the retry button registers this activity as its click listener, so this method is a
     * retry. Pulling is disabled while the reload runs with fromHeader true.
     */
    @Override
    public void onClick(View view) {
        pullToRefreshListView.setMode(IPullToRefresh.Mode.DISABLED);
        progress.setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        presenter.getShareList(true);
    }

    @Override
    public void onBackPressed() {
        // When the activity was opened from an outer push, the main tab is opened before
        // finishing, so back leads there.
        if (mDataFlag == DATA_OUTER_PUSH) {
            ActivityUtil.openMainTab();
        }
        super.onBackPressed();
    }

}
