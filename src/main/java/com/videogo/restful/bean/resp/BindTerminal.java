package com.videogo.restful.bean.resp;

/**
 * Data that GetUserTerminalListResp reads from the server reply.
 */
public class BindTerminal {

    private String signType;
    private String lastModifytime;
    private String sign;
    private String addTime;
    private String name;
    private int type;

    public String getSignType() {
        return signType;
    }

    public String getLastModifytime() {
        return lastModifytime;
    }

    public String getSign() {
        return sign;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
