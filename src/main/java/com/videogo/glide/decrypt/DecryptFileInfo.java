/*
 * Holds the device serial and an optional expected password MD5, which DecryptFileOpener reads
 * through package access to choose the key for an encrypted file.
 */
package com.videogo.glide.decrypt;

public class DecryptFileInfo {
	String deviceSerial;
	private String extra;
	String password;

	public DecryptFileInfo() {}

	public DecryptFileInfo(String deviceSerial, String password) {
		this(deviceSerial, password, (byte) 0);
	}

	private DecryptFileInfo(String deviceSerial, String password, byte unused) {
		this.deviceSerial = deviceSerial;
		this.password = password;
		this.extra = null;
	}
}
