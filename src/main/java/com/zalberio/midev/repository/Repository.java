package com.zalberio.midev.repository;

import com.zalberio.midev.wfs.RepositoryAccessException;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The repository: a folder of XML resources. Its root is set once by the start.
 */
public final class Repository
{
    /** The namespace of every resource's root element, written with the prefix mi. */
    public static final String NAMESPACE = "http://www.zalberio.com/midev/repository";

    /**
     * Volatile so that a root set at start is seen by the threads that call login later.
     */
    private static volatile Path s_root;

    private Repository() { }

    public static void setRoot(Path root)
    {
        // Kept absolute and normalized, because sessions resolve and relativize resource paths
        // against it.
        s_root = root.toAbsolutePath().normalize();
    }

    /** Opens a session on the root. */
    public static Session login()
    {
        final Path root = s_root;
        // Checked on every login, so a root that was never set or is no longer a folder fails
        // here.
        if (root == null)
        {
            throw new RepositoryAccessException("The repository root is not set", null);
        }
        if (!Files.isDirectory(root))
        {
            throw new RepositoryAccessException(String.format("The repository root %s is not a folder", root), null);
        }
        return new Session(root);
    }
}
