// Stand-in for the React Native community package react-native-linear-gradient (gradient views), so the hybrid screens' host compiles and runs.
// With no JavaScript engine in the React Native stand-in there is nothing for its native modules to serve, so the
// package registers none.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/** The React package of react-native-linear-gradient. */
public class LinearGradientPackage implements ReactPackage {
    public LinearGradientPackage() {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
