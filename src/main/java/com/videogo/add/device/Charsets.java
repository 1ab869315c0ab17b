/*
 * Declares an empty class with no members or behaviour.
 */
package com.videogo.add.device;

public class Charsets {}
