/*
 * A key whose text is returned by toString. Since equals is not overridden, two keys with the same
 * text are not equal.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IKey;

/**
 * A key given by its text.
 */
public final class Key implements IKey
{
    private final String m_text;

    public Key(final String text)
    {
        m_text = text;
    }

    @Override
    public String toString()
    {
        return m_text;
    }
}
