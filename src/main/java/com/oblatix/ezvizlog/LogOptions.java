package com.oblatix.ezvizlog;

public class LogOptions {
}
