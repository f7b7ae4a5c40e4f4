/*
 * Builds a WFS 2.0 GetCapabilities XML document and returns it as the bytes of a WFSResponse. The
 * accept method lets through only GetCapabilities requests for version 2.0.0 or 2.0.2. The process
 * method then fills one WFSCapabilitiesType from private builders, for the service provider,
 * service identification, operations metadata, feature type list and filter capabilities, and
 * marshals it with JAXB. Each builder creates new JAXB objects on every call and reads only the
 * two final fields, the configuration and the feature type provider. The request version also
 * decides whether default CRS values are written as URNs or as HTTP URIs.
 */
package com.zalberio.midev.wfs.v2_0.processor;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.ogc.BoundingBox;
import com.zalberio.midev.ogc.util.OGCUtilities;
import com.zalberio.midev.service.wfs.configuration.ContactInformation;
import com.zalberio.midev.table.TableUtilities;
import com.zalberio.midev.util.Code;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSUtilities;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.config.WFSNamespaceDefinition;
import com.zalberio.midev.wfs.processor.IWfsRequestProcessor;
import com.zalberio.midev.wfs.request.OutputFormat;
import com.zalberio.midev.wfs.request.ResultType;
import com.zalberio.midev.wfs.request.WFSRequest;
import com.zalberio.midev.wfs.request.WFSRequestType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.JAXB;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import net.opengis.filter.v_2_0.ComparisonOperatorType;
import net.opengis.filter.v_2_0.ComparisonOperatorsType;
import net.opengis.filter.v_2_0.ConformanceType;
import net.opengis.filter.v_2_0.FilterCapabilities;
import net.opengis.filter.v_2_0.GeometryOperandsType;
import net.opengis.filter.v_2_0.IdCapabilitiesType;
import net.opengis.filter.v_2_0.LogicalOperators;
import net.opengis.filter.v_2_0.ResourceIdentifierType;
import net.opengis.filter.v_2_0.ScalarCapabilitiesType;
import net.opengis.filter.v_2_0.SpatialCapabilitiesType;
import net.opengis.filter.v_2_0.SpatialOperatorType;
import net.opengis.filter.v_2_0.SpatialOperatorsType;
import net.opengis.ows.v_1_1_0.AddressType;
import net.opengis.ows.v_1_1_0.AllowedValues;
import net.opengis.ows.v_1_1_0.CodeType;
import net.opengis.ows.v_1_1_0.ContactType;
import net.opengis.ows.v_1_1_0.DCP;
import net.opengis.ows.v_1_1_0.DomainType;
import net.opengis.ows.v_1_1_0.HTTP;
import net.opengis.ows.v_1_1_0.KeywordsType;
import net.opengis.ows.v_1_1_0.LanguageStringType;
import net.opengis.ows.v_1_1_0.NoValues;
import net.opengis.ows.v_1_1_0.ObjectFactory;
import net.opengis.ows.v_1_1_0.Operation;
import net.opengis.ows.v_1_1_0.OperationsMetadata;
import net.opengis.ows.v_1_1_0.RequestMethodType;
import net.opengis.ows.v_1_1_0.ResponsiblePartySubsetType;
import net.opengis.ows.v_1_1_0.ServiceIdentification;
import net.opengis.ows.v_1_1_0.ServiceProvider;
import net.opengis.ows.v_1_1_0.TelephoneType;
import net.opengis.ows.v_1_1_0.ValueType;
import net.opengis.ows.v_1_1_0.WGS84BoundingBoxType;
import net.opengis.wfs.v_2_0.Abstract;
import net.opengis.wfs.v_2_0.FeatureTypeListType;
import net.opengis.wfs.v_2_0.FeatureTypeType;
import net.opengis.wfs.v_2_0.Title;
import net.opengis.wfs.v_2_0.WFSCapabilitiesType;

import org.apache.commons.lang3.StringUtils;

/**
 * Processes a WFS GetCapabilities request.
 */
public class GetCapabilitiesProcessor implements IWfsRequestProcessor {


	/**
	 * Supplies the contact details, title, abstract, fees, keywords, count limit and online
	 * resource URL that are copied into the document.
	 */
	private final IWFSConfiguration m_configuration;
	/**
	 * Supplies the feature types to list and, by resource URL, the tables whose metadata gives
	 * each type's CRS and extent.
	 */
	private final IWFSFeatureTypeExtendedProvider m_resourceProvider;

	/**
	 * Stores both collaborators as given, with no null check; the configuration and provider are
	 * dereferenced on every process call.
	 */
	public GetCapabilitiesProcessor(final IWFSConfiguration configuration, final IWFSFeatureTypeExtendedProvider resourceProvider) {
		m_configuration = configuration;
		m_resourceProvider = resourceProvider;
	}

	/**
	 * Matches on both the request type and the version, so a GetCapabilities request for any other
	 * version is left to other processors.
	 */
	@Override
	public boolean accept(final WFSRequest wfsRequest) {
		final WFSVersion version = wfsRequest.getVersion();
		return WFSRequestType.GetCapabilities == wfsRequest.getType() && (WFSVersion.VERSION_2_0_0.equals(version) || WFSVersion.VERSION_2_0_2.equals(version));
	}

	/**
	 * Builds the capabilities in memory and returns the whole document as one byte array; the
	 * response body is not streamed.
	 */
	@Override
	public WFSResponse process(final WFSRequest wfsRequest) {
		// The try-with-resources must handle the IOException that ByteArrayOutputStream.close
		// declares, and that exception is rethrown unchecked below.
		try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {

			final WFSCapabilitiesType wfsCapabilitiesType = new WFSCapabilitiesType();

			wfsCapabilitiesType.setServiceProvider(getServiceProvider());

			wfsCapabilitiesType.setServiceIdentification(getServiceIdentification());

			wfsCapabilitiesType.setOperationsMetadata(getOperationsMetadata());

			// The document echoes the negotiated request version, 2.0.0 or 2.0.2, and not the full
			// list of supported versions.
			wfsCapabilitiesType.setVersion(wfsRequest.getVersion().getValue());

			// Only a 2.0.0 request uses URN CRS names. A 2.0.2 request gets the HTTP URI form
			// built in getFeatureTypeList.
			final boolean useUrnCRS = WFSVersion.VERSION_2_0_0.equals(wfsRequest.getVersion());
			wfsCapabilitiesType.setFeatureTypeList(getFeatureTypeList(useUrnCRS));

			wfsCapabilitiesType.setFilterCapabilities(getFilterCapabilities());

			// Wrapping the object in a JAXBElement gives the marshalled root element the name
			// WFS_Capabilities in the WFS 2.0 namespace.
			final JAXBElement<WFSCapabilitiesType> response = new JAXBElement<>(new QName("http://www.opengis.net/wfs/2.0", "WFS_Capabilities"), WFSCapabilitiesType.class, wfsCapabilitiesType);

			// JAXB.marshal writes into the in-memory stream, so the byte array read just after it
			// holds the complete document.
			JAXB.marshal(response, stream);

			final WFSResponse wfsResponse = new WFSResponse();
			wfsResponse.setResponse(stream.toByteArray());
			return wfsResponse;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Fills the ServiceProvider from the optional contact information; a null ContactInformation
	 * still yields a provider name and an empty service contact.
	 */
	private ServiceProvider getServiceProvider() {
		final ContactInformation contactInformation = m_configuration.getContactInformation();

		final ServiceProvider serviceProvider = new ServiceProvider();

		// The organization of the primary contact becomes the provider name only when it is
		// non-blank. A null contact, a null primary person or a blank organization falls back to
		// the fixed default name.
		if (contactInformation != null && contactInformation.getContactPersonPrimary() != null && !StringUtils.isBlank(contactInformation.getContactPersonPrimary().getContactOrganization())) {
			serviceProvider.setProviderName(contactInformation.getContactPersonPrimary().getContactOrganization());
		} else {
			serviceProvider.setProviderName("Web Feature Service Provider");
		}

		// The responsible party is attached before the null check, so a ServiceContact element is
		// present even when no contact information is configured.
		final ResponsiblePartySubsetType responsibleParty = new ResponsiblePartySubsetType();
		serviceProvider.setServiceContact(responsibleParty);

		final ContactType contactType = new ContactType();

		if (contactInformation != null) {
			final AddressType addressType = new AddressType();
			// The email, voice and fax values are each added as the single entry of their list, as
			// they come from the configuration.
			addressType.getElectronicMailAddress().add(contactInformation.getContactElectronicMailAddress());
			// Postal address fields are copied only when a contact address object exists.
			// Otherwise the address holds just the email entry.
			if (contactInformation.getContactAddress() != null) {
				addressType.setDeliveryPoint(Collections.singletonList(contactInformation.getContactAddress().getAddress()));
				addressType.setCity(contactInformation.getContactAddress().getCity());
				addressType.setAdministrativeArea(contactInformation.getContactAddress().getStateOrProvince());
				addressType.setCountry(contactInformation.getContactAddress().getCountry());
				addressType.setPostalCode(contactInformation.getContactAddress().getPostCode());
			}
			final TelephoneType telephoneType = new TelephoneType();
			telephoneType.getVoice().add(contactInformation.getContactVoiceTelephone());
			telephoneType.getFacsimile().add(contactInformation.getContactFacsimileTelephone());

			contactType.setAddress(addressType);
			contactType.setPhone(telephoneType);

			serviceProvider.setServiceContact(responsibleParty);
			responsibleParty.setContactInfo(contactType);
			responsibleParty.setPositionName(contactInformation.getContactPosition());
			// The individual name is taken only from a non-null primary contact person. The
			// position name is set from the contact information directly.
			if (contactInformation.getContactPersonPrimary() != null) {
				responsibleParty.setIndividualName(contactInformation.getContactPersonPrimary().getContactPerson());
			}
		}
		return serviceProvider;
	}

	/**
	 * Describes the service as type WFS, listing every supported version together with the
	 * configured title, abstract, fees, access constraints and keywords.
	 */
	private ServiceIdentification getServiceIdentification() {
		final ServiceIdentification serviceIdentification = new ServiceIdentification();

		final CodeType codeType = new CodeType();
		codeType.setValue("WFS");
		serviceIdentification.setServiceType(codeType);

		// Adds one ServiceTypeVersion entry per supported version, in the order of
		// WFSVersion.SUPPORTED_VERSIONS.
		for (final WFSVersion version : WFSVersion.SUPPORTED_VERSIONS) {
			serviceIdentification.getServiceTypeVersion().add(version.getValue());
		}

		final LanguageStringType title = new LanguageStringType();
		title.setValue(m_configuration.getTitle());
		// Title and abstract each become a one-element list holding the configured value.
		serviceIdentification.setTitle(Collections.singletonList(title));

		final LanguageStringType serviceAbstract= new LanguageStringType();
		serviceAbstract.setValue(m_configuration.getAbstract());
		serviceIdentification.setAbstract(Collections.singletonList(serviceAbstract));

		serviceIdentification.setFees(m_configuration.getFees());
		serviceIdentification.getAccessConstraints().add(m_configuration.getAccessConstraints());
		// The Keywords block is added only for a non-empty keyword list, so an empty list produces
		// no Keywords element at all.
		if (m_configuration.getKeywordList().size() > 0) {
			final KeywordsType keywordsType = new KeywordsType();
			final List<LanguageStringType> keywords = keywordsType.getKeyword();
			for (final String keywordString : m_configuration.getKeywordList()) {
				keywords.add(new LanguageStringType().withValue(keywordString));
			}
			serviceIdentification.getKeywords().add(keywordsType);
		}
		return serviceIdentification;
	}

	/**
	 * Lists six operations, a global version parameter, a fixed set of conformance constraints, an
	 * optional CountDefault and the QueryExpressions constraint.
	 */
	private OperationsMetadata getOperationsMetadata() {
		final OperationsMetadata operationsMetadata = new OperationsMetadata();

		// The allowed version values come from the same supported list as ServiceTypeVersion, so
		// the two stay in step.
		final AllowedValues allowedValues = new AllowedValues();
		for (final WFSVersion version : WFSVersion.SUPPORTED_VERSIONS) {
			allowedValues.getValueOrRange().add(new ValueType().withValue(version.getValue()));
		}
		final DomainType acceptVersions = new DomainType().withAllowedValues(allowedValues);

		// Create separate instance of DomainType
		final DomainType versions = (DomainType) acceptVersions.clone();

		operationsMetadata.getOperation().add(getGetCapabilitiesOperation(acceptVersions));
		operationsMetadata.getOperation().add(getDescribeFeatureTypeOperation());
		operationsMetadata.getOperation().add(getGetFeatureOperation());
		operationsMetadata.getOperation().add(getGetPropertyValueOperation());
		// ListStoredQueries and DescribeStoredQueries are listed with endpoints only and no
		// operation-specific parameters.
		operationsMetadata.getOperation().add(createOperation("ListStoredQueries"));
		operationsMetadata.getOperation().add(createOperation("DescribeStoredQueries"));

		operationsMetadata.getParameter().add(versions.withName("version"));

		operationsMetadata.getConstraint().add(createConstraint("ImplementsBasicWFS", "TRUE"));
		operationsMetadata.getConstraint().add(createConstraint("ImplementsTransactionalWFS", "FALSE"));
		operationsMetadata.getConstraint().add(createConstraint("ImplementsLockingWFS", "FALSE"));
		operationsMetadata.getConstraint().add(createConstraint("KVPEncoding", "TRUE"));
		operationsMetadata.getConstraint().add(createConstraint("XMLEncoding", "TRUE"));
		operationsMetadata.getConstraint().add(createConstraint("SOAPEncoding", "FALSE"));
		operationsMetadata.getConstraint().add(createConstraint("ImplementsInheritance", "FALSE"));
		operationsMetadata.getConstraint().add(createConstraint("ImplementsRemoteResolve", "FALSE"));
		operationsMetadata.getConstraint().add(createConstraint("ImplementsResultPaging", "TRUE"));
		operationsMetadata.getConstraint().add(createConstraint("ImplementsStandardJoins", "FALSE"));
		operationsMetadata.getConstraint().add(createConstraint("ImplementsSpatialJoins", "FALSE"));
		operationsMetadata.getConstraint().add(createConstraint("ImplementsTemporalJoins", "FALSE"));
		operationsMetadata.getConstraint().add(createConstraint("ImplementsFeatureVersioning", "FALSE"));
		operationsMetadata.getConstraint().add(createConstraint("ManageStoredQueries", "FALSE"));

		// A configured maximum becomes the CountDefault constraint. For example, 1000 gives a
		// default value of "1000", while null or -1 adds no CountDefault constraint.
		final Long countDefault = m_configuration.getMaximumFeatures();
		if (countDefault != null && countDefault != -1) {
			operationsMetadata.getConstraint().add(createConstraint("CountDefault", Long.toString(countDefault)));
		}

		// wfs:Query is the only query expression advertised.
		final AllowedValues queryExpressions = new AllowedValues();
		queryExpressions.getValueOrRange().add(new ValueType().withValue("wfs:Query"));
		operationsMetadata.getConstraint().add(new DomainType().withName("QueryExpressions").withAllowedValues(queryExpressions));
		return operationsMetadata;
	}

	/**
	 * Builds a named constraint that carries NoValues and a single default value. For example,
	 * ("KVPEncoding", "TRUE") yields KVPEncoding with default TRUE.
	 */
	private DomainType createConstraint(final String name, final String value) {
		return new DomainType().withName(name).withNoValues(new NoValues())
				.withDefaultValue(new ValueType().withValue(value));
	}

	/**
	 * Receives the shared version domain from getOperationsMetadata and gives it the name
	 * AcceptVersions, then allows only text/xml as the AcceptFormats value.
	 */
	private Operation getGetCapabilitiesOperation(final DomainType acceptVersions) {
		final Operation operation = createOperation("GetCapabilities");

		operation.getParameter().add(acceptVersions.withName("AcceptVersions"));

		final AllowedValues allowedValues = new AllowedValues();
		allowedValues.getValueOrRange().add(new ValueType().withValue("text/xml"));
		operation.getParameter().add(new DomainType().withName("AcceptFormats").withAllowedValues(allowedValues));
		return operation;

	}

	/**
	 * DescribeFeatureType advertises three GML media types plus the XMLSCHEMA name.
	 */
	private Operation getDescribeFeatureTypeOperation() {
		final Operation operation = createOperation("DescribeFeatureType");
		final DomainType outputFormat = new DomainType();
		outputFormat.setName("OutputFormat");
		final AllowedValues allowedValues = new AllowedValues();
		// Media types are always rendered for version 2.0.2, whatever version the request named.
		allowedValues.getValueOrRange().add(new ValueType().withValue(OutputFormat.GML3_2.toMediaType(WFSVersion.VERSION_2_0_2).toString()));
		allowedValues.getValueOrRange().add(new ValueType().withValue(OutputFormat.GML3_1.toMediaType(WFSVersion.VERSION_2_0_2).toString()));
		allowedValues.getValueOrRange().add(new ValueType().withValue(OutputFormat.GML2.toMediaType(WFSVersion.VERSION_2_0_2).toString()));
		// XMLSCHEMA is given by its enum constant name, not converted to a media type like the GML
		// formats above.
		allowedValues.getValueOrRange().add(new ValueType().withValue(OutputFormat.XMLSCHEMA.name()));
		outputFormat.withAllowedValues(allowedValues);

		operation.getParameter().add(outputFormat);
		return operation;
	}

	/**
	 * Each parameter domain is added to the operation before it is filled in. This works because
	 * the operation keeps the same object that is filled afterwards.
	 */
	private Operation getGetFeatureOperation() {
		final Operation operation = createOperation("GetFeature");
		final DomainType outputFormat = new DomainType();
		operation.getParameter().add(outputFormat);
		outputFormat.setName("OutputFormat");
		final AllowedValues outputFormatValues = new AllowedValues();
		outputFormat.setAllowedValues(outputFormatValues);
		// GetFeature offers the three GML output formats but not XMLSCHEMA.
		outputFormatValues.getValueOrRange().add(new ValueType().withValue(OutputFormat.GML3_2.toMediaType(WFSVersion.VERSION_2_0_2).toString()));
		outputFormatValues.getValueOrRange().add(new ValueType().withValue(OutputFormat.GML3_1.toMediaType(WFSVersion.VERSION_2_0_2).toString()));
		outputFormatValues.getValueOrRange().add(new ValueType().withValue(OutputFormat.GML2.toMediaType(WFSVersion.VERSION_2_0_2).toString()));

		final DomainType resultType = new DomainType();
		operation.getParameter().add(resultType);
		resultType.setName("ResultType");
		final AllowedValues resultTypeValues = new AllowedValues();
		resultType.setAllowedValues(resultTypeValues);
		// Result types are the lower-cased enum names, so RESULTS and HITS are advertised as
		// "results" and "hits".
		resultTypeValues.getValueOrRange().add(new ValueType().withValue(ResultType.RESULTS.name().toLowerCase()));
		resultTypeValues.getValueOrRange().add(new ValueType().withValue(ResultType.HITS.name().toLowerCase()));

		// resolve allows only none and local, which matches ImplementsRemoteResolve being FALSE in
		// the constraints.
		final DomainType resolve = new DomainType();
		resolve.setName("resolve");
		final AllowedValues resolveValues = new AllowedValues();
		resolveValues.getValueOrRange().add(new ValueType().withValue("none"));
		resolveValues.getValueOrRange().add(new ValueType().withValue("local"));
		resolve.setAllowedValues(resolveValues);
		operation.getParameter().add(resolve);
		return operation;
	}

	/**
	 * GetPropertyValue advertises the same three GML output formats and the same resolve values as
	 * GetFeature, but no ResultType parameter.
	 */
	private Operation getGetPropertyValueOperation() {
		final Operation operation = createOperation("GetPropertyValue");
		final DomainType outputFormat = new DomainType();
		outputFormat.setName("OutputFormat");

		final AllowedValues outputFormatValues = new AllowedValues();
		outputFormat.setAllowedValues(outputFormatValues);
		outputFormatValues.getValueOrRange().add(new ValueType().withValue(OutputFormat.GML3_2.toMediaType(WFSVersion.VERSION_2_0_2).toString()));
		outputFormatValues.getValueOrRange().add(new ValueType().withValue(OutputFormat.GML3_1.toMediaType(WFSVersion.VERSION_2_0_2).toString()));
		outputFormatValues.getValueOrRange().add(new ValueType().withValue(OutputFormat.GML2.toMediaType(WFSVersion.VERSION_2_0_2).toString()));
		operation.getParameter().add(outputFormat);

		final DomainType resolve = new DomainType();
		resolve.setName("resolve");
		final AllowedValues resolveValues = new AllowedValues();
		resolveValues.getValueOrRange().add(new ValueType().withValue("none"));
		resolveValues.getValueOrRange().add(new ValueType().withValue("local"));
		resolve.setAllowedValues(resolveValues);
		operation.getParameter().add(resolve);

		return operation;
	}

	/**
	 * Gives each operation one DCP that carries both an HTTP GET and an HTTP POST endpoint, both
	 * built from the configured online resource.
	 */
	private Operation createOperation(final String operationName) {
		final Operation operation = new Operation();
		operation.setName(operationName);

		final DCP dcp = new DCP();
		final HTTP http = new HTTP();
		final ObjectFactory objectFactory = new ObjectFactory();

		final RequestMethodType getRequestMethodType = new RequestMethodType();
		// The GET href is passed through OGCUtilities.getValidKVPUrl so key-value parameters can
		// be appended, while the POST href is the plain online resource string.
		getRequestMethodType.setHref(OGCUtilities.getValidKVPUrl(m_configuration.getOnlineResource()));

		final RequestMethodType postRequestMethodType = new RequestMethodType();
		postRequestMethodType.setHref(m_configuration.getOnlineResource().toString());

		http.getGetOrPost().add(objectFactory.createHTTPGet(getRequestMethodType));
		http.getGetOrPost().add(objectFactory.createHTTPPost(postRequestMethodType));

		dcp.setHTTP(http);
		operation.getDCP().add(dcp);

		return operation;
	}

	/**
	 * Builds one FeatureTypeType per provided feature type, in provider order. The boolean picks
	 * the CRS naming form passed down from process.
	 */
	private FeatureTypeListType getFeatureTypeList(final boolean useUrnCRS) {
		final FeatureTypeListType featureTypeList = new FeatureTypeListType();
		final List<FeatureTypeType> featureTypeTypeList = new ArrayList<>();

		for (final IWFSFeatureTypeExtended wfsFeatureType : m_resourceProvider.getFeatureTypes()) {
			final FeatureTypeType featureTypeType = new FeatureTypeType();
			final WFSNamespaceDefinition namespace = wfsFeatureType.getNamespace();
			// The qualified name combines the namespace URI, the type name and the namespace
			// prefix, so the prefix appears in the output.
			featureTypeType.setName(new QName(namespace.getUri(), wfsFeatureType.getName(), namespace.getPrefix()));

			final String title = wfsFeatureType.getTitle();
			// Title and abstract are added only when non-empty; keywords are added only when the
			// list is non-empty.
			if (StringUtils.isNotEmpty(title)) {
				featureTypeType.getTitle().add(new Title().withValue(title));
			}
			final String featureTypeAbstract = wfsFeatureType.getAbstract();
			if (StringUtils.isNotEmpty(featureTypeAbstract)) {
				featureTypeType.getAbstract().add(new Abstract().withValue(featureTypeAbstract));
			}
			if (!wfsFeatureType.getKeywords().isEmpty()) {
				final KeywordsType keywordsType = new KeywordsType();
				final List<LanguageStringType> keywords = keywordsType.getKeyword();
				for (final String keywordString : wfsFeatureType.getKeywords()) {
					keywords.add(new LanguageStringType().withValue(keywordString));
				}
				featureTypeType.getKeywords().add(keywordsType);
			}

			// The CRS comes from the spatial metadata of the table found through the provider by
			// resource URL.
			final ITable table = m_resourceProvider.getTable(wfsFeatureType.getResourceURL());
			final Optional<SpatialInfo> spatialInfoOpt = TableUtilities.getSpatialInfo(table.getMetadata());
			if (spatialInfoOpt.isPresent()) {
				final Optional<Code> codeOpt = CoordSysUtilities.getCode(spatialInfoOpt.get().getCoordSys());
				if (codeOpt.isPresent()) {
					final Code code = codeOpt.get();
					if (useUrnCRS) {
						featureTypeType.setDefaultCRS("urn:ogc:def:crs:" + code.getCodeSpace().toUpperCase() + "::" + code.getCode());
					} else {
						featureTypeType.setDefaultCRS("http://www.opengis.net/def/crs/" + code.getCodeSpace().toUpperCase() + "/0/" + code.getCode());
					}
				} else {
					featureTypeType.setNoCRS(new FeatureTypeType.NoCRS());
				}
			} else {
				featureTypeType.setNoCRS(new FeatureTypeType.NoCRS());
			}

			// A WGS84 bounding box is produced only for spatial tables. A configured lat/long
			// bounding box string takes precedence and is made into an envelope with that table's
			// spatial info.
			if (spatialInfoOpt.isPresent()) {
				if (StringUtils.isNotEmpty(wfsFeatureType.getLatLongBoundingBox())) {
					final BoundingBox boundingBox = new BoundingBox(wfsFeatureType.getLatLongBoundingBox());
					final Envelope envelope = WFSUtilities.createBounds(boundingBox, spatialInfoOpt.get());
					addBBox(featureTypeType, envelope);
				} else {
					// Without a configured box, the extent comes from the metadata of the feature
					// type's own table. When that envelope is absent, no WGS84BoundingBox is
					// written.
					final Optional<Envelope> envelopeOptional = TableUtilities.getEnvelope(wfsFeatureType.getTable().getMetadata());
					envelopeOptional.ifPresent(featureEnvelope -> addBBox(featureTypeType, featureEnvelope));
				}
			}
			featureTypeTypeList.add(featureTypeType);
		}

		featureTypeList.getFeatureType().addAll(featureTypeTypeList);

		return featureTypeList;
	}


	/**
	 * Converts the envelope to the long/lat WGS84 coordinate system when needed. It then writes
	 * the lower-left X,Y as the lower corner and the upper-right X,Y as the upper corner.
	 */
	private static void addBBox(final FeatureTypeType featureTypeType, final Envelope envelope) {
		final Envelope wgs84Bounds = GeometryUtilities.convertIfNecessary(envelope, SpatialInfo.create(CoordSysConstants.longLatWGS84));
		final WGS84BoundingBoxType wgs84BoundingBoxType = new WGS84BoundingBoxType();
		wgs84BoundingBoxType.getLowerCorner().add(wgs84Bounds.getLowerLeft().getX());
		wgs84BoundingBoxType.getLowerCorner().add(wgs84Bounds.getLowerLeft().getY());
		wgs84BoundingBoxType.getUpperCorner().add(wgs84Bounds.getUpperRight().getX());
		wgs84BoundingBoxType.getUpperCorner().add(wgs84Bounds.getUpperRight().getY());
		featureTypeType.getWGS84BoundingBox().add(wgs84BoundingBoxType);
	}

	/**
	 * Combines the spatial, scalar, identifier and conformance sections into one Filter Encoding
	 * 2.0 capabilities block.
	 */
	private FilterCapabilities getFilterCapabilities() {
		return new FilterCapabilities().withSpatialCapabilities(getSpatialCapabilities())
				.withScalarCapabilities(getScalarCapabilities())
				.withIdCapabilities(getIdCapabilities())
				.withConformance(getConformance());
	}

	/**
	 * Every conformance entry is a createConstraint with a fixed TRUE or FALSE default, so
	 * changing what the filter engine supports means editing these values.
	 */
	private ConformanceType getConformance() {
		final ConformanceType conformance = new ConformanceType();
		conformance.getConstraint().add(createConstraint("ImplementsQuery","TRUE"));
		conformance.getConstraint().add(createConstraint("ImplementsAdHocQuery", "TRUE"));
		conformance.getConstraint().add(createConstraint("ImplementsFunctions", "FALSE"));
		conformance.getConstraint().add(createConstraint("ImplementsResourceId", "TRUE"));
		conformance.getConstraint().add(createConstraint("ImplementsMinStandardFilter", "TRUE"));
		conformance.getConstraint().add(createConstraint("ImplementsStandardFilter",  "TRUE"));
		conformance.getConstraint().add(createConstraint("ImplementsMinSpatialFilter", "TRUE"));
		conformance.getConstraint().add(createConstraint("ImplementsSpatialFilter", "TRUE"));
		conformance.getConstraint().add(createConstraint("ImplementsMinTemporalFilter", "FALSE"));
		conformance.getConstraint().add(createConstraint("ImplementsTemporalFilter", "FALSE"));
		conformance.getConstraint().add(createConstraint("ImplementsVersionNav", "FALSE"));
		conformance.getConstraint().add(createConstraint("ImplementsSorting", "TRUE"));
		conformance.getConstraint().add(createConstraint("ImplementsExtendedOperators", "FALSE"));
		conformance.getConstraint().add(createConstraint("ImplementsMinimumXPath", "TRUE"));
		conformance.getConstraint().add(createConstraint("ImplementsSchemaElementFunc", "FALSE"));
		return conformance;
	}

	/**
	 * Advertises ten spatial operators and accepts four GML 3.2 geometry types as operands.
	 */
	private SpatialCapabilitiesType getSpatialCapabilities() {
		/* @formatter:off */
		final SpatialOperatorsType spatialOperatorsType = new SpatialOperatorsType();
		spatialOperatorsType.getSpatialOperator().add(new SpatialOperatorType().withName("BBOX"));
		spatialOperatorsType.getSpatialOperator().add(new SpatialOperatorType().withName("Equals"));
		spatialOperatorsType.getSpatialOperator().add(new SpatialOperatorType().withName("Disjoint"));
		spatialOperatorsType.getSpatialOperator().add(new SpatialOperatorType().withName("Intersects"));
		spatialOperatorsType.getSpatialOperator().add(new SpatialOperatorType().withName("Crosses"));
		spatialOperatorsType.getSpatialOperator().add(new SpatialOperatorType().withName("Within"));
		spatialOperatorsType.getSpatialOperator().add(new SpatialOperatorType().withName("Contains"));
		spatialOperatorsType.getSpatialOperator().add(new SpatialOperatorType().withName("Overlaps"));
		spatialOperatorsType.getSpatialOperator().add(new SpatialOperatorType().withName("Beyond"));
		spatialOperatorsType.getSpatialOperator().add(new SpatialOperatorType().withName("DWithin"));

		final GeometryOperandsType geometryOperandsType = new GeometryOperandsType();
		// The operands are qualified in the GML 3.2 namespace with the gml prefix.
		geometryOperandsType.getGeometryOperand().add(new GeometryOperandsType.GeometryOperand().withName(new QName("http://www.opengis.net/gml/3.2", "Envelope", "gml")));
		geometryOperandsType.getGeometryOperand().add(new GeometryOperandsType.GeometryOperand().withName(new QName("http://www.opengis.net/gml/3.2", "Point", "gml")));
		geometryOperandsType.getGeometryOperand().add(new GeometryOperandsType.GeometryOperand().withName(new QName("http://www.opengis.net/gml/3.2", "LineString", "gml")));
		geometryOperandsType.getGeometryOperand().add(new GeometryOperandsType.GeometryOperand().withName(new QName("http://www.opengis.net/gml/3.2", "Polygon", "gml")));
		/*@formatter:on */


		return new SpatialCapabilitiesType().withSpatialOperators(spatialOperatorsType).withGeometryOperands(geometryOperandsType);
	}

	private ScalarCapabilitiesType getScalarCapabilities() {
		final ScalarCapabilitiesType scalarCapabilitiesType = new ScalarCapabilitiesType();
		// An empty LogicalOperators element is emitted next to the comparison operators, with no
		// content of its own.
		scalarCapabilitiesType.setLogicalOperators(new LogicalOperators());
		final ComparisonOperatorsType comparisonOperatorsType = new ComparisonOperatorsType();
		// The nine comparison operators listed here are the full set this document advertises.
		comparisonOperatorsType.getComparisonOperator().add(new ComparisonOperatorType().withName("PropertyIsLessThan"));
		comparisonOperatorsType.getComparisonOperator().add(new ComparisonOperatorType().withName("PropertyIsGreaterThan"));
		comparisonOperatorsType.getComparisonOperator().add(new ComparisonOperatorType().withName("PropertyIsLessThanOrEqualTo"));
		comparisonOperatorsType.getComparisonOperator().add(new ComparisonOperatorType().withName("PropertyIsGreaterThanOrEqualTo"));
		comparisonOperatorsType.getComparisonOperator().add(new ComparisonOperatorType().withName("PropertyIsEqualTo"));
		comparisonOperatorsType.getComparisonOperator().add(new ComparisonOperatorType().withName("PropertyIsNotEqualTo"));
		comparisonOperatorsType.getComparisonOperator().add(new ComparisonOperatorType().withName("PropertyIsLike"));
		comparisonOperatorsType.getComparisonOperator().add(new ComparisonOperatorType().withName("PropertyIsBetween"));
		comparisonOperatorsType.getComparisonOperator().add(new ComparisonOperatorType().withName("PropertyIsNull"));
		scalarCapabilitiesType.setComparisonOperators(comparisonOperatorsType);
		return scalarCapabilitiesType;
	}

	/**
	 * Advertises a single resource identifier, ResourceId in the FES 2.0 namespace with the fes
	 * prefix.
	 */
	private IdCapabilitiesType getIdCapabilities() {
		return new IdCapabilitiesType().withResourceIdentifier(new ResourceIdentifierType[]{new ResourceIdentifierType().withName(new QName("http://www.opengis.net/fes/2.0", "ResourceId", "fes"))});
	}


}
