package com.videogo.add.device;

/**
 * Empty class with no members; nothing in the other shown files uses it.
 */
public class RequestCode {}
