/*
 * Maps a WFS request version to the GetFeatureById stored query identifier, and checks whether a
 * given identifier is accepted for a version. It also lists the qualified names of feature types
 * whose table metadata reports a primary key. The version methods share two identifier constants;
 * the listing method walks the provider's feature types on its own.
 */
package com.zalberio.midev.wfs.v2_0.utils;

import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.WFSNamespaceDefinition;
import com.zalberio.midev.wfs.request.WFSRequest;
import com.zalberio.midev.wfs.v2_0.exception.InvalidParameterValueException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

public final class StoredQueryUtilities
{
	private static final Logger LOG = LoggerFactory.getLogger(StoredQueryUtilities.class);
	
	private static final String GET_FEATURE_BY_ID_20 = "urn:ogc:def:query:OGC-WFS::GetFeatureById";
	private static final String GET_FEATURE_BY_ID_202 = "http://www.opengis.net/def/query/OGC-WFS/0/GetFeatureById";
	
	public static String getStoredQueryId(WFSRequest wfsRequest)
	{
		final WFSVersion wfsVersion = wfsRequest.getVersion();	
		switch (wfsVersion)
		{
			case VERSION_2_0_0:
				return GET_FEATURE_BY_ID_20;
			case VERSION_2_0_2:
				return GET_FEATURE_BY_ID_202;
			default:
				// Any version other than 2.0.0 or 2.0.2 is reported as an invalid value of the
				// VERSION parameter.
				throw new InvalidParameterValueException("VERSION", wfsVersion.getValue());
		}
	}
	
	public static boolean isDefaultStoredQueryIdValid(WFSVersion version, String storedQueryId)
	{
		switch (version)
		{
			case VERSION_2_0_0:
				return  storedQueryId.equals(GET_FEATURE_BY_ID_20);
			case VERSION_2_0_2:
				// Version 2.0.2 accepts both the 2.0.0 URN form and its own form, while 2.0.0
				// accepts only the URN.
				return  storedQueryId.equals(GET_FEATURE_BY_ID_20) || storedQueryId.equals(GET_FEATURE_BY_ID_202);
			default:
				// For any other version, every identifier is rejected.
				return false;
		}
	}
	
	public static List<QName> getFeatureTypeListById(IWFSFeatureTypeExtendedProvider resourceProvider)
	{
		// Names are added in the provider's iteration order.
		List<QName> returnTypes = new ArrayList<QName>();
		Iterable<? extends IWFSFeatureTypeExtended> wfsFeatureTypeList = resourceProvider.getFeatureTypes();
		for(Iterator<? extends IWFSFeatureTypeExtended> iter = wfsFeatureTypeList.iterator(); iter.hasNext();)
		{
			IWFSFeatureTypeExtended wfsFeatureType = iter.next();
			try
			{
				PrimaryKeyMetadata pkm = wfsFeatureType.getTable().getMetadata().getPrimaryKeyMetadata();
				// Types without primary key metadata, or with key type NONE, are left out.
				if(pkm != null && !KeyType.NONE.equals(pkm.getKeyType()))
				{
					final WFSNamespaceDefinition namespace = wfsFeatureType.getNamespace();
					returnTypes.add(new QName(namespace.getUri(), wfsFeatureType.getName(), namespace.getPrefix()));
				}
			}
			catch (Exception e)
			{
				// A failure on one type is logged and that type skipped, so the remaining types
				// are still listed.
				LOG.error("Unable to determine status of FeatureType { " + wfsFeatureType.getNamespace().getPrefix() + ":" + wfsFeatureType.getName() + " } for ListStoredQueries response",e);
			}
		}
		return returnTypes;
	}
}
