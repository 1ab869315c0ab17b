/*
 * Empty class with no fields; its instances carry meaning only through their type.
 */
package com.videogo.eventbus;

public class AddNewDevice {
}
