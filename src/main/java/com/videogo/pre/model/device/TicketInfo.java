/*
 * Mutable holder of one playback ticket string; it is null until it is set or parsed.
 */
package com.videogo.pre.model.device;

/**
 * Playback ticket of a camera: the token the stream server asks for.
 */
public class TicketInfo {

    private String ticket;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
