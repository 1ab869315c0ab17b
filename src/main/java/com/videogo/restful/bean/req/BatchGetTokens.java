/*
 * Carries one int count, which reads 0 until setCount assigns it.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/user/token/get request; BatchGetTokensReq turns them into form pairs.
 */
public class BatchGetTokens extends BaseInfo {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
