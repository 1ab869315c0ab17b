package com.oblatix.utils;

public class HistogramUtil {
    /**
     * @param data   原始的数据
     * @param width  图片的原始宽
     * @param height 图片的原始高
     * @param min    **百分比的最小亮度，取 0~1 之间，为 Yuv 某一点的 亮度，受到全局自适应的增益调整
     * @param max    **高亮百分比的最小亮度，在 0~1 之间，为 Yuv 的某一点的亮度，受到全局自适应的增益调整
     * @return -1 if the input is empty, otherwise the native result
     */
    public static int checkHistogram(byte[] data, int width, int height, float min, float max) {
        // Returns -1 without calling native code when data is null or empty or either dimension is
        // zero; negative dimensions still reach the native call.
        return data == null || data.length == 0 || width == 0 || height == 0 ?
                -1 : NativeApi.checkHistogram(data, width, height, min, max);
    }
}
