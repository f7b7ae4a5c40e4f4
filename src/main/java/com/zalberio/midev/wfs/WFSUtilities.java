package com.zalberio.midev.wfs;

import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.impl.FeatureCollection;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.ogc.BoundingBox;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.config.WFSNamespaceDefinition;
import com.zalberio.midev.wfs.request.parser.InvalidTypeNameException;

import java.util.Optional;

import javax.xml.namespace.QName;

/**
 * Static utility class for Web Feature Service processing.
 */
public final class WFSUtilities
{

    private WFSUtilities()
    {
        // nothing to do
    }

    /**
     * Given a colon separated name with a prefix of the format (prefix:typename)
     * return the prefix.
     */
    public static String getPrefix(final String from)
    {

        String prefix = null;
        // The first colon splits the name, so "a:b:c" gives "a"; a name with no colon gives null,
        // and a null argument throws NullPointerException.
        final int colonIndex = from.indexOf(':');
        if (colonIndex != -1)
        {
            prefix = from.substring(0, colonIndex);
        }

        return prefix;
    }

    /**
     * Remove the given prefix from the named object.
     *
     * @param value the named object to remove the prefix from.
     * @return The named object with the prefix removed.
     */
    public static String removePrefix(final String value)
    {
        if (value == null)
        {
            return null;
        }

        // The last colon splits the name, unlike getPrefix, so "a:b:c" gives "c"; a value with no
        // colon is returned unchanged.
        final int index = value.lastIndexOf(':');
        if (index != -1)
        {
            return value.substring(index + 1);
        }

        return value;
    }

    /**
     * Get the {@link Envelope}.
     * @param featureCollection the featurecollection
     * @return the {@link Envelope} of the FeatureCollection.
     */
    public static Envelope getEnvelope(final FeatureCollection featureCollection)
    {
        // an empty collection has no envelope
        if (featureCollection.getCount() == 0)
        {
            return null;
        }

        // We can now get the IFeatureCollectionMetadata and build the envelope
        final IFeatureCollectionMetadata featureCollectionMetadata = featureCollection.getMetadata();
        final Optional<Envelope> envelopeOptional = FeatureUtilities.getEnvelope(featureCollectionMetadata);
        // Null is returned both for an empty collection and when the metadata yields no envelope.
        return envelopeOptional.orElse(null);
    }

    /**
     * Gets the feature type.
     *
     * @param typeName the name of the feature type.
     * @param configuration the IWFSConfiguration.
     * @param resourceProvider the IWFSFeatureTypeExtendedProvider.
     * @return the IWFSFeatureTypeExtended of the feature type.
     */
    public static IWFSFeatureTypeExtended getFeatureType(final QName typeName,
            final IWFSConfiguration configuration,
            final IWFSFeatureTypeExtendedProvider resourceProvider)
    {
        // The type name is resolved through its namespace URI, not its prefix, so a QName whose
        // URI is not configured is rejected even if its local part exists.
        final Optional<WFSNamespaceDefinition> namespaceOpt = configuration.getNamespaceByUri(typeName.getNamespaceURI());
        if (!namespaceOpt.isPresent())
        {
            throw new InvalidTypeNameException(typeName);
        }

        // The lookup uses the local part together with the configured namespace identifier, not
        // the URI itself.
        final Optional<IWFSFeatureTypeExtended> featureTypeOpt = resourceProvider.getFeatureType(typeName.getLocalPart(),
            namespaceOpt.get().getIdentifier());

        if (!featureTypeOpt.isPresent())
        {
            throw new InvalidTypeNameException(typeName);
        }

        return featureTypeOpt.get();
    }

    /**
     * Creates an Envelope.
     *
     * @param boundingBox The bounding box.
     * @param spatialInfo The spatial info.
     * @return An {@link Envelope} constructed from the given bounding box.
     */
    public static Envelope createBounds(final BoundingBox boundingBox, final SpatialInfo spatialInfo)
    {
        // Equal coordinates are rejected too, so an envelope built here always has a width and a
        // height greater than zero.
        if (boundingBox.getLLX() >= boundingBox.getURX())
        {
            throw new WfsConfigurationException(String.format("Invalid bounding box '%s' lower left x coordinate must be less than upper right x coordinate", boundingBox));
        }

        if (boundingBox.getLLY() >= boundingBox.getURY())
        {
            throw new WfsConfigurationException(String.format("Invalid bounding box '%s' lower left y coordinate must be less than upper right y coordinate", boundingBox));
        }

        // Arguments are in lower-left x, lower-left y, upper-right x, upper-right y order.
        return new Envelope(boundingBox.getLLX(), boundingBox.getLLY(), boundingBox.getURX(), boundingBox.getURY(), spatialInfo);
    }
}
