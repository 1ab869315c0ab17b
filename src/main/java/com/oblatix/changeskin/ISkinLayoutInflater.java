package com.oblatix.changeskin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义皮肤layout填充器接口.
 */
public interface ISkinLayoutInflater {

    /**
     * 创建name对应的view。
     */
    View createView(@NonNull Context context, String name, @NonNull AttributeSet attrs);
}
