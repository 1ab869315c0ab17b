/*
 * Looks up the single implementation of a biz interface, or builds it by reflection, and caches it
 * in a static map. The class lock covers both the lookup and the put, so concurrent callers get
 * the same object.
 */
package com.videogo.pre.biz;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the implementation of a biz interface. By convention the interface
 * {@code com.videogo.pre.biz.<area>.IFooBiz} is implemented by the (package-private)
 * {@code com.videogo.pre.biz.<area>.impl.FooBiz}. One instance is kept per interface; the
 * implementations hold no per-caller state.
 */
public final class BizFactory {

    private static final Map<Class<?>, Object> sInstances = new HashMap<>();

    private BizFactory() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T create(Class<T> bizInterface) {
        Object instance = sInstances.get(bizInterface);
        if (instance == null) {
            String simpleName = bizInterface.getSimpleName();
            // Example: IUserBiz in package p maps to p.impl.UserBiz; a class, or an interface
            // whose name has no leading I, is rejected.
            if (!bizInterface.isInterface() || !simpleName.startsWith("I")) {
                throw new IllegalArgumentException(bizInterface.getName() + " is not a biz interface");
            }
            String implName = bizInterface.getPackage().getName() + ".impl." + simpleName.substring(1);
            try {
                Constructor<?> constructor = Class.forName(implName).getDeclaredConstructor();
                // setAccessible lets the no-argument constructor be private or package-private.
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("can not create " + implName, e);
            }
            sInstances.put(bizInterface, instance);
        }
        return (T) instance;
    }
}
