/*
 * Pairs the share-receive screen with its presenter: the presenter loads, accepts and rejects
 * shares, and the view receives each result together with the list to show.
 */
package com.oblatix.deviceshare;

import com.videogo.restful.bean.resp.share.NewShareInfo;
import com.videogo.ui.BaseContract;

import java.util.List;

public interface ShareReceiveListContract extends BaseContract{

    interface View extends BaseContract.View{
        void getShareReceiveListSuccess(List<NewShareInfo> list);
        void getShareReceiveListFail();
        void acceptShareComplete(boolean success,List<NewShareInfo> list);
        void rejectShareComplete(boolean success,List<NewShareInfo> list);
    }

    interface Presenter extends BaseContract.Presenter{
        void updateShareCount();

        /**
         * fromHeader is true for the first load, a retry or a top pull, and false for a footer
         * pull.
         */
        void getShareList(boolean fromHeader);
        void rejectShare(NewShareInfo shareReceiveInfo);
        void acceptShare(NewShareInfo newShareInfo);
    }

}
