// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called. No JavaScript runs here: a call on a JavaScriptModule goes to the listeners of its ReactContext.
package com.facebook.react.bridge;

/** Marker for an interface whose calls go to JavaScript (see ReactContext.getJSModule). */
public interface JavaScriptModule {
}
