/*
 * Describes one terminal bound to the account: sign type, sign, name, system type and two time
 * stamps, all kept as strings. Each field is annotated with a JSON key equal to its name and is
 * exposed only through a getter.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * Filled by ReflectionUtils.fromJson (JSON keys = field names) in GetUserTerminalListResp.
 */
@Serializable
public class BindTerminal {

    @Serializable(serializedName = "signType")
    private String signType;
    /**
     * The key keeps the lowercase t in lastModifytime; the field may be renamed, but
     * serializedName must match the reply key exactly.
     */
    @Serializable(serializedName = "lastModifytime")
    private String lastModifytime;
    @Serializable(serializedName = "sign")
    private String sign;
    @Serializable(serializedName = "addTime")
    private String addTime;
    @Serializable(serializedName = "name")
    private String name;
    /** The terminal's system, e.g. "Android" or "iPhone". */
    @Serializable(serializedName = "type")
    private String type;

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

    public String getType() {
        return type;
    }
}
