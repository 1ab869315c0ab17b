/*
 * Limits a text field to maxLength bytes, measured in the charset given to the constructor. It
 * counts the bytes the field keeps once the replaced range is removed, then trims the incoming
 * text one character at a time until it fits. Returning null accepts the edit as typed, and ""
 * rejects it.
 */
package com.videogo.widget.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

import com.videogo.util.Utils;

public class BytesLengthFilter implements InputFilter {
    //最大字节数
    private int    maxLength = 50;
    private String charsetName;

    public BytesLengthFilter(String charsetName) {
        this.charsetName = charsetName;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        //总长度
        int destLen = Utils.getByteLength(dest.toString(), charsetName);
        //被替换部分的字节长度
        int sourceLen = Utils.getByteLength(dest.subSequence(dstart, dend).toString(), charsetName);
        // Example: the field holds 48 bytes and the edit replaces nothing, so keep = 50 - 48 = 2;
        // an inserted character that measures 3 bytes is then cut by the loop below.
        int keep = maxLength - (destLen - sourceLen);//还可以允许输入的字节数

        //keep <= 0代表已达到最大字节数，不能再输入
        if (keep <= 0) {
            return "";
        } else if (keep < Utils.getByteLength(source.subSequence(start, end).toString(), charsetName)) {

            int sub = start;
            for (int i = start; i < end; i++) {
                String s = String.valueOf(source.charAt(i));
                keep -= Utils.getByteLength(s, charsetName);
                if (keep >= 0) {
                    sub++;
                } else {
                    break;
                }
            }

            return source.subSequence(start, sub);
        } else {
            return null;
        }
    }

}
