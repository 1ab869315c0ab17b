/*
 * Plain holder for one additional-info block. infoType is fixed at construction; all other fields
 * are public and are filled in afterwards by whatever reads the stream data.
 */
package com.videogo.realplay;

/**
 * Extra information a device sends inside its stream (info codes 4097 and 4099), as the player
 * read it: the ints at byte offsets 0 to 28 and 64 to 72, and the text at offset 32. The first
 * six ints are the PTZ position: pan angle with its lower and upper limits, then tilt angle with
 * its limits.
 */
public class RealPlayerAdditionalInfo {
    public final int infoType;
    public int panAngle;
    public int panAngleMin;
    public int panAngleMax;
    public int tiltAngle;
    public int tiltAngleMin;
    public int tiltAngleMax;
    /**
     * The offset-named fields hold raw values; nothing in this class gives them a meaning.
     */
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
