/* Stand-in for the audio codec SDK struct of the same name (no vendor library is available). */
package com.hikvision.audio;

public class AudioCodecParam {
    public int nCodecType;
    public int nSampleRate;
    public int nBitRate;
    public int nBitWidth;
    public int nChannel;
    public int nVolume;
}
