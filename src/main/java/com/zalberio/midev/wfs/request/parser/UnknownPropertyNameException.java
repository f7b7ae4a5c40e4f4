package com.zalberio.midev.wfs.request.parser;

/**
 * Thrown when a PropertyName specified in a WFS request could refer to more than one type name.
 *
 */
public class UnknownPropertyNameException extends WfsParseException {
    /**
     * The message says the name belongs to more than one type name, matching the class comment
     * rather than its name.
     */
    public UnknownPropertyNameException(String propertyName) {
        super("Specified property name - '" + propertyName + "' - belongs to more than one type name.");
    }
}
