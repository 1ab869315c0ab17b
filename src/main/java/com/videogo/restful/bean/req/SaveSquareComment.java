/*
 * A request bean for saving a comment. It holds a square id, a reply id, text content and a file,
 * each tagged with its @HttpParam name on top of BaseInfo's fields.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

import java.io.File;

public class SaveSquareComment extends BaseInfo {

    /**
     * squareId is an int and defaults to 0, while replyId is a String and defaults to null.
     */
    @HttpParam(paramName = "squareId")
    private int squareId;

    @HttpParam(paramName = "replyId")
    private String replyId;

    @HttpParam(paramName = "content")
    private String content;

    /**
     * A File under the parameter name Filedata; it is null unless set.
     */
    @HttpParam(paramName = "Filedata")
    private File Filedata;

    public int getSquareId() {
        return squareId;
    }

    public void setSquareId(int squareId) {
        this.squareId = squareId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public File getFiledata() {
        return Filedata;
    }

    public void setFiledata(File filedata) {
        Filedata = filedata;
    }
}
