/*
 * Declares an empty constants holder for the React Native package.
 */
package com.videogo.reactnative;

public class RNConstants {

}
