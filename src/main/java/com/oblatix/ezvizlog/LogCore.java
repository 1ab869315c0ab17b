package com.oblatix.ezvizlog;

public class LogCore {
}
