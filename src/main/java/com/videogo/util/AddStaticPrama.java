package com.videogo.util;

public class AddStaticPrama {

	/**
	 * Set when a device was just added with the cloud storage trial on offer: the camera list shows
	 * the trial dialog for appId once and clears it.
	 */
	public static boolean mainFlag = false;
	public static String appId = "203193183";
	public static boolean extraFlag = false;
	public static boolean optionFlag = false;
	/** Whether the device being added supports cloud storage, and whether the user turned it on. */
	public static boolean cloudSupported = false;
	public static boolean cloudEnabled = false;
	/** Whether the cloud storage trial is on for the device being added. */
	public static boolean isEnabled = false;

	/**
	 * reset empties appId instead of restoring its initial value.
	 */
	public static void reset() {
		mainFlag = false;
		extraFlag = false;
		appId = "";
		optionFlag = false;
		cloudSupported = false;
		cloudEnabled = false;
		isEnabled = false;
	}

}
