/*
 * Pairs a numeric ISP code with an external IP string. The code is a long, so values beyond the
 * int range are kept whole.
 */
package com.videogo.restful.bean.resp;

/**
 * Data that GetAllStreamServerResp reads from the server reply.
 */
public class IspInfo {

    private long ispcode;
    private String externalIp;

    public long getIspcode() {
        return ispcode;
    }

    public void setIspcode(long ispcode) {
        this.ispcode = ispcode;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }
}
