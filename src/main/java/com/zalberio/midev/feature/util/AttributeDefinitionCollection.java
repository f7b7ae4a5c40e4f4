package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IAttributeDefinition;

import java.util.Iterator;
import java.util.List;

/**
 * Attribute definitions in order, found by name without regard to case.
 */
public final class AttributeDefinitionCollection implements Iterable<IAttributeDefinition>
{
    public AttributeDefinitionCollection(List<IAttributeDefinition> definitions) { throw new UnsupportedOperationException("not implemented yet"); }

    /** Null when there is no attribute of the name. */
    public IAttributeDefinition get(String name) { throw new UnsupportedOperationException("not implemented yet"); }

    public IAttributeDefinition get(int index) { throw new UnsupportedOperationException("not implemented yet"); }

    /** -1 when there is no attribute of the name. */
    public int indexOf(String name) { throw new UnsupportedOperationException("not implemented yet"); }

    public int size() { throw new UnsupportedOperationException("not implemented yet"); }

    @Override public Iterator<IAttributeDefinition> iterator() { throw new UnsupportedOperationException("not implemented yet"); }
}
