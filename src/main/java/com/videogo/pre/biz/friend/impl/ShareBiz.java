/*
 * Wraps ShareApi calls for friend sharing, do-not-disturb, mall share reporting and chat accounts,
 * and turns each response into the plain value callers want. Calls whose reply carries nothing
 * needed map it to true, so a failed request reaches the subscriber as an Observable error rather
 * than as false. mallShareReport is the one method that builds its request itself: it gathers
 * parameters into a key-sorted map, signs them with an MD5 digest and passes that signature to the
 * API. getIMUser also stores the returned chat credentials in GlobalVariable as a side effect.
 */
package com.videogo.pre.biz.friend.impl;

import com.videogo.pre.biz.friend.IShareBiz;
import com.videogo.pre.http.api.ShareApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.share.CreateIMChatResp;
import com.videogo.pre.http.bean.share.CreateIMGroupResp;
import com.videogo.pre.http.bean.share.FriendShareListResp;
import com.videogo.pre.http.bean.share.FriendShareResp;
import com.videogo.pre.http.bean.share.IMUserResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.restful.RestfulBaseInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.FriendShareInfo;
import com.videogo.restful.bean.resp.FriendShareInfoDetail;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class ShareBiz implements IShareBiz {

    private ShareApi mShareApi;

    ShareBiz() {
        mShareApi = RetrofitFactory.create().create(ShareApi.class);
    }

    @Override
    public Observable<FriendShareInfoDetail> getFriendShare(String friendId) {
        return mShareApi.getFriendShare(friendId, false)
                .map(new Function<FriendShareResp, FriendShareInfoDetail>() {
                    @Override
                    public FriendShareInfoDetail apply(FriendShareResp friendShare) throws Exception {
                        // Only the shareInfo part of the response reaches callers; the rest of
                        // FriendShareResp is dropped.
                        return friendShare.shareInfo;
                    }
                });
    }

    @Override
    public Observable<Boolean> updateFriendDevicesList(String friendId, String addIds, String delIds,
                                                       String changeIds, String changeNames, int publicBits) {
        // The id and name strings are passed through as given; this class neither parses nor
        // checks them.
        return mShareApi.updateFriendShare(friendId, addIds, delIds, changeIds, changeNames, publicBits)
                .map(new Function<BaseResp, Boolean>() {
                    @Override
                    public Boolean apply(BaseResp baseResp) throws Exception {
                        // Any response that arrives counts as success; errors surface through
                        // onError and never as false.
                        return true;
                    }
                });
    }

    @Override
    public Observable<Boolean> cancelShareFriend(String friendId) {
        return mShareApi.cancelFriendShare(friendId)
                .map(new Function<BaseResp, Boolean>() {
                    @Override
                    public Boolean apply(BaseResp baseResp) throws Exception {
                        return true;
                    }
                });
    }

    @Override
    public Observable<Boolean> exitShareFriend(String friendId) {
        return mShareApi.exitFriendShare(friendId)
                .map(new Function<BaseResp, Boolean>() {
                    @Override
                    public Boolean apply(BaseResp baseResp) throws Exception {
                        return true;
                    }
                });
    }

    @Override
    public Observable<List<FriendShareInfo>> getFriendShares() {
        // The arguments 1, 0 and 10 are fixed, so callers cannot choose which entries come back,
        // and the list is returned as the server sent it.
        return mShareApi.getFriendShares(1, 0, 10)
                .map(new Function<FriendShareListResp, List<FriendShareInfo>>() {
                    @Override
                    public List<FriendShareInfo> apply(FriendShareListResp friendShareListResp) throws Exception {
                        return friendShareListResp.shareList;
                    }
                });
    }

    @Override
    public Observable<Boolean> messageNotDisturb(String friendId, int notDisturb) {
        return mShareApi.messageNotDisturb(friendId, notDisturb).map(new Function<BaseResp, Boolean>() {
            @Override
            public Boolean apply(BaseResp baseResp) throws Exception {
                return true;
            }
        });
    }

    @Override
        public Observable<Boolean> mallShareReport(long time, String userName, String shareUrl, String shareType, long shareTime) {
        final String method = "sale.share.rec";
        final String appid = "YOUR_APP_ID";
        final String access_secret = "YOUR_ACCESS_SECRET";
        // sign_unique joins the hardware code with the share time; for example, code H and
        // shareTime 1500 give "H1500". The same string is sent as share_app_key.
        final String share_app_key = LocalInfo.getInstance().getHardwareCode() + shareTime;
        StringBuffer sb = new StringBuffer();
        // A TreeMap with natural String ordering keeps the keys sorted, and that fixes the order
        // in which pairs enter the signature string.
        Map<String, String> par = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        RestfulBaseInfo baseInfo = RestfulBaseInfo.getInstance();
        VideoGoNetSDK.getInstance();
        par.put("sessionId", VideoGoNetSDK.getSessionId());
        par.put("clientType", baseInfo.clientType);
        par.put("osVersion", baseInfo.osVersion);
        par.put("clientVersion", baseInfo.clientVersion);
        par.put("netType", baseInfo.netType);
        par.put("clientNo", baseInfo.clientNo);
        par.put("share_time", String.valueOf(shareTime));
        par.put("share_type", shareType);
        par.put("share_url", shareUrl);
        par.put("sign_unique", share_app_key);
        par.put("appid", appid);
        par.put("method", method);
        par.put("time", String.valueOf(time));
        par.put("user_name", userName);
        if (par.size() > 0) {
            // Concatenate the key/value pairs in sorted key order, then append the secret
            for (Map.Entry<String, String> e: par.entrySet()) {
                String value = e.getValue();
                // Keys and values are joined with no separator; for example, {appid=A, method=M}
                // gives "appidAmethodM" before the secret is appended.
                sb.append(e.getKey()).append(value);
            }
            sb.append(access_secret);
        }
        String es = sb.toString();
        // sessionId and the client fields enter only this digest, while the remaining values are
        // also passed to mallShareReport as separate arguments.
        String sign_key = MD5Util.getMD5String(es);
        return mShareApi.mallShareReport(userName, shareUrl, shareType, shareTime, share_app_key, appid, time, method, sign_key);
    }

    @Override
    public Observable<String[]> getIMUser() {
        return mShareApi.getIMUser(0).map(new Function<IMUserResp, String[]>() {
            @Override
            public String[] apply(IMUserResp imUserResp) throws Exception {
                // The credentials are stored globally before the array is built, so other code can
                // read them after the first emission. The array order is userName, then password.
                GlobalVariable.IM_UESRNAME.set(imUserResp.userName);
                GlobalVariable.IM_PASSWORD.set(imUserResp.password);
                return new String[]{imUserResp.userName, imUserResp.password};
            }
        });
    }

    @Override
    public Observable<String[]> createIMGroups(String groupId) {
        return mShareApi.createIMGroups(groupId).map(new Function<CreateIMGroupResp, String[]>() {
            @Override
            public String[] apply(CreateIMGroupResp createIMGroupResp) throws Exception {
                // Order is group id, own user name, then own password, matching the indices
                // documented on the interface.
                return new String[]{createIMGroupResp.imGroupId, createIMGroupResp.myUsername,
                        createIMGroupResp.myPassword};
            }
        });
    }

    @Override
    public Observable<String[]> createIMChat(int friendId) {
        return mShareApi.createIMChat(friendId).map(new Function<CreateIMChatResp, String[]>() {
            @Override
            public String[] apply(CreateIMChatResp createIMChatResp) throws Exception {
                // Order is the friend's chat user name first, then own user name and password.
                return new String[]{createIMChatResp.friendUsername, createIMChatResp.myUsername,
                        createIMChatResp.myPassword};
            }
        });
    }

}
