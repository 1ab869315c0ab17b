/*
 * Response body on the BaseResp base carrying one TicketInfo.
 */
package com.videogo.pre.http.bean.camera;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.model.device.TicketInfo;

public class TicketInfoResp extends BaseResp {
    public TicketInfo ticketInfo;
}
