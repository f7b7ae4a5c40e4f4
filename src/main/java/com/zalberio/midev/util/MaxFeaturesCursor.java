package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;

import java.util.NoSuchElementException;

/**
 * Yields at most a maximum number of the wrapped cursor's features; a negative or null maximum
 * means no limit. Closing it closes the wrapped cursor.
 */
public final class MaxFeaturesCursor implements ICursor
{
    private final ICursor m_cursor;
    private final Long m_maxFeatures;
    private long m_count;
    private boolean m_onFeature;

    public MaxFeaturesCursor(final ICursor cursor, final Long maxFeatures)
    {
        m_cursor = cursor;
        // A negative maximum becomes null, so only null means no limit from here on; a maximum of
        // 0 yields nothing.
        m_maxFeatures = maxFeatures != null && maxFeatures >= 0 ? maxFeatures : null;
    }

    @Override
    public IFeatureMetadata getMetadata()
    {
        return m_cursor.getMetadata();
    }

    @Override
    public boolean next()
    {
        // Once the maximum is reached the wrapped cursor's next is not called, so it is not
        // advanced past the last feature yielded.
        m_onFeature = (m_maxFeatures == null || m_count < m_maxFeatures) && m_cursor.next();
        if (m_onFeature)
        {
            m_count++;
        }
        return m_onFeature;
    }

    /** @throws NoSuchElementException when the cursor is not on a feature */
    @Override
    public IFeature getCurrent()
    {
        if (!m_onFeature)
        {
            throw new NoSuchElementException("The cursor is not on a feature");
        }
        return m_cursor.getCurrent();
    }

    @Override
    public void close()
    {
        m_cursor.close();
    }
}
