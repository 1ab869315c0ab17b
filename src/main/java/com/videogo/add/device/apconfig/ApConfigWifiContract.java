/*
 * Declares an empty class with no fields or methods.
 */
package com.videogo.add.device.apconfig;

public class ApConfigWifiContract {
}
