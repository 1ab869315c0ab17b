/* Stand-in for the device SDK class of the same name (no vendor library is available): a small working replacement with only the members the app calls. */
package com.hik.dcp;

public class CombineBitmap {
}
