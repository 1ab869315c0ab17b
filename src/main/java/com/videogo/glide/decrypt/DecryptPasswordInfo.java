/*
 * Carries the hex AES key string that DecryptFileOpener reads directly.
 */
package com.videogo.glide.decrypt;

public class DecryptPasswordInfo {
	String key;
	private String extra = null;

	private DecryptPasswordInfo(String key) {
		this.key = key;
	}

	public DecryptPasswordInfo(String key, byte unused) {
		this(key);
	}
}
