/*
 * A table of features that gives its metadata and opens a cursor per search.
 */
package com.zalberio.midev.data;

import com.zalberio.midev.language.misql.MISqlSearch;

/**
 * A table of features.
 */
public interface ITable
{
    ITableMetadata getMetadata();

    ICursor search(MISqlSearch search);
}
