package com.oblatix.ezvizlog;

public class BaseEvent {
}
