/*
 * Declares the one callback a door-video holder receives when talking starts.
 */
package com.oblatix.play.doorvideo.operation;

public interface OperationViewHolder {

    void talkSuccess();
}
