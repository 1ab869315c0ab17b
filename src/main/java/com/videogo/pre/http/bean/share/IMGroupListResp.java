/*
 * Declares no fields of its own, so it carries only what BaseResp holds.
 */
package com.videogo.pre.http.bean.share;

import com.videogo.pre.http.bean.BaseResp;

public class IMGroupListResp extends BaseResp {
}
