/*
 * Runs the WFS of one repository as an embedded Jetty server on the loopback address. main picks
 * the repository folder and port from arguments, then system properties, then defaults, and passes
 * them to start. start points the repository root at the folder, builds one configuration manager
 * and one WFSProxy, and registers a REST service whose proxy is wrapped so that calls to process
 * go through the response filter aspect. The admin, logging and version MBeans are exported before
 * the server starts, and a stop listener destroys the exporter again.
 */
package com.zalberio.midev.wfs;

import com.zalberio.midev.configuration.IConfigurationReader;
import com.zalberio.midev.configuration.NamedConfigurationManager;
import com.zalberio.midev.repository.Repository;
import com.zalberio.midev.wfs.admin.AdminMBean;
import com.zalberio.midev.wfs.admin.LoggingMBean;
import com.zalberio.midev.wfs.admin.VersionMBean;
import com.zalberio.midev.wfs.aop.WFSResponseFilterAspect;
import com.zalberio.midev.wfs.config.IWFSConfiguration;
import com.zalberio.midev.wfs.rest.v1.RESTWFSService;
import com.zalberio.midev.wfs.rest.v1.WFSResponseWriter;
import com.zalberio.midev.wfs.rest.v1.WFSServiceExceptionProvider;

import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.aopalliance.intercept.MethodInterceptor;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.eclipse.jetty.util.component.LifeCycle;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.springframework.aop.ProxyMethodInvocation;
import org.springframework.aop.aspectj.MethodInvocationProceedingJoinPoint;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.aop.support.NameMatchMethodPointcutAdvisor;
import org.springframework.aop.support.RootClassFilter;
import org.springframework.jmx.export.annotation.AnnotationMBeanExporter;

/**
 * The program's start: serves the WFS of a repository over HTTP on 127.0.0.1.
 * <p>
 * Arguments: [repository folder] [port]; else the system properties wfs.repository
 * and wfs.port; else the sample repository on the classpath and port 8080.
 * wfs.filterResponse=true turns on the response filter aspect.
 */
public final class WFSServer
{
    private static final String REPOSITORY_PROPERTY = "wfs.repository";
    private static final String PORT_PROPERTY = "wfs.port";
    private static final String FILTER_RESPONSE_PROPERTY = "wfs.filterResponse";

    /** The location of the WFS configuration in the repository. */
    private static final String CONFIGURATION_LOCATION = "wfs";
    private static final String HOST = "127.0.0.1";

    /**
     * Holds static methods only.
     */
    private WFSServer() { }

    public static void main(String[] args) throws Exception
    {
        // An argument takes precedence over the property; with neither, repository stays null and
        // the sample repository is used.
        String repository = args.length > 0 ? args[0] : System.getProperty(REPOSITORY_PROPERTY);
        // Example: one argument and no wfs.port gives "8080"; a non-numeric value makes
        // Integer.parseInt throw before anything starts.
        String port = args.length > 1 ? args[1] : System.getProperty(PORT_PROPERTY, "8080");

        Server server = start(repository != null ? Paths.get(repository) : sampleRepository(), Integer.parseInt(port));
        // Blocks the main thread until the server stops.
        server.join();
    }

    /** The sample repository: the classpath folder "repository". */
    public static Path sampleRepository() throws Exception
    {
        // getResource returns null when no such folder is on the classpath, which ends here in a
        // NullPointerException.
        return Paths.get(WFSServer.class.getResource("/repository").toURI());
    }

    /**
     * Starts the service on the repository and port (0 for a free one) and returns the running
     * server; stopping it also unregisters the MBeans.
     */
    public static Server start(Path repository, int port) throws Exception
    {
        // Set before the configuration manager and proxy are built, so they work against this
        // repository.
        Repository.setRoot(repository);
        NamedConfigurationManager<IWFSConfiguration> configManager = new NamedConfigurationManager<>(CONFIGURATION_LOCATION);
        // A single proxy is shared: the REST service gets it wrapped by filtered, the admin MBean
        // gets it unwrapped.
        WFSProxy proxy = new WFSProxy(configManager);

        // Jersey uses these very instances rather than creating its own.
        ResourceConfig resources = new ResourceConfig().registerInstances(
                new RESTWFSService(filtered(proxy)), new WFSServiceExceptionProvider(), new WFSResponseWriter());

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost(HOST);
        // With port 0 the operating system chooses a free port, which the connector reports once
        // started.
        connector.setPort(port);
        server.addConnector(connector);

        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        context.addServlet(new ServletHolder(new ServletContainer(resources)), "/*");
        server.setHandler(context);

        AnnotationMBeanExporter exporter = exportMBeans(proxy, configManager);
        server.addLifeCycleListener(new AbstractLifeCycle.AbstractLifeCycleListener()
        {
            @Override
            public void lifeCycleStopped(LifeCycle event)
            {
                // Destroying the exporter unregisters the three MBeans from the platform MBean
                // server.
                exporter.destroy();
            }
        });

        try
        {
            server.start();
        }
        catch (Exception e)
        {
            // Stopping a failed server still runs the listener above, so the MBeans are
            // unregistered before the original exception is rethrown.
            server.stop();
            throw e;
        }
        return server;
    }

    /** The proxy with the response filter aspect around IWFSProxy.process. */
    private static IWFSProxy filtered(WFSProxy proxy)
    {
        WFSResponseFilterAspect aspect = new WFSResponseFilterAspect();
        // Boolean.getBoolean is true only for the value "true", in any case; an absent property
        // leaves filtering off.
        aspect.setFilterResponse(Boolean.getBoolean(FILTER_RESPONSE_PROPERTY));

        // Adapts the AOP Alliance invocation to the AspectJ join point the aspect expects;
        // ProxyFactory invocations implement ProxyMethodInvocation, so the cast holds.
        MethodInterceptor around = invocation -> aspect.filterResponse(
                new MethodInvocationProceedingJoinPoint((ProxyMethodInvocation) invocation));
        NameMatchMethodPointcutAdvisor advisor = new NameMatchMethodPointcutAdvisor(around);
        advisor.setClassFilter(new RootClassFilter(IWFSProxy.class));
        // Only methods named process on IWFSProxy types are advised; any other call goes straight
        // to the target.
        advisor.setMappedName("process");

        ProxyFactory factory = new ProxyFactory();
        factory.setTarget(proxy);
        // A JDK interface proxy results, so it can be cast to IWFSProxy but not to WFSProxy.
        factory.setInterfaces(IWFSProxy.class);
        factory.addAdvisor(advisor);
        return (IWFSProxy) factory.getProxy();
    }

    /** Exports the WFS admin, logging and version MBeans on the platform MBean server. */
    private static AnnotationMBeanExporter exportMBeans(WFSProxy proxy, IConfigurationReader configReader)
    {
        AnnotationMBeanExporter exporter = new AnnotationMBeanExporter();
        exporter.setServer(ManagementFactory.getPlatformMBeanServer());
        // With autodetect off only the three beans in the map are exported.
        exporter.setAutodetect(false);
        exporter.setBeans(Map.of(
                "admin", new AdminMBean(proxy, List.of(configReader)),
                "logging", new LoggingMBean(),
                "version", new VersionMBean()));
        // Outside a Spring container these lifecycle callbacks are made by hand; the beans are
        // registered on the second one.
        exporter.afterPropertiesSet();
        exporter.afterSingletonsInstantiated();
        return exporter;
    }
}
