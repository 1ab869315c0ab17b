/*
 * Holds one square topic: its id, name, URL, description, image and creation time. Each public
 * field is read from its serialized key, with the creation time as a long.
 */
package com.videogo.restful.bean.resp.square;

import com.videogo.restful.annotation.Serializable;

public class SquareTopic {
    @Serializable(serializedName = "topicId")
    public int topicId;
    @Serializable(serializedName = "topicName")
    public String topicName;
    @Serializable(serializedName = "topicUrl")
    public String topicUrl;
    @Serializable(serializedName = "topicDes")
    public String topicDes;
    @Serializable(serializedName = "topicImg")
    public String topicImg;
    @Serializable(serializedName = "createTime")
    public long createTime;


}
