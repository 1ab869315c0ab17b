/*
 * Public fields with no logic; whatever parses the server notice fills them directly.
 */
package com.videogo.alarm;

/**
 * A notice or advertisement from the server: its kind, picture and the page it opens.
 */
public class NoticeInfo {
    public int type;
    public String picUrl;
    public String url;
    public String title;
    public String content;
}
