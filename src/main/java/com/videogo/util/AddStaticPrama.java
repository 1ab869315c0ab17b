package com.videogo.util;

public class AddStaticPrama {

	public static boolean mainFlag = false;
	public static String appId = "203193183";
	public static boolean extraFlag = false;
	public static boolean optionFlag = false;

	/**
	 * reset empties appId instead of restoring its initial value.
	 */
	public static void reset() {
		mainFlag = false;
		extraFlag = false;
		appId = "";
		optionFlag = false;
	}

}
