/*
 * Registers the inherited fragment interceptor with ARouter at priority 8 and points it at the
 * container route defined in BaseNavigator.
 */
package com.videogo.xrouter.interceptor;

import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.videogo.xrouter.navigator.BaseNavigator;

/**
 * ARouter rejects two interceptors with the same priority, so 8 must stay distinct from
 * MainInterceptor's 12.
 */
@Interceptor(name = "FragmentInterceptor", priority = 8)
public class FragmentInterceptor extends com.oblatix.xrouter.interceptor.FragmentInterceptor implements IInterceptor {
    @Override
    public String getFragmentContainerPath() {
        // Resolves to "/contanier/ContanierActivity"; renaming that constant changes the container
        // route this interceptor uses.
        return BaseNavigator._ContanierActivity;
    }
}
