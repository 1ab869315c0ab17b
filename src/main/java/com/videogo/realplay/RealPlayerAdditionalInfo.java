package com.videogo.realplay;

/**
 * Extra information a device sends inside its stream (info code 4097 and the like), as the
 * player read it: the ints at byte offsets 0 to 28 and 64 to 72, and the text at offset 32.
 */
public class RealPlayerAdditionalInfo {
    public final int infoType;
    public int valueAt0;
    public int valueAt4;
    public int valueAt8;
    public int valueAt12;
    public int valueAt16;
    public int valueAt20;
    public int valueAt24;
    public int valueAt28;
    public String textAt32;
    public int valueAt64;
    public int valueAt68;
    public int valueAt72;

    public RealPlayerAdditionalInfo(int infoType) {
        this.infoType = infoType;
    }
}
