/*
 * An immutable form pair. For example, ("channelNo", "1") prints as channelNo=1, with no URL
 * encoding.
 */
package com.videogo.restful;

/**
 * 表单参数：名称与取值，按顺序放入请求的参数列表
 */
public class NameValuePair {

    public final String name;

    public final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
