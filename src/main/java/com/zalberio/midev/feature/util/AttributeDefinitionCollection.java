package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IAttributeDefinition;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Attribute definitions in order, found by name without regard to case. Of two definitions whose
 * names differ only in case, the first is found.
 */
public final class AttributeDefinitionCollection implements Iterable<IAttributeDefinition>
{
    private final List<IAttributeDefinition> m_definitions;
    private final Map<String, Integer> m_indexes = new HashMap<>();

    public AttributeDefinitionCollection(final List<IAttributeDefinition> definitions)
    {
        // The copy is unmodifiable, and a null definition throws NullPointerException here.
        m_definitions = List.copyOf(definitions);
        for (int i = 0; i < m_definitions.size(); i++)
        {
            // Locale.ROOT keeps upper-casing the same whatever the default locale is. putIfAbsent
            // keeps the first name, so with "id" then "ID", indexOf("Id") is 0.
            m_indexes.putIfAbsent(m_definitions.get(i).getName().toUpperCase(Locale.ROOT), i);
        }
    }

    /** Null when there is no attribute of the name. */
    public IAttributeDefinition get(final String name)
    {
        final int index = indexOf(name);
        return index < 0 ? null : m_definitions.get(index);
    }

    public IAttributeDefinition get(final int index)
    {
        // Throws IndexOutOfBoundsException outside 0 to size() - 1.
        return m_definitions.get(index);
    }

    /** -1 when there is no attribute of the name. */
    public int indexOf(final String name)
    {
        // A null name gives -1 instead of throwing.
        final Integer index = name == null ? null : m_indexes.get(name.toUpperCase(Locale.ROOT));
        return index == null ? -1 : index;
    }

    public int size()
    {
        return m_definitions.size();
    }

    @Override
    public Iterator<IAttributeDefinition> iterator()
    {
        return m_definitions.iterator();
    }
}
