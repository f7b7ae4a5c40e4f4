package com.zalberio.midev.repository;

import com.zalberio.midev.tabledepot.TableDepot;
import com.zalberio.midev.wfs.RepositoryAccessException;
import com.zalberio.midev.wfs.config.WFSConfiguration;
import com.zalberio.midev.wfs.resource.NamedWFSFeatureType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A session on the repository. A resource's path is "/" and its path under the root without
 * ".xml"; its type is its root element's name as mi:LocalName.
 */
public final class Session implements AutoCloseable
{
    /**
     * Types are compared as strings with this fixed prefix, e.g. "mi:NamedTable", whatever prefix
     * the file itself uses.
     */
    private static final String PREFIX = "mi:";

    private static final String NAMED_TABLE = PREFIX + "NamedTable";

    private static final String EXTENSION = ".xml";

    private static final XMLInputFactory XML_INPUT_FACTORY = XMLInputFactory.newFactory();

    private final Path m_root;

    Session(final Path root)
    {
        m_root = root;
    }

    /** The paths of the resources of the type under the path, sorted. */
    public List<String> listResource(String path, String type, boolean recursive)
    {
        final Path folder = resolve(path);
        if (!Files.isDirectory(folder))
        {
            throw new RepositoryAccessException(String.format("Folder %s does not exist in the repository", path), null);
        }

        final List<Path> files;
        // Files.walk includes every level below the folder, while Files.list takes only direct
        // children. The stream is closed to release directory handles.
        try (Stream<Path> found = recursive ? Files.walk(folder) : Files.list(folder))
        {
            // A folder whose name ends in .xml is skipped by isRegularFile.
            files = found.filter(file -> Files.isRegularFile(file) && file.getFileName().toString().endsWith(EXTENSION))
                    .collect(Collectors.toList());
        }
        catch (final IOException e)
        {
            throw new RepositoryAccessException(String.format("Cannot list folder %s of the repository", path), e);
        }

        final List<String> paths = new ArrayList<>();
        for (final Path file : files)
        {
            final String resourcePath = toResourcePath(file);
            // Each file is opened to read its root element, so one unreadable file fails the whole
            // listing. Files outside the namespace have a null type and never match.
            if (type.equals(readType(file, resourcePath)))
            {
                paths.add(resourcePath);
            }
        }
        Collections.sort(paths);
        return paths;
    }

    /**
     * Reads a resource: with no depot, bound to its class with JAXB; with a TableDepot, the table
     * that a mi:NamedTable describes.
     */
    public Object getResource(String path, TableDepot depot)
    {
        // "/wfs/config" reads wfs/config.xml under the root.
        final Path file = resolve(path + EXTENSION);
        if (!Files.isRegularFile(file))
        {
            throw new RepositoryAccessException(String.format("Resource %s does not exist in the repository", path), null);
        }

        try
        {
            // The root element is read only when a depot is given. Without one, a mi:NamedTable
            // goes to JAXB, which binds only the classes in Bindings.
            if (depot != null && NAMED_TABLE.equals(readType(file, path)))
            {
                return depot.load(file);
            }
            final Unmarshaller unmarshaller = Bindings.CONTEXT.createUnmarshaller();
            // Any event, such as an unknown element or a value of the wrong form, makes the file bad.
            unmarshaller.setEventHandler(event -> false);
            return unmarshaller.unmarshal(file.toFile());
        }
        catch (final RepositoryAccessException e)
        {
            // Caught before RuntimeException so that readType's exception passes through
            // unwrapped.
            throw e;
        }
        catch (final JAXBException | RuntimeException e)
        {
            // An event the handler rejects surfaces here as a JAXBException.
            throw new RepositoryAccessException(String.format("Cannot read resource %s", path), e);
        }
    }

    @Override
    public void close()
    {
        // Nothing is held open between calls.
    }

    private Path resolve(final String path)
    {
        // The leading "/" is dropped because Path.resolve of an absolute path ignores the root.
        final String relative = path.startsWith("/") ? path.substring(1) : path;
        return m_root.resolve(relative);
    }

    private String toResourcePath(final Path file)
    {
        final StringBuilder path = new StringBuilder();
        // Iterating a Path gives its name elements, so the result uses "/" on every platform. For
        // example, root/wfs/a.xml gives "/wfs/a".
        for (final Path name : m_root.relativize(file))
        {
            path.append('/').append(name);
        }
        // Only files ending in .xml reach here, so this cuts exactly the extension.
        return path.substring(0, path.length() - EXTENSION.length());
    }

    /** The type of the resource: mi:LocalName of its root element, or null outside the namespace. */
    private static String readType(final Path file, final String path)
    {
        try (InputStream stream = Files.newInputStream(file))
        {
            final XMLStreamReader reader = XML_INPUT_FACTORY.createXMLStreamReader(stream);
            try
            {
                // nextTag skips the prolog, comments and whitespace up to the root start tag; text
                // before it throws XMLStreamException.
                reader.nextTag();
                return Repository.NAMESPACE.equals(reader.getNamespaceURI()) ? PREFIX + reader.getLocalName() : null;
            }
            finally
            {
                // Closing the reader does not close the stream; the try-with-resources does that.
                reader.close();
            }
        }
        catch (final IOException | XMLStreamException e)
        {
            throw new RepositoryAccessException(String.format("Cannot read resource %s", path), e);
        }
    }

    /** The JAXB binding of every resource class read without a depot. */
    private static final class Bindings
    {
        /**
         * Built on first use rather than when Session loads. A failure here surfaces as
         * ExceptionInInitializerError, not as RepositoryAccessException.
         */
        private static final JAXBContext CONTEXT = create();

        private static JAXBContext create()
        {
            try
            {
                // Only these two classes bind; any other root element fails unmarshalling.
                return JAXBContext.newInstance(NamedWFSFeatureType.class, WFSConfiguration.class);
            }
            catch (final JAXBException e)
            {
                throw new IllegalStateException("Cannot bind the repository's resource classes", e);
            }
        }
    }
}
