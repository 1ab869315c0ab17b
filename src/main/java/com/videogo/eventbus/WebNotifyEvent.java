/*
 * Wraps one public message string, taken from its only constructor.
 */
package com.videogo.eventbus;

public class WebNotifyEvent {
    public String message;

    public WebNotifyEvent(String message){
        this.message = message;
    }


}
