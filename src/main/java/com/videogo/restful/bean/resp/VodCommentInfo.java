/*
 * Holds one comment record in public fields that are each tagged with a serialized key.
 * replyRemark nests another VodCommentInfo, so a reply carries the comment it answers, and that
 * comment can carry its own.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

@Serializable
public class VodCommentInfo {
    @Serializable(serializedName = "commentId")
    public String commentId;
    @Serializable(serializedName = "topicId")
    public String topicId;
    @Serializable(serializedName = "content")
    public String content;
    @Serializable(serializedName = "flowers")
    public int flowers;//评论赞数
    @Serializable(serializedName = "eggs")
    public int eggs;//评论踩数
    @Serializable(serializedName = "createTime")
    public long createTime;//评论创建时间
    @Serializable(serializedName = "status")
    public int status;//评论状态（0-待审核，1-审核通过（不会返回该状态的评论），2-审核不通过）
    @Serializable(serializedName = "reviewer")
    public String reviewer;//评论审核人
    @Serializable(serializedName = "nickname")
    public String nickname;//评论用户昵称
    @Serializable(serializedName = "avatarPath")
    public String avatarPath;//评论用户头像地址
    @Serializable(serializedName = "topicName")
    public String topicName;//评论话题名称
    /**
     * The field name differs from its key "replyUserComment". It stays null when nothing is
     * assigned.
     */
    @Serializable(serializedName = "replyUserComment")
    public VodCommentInfo replyRemark;//被回复的评论
}
