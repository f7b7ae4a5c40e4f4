package com.zalberio.midev.repository;

import java.nio.file.Path;

/**
 * The repository: a folder of XML resources. Its root is set once by the start.
 */
public final class Repository
{
    private Repository() { }

    public static void setRoot(Path root) { throw new UnsupportedOperationException("not implemented yet"); }

    /** Opens a session on the root. */
    public static Session login() { throw new UnsupportedOperationException("not implemented yet"); }
}
