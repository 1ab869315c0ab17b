/*
 * Pairs a numeric format id with its display pattern string, and can be serialised so it can be
 * stored or passed as a value.
 */
package com.videogo.add.widget.timepiker;

import java.io.Serializable;

public class TimePaternData implements Serializable {

	private static final long serialVersionUID = 7116991989410143242L;
	/**
	 * In TimeFormatPicker's table this value also equals the entry's index, and getPatternString
	 * searches on it.
	 */
	private int patternInt;
	private String patternStr;
	
	public TimePaternData(int patternInt, String patternStr) {
		super();
		this.patternInt = patternInt;
		this.patternStr = patternStr;
	}

	public int getPatternInt() {
		return patternInt;
	}
	public void setPatternInt(int patternInt) {
		this.patternInt = patternInt;
	}
	public String getPatternStr() {
		return patternStr;
	}
	public void setPatternStr(String patternStr) {
		this.patternStr = patternStr;
	}
}
