package com.zalberio.midev.util;

/**
 * Checks of method arguments.
 */
public final class ArgumentValidator
{
    /**
     * Holds only static checks; no instance is made.
     */
    private ArgumentValidator()
    {
    }

    /**
     * @throws IllegalArgumentException when the value is null, naming the argument
     */
    public static void assertNotNullReference(final String name, final Object value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException(String.format("Argument '%s' must not be null", name));
        }
    }
}
