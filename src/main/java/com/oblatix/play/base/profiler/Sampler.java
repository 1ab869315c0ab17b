/*
 * Lifecycle and frame-event calls through which a frame monitor drives a stack sampler.
 */
package com.oblatix.play.base.profiler;

public interface Sampler {

    void startSample();

    void stopSample();

    void reset();

    void logBlock();

    void reportBlock();

}
