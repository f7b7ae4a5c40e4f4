package com.zalberio.midev.wfs;

import com.zalberio.midev.data.ITable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implementation of {@link IWFSFeatureTypeExtendedProvider} that caches the results of
 * {@link #getFeatureType(String)} and {@link #getTable(String)}.
 */
public final class CachedWFSFeatureTypeProvider implements IWFSFeatureTypeExtendedProvider {

    /**
     * Wrapped provider that does the real lookups; getTables and getFeatureTypes go to it every
     * time.
     */
    private final IWFSFeatureTypeExtendedProvider m_resourceProvider;

    private final Map<String, ITable> m_cachedTables = new HashMap<>();
    /**
     * Keyed by name plus optional namespace identifier, so the one-argument and two-argument
     * lookups cache separately. Concurrent, because the first read of getFeatureType takes no lock.
     */
    private final Map<FeatureTypeKey, IWFSFeatureTypeExtended> m_cachedFeatureTypes = new ConcurrentHashMap<>();

    public CachedWFSFeatureTypeProvider(final IWFSFeatureTypeExtendedProvider resourceProvider) {
        m_resourceProvider = resourceProvider;
    }

    @Override
    public List<ITable> getTables(final List<String> resourceNames) {
        return m_resourceProvider.getTables(resourceNames);
    }

    /**
     * Cached version of {@link #getTable(String)}. <br>
     * This method is synchronized.
     */
    @Override
    public ITable getTable(final String resourceName) {
        synchronized (this) {
            // computeIfAbsent keeps no entry when the provider returns null, so a missing table is
            // looked up again on every call.
            return m_cachedTables.computeIfAbsent(resourceName, m_resourceProvider::getTable);
        }
    }

    @Override
    public List<IWFSFeatureTypeExtended> getFeatureTypes() {
        return m_resourceProvider.getFeatureTypes();
    }

    /**
     * Cached version of {@link #getFeatureType(String)}.
     */
    @Override
    public Optional<IWFSFeatureTypeExtended> getFeatureType(final String name) {
        return getFeatureType(new FeatureTypeKey(name));
    }

    /**
     * Cached version of {@link #getFeatureType(String, String)}.
     */
    @Override
    public Optional<IWFSFeatureTypeExtended> getFeatureType(final String name, final String namespaceIdentifier) {
        return getFeatureType(new FeatureTypeKey(name, namespaceIdentifier));
    }


    /**
     * The first read takes no lock; a miss is looked up and stored under the lock.
     */
    private Optional<IWFSFeatureTypeExtended> getFeatureType(final FeatureTypeKey key) {
        //try without lock
        IWFSFeatureTypeExtended featureType = m_cachedFeatureTypes.get(key);
        if (featureType != null) {
            return Optional.of(featureType);
        }

        //retry with lock
        synchronized (this) {
            // Checked again under the lock because another thread may have stored the key after
            // the unlocked read.
            featureType = m_cachedFeatureTypes.get(key);
            if (featureType != null) {
                return Optional.of(featureType);
            }

            final Optional<IWFSFeatureTypeExtended> featureTypeOpt;
            // A null identifier means the key came from the one-argument lookup, so the matching
            // provider method is called.
            if (key.m_identifier == null) {
                featureTypeOpt = m_resourceProvider.getFeatureType(key.m_name);
            } else {
                featureTypeOpt = m_resourceProvider.getFeatureType(key.m_name, key.m_identifier);
            }

            // Only found feature types are cached; an empty result is asked for again next time.
            featureTypeOpt.ifPresent(v -> m_cachedFeatureTypes.put(key, v));

            return featureTypeOpt;
        }
    }

    private static final class FeatureTypeKey {
        private final String m_name;
        private final String m_identifier;

        FeatureTypeKey(final String name) {
            this(name, null);
        }

        FeatureTypeKey(final String name, final String identifier) {
            m_name = name;
            m_identifier = identifier;
        }


        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final FeatureTypeKey that = (FeatureTypeKey) o;
            // m_name is dereferenced, so a key with a null name throws here; a null identifier is
            // allowed.
            return m_name.equals(that.m_name) && Objects.equals(m_identifier, that.m_identifier);
        }

        @Override
        public int hashCode() {
            return Objects.hash(m_name, m_identifier);
        }
    }

}
