package com.videogo.glide.decrypt;

public class DecryptPasswordInfo {
	String key;
	private String extra = null;

	private DecryptPasswordInfo(String str) {
		this.key = str;
	}

	public DecryptPasswordInfo(String str, byte unused) {
		this(str);
	}
}
