package com.oblatix.ezvizlog;

public class LogHelper {
}
