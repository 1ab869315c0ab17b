/*
 * Static store for one enter and exit animation pair. setAnimations records the pair and reset
 * puts both back to 0.
 */
package com.videogo.util;

import android.annotation.SuppressLint;

@SuppressLint({ "NewApi", "NewApi", "NewApi" })
public class AnimationUtil {
	public static int enterAnim = 0;
	public static int exitAnim = 0;

	public static void setAnimations(int enter, int exit) {
		enterAnim = enter;
		exitAnim = exit;
	}

	public static void reset() {
		enterAnim = 0;
		exitAnim = 0;
	}
}
