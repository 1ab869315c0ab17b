// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/** Gets the activity results and new intents that the host activity passes to its ReactContext. */
public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
