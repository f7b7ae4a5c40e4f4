/*
 * Direction of an order-by key; InMemoryTable negates comparisons for DESCENDING.
 */
package com.zalberio.midev.util;

public enum OrderByDirection
{
    ASCENDING, DESCENDING
}
