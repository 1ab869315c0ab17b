package com.oblatix.ezvizlog;

public class CommonEvent {
}
