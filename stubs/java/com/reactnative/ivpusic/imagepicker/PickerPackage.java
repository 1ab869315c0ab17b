// Stand-in for the React Native community package react-native-image-crop-picker (image picking and cropping), so the hybrid screens' host compiles and runs.
// With no JavaScript engine in the React Native stand-in there is nothing for its native modules to serve, so the
// package registers none.
package com.reactnative.ivpusic.imagepicker;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/** The React package of react-native-image-crop-picker. */
public class PickerPackage implements ReactPackage {
    public PickerPackage() {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Returns no modules, where the real package registers its picker module here.
        return new ArrayList<>();
    }
}
