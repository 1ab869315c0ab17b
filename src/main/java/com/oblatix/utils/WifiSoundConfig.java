/*
 * Turns an SSID and a configuration packet into an audio file in three stages. buildFrame lays out
 * the bytes with length prefixes and a checksum, modulate turns each byte into two tones in a
 * 16-bit sample array, and writeWav puts a 44-byte WAV header in front of the samples.
 * generateWifiConfigWave checks the inputs and runs the stages in that order; only the last stage
 * touches the file system.
 */
package com.oblatix.utils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the sound wave that hands Wi-Fi settings to a device that listens for them: a 16-bit
 * mono PCM WAV file. The frame is: a start tone, then a header byte (the mode), the SSID length
 * and bytes, the configuration packet length and bytes, and a one-byte sum of all earlier frame
 * bytes; each byte is sent as two 4-bit symbols (high first), each symbol one of 16 tones,
 * followed by an end tone. This is the app's own encoding; a listening device decodes the same
 * frame.
 */
public final class WifiSoundConfig {

    public static final int RESULT_OK = 0;
    public static final int RESULT_BAD_PARAM = -1;
    public static final int RESULT_WRITE_FAIL = -2;

    static final int SAMPLE_RATE = 44100;
    static final int SYMBOL_MS = 60;
    static final int GAP_MS = 10;
    static final int START_TONE_HZ = 1500;
    static final int END_TONE_HZ = 1600;
    static final int BASE_TONE_HZ = 1800;
    static final int TONE_STEP_HZ = 150;
    static final int MAX_FIELD_LENGTH = 255;

    private WifiSoundConfig() {
    }

    /**
     * @param path   the WAV file to write
     * @param ssid   the SSID bytes (at most 255)
     * @param config the configuration packet (at most 255 bytes)
     * @param mode   the header byte (0 for Wi-Fi settings)
     * @return RESULT_OK, RESULT_BAD_PARAM or RESULT_WRITE_FAIL
     */
    public static int generateWifiConfigWave(String path, byte[] ssid, byte[] config, int mode) {
        if (path == null || ssid == null || config == null
                || ssid.length > MAX_FIELD_LENGTH || config.length > MAX_FIELD_LENGTH) {
            return RESULT_BAD_PARAM;
        }
        byte[] frame = buildFrame(ssid, config, mode);
        short[] samples = modulate(frame);
        OutputStream out = null;
        try {
            // If opening the file fails, out stays null and the finally block has nothing to
            // close.
            out = new BufferedOutputStream(new FileOutputStream(path));
            writeWav(out, samples);
            out.flush();
            return RESULT_OK;
        } catch (IOException e) {
            return RESULT_WRITE_FAIL;
        } finally {
            if (out != null) {
                try {
                    // A close failure after a successful write is swallowed, so RESULT_OK still
                    // stands.
                    out.close();
                } catch (IOException e) {
                    // already reported
                }
            }
        }
    }

    static byte[] buildFrame(byte[] ssid, byte[] config, int mode) {
        // Four fixed bytes (mode, two lengths and the checksum) plus both fields.
        byte[] frame = new byte[1 + 1 + ssid.length + 1 + config.length + 1];
        int i = 0;
        // Only the low 8 bits of mode are kept.
        frame[i++] = (byte) mode;
        frame[i++] = (byte) ssid.length;
        System.arraycopy(ssid, 0, frame, i, ssid.length);
        i += ssid.length;
        frame[i++] = (byte) config.length;
        System.arraycopy(config, 0, frame, i, config.length);
        i += config.length;
        int sum = 0;
        for (int k = 0; k < i; k++) {
            sum += frame[k] & 0xFF;
        }
        // The cast keeps the sum modulo 256. Example: mode 0, ssid bytes 0x61 0x62 and an empty
        // config sum to 0 + 2 + 97 + 98 + 0 = 197, stored as 0xC5.
        frame[i] = (byte) sum;
        return frame;
    }

    static short[] modulate(byte[] frame) {
        // 2646 samples per 60 ms symbol and 441 per 10 ms gap, so each symbol slot takes 3087
        // samples.
        int symbolSamples = SAMPLE_RATE * SYMBOL_MS / 1000;
        int gapSamples = SAMPLE_RATE * GAP_MS / 1000;
        int symbols = 2 + frame.length * 2;
        // The new array is zero-filled, so the gaps that tone skips over stay silent.
        short[] samples = new short[symbols * (symbolSamples + gapSamples)];
        int pos = 0;
        pos = tone(samples, pos, START_TONE_HZ, symbolSamples, gapSamples);
        for (byte b : frame) {
            // Nibble n becomes 1800 + 150n Hz, from 1800 to 4050 Hz, which is above the start and
            // end tones. Byte 0xC5 becomes 3600 Hz, then 2550 Hz.
            pos = tone(samples, pos, BASE_TONE_HZ + ((b >> 4) & 0x0F) * TONE_STEP_HZ, symbolSamples, gapSamples);
            pos = tone(samples, pos, BASE_TONE_HZ + (b & 0x0F) * TONE_STEP_HZ, symbolSamples, gapSamples);
        }
        tone(samples, pos, END_TONE_HZ, symbolSamples, gapSamples);
        return samples;
    }

    /** One tone with a short fade in and out (to avoid clicks), then silence. */
    private static int tone(short[] samples, int pos, int hz, int length, int gap) {
        // The first and last tenth of the symbol (264 samples) ramp linearly between 0 and the 0.8
        // peak.
        int fade = length / 10;
        for (int n = 0; n < length; n++) {
            double amplitude = 0.8;
            if (n < fade) {
                amplitude *= (double) n / fade;
            } else if (n > length - fade) {
                amplitude *= (double) (length - n) / fade;
            }
            samples[pos + n] = (short) (amplitude * Short.MAX_VALUE * Math.sin(2 * Math.PI * hz * n / SAMPLE_RATE));
        }
        return pos + length + gap;
    }

    private static void writeWav(OutputStream out, short[] samples) throws IOException {
        int dataBytes = samples.length * 2;
        out.write(new byte[]{'R', 'I', 'F', 'F'});
        // The RIFF size counts everything after this field: the remaining 36 header bytes plus the
        // sample data.
        writeInt(out, 36 + dataBytes);
        out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        writeInt(out, 16);
        // Format 1 is uncompressed PCM with one channel; a byte rate of twice the sample rate and
        // a block align of 2 match 16-bit mono.
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, SAMPLE_RATE);
        writeInt(out, SAMPLE_RATE * 2);
        writeShort(out, 2);
        writeShort(out, 16);
        out.write(new byte[]{'d', 'a', 't', 'a'});
        writeInt(out, dataBytes);
        for (short s : samples) {
            writeShort(out, s);
        }
    }

    /**
     * Little-endian, as the WAV format requires.
     */
    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
        out.write((v >> 16) & 0xFF);
        out.write((v >> 24) & 0xFF);
    }

    private static void writeShort(OutputStream out, int v) throws IOException {
        out.write(v & 0xFF);
        out.write((v >> 8) & 0xFF);
    }
}
