/*
 * Takes and returns the same result type, so several transforms can run one after another.
 */
package com.oblatix.ezdatasource.transform;

/**
 * Post-processing step applied to the result of a data request.
 */
public interface Transform<Result> {

    Result transform(Result result);
}
