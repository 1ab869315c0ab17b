package com.oblatix.util;

public class ShortcutUtils {
}
