package com.oblatix.ezvizlog;

public class LogType {
}
