package com.zalberio.midev.wfs.featuretype;

/**
 * A column of a feature type: the table's column name, an optional alias it is served under, and
 * whether it is always selected.
 */
public class WFSColumnDefinition
{
    public String getName() { throw new UnsupportedOperationException("not implemented yet"); }
    public void setName(String name) { throw new UnsupportedOperationException("not implemented yet"); }
    public String getAlias() { throw new UnsupportedOperationException("not implemented yet"); }
    public boolean getMandatory() { throw new UnsupportedOperationException("not implemented yet"); }
}
