/*
 * Bundles one thumbnail request: a path, an int type, an opaque tag that ThumbCallback methods
 * also carry, and two callbacks.
 */
package com.oblatix.fileupdate.entity;

public class ThumbEntity {
	public String path;
	public int type;
	public ThumbCallback mcallback1;
	public ThumbCallback mcallback2;
	public Object tag = null;
	
	public ThumbEntity(String _path, int _type, Object tag, ThumbCallback callback1, ThumbCallback callback2) {
		this.path = _path;
		this.type = _type;
		this.mcallback1 = callback1;
		this.mcallback2 = callback2;
		this.tag = tag;
	}
}
