/*
 * Says whether a request wants the features themselves or only a hit count.
 */
package com.zalberio.midev.wfs.request;

public enum ResultType
{

    HITS,
    RESULTS
}
