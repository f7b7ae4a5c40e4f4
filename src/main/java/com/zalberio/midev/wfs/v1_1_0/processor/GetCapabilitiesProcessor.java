/*
 * Builds the WFS 1.1.0 capabilities XML document in memory and returns it as the bytes of a
 * WFSResponse. process fills five sections in order: service identification and service provider
 * from the configuration, operations metadata, a feature type list from the resource provider, and
 * fixed filter capabilities. It then marshals them with JAXB under a WFS_Capabilities root
 * element. Only the feature type list depends on data beyond the configuration, since each feature
 * type's table metadata decides its SRS and WGS84 bounding box. Both collaborators are set once in
 * the constructor and only read afterwards.
 */
package com.zalberio.midev.wfs.v1_1_0.processor;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.data.ITable;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.ogc.BoundingBox;
import com.zalberio.midev.ogc.util.OGCUtilities;
import com.zalberio.midev.persistence.gml.DefaultCoordSysFormat;
import com.zalberio.midev.persistence.gml.ICoordSysFormat;
import com.zalberio.midev.service.wfs.configuration.ContactInformation;
import com.zalberio.midev.table.TableUtilities;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtended;
import com.zalberio.midev.wfs.IWFSFeatureTypeExtendedProvider;
import com.zalberio.midev.wfs.WFSResponse;
import com.zalberio.midev.wfs.WFSUtilities;
import com.zalberio.midev.wfs.WFSVersion;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.config.WFSNamespaceDefinition;
import com.zalberio.midev.wfs.processor.IWfsRequestProcessor;
import com.zalberio.midev.wfs.request.OutputFormat;
import com.zalberio.midev.wfs.request.WFSRequest;
import com.zalberio.midev.wfs.request.WFSRequestType;
import com.zalberio.midev.wfs.request.parser.ParserSupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.JAXB;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import net.opengis.filter.v_1_1_0.ComparisonOperatorType;
import net.opengis.filter.v_1_1_0.ComparisonOperatorsType;
import net.opengis.filter.v_1_1_0.EID;
import net.opengis.filter.v_1_1_0.FID;
import net.opengis.filter.v_1_1_0.FilterCapabilities;
import net.opengis.filter.v_1_1_0.GeometryOperandsType;
import net.opengis.filter.v_1_1_0.IdCapabilitiesType;
import net.opengis.filter.v_1_1_0.LogicalOperators;
import net.opengis.filter.v_1_1_0.ScalarCapabilitiesType;
import net.opengis.filter.v_1_1_0.SpatialCapabilitiesType;
import net.opengis.filter.v_1_1_0.SpatialOperatorNameType;
import net.opengis.filter.v_1_1_0.SpatialOperatorType;
import net.opengis.filter.v_1_1_0.SpatialOperatorsType;
import net.opengis.ows.v_1_0_0.AddressType;
import net.opengis.ows.v_1_0_0.CodeType;
import net.opengis.ows.v_1_0_0.ContactType;
import net.opengis.ows.v_1_0_0.DCP;
import net.opengis.ows.v_1_0_0.DomainType;
import net.opengis.ows.v_1_0_0.HTTP;
import net.opengis.ows.v_1_0_0.KeywordsType;
import net.opengis.ows.v_1_0_0.ObjectFactory;
import net.opengis.ows.v_1_0_0.OnlineResourceType;
import net.opengis.ows.v_1_0_0.Operation;
import net.opengis.ows.v_1_0_0.OperationsMetadata;
import net.opengis.ows.v_1_0_0.RequestMethodType;
import net.opengis.ows.v_1_0_0.ResponsiblePartySubsetType;
import net.opengis.ows.v_1_0_0.ServiceIdentification;
import net.opengis.ows.v_1_0_0.ServiceProvider;
import net.opengis.ows.v_1_0_0.TelephoneType;
import net.opengis.ows.v_1_0_0.WGS84BoundingBoxType;
import net.opengis.wfs.v_1_1_0.FeatureTypeListType;
import net.opengis.wfs.v_1_1_0.FeatureTypeType;
import net.opengis.wfs.v_1_1_0.OperationType;
import net.opengis.wfs.v_1_1_0.OperationsType;
import net.opengis.wfs.v_1_1_0.WFSCapabilitiesType;

import org.apache.commons.lang3.StringUtils;

public class GetCapabilitiesProcessor implements IWfsRequestProcessor {

	private final IWFSConfiguration m_configuration;
	private final IWFSFeatureTypeExtendedProvider m_resourceProvider;
	/**
	 * Fixed request type that accept compares against; it is never reassigned.
	 */
	private final WFSRequestType m_type = WFSRequestType.GetCapabilities;

	public GetCapabilitiesProcessor(IWFSConfiguration config, IWFSFeatureTypeExtendedProvider resourceProvider) {
		this.m_configuration = config;
		this.m_resourceProvider = resourceProvider;
	}

	@Override
	public boolean accept(WFSRequest wfsRequest) {
		// Calling equals on the constants means a request with a null version or type gets false
		// instead of a NullPointerException.
		return WFSVersion.VERSION_1_1_0.equals(wfsRequest.getVersion())
				&& m_type.equals(wfsRequest.getType());
	}

	@Override
	public WFSResponse process(WFSRequest wfsRequest) {

		// ByteArrayOutputStream.close declares IOException, so the catch below is needed even
		// though the buffer holds no outside resource.
		try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {

			final WFSCapabilitiesType wfsCapabilitiesType = new WFSCapabilitiesType();
			wfsCapabilitiesType.setVersion(WFSVersion.VERSION_1_1_0.getValue());

			wfsCapabilitiesType.setServiceIdentification(getServiceIdentification());
			wfsCapabilitiesType.setServiceProvider(getServiceProvider());
			wfsCapabilitiesType.setOperationsMetadata(getOperationsMetadata());
			wfsCapabilitiesType.setFeatureTypeList(getFeatureTypeList());
			wfsCapabilitiesType.setFilterCapabilities(getFilterCapabilities());

			// Wrapping in JAXBElement supplies the root element name in the wfs namespace, so the
			// marshalled document starts with WFS_Capabilities whatever annotations the generated
			// type carries.
			final JAXBElement<WFSCapabilitiesType> response = new JAXBElement<>(
					new QName("http://www.opengis.net/wfs", "WFS_Capabilities"),
					WFSCapabilitiesType.class,
					wfsCapabilitiesType);

			// JAXB.marshal reports binding failures as an unchecked DataBindingException, which
			// passes through the IOException catch unchanged.
			JAXB.marshal(response, stream);

			final WFSResponse wfsResponse = new WFSResponse();
			// The bytes are taken only after marshalling has finished, so the response holds the
			// complete document.
			wfsResponse.setResponse(stream.toByteArray());
			return wfsResponse;

		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

	/**
	 * Advertises service type WFS with 1.1.0 as its only version, then copies the configured
	 * title, abstract, fees and access constraints.
	 */
	private ServiceIdentification getServiceIdentification() {

		ServiceIdentification serviceIdentification = new ServiceIdentification();
		CodeType serviceType = new CodeType();
		serviceType.setValue("WFS");

		serviceIdentification.setServiceType(serviceType);
		serviceIdentification.getServiceTypeVersion().add(WFSVersion.VERSION_1_1_0.getValue());

		serviceIdentification.setTitle(m_configuration.getTitle());
		serviceIdentification.setAbstract(m_configuration.getAbstract());
		serviceIdentification.setFees(m_configuration.getFees());
		// Access constraints are added as exactly one entry, taken as-is from the configuration.
		serviceIdentification.getAccessConstraints().add(m_configuration.getAccessConstraints());

		// getKeywordList must not return null, because size is called on it. An empty list adds no
		// Keywords block, so no empty element is written.
		if (m_configuration.getKeywordList().size() > 0) {
			KeywordsType keywordsType = new KeywordsType();
			keywordsType.getKeyword().addAll(m_configuration.getKeywordList());
			serviceIdentification.getKeywords().add(keywordsType);
		}
		return serviceIdentification;
	}

	/**
	 * The provider name is the primary contact's organization, or the fixed text when contact
	 * information, the primary person or a non-blank organization is missing. A ServiceContact is
	 * always set, but it stays empty when there is no contact information.
	 */
	private ServiceProvider getServiceProvider() {
		ContactInformation contactInformation = m_configuration.getContactInformation();
		ServiceProvider serviceProvider = new ServiceProvider();

		if (contactInformation != null &&
				contactInformation.getContactPersonPrimary() != null &&
				!StringUtils.isBlank(contactInformation.getContactPersonPrimary().getContactOrganization())) {
			serviceProvider.setProviderName(contactInformation.getContactPersonPrimary().getContactOrganization());
		} else {
			serviceProvider.setProviderName("Web Feature Service Provider");
		}

		OnlineResourceType onlineResourceType = new OnlineResourceType();
		// getOnlineResource must be non-null. This href reaches the output only through
		// contactType, which is attached only inside the branch below.
		onlineResourceType.setHref(m_configuration.getOnlineResource().toString());

		ResponsiblePartySubsetType responsibleParty = new ResponsiblePartySubsetType();
		serviceProvider.setServiceContact(responsibleParty);

		ContactType contactType = new ContactType();
		contactType.setOnlineResource(onlineResourceType);

		// Without contact information, the online resource built above is dropped and the service
		// contact keeps no details.
		if (contactInformation != null) {

			AddressType addressType = new AddressType();
			// The e-mail address is added whenever contact information exists. The postal fields
			// below are filled only when an address object is present.
			addressType.getElectronicMailAddress().add(contactInformation.getContactElectronicMailAddress());

			if (contactInformation.getContactAddress() != null) {
				addressType.setDeliveryPoint(Collections.singletonList(contactInformation.getContactAddress().getAddress()));
				addressType.setCity(contactInformation.getContactAddress().getCity());
				addressType.setAdministrativeArea(contactInformation.getContactAddress().getStateOrProvince());
				addressType.setCountry(contactInformation.getContactAddress().getCountry());
				addressType.setPostalCode(contactInformation.getContactAddress().getPostCode());
			}

			TelephoneType telephoneType = new TelephoneType();
			telephoneType.getVoice().add(contactInformation.getContactVoiceTelephone());
			telephoneType.getFacsimile().add(contactInformation.getContactFacsimileTelephone());

			contactType.setAddress(addressType);
			contactType.setPhone(telephoneType);

			serviceProvider.setServiceContact(responsibleParty);
			responsibleParty.setContactInfo(contactType);

			responsibleParty.setPositionName(contactInformation.getContactPosition());
			// The primary person is checked again here because contact information may exist
			// without one, and in that case only the position name is set.
			if (contactInformation.getContactPersonPrimary() != null) {
				responsibleParty.setIndividualName(contactInformation.getContactPersonPrimary().getContactPerson());
			}
		}
		return serviceProvider;
	}

	/**
	 * Lists three operations, GetCapabilities, DescribeFeatureType and GetFeature, in that order.
	 * Each has one DCP with a GET href from OGCUtilities.getValidKVPUrl and a POST href from the
	 * online resource's plain string. Each then gets the parameters of its own type.
	 */
	private OperationsMetadata getOperationsMetadata() {

		final OperationsMetadata operationsMetadata = new OperationsMetadata();
		final List<Operation> operationsList = new ArrayList<>();
		final List<WFSRequestType> capabilities = Arrays.asList(WFSRequestType.GetCapabilities,
				WFSRequestType.DescribeFeatureType, WFSRequestType.GetFeature);

		for (final WFSRequestType requestType : capabilities) {

			final Operation operation = new Operation();

			// The enum constant's name is written as the operation name, so renaming a
			// WFSRequestType constant changes the advertised operation.
			operation.setName(requestType.name());

			final DCP dcp = new DCP();
			final HTTP http = new HTTP();

			// createHTTPGet and createHTTPPost wrap the same RequestMethodType class in distinct
			// elements, which is how the shared getGetOrPost list tells GET from POST.
			final ObjectFactory objectFactory = new ObjectFactory();
			final RequestMethodType getRequestMethodType = new RequestMethodType();
			getRequestMethodType.setHref(OGCUtilities.getValidKVPUrl(m_configuration.getOnlineResource()));
			http.getGetOrPost().add(objectFactory.createHTTPGet(getRequestMethodType));

			final RequestMethodType postRequestMethodType = new RequestMethodType();
			postRequestMethodType.setHref(m_configuration.getOnlineResource().toString());
			http.getGetOrPost().add(objectFactory.createHTTPPost(postRequestMethodType));

			dcp.setHTTP(http);
			operation.getDCP().add(dcp);

			// Only GetCapabilities, GetFeature and DescribeFeatureType get parameters:
			// AcceptVersions lists every entry of WFSVersion.SUPPORTED_VERSIONS, and the
			// OutputFormat lists mix media types with enum names.
			switch (requestType) {
				case GetCapabilities:
					final DomainType acceptVersions = new DomainType();
					acceptVersions.setName("AcceptVersions");
					for (WFSVersion wfsVersion : WFSVersion.SUPPORTED_VERSIONS) {
						acceptVersions.getValue().add(wfsVersion.getValue());
					}
					operation.getParameter().add(acceptVersions);
					break;
				case GetFeature:
					final DomainType resultType = new DomainType();
					resultType.setName("ResultType");
					// results and hits are the two result types advertised for GetFeature.
					resultType.getValue().add("results");
					resultType.getValue().add("hits");
					operation.getParameter().add(resultType);

					final DomainType outputFormatGF = new DomainType();
					outputFormatGF.setName("OutputFormat");
					outputFormatGF.getValue().add(OutputFormat.GML3_1.toMediaType(WFSVersion.VERSION_1_1_0).toString());
					outputFormatGF.getValue().add(OutputFormat.GML2.toMediaType(WFSVersion.VERSION_1_1_0).toString());
					// Besides the two media types, the bare constant name GML2 is also listed as
					// an output format value.
					outputFormatGF.getValue().add(OutputFormat.GML2.name());
					operation.getParameter().add(outputFormatGF);
					break;
				case DescribeFeatureType:
					final DomainType outputFormat = new DomainType();
					outputFormat.setName("OutputFormat");
					outputFormat.getValue().add(OutputFormat.GML3_1.toMediaType(WFSVersion.VERSION_1_1_0).toString());
					outputFormat.getValue().add(OutputFormat.GML2.toMediaType(WFSVersion.VERSION_1_1_0).toString());
					// For DescribeFeatureType, the third value is the XMLSCHEMA constant name
					// instead of the GML2 name used for GetFeature.
					outputFormat.getValue().add(OutputFormat.XMLSCHEMA.name());
					operation.getParameter().add(outputFormat);
					break;
				// This branch is never reached, because the capabilities list holds only the three
				// cases handled above.
				default:
					break;
			}
			operationsList.add(operation);
		}
		operationsMetadata.getOperation().addAll(operationsList);
		return operationsMetadata;
	}

	/**
	 * Declares Query once at the list level, then builds one entry per feature type from the
	 * provider. Each entry gets a qualified name, a title, an abstract, optional keywords, exactly
	 * one of DefaultSRS or NoSRS, optional per-type operations and at most one WGS84 bounding box.
	 */
	private FeatureTypeListType getFeatureTypeList() {

		FeatureTypeListType featureTypeList = new FeatureTypeListType();
		OperationsType operationsType = new OperationsType();
		operationsType.getOperation().add(OperationType.QUERY);
		featureTypeList.setOperations(operationsType);

		List<FeatureTypeType> featureTypeTypeList = new ArrayList<>();

		// Both formats are created once before the loop: the version-specific one for coordinate
		// systems with an EPSG code, and the default one for all others.
		final ICoordSysFormat coordSysFormat = ParserSupport.createCoordsysFormatFromWfsVersion(WFSVersion.VERSION_1_1_0);
		final ICoordSysFormat fallbackFormat = new DefaultCoordSysFormat();

		for (final IWFSFeatureTypeExtended wfsFeatureType : m_resourceProvider.getFeatureTypes()) {

			FeatureTypeType featureTypeType = new FeatureTypeType();

			WFSNamespaceDefinition namespace = wfsFeatureType.getNamespace();
			// The namespace must be non-null. Its URI and prefix go into the QName, so the prefix
			// is available when the name is marshalled.
			featureTypeType.setName(new QName(namespace.getUri(), wfsFeatureType.getName(), namespace.getPrefix()));

			// StringUtils.isEmpty is true only for null or an empty string, so a whitespace-only
			// title is kept rather than replaced by the name.
			if (StringUtils.isEmpty(wfsFeatureType.getTitle())) {
				featureTypeType.setTitle(wfsFeatureType.getName());
			} else {
				featureTypeType.setTitle(wfsFeatureType.getTitle());
			}

			featureTypeType.setAbstract(wfsFeatureType.getAbstract());

			if (wfsFeatureType.getKeywords().size() > 0) {
				KeywordsType keywordsType = new KeywordsType();
				keywordsType.getKeyword().addAll(wfsFeatureType.getKeywords());
				featureTypeType.getKeywords().add(keywordsType);
			}

			// The table must be non-null, since its metadata is read at once. Whether spatial info
			// is present here decides both the SRS and whether any bounding box is written.
			ITable table = m_resourceProvider.getTable(wfsFeatureType.getResourceURL());
			final Optional<SpatialInfo> spatialInfoOpt = TableUtilities.getSpatialInfo(table.getMetadata());

			if (spatialInfoOpt.isPresent()) {
				final CoordSys coordSys = spatialInfoOpt.get().getCoordSys();
				// A coordinate system with an EPSG code is formatted with the 1.1.0 format; one
				// without an EPSG code uses DefaultCoordSysFormat.
				if (coordSys.getCodes().getFirstCode("epsg") != null) {
					featureTypeType.setDefaultSRS(coordSysFormat.format(coordSys));
				} else {
					featureTypeType.setDefaultSRS(fallbackFormat.format(coordSys));
				}
			} else {
				// Non-spatial feature types get an empty NoSRS element, so exactly one of
				// DefaultSRS and NoSRS is always set.
				featureTypeType.setNoSRS(new FeatureTypeType.NoSRS());
			}
			// Per-type operations are written only when configured; otherwise the entry carries
			// none and just the list-level Query is advertised.
			if (!wfsFeatureType.getOperations().isEmpty()) {
				featureTypeType.setOperations(getOperations(wfsFeatureType.getOperations()));
			}

			if (spatialInfoOpt.isPresent()) {
				// A configured lat/long box string takes precedence. It is parsed, turned into an
				// envelope with the table's spatial info, and then passed through addBBox like any
				// other envelope.
				if (StringUtils.isNotEmpty(wfsFeatureType.getLatLongBoundingBox())) {
					BoundingBox boundingBox = new BoundingBox(wfsFeatureType.getLatLongBoundingBox());
					Envelope envelope = WFSUtilities.createBounds(boundingBox, spatialInfoOpt.get());
					addBBox(featureTypeType, envelope);
				} else {
					// Otherwise the envelope comes from the metadata of the feature type's own
					// table. If that metadata has none, no WGS84BoundingBox is added.
					final Optional<Envelope> envelopeOptional = TableUtilities.getEnvelope(wfsFeatureType.getTable().getMetadata());
					envelopeOptional.ifPresent(envelope -> addBBox(featureTypeType, envelope));
				}
			}

			featureTypeTypeList.add(featureTypeType);
		}
		featureTypeList.getFeatureType().addAll(featureTypeTypeList);
		return featureTypeList;
	}

	/**
	 * Converts the envelope to long/lat WGS84 and writes each corner with x before y. For a
	 * converted lower-left of (-10, 35) and upper-right of (5, 50), LowerCorner gets -10 then 35,
	 * and UpperCorner gets 5 then 50.
	 */
	private static void addBBox(FeatureTypeType featureTypeType, Envelope envelope) {

		final Envelope wgs84Bounds = GeometryUtilities.convertIfNecessary(envelope, SpatialInfo.create(CoordSysConstants.longLatWGS84));
		final WGS84BoundingBoxType wgs84BoundingBoxType = new WGS84BoundingBoxType();

		wgs84BoundingBoxType.getLowerCorner().add(wgs84Bounds.getLowerLeft().getX());
		wgs84BoundingBoxType.getLowerCorner().add(wgs84Bounds.getLowerLeft().getY());
		wgs84BoundingBoxType.getUpperCorner().add(wgs84Bounds.getUpperRight().getX());
		wgs84BoundingBoxType.getUpperCorner().add(wgs84Bounds.getUpperRight().getY());

		featureTypeType.getWGS84BoundingBox().add(wgs84BoundingBoxType);
	}

	/**
	 * Each string must be a value that OperationType.fromValue accepts. Order and duplicates are
	 * kept as configured.
	 */
	private OperationsType getOperations(List<String> operations) {

		OperationsType operationsType = new OperationsType();
		for (String operation : operations) {
			operationsType.getOperation().add(OperationType.fromValue(operation));
		}
		return operationsType;
	}

	/**
	 * The filter capabilities are fixed and do not depend on configuration. They list ten spatial
	 * operators, four GML geometry operands, logical operators, nine comparison operators, and
	 * both FID and EID identifiers.
	 */
	private FilterCapabilities getFilterCapabilities() {

		final SpatialOperatorsType spatialOperatorsType = new SpatialOperatorsType();

		spatialOperatorsType.getSpatialOperator().add(getSpatialOperator(SpatialOperatorNameType.OVERLAPS));
		spatialOperatorsType.getSpatialOperator().add(getSpatialOperator(SpatialOperatorNameType.CONTAINS));
		spatialOperatorsType.getSpatialOperator().add(getSpatialOperator(SpatialOperatorNameType.DISJOINT));
		spatialOperatorsType.getSpatialOperator().add(getSpatialOperator(SpatialOperatorNameType.D_WITHIN));
		spatialOperatorsType.getSpatialOperator().add(getSpatialOperator(SpatialOperatorNameType.BBOX));
		spatialOperatorsType.getSpatialOperator().add(getSpatialOperator(SpatialOperatorNameType.BEYOND));
		spatialOperatorsType.getSpatialOperator().add(getSpatialOperator(SpatialOperatorNameType.EQUALS));
		spatialOperatorsType.getSpatialOperator().add(getSpatialOperator(SpatialOperatorNameType.WITHIN));
		spatialOperatorsType.getSpatialOperator().add(getSpatialOperator(SpatialOperatorNameType.CROSSES));
		spatialOperatorsType.getSpatialOperator().add(getSpatialOperator(SpatialOperatorNameType.INTERSECTS));

		final GeometryOperandsType geometryOperandsType = new GeometryOperandsType();

		// Geometry operands are declared once here for all spatial operators. getSpatialOperator
		// sets only a name, so no operator carries its own operand list.
		geometryOperandsType.getGeometryOperand().add(new QName("http://www.opengis.net/gml", "Envelope"));
		geometryOperandsType.getGeometryOperand().add(new QName("http://www.opengis.net/gml", "LineString"));
		geometryOperandsType.getGeometryOperand().add(new QName("http://www.opengis.net/gml", "Polygon"));
		geometryOperandsType.getGeometryOperand().add(new QName("http://www.opengis.net/gml", "Point"));

		final SpatialCapabilitiesType spatialCapabilitiesType = new SpatialCapabilitiesType();
		spatialCapabilitiesType.setGeometryOperands(geometryOperandsType);
		spatialCapabilitiesType.setSpatialOperators(spatialOperatorsType);

		final ScalarCapabilitiesType scalarCapabilitiesType = new ScalarCapabilitiesType();
		// An empty LogicalOperators element is set so that the section appears in the output; it
		// carries no child values.
		scalarCapabilitiesType.setLogicalOperators(new LogicalOperators());

		final ComparisonOperatorsType comparisonOperatorsType = new ComparisonOperatorsType();
		comparisonOperatorsType.getComparisonOperator().add(ComparisonOperatorType.NULL_CHECK);
		comparisonOperatorsType.getComparisonOperator().add(ComparisonOperatorType.BETWEEN);
		comparisonOperatorsType.getComparisonOperator().add(ComparisonOperatorType.EQUAL_TO);
		comparisonOperatorsType.getComparisonOperator().add(ComparisonOperatorType.GREATER_THAN);
		comparisonOperatorsType.getComparisonOperator().add(ComparisonOperatorType.GREATER_THAN_EQUAL_TO);
		comparisonOperatorsType.getComparisonOperator().add(ComparisonOperatorType.LESS_THAN);
		comparisonOperatorsType.getComparisonOperator().add(ComparisonOperatorType.LESS_THAN_EQUAL_TO);
		comparisonOperatorsType.getComparisonOperator().add(ComparisonOperatorType.LIKE);
		comparisonOperatorsType.getComparisonOperator().add(ComparisonOperatorType.NOT_EQUAL_TO);

		scalarCapabilitiesType.setComparisonOperators(comparisonOperatorsType);

		final FilterCapabilities filterCapabilities = new FilterCapabilities();
		filterCapabilities.setSpatialCapabilities(spatialCapabilitiesType);
		filterCapabilities.setScalarCapabilities(scalarCapabilitiesType);

		// Both identifier kinds are listed, FID and EID.
		IdCapabilitiesType idCapabilitiesType = new IdCapabilitiesType();
		idCapabilitiesType.getIds().add(new FID());
		idCapabilitiesType.getIds().add(new EID());
		filterCapabilities.setIdCapabilities(idCapabilitiesType);

		return filterCapabilities;
	}

	private SpatialOperatorType getSpatialOperator(SpatialOperatorNameType spatialOperatorNameType) {

		final SpatialOperatorType spatialOperatorType = new SpatialOperatorType();
		spatialOperatorType.setName(spatialOperatorNameType);
		return spatialOperatorType;
	}
}
