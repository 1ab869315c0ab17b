/*
 * Registers the inherited main interceptor with ARouter at priority 12 and adds no behavior of its
 * own.
 */
package com.videogo.xrouter.interceptor;

import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.template.IInterceptor;

@Interceptor(name = "MainInterceptor", priority = 12)
public class MainInterceptor extends com.oblatix.xrouter.interceptor.MainInterceptor implements IInterceptor {
}
