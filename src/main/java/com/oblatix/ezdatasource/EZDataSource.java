/*
 * Static flags read from many threads; volatile makes a change on one thread visible to the
 * others, and the private constructor stops anyone from creating an instance.
 */
package com.oblatix.ezdatasource;

/**
 * Global switches of the data-source layer.
 */
public class EZDataSource {

    /**
     * When true, BaseDao and the Dao classes write their debug lines through {@link com.oblatix.ezdatasource.utils.Logger}.
     */
    public static volatile boolean loggable = true;

    /**
     * When true, each Dao keeps every row of its model in memory and answers queries from there.
     */
    public static volatile boolean memoryCache = false;

    private EZDataSource() {
    }
}
