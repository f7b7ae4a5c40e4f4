package com.zalberio.midev.feature;

public final class PrimaryKeyMetadata
{
    public PrimaryKeyMetadata(KeyType keyType, String columnName) { throw new UnsupportedOperationException("not implemented yet"); }

    public KeyType getKeyType() { throw new UnsupportedOperationException("not implemented yet"); }

    /** The key column; null for KeyType.NONE. */
    public String getColumnName() { throw new UnsupportedOperationException("not implemented yet"); }
}
