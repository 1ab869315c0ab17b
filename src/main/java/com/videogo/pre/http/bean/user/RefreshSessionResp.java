/*
 * BaseRespV3 plus the RefreshSession pair for a refreshed session.
 */
package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseRespV3;

public class RefreshSessionResp extends BaseRespV3 {
    /**
     * session信息
     */
    public RefreshSession sessionInfo;
}
