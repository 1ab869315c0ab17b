// Stand-in for the Baidu map SDK's search result base (com.baidu.mapapi.search.core.SearchResult):
// a plain error code.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        /**
         * Only two codes exist here; the SDK's enum has many more, such as network errors.
         */
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
