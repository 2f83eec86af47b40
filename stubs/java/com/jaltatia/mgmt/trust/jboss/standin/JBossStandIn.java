/*
 * Stand-in for JBoss AS, not a rebuilt JBoss: its start. It registers the cluster information
 * MBean in the platform MBean server, starts a JNP naming server from the jnpserver package on
 * 127.0.0.1 and binds an RMI adaptor to the platform MBean server at jmx/invoker/RMIAdaptor.
 */
package com.jaltatia.mgmt.trust.jboss.standin;

import com.jaltatia.mgmt.trust.jboss.cluster.ClusterInformationRemoteClient;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.jboss.util.naming.Util;
import org.jnp.server.Main;
import org.jnp.server.NamingBeanImpl;

public class JBossStandIn {

    /**
     * The stand-in that main started, held so that its exported adaptor stays reachable.
     */
    private static JBossStandIn running;

    private final NamingBeanImpl namingBean = new NamingBeanImpl();

    private final Main namingServer = new Main();

    private final RMIAdaptor adaptor;

    /**
     * Starts the stand-in with these settings: those of ClusterInformationService, and port, the
     * naming server's port (1099 unless set).
     */
    public JBossStandIn(Properties settings) throws Exception {
        // every RMI stub points at loopback; the naming bean needs the JNP context factory
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, ClusterInformationRemoteClient.DEFAULT_INITIAL_CONTEXT_FACTORY);
        ClusterInformationService.register(settings);
        namingBean.start();
        namingServer.setNamingInfo(namingBean);
        namingServer.setBindAddress("127.0.0.1");
        namingServer.setRmiBindAddress("127.0.0.1");
        namingServer.setPort(Integer.parseInt(settings.getProperty("port", "1099")));
        namingServer.start();
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        adaptor = (RMIAdaptor) Proxy.newProxyInstance(RMIAdaptor.class.getClassLoader(), new Class<?>[] { RMIAdaptor.class },
                (proxy, method, args) -> {
                    try {
                        // the method as MBeanServerConnection declares it, which the server implements
                        return MBeanServerConnection.class.getMethod(method.getName(), method.getParameterTypes()).invoke(server, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        Util.bind(new InitialContext(), ClusterInformationRemoteClient.CONNECTOR_INTERFACE_NAME,
                UnicastRemoteObject.exportObject(adaptor, 0, null, port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress())));
    }

    /**
     * Unbinds and stops the adaptor, stops the naming server and unregisters the MBean.
     */
    public void stop() throws Exception {
        Util.unbind(new InitialContext(), ClusterInformationRemoteClient.CONNECTOR_INTERFACE_NAME);
        UnicastRemoteObject.unexportObject(adaptor, true);
        namingServer.stop();
        namingBean.stop();
        ManagementFactory.getPlatformMBeanServer().unregisterMBean(new ObjectName(ClusterInformationRemoteClient.MBEAN_OBJECT_NAME));
    }

    /**
     * Reads settings from a properties file.
     */
    public static Properties settings(String file) throws IOException {
        Properties settings = new Properties();
        try (Reader in = new FileReader(file)) {
            settings.load(in);
        }
        return settings;
    }

    /**
     * Starts the stand-in with the properties file named by the first argument, and keeps it
     * running until the process is stopped.
     */
    public static void main(String[] args) throws Exception {
        Properties settings = settings(args[0]);
        running = new JBossStandIn(settings);
        System.out.println("JBoss AS stand-in running at jnp://127.0.0.1:" + settings.getProperty("port", "1099") + "; stop it with Ctrl-C");
        Thread.currentThread().join();
    }
}
