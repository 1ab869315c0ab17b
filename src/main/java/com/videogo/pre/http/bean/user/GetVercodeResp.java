package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseResp;

/**
 * Reply to a request for a registration code.
 */
public class GetVercodeResp extends BaseResp {
}
