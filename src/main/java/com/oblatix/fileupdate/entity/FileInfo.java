/*
 * A plain mutable holder for one list entry. The getters and setters store and return values as
 * given, with no checks or conversion.
 */
package com.oblatix.fileupdate.entity;

import com.oblatix.fileupdate.util.UploadFile;

/**
 * One phone media file offered for upload to a device: its path, kind (1 image, 2 video, 3 other
 * video source, as MediaUtil reads them), display texts, selection state and, once queued, the
 * upload task that carries it.
 */
public class FileInfo {
    private String name;
    private String path;
    private int type;
    private String displaySize;
    private String displayDate;
    /**
     * Kept apart from displayDate, which is text already formatted for display.
     */
    private long lastModify;
    /**
     * The selection state belongs to the object, so every screen holding the same FileInfo sees
     * the same value.
     */
    private boolean selected;

    /** The upload task for this file, or null while it is not queued. */
    public UploadFile uploadFile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted; only 1, 2 and 3 carry the kinds named above.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getDisplaySize() {
        return displaySize;
    }

    public void setDisplaySize(String displaySize) {
        this.displaySize = displaySize;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
