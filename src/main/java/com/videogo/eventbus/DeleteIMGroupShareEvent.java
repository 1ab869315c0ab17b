/*
 * Holds one public message string, which defaults to empty rather than null.
 */
package com.videogo.eventbus;

/**
 * 取消共享
 */
public class DeleteIMGroupShareEvent {
    public String message = "";

    public DeleteIMGroupShareEvent() {
    }

}
