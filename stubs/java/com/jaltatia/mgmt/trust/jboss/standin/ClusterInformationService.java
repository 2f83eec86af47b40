/*
 * Stand-in for JBoss AS, not a rebuilt JBoss: the cluster information service MBean that a JBoss
 * application server holds, answering from a properties file.
 */
package com.jaltatia.mgmt.trust.jboss.standin;

import com.jaltatia.mgmt.trust.jboss.cluster.ClusterInformationRemoteClient;
import com.jaltatia.mgmt.trust.jboss.cluster.ClusterNode;
import com.jaltatia.mgmt.trust.jboss.cluster.ClusterNotConfiguredException;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * Attributes Clustered, ClusterName, ActiveNodes and AuthenticationValue, and the operation
 * retrieveJGroupKeyStore, from the settings clustered, clusterName, nodes (comma separated
 * addresses), authenticationValue and keystore (a file path). When not clustered, all but
 * Clustered fail with an MBeanException whose cause is a ClusterNotConfiguredException.
 */
public class ClusterInformationService implements DynamicMBean {

    private final Properties settings;

    public ClusterInformationService(Properties settings) {
        this.settings = settings;
    }

    /**
     * Registers a service answering from these settings in the platform MBean server.
     */
    public static void register(Properties settings) throws JMException {
        ManagementFactory.getPlatformMBeanServer().registerMBean(new ClusterInformationService(settings),
                new ObjectName(ClusterInformationRemoteClient.MBEAN_OBJECT_NAME));
    }

    private boolean clustered() {
        return Boolean.parseBoolean(settings.getProperty("clustered"));
    }

    private void requireCluster() throws MBeanException {
        if (!clustered()) {
            throw new MBeanException(new ClusterNotConfiguredException());
        }
    }

    @Override
    public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException {
        switch (attribute) {
        case "Clustered":
            return clustered();
        case "ClusterName":
            requireCluster();
            return settings.getProperty("clusterName");
        case "AuthenticationValue":
            requireCluster();
            return settings.getProperty("authenticationValue");
        case "ActiveNodes":
            requireCluster();
            ArrayList<ClusterNode> nodes = new ArrayList<ClusterNode>();
            for (String address : settings.getProperty("nodes").split(",")) {
                nodes.add(new ClusterNode(address.trim()));
            }
            return nodes;
        default:
            throw new AttributeNotFoundException(attribute);
        }
    }

    @Override
    public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException, ReflectionException {
        if (!"retrieveJGroupKeyStore".equals(actionName) || (params != null && params.length > 0)) {
            throw new ReflectionException(new NoSuchMethodException(actionName));
        }
        requireCluster();
        try {
            return Files.readAllBytes(Paths.get(settings.getProperty("keystore")));
        } catch (IOException e) {
            throw new MBeanException(e);
        }
    }

    @Override
    public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
        // every attribute is read-only
        throw new AttributeNotFoundException(attribute.getName());
    }

    @Override
    public AttributeList getAttributes(String[] attributes) {
        AttributeList list = new AttributeList();
        for (String name : attributes) {
            try {
                list.add(new Attribute(name, getAttribute(name)));
            } catch (JMException e) {
                // an attribute that cannot be read is left out of the list
            }
        }
        return list;
    }

    @Override
    public AttributeList setAttributes(AttributeList attributes) {
        return new AttributeList();
    }

    @Override
    public MBeanInfo getMBeanInfo() {
        return new MBeanInfo(getClass().getName(), "Stand-in for the JBoss AS cluster information service", null, null, null, null);
    }
}
