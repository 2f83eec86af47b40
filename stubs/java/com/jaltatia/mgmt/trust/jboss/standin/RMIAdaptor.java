/*
 * Stand-in for JBoss AS, not a rebuilt JBoss: the remote interface of the MBean server adaptor
 * bound at jmx/invoker/RMIAdaptor. A remote client needs this class to load the adaptor's stub.
 */
package com.jaltatia.mgmt.trust.jboss.standin;

import java.io.IOException;
import java.rmi.Remote;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * RMI dispatches only the methods that a Remote interface declares itself, so the calls that the
 * client makes are declared here again.
 */
public interface RMIAdaptor extends Remote, MBeanServerConnection {

    @Override
    Object getAttribute(ObjectName name, String attribute)
            throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException;

    @Override
    Object invoke(ObjectName name, String operationName, Object[] params, String[] signature)
            throws InstanceNotFoundException, MBeanException, ReflectionException, IOException;

    @Override
    void setAttribute(ObjectName name, Attribute attribute) throws InstanceNotFoundException, AttributeNotFoundException,
            InvalidAttributeValueException, MBeanException, ReflectionException, IOException;
}
