/*
 * Entry point that turns an HTTP request into a WFS response. Construction registers the security
 * contexts it needs. Each process call sets the caller's credential, validates the request, and
 * reads the current configuration. It then builds a fresh provider, parser and processor for that
 * configuration and filters the result. Any exception along the way is turned into a response by
 * the exception handler instead of being thrown.
 */
package com.zalberio.midev.wfs;

import com.zalberio.midev.admin.IAdministration;
import com.zalberio.midev.configuration.IConfigurationManager;
import com.zalberio.midev.configuration.IConfigurationReader;
import com.zalberio.midev.configuration.NamedConfigurationManager;
import com.zalberio.midev.security.RSSecurityContext;
import com.zalberio.midev.security.SecurityContextHolder;
import com.zalberio.midev.security.SpringSecurityContext;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.processor.DispatchingProcessor;
import com.zalberio.midev.wfs.processor.IWfsRequestProcessor;
import com.zalberio.midev.wfs.request.WFSRequest;
import com.zalberio.midev.wfs.request.parser.DispatchingRequestParser;
import com.zalberio.midev.wfs.request.parser.IRequestParser;
import com.zalberio.midev.wfs.rest.v1.HttpRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * WFS Proxy implementation. Holds a configuration manager and processes requests into responses.
 */
public final class WFSProxy implements IWFSProxy, IAdministration {

  private final IWfsExceptionHandler m_exceptionHandler;
  private IConfigurationManager<IWFSConfiguration> m_configManager;
  private RSSecurityContext m_security;

  /**
   * Constructs a proxy using a configuration manager for the IWFSConfiguration
   * @param configManager
   */
  public WFSProxy(final IConfigurationManager<IWFSConfiguration> configManager) {
    m_configManager = configManager;

    // hook up security context here
    m_security = SecurityContextHolder.getSecurityContext(RSSecurityContext.class);

    // Reuses a registered RS context if there is one, otherwise creates and registers it, so
    // repeated constructions do not add duplicates. The Spring context check below follows the
    // same rule.
    if (m_security == null) {
      m_security = new RSSecurityContext();
      SecurityContextHolder.getSecurityContexts().add(m_security);
    }

    if (SecurityContextHolder.getSecurityContext(SpringSecurityContext.class) == null) {
      SecurityContextHolder.getSecurityContexts().add(new SpringSecurityContext());
    }

    m_exceptionHandler = new DispatchingExceptionHandler();
  }

  @Override
  public String getConfigLocation() {
    // Only a named manager has a location. It is returned with a leading slash added if absent, so
    // "wfs" becomes "/wfs"; other managers give null.
    if (m_configManager instanceof NamedConfigurationManager) {
      String location = ((NamedConfigurationManager<IWFSConfiguration>) m_configManager).getConfigLocation();
      return StringUtils.prependIfMissing(location, "/");
    }

    return null;
  }

  /**
   * Processes an OGC WFS request into a response
   * @param httpRequest
   * @return
   */
  @Override
  public WFSResponse process(HttpRequest httpRequest) {
    try {
      // The credential is set before validation, so it is stored even when validation then fails.
      setCredential(httpRequest.getHeader("Authorization"));
      httpRequest.validate();

      // The configuration is read on every request, and the provider chain is rebuilt each time,
      // so anything the cached provider holds lives only for this request.
      final IWFSConfiguration configuration = m_configManager.getConfig();
      final IWFSFeatureTypeExtendedProvider resourceProvider = new CachedWFSFeatureTypeProvider(new WFSFeatureTypeExtendedProvider(new WFSResourceProvider(), configuration));
      final IRequestParser parser = new DispatchingRequestParser(configuration, resourceProvider);

      WFSRequest request = parser.parse(httpRequest);
      final IWfsRequestProcessor wfsRequestProcessor = new DispatchingProcessor(configuration, resourceProvider);

      WFSResponse response = wfsRequestProcessor.process(request);

      return WFSResponseFilterSupport.doFilter(httpRequest, response);
    } catch (Exception e) {
      e.printStackTrace();
      return m_exceptionHandler.handle(e, httpRequest);
    }
  }

  public void requireInitialization(Iterable<IConfigurationReader> readers) {
    // nothing to initialize
  }

  private void setCredential(final String theAuthString) {
    // Only the header value is passed; the second argument is always null here.
    m_security.setCredential(theAuthString, null);
  }
}
