package com.jaltatia.mgmt.trust.jboss.cluster;

import com.jaltatia.common.logging.client.Logger;
import com.jaltatia.common.logging.helper.EventMsg;
import com.jaltatia.mgmt.trust.logging.LogEventCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * This class provides access to the TM cluster MBean via an Application Server rmiAdaptor or Management MBeanServerConnection.
 */
@Deprecated
public class ClusterInformationRemoteClient implements ClusterInformation, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Static, so the logger is not part of the serialized state of this Serializable client.
     */
    private static Logger debugLogger = LogEventCode.getLogger();

    /**
     * Default JBoss JMX invoker service name.
     */
    public static final String CONNECTOR_INTERFACE_NAME = "jmx/invoker/RMIAdaptor";

    /**
     * Logical name of the MBean that provides access to the current clustering mechanism.
     */
    public static final String MBEAN_OBJECT_NAME = "jaltatia.trust.service:service=ClusterInformation";

    /**
     * Default initial context factory to use when not set explicitly.
     */
    public static final String DEFAULT_INITIAL_CONTEXT_FACTORY = "org.jnp.interfaces.NamingContextFactory";

    /**
     * Default URL package prefixes to use when not set explicitly.
     */
    public static final String DEFAULT_URL_PKG_PREFIXES = "org.jboss.naming:org.jnp.interfaces";

    /**
     * Default provider URL to use when not set explicitly.
     */
    public static final String DEFAULT_PROVIDER_URL = "jnp://localhost:1099";

    /**
     * Rmi adaptor connection to the TM cluster MBean.
     */
    private MBeanServerConnection connection;

    /**
     * No-argument default constructor.
     * 
     * @throws Exception When the JBoss MBean cannot be found.
     */
    public ClusterInformationRemoteClient() throws Exception {
        // A null argument selects the local MBean server lookup in initialize instead of JNDI.
        this(null);
    }

    /**
     * Parameterized default constructor.
     * 
     * @param props Implementation specific properties.
     * @throws Exception When the JBoss MBean cannot be found.
     */
    public ClusterInformationRemoteClient(Properties props) throws Exception {
        // The connection is set up eagerly, so the constructor throws if the MBean or the JNDI
        // service cannot be reached; no instance exists without a connection.
        initialize(props);
    }

    /**
     * Checks if the JBoss Application Server is running in a cluster or not.
     * 
     * @return true if the JBoss AS is running in a cluster, False otherwise
     */
    @Override
    public boolean isClustered() {
        // The Boolean is unboxed on return, so the MBean must never report this attribute as null.
        return retrieveBooleanAttribute("Clustered");
    }

    /**
     * Returns the cluster name.
     * 
     * @return The cluster name if the JBoss AS is running in a cluster.
     */
    @Override
    public String getClusterName() {
        return retrieveStringAttribute("ClusterName");
    }

    /**
     * Returns the list of JBoss AS active nodes that are part of the cluster.
     * 
     * @return List with the current Active Nodes in the cluster.
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<ClusterNode> getActiveNodes() {
        // This cast is unchecked and the element types are not verified here. A ClassCastException
        // appears only when a caller reads an element that is not a ClusterNode.
        return (List<ClusterNode>) retrieveAttribute("ActiveNodes");
    }

    /**
     * Returns the partition key used by cluster nodes to authenticate each other.
     * 
     * @return string with the partition key in clear text
     */
    @Override
    public String getAuthenticationValue() {
        return retrieveStringAttribute("AuthenticationValue");
    }

    /**
     * Retrieves a keystore that is used by JBoss AS cluster nodes to key the secure socket layer when establishing secure connections with each other.
     * 
     * @return instance of the JBoss keystore.
     */
    @Override
    public Object retrieveJGroupKeyStore() {
        // This is an MBean operation, not an attribute. It is invoked with no arguments through
        // the null parameters and null signature overload.
        return invokeOperation("retrieveJGroupKeyStore");
    }

    /**
     * Initializes an MBeanServerConnection for local or remote access to the JBoss Cluster MBean.
     * 
     * @param properties JNDI properties for accessing the remote server. Pass an empty properties object (or null) for local JBoss MBean server access.
     * @return true if no exception was thrown during initialization
     * @exception Exception If the JBoss MBean cannot be found or the remote, JNDI service cannot be initialized.
     */
    protected boolean initialize(Properties properties) throws Exception {
        // Both null and empty properties mean local access. Any non-empty set, even one without
        // JNDI keys, switches to the remote path.
        if ((properties == null) || properties.isEmpty()) {
            debugLogger.fine("Initializing cluster information client for local MBean access");
            boolean located = false;

            // find the local JBoss server
            ArrayList<MBeanServer> servers = MBeanServerFactory.findMBeanServer(null);
            for (int index = 0; index < servers.size(); index++) {
                MBeanServer server = servers.get(index);
                try {
                    // Any exception from parsing the name or from isRegistered is logged and
                    // rethrown. It ends the search instead of moving on to the next server.
                    ObjectName serviceName = ObjectName.getInstance(MBEAN_OBJECT_NAME);
                    if (server.isRegistered(serviceName)) {
                        debugLogger.fine("Local cluster information service MBean located");
                        // An MBeanServer is also an MBeanServerConnection, so local and remote
                        // access share the same invoke and getAttribute calls below.
                        this.connection = server;
                        located = true;
                        break;
                    }
                } catch (Exception e) {
                    debugLogger.error(new EventMsg(LogEventCode.TM_CLUSTER_INFORMATION_MBEAN_NOT_FOUND), e);
                    throw e;
                }
            }
            // This is also reached when the JVM has no MBean servers at all and the list is empty.
            if (!located) {
                debugLogger.error(new EventMsg(LogEventCode.TM_CLUSTER_INFORMATION_MBEAN_NOT_FOUND, new Object[] { MBEAN_OBJECT_NAME }));
                throw new Exception("Unable to locate local cluster information MBean: " + MBEAN_OBJECT_NAME);
            }

        } else {

            debugLogger.fine("Initializing cluster information client for remote MBean access");

            // set up JNDI for remote access
            Hashtable<String, Object> jndiProperties = new Hashtable<String, Object>();
            // The defaults are put first so that caller entries with the same key replace them in
            // the loop below.
            jndiProperties.put(Context.INITIAL_CONTEXT_FACTORY, DEFAULT_INITIAL_CONTEXT_FACTORY);
            jndiProperties.put(Context.URL_PKG_PREFIXES, DEFAULT_URL_PKG_PREFIXES);
            jndiProperties.put(Context.PROVIDER_URL, DEFAULT_PROVIDER_URL);

            // override defaults with "real" values when supplied
            if (properties != null) {
                for (Map.Entry<Object, Object> prop : properties.entrySet()) {
                    // Each key is cast to String, so a Properties with a non-String key fails here
                    // with ClassCastException. Values are passed on as given.
                    jndiProperties.put((String) prop.getKey(), prop.getValue());
                }
            }

            // optional print-out of the configuration properties
            if (debugLogger.isFineEnabled()) {
                debugLogger.fine("Cluster information client initialization properties");
                for (Map.Entry<String, Object> prop : jndiProperties.entrySet()) {
                    debugLogger.fine(prop.getKey() + "=" + (Context.SECURITY_CREDENTIALS.equals(prop.getKey()) ? "********" : prop.getValue()));
                }
            }

            // create the initial context
            Context ctx = new InitialContext(jndiProperties);

            // get JBoss MBeanServerConnection from JNDI
            try {
                this.connection = (MBeanServerConnection) ctx.lookup(CONNECTOR_INTERFACE_NAME);
            } finally {
                ctx.close();
            }
        }

        debugLogger.info("Cluster information client succesfully initialized");
        // This method never returns false; every failure is thrown instead.
        return true;
    }

    /**
     * Invokes the named operation provided that operation is defined by the JBoss TM Cluster MBean binding.
     * 
     * @param operation Name of the operation to execute
     * @return Result of the operation execution
     * @exception ClusterInformationRuntimeException Thrown if the MBean reports one; any other failure is thrown as a
     *            ClusterInformationAccessFailedException
     */
    protected Object invokeOperation(String operation) {
        // The null parameters and null signature describe an operation that takes no arguments.
        return invokeOperation(operation, null, null);
    }

    /**
     * Invokes the named operation with a single parameter, provided that operation is defined by the JBoss TM Cluster MBean binding.
     * 
     * @param operation Name of the operation to execute
     * @param parameter Parameter to be included in the operation execution
     * @return Result of the operation execution
     * @exception ClusterInformationRuntimeException Thrown if the MBean reports one; any other failure is thrown as a
     *            ClusterInformationAccessFailedException
     */
    protected Object invokeOperation(String operation, Object parameter) {
        // The single value is wrapped in an array, and its signature is then derived from its
        // runtime class.
        return invokeOperation(operation, new Object[] { parameter });
    }

    /**
     * Invokes the named operation with the supplied parameters, provided that operation is defined by the JBoss TM Cluster MBean binding.
     * 
     * @param operation Name of the operation to execute
     * @param parameters Parameters to be included in the operation execution
     * @return Result of the operation execution
     * @exception ClusterInformationRuntimeException Thrown if the MBean reports one; any other failure is thrown as a
     *            ClusterInformationAccessFailedException
     */
    protected Object invokeOperation(String operation, Object[] parameters) {
        // add each parameter's fully qualified class name to the signature
        List<String> signature = new ArrayList<String>();
        // The signature uses each argument's runtime class. For example, an Integer argument gives
        // "java.lang.Integer", so it will not match an operation declared with a primitive int or
        // with an interface parameter type.
        for (int index = 0; index < parameters.length; index++) {
            signature.add(parameters[index].getClass().getName());
        }
        // A zero-length array is used as the type hint, so toArray allocates one of the right
        // size.
        return invokeOperation(operation, parameters, signature.toArray(new String[0]));
    }

    /**
     * Invokes the named operation with the supplied parameters, provided that operation is defined by the JBoss TM Cluster MBean binding.
     * 
     * @param operation Name of the operation to execute
     * @param parameters Parameters to be included in the operation execution
     * @param signature String array with the parameters' fully qualified class names
     * @return Result of the operation execution
     * @exception ClusterInformationRuntimeException Thrown if the MBean reports one; any other failure is thrown as a
     *            ClusterInformationAccessFailedException
     */
    protected Object invokeOperation(String operation, Object[] parameters, String[] signature) {
        debugLogger.fine("Invoking remote method: operation=" + operation + ", parameters=" + parameters);
        try {
            // The ObjectName is rebuilt from the constant on every call. A
            // MalformedObjectNameException would be wrapped by the generic handler below.
            Object result = this.connection.invoke(new ObjectName(MBEAN_OBJECT_NAME), operation, parameters, signature);
            debugLogger.fine("Method invoked: operation=" + operation + ", result=" + result);
            return result;
        }
        // unwrap the JMX layer specific MBeanException, then fall through to the generic exception handling.
        catch (MBeanException e) {
            // in the case of a cluster information exception, throw it instead of the wrapper
            if (e.getCause() instanceof ClusterInformationRuntimeException) throw (ClusterInformationRuntimeException) e.getCause();
            // Any other exception from the MBean is wrapped together with the MBeanException
            // itself, so the original error sits one level deeper in the cause chain.
            debugLogger.error("Remote invocation failed", e);
            throw new ClusterInformationAccessFailedException(e);
        } catch (Exception e) {
            // Everything else is wrapped in ClusterInformationAccessFailedException. This includes
            // missing-instance, reflection and connection I/O errors and runtime exceptions raised
            // through the connection.
            debugLogger.error("Remote invocation failed", e);
            throw new ClusterInformationAccessFailedException(e);
        }
    }

    /**
     * Retrieves the named attribute value provided that attribute is defined by the JBoss TM Cluster MBean binding.
     * 
     * @param name Name of the attribute to retrieve
     * @return String value of the requested attribute
     * @throws ClusterInformationRuntimeException Thrown if the MBean reports one; any other failure is thrown as a
     *             ClusterInformationAccessFailedException
     */
    protected String retrieveStringAttribute(String name) {
        // The cast happens after retrieveAttribute returns. A value of another type therefore
        // raises ClassCastException directly, not ClusterInformationAccessFailedException.
        return (String) retrieveAttribute(name);
    }

    /**
     * Retrieves the named attribute value provided that attribute is defined by the JBoss TM Cluster MBean binding.
     * 
     * @param name Name of the attribute to retrieve
     * @return Boolean value of the requested attribute
     * @throws ClusterInformationRuntimeException Thrown if the MBean reports one; any other failure is thrown as a
     *             ClusterInformationAccessFailedException
     */
    protected Boolean retrieveBooleanAttribute(String name) {
        // A null attribute value passes through this cast unchanged; callers that unbox it must
        // not receive null.
        return (Boolean) retrieveAttribute(name);
    }

    /**
     * Retrieves the named attribute value provided that attribute is defined by the JBoss TM Cluster MBean binding.
     * 
     * @param name Name of the attribute to retrieve
     * @return Value of the requested attribute
     * @throws ClusterInformationRuntimeException Thrown if the MBean reports one; any other failure is thrown as a
     *             ClusterInformationAccessFailedException
     */
    protected Object retrieveAttribute(String name) {
        debugLogger.fine("Retrieving remote attribute: attribute=" + name);
        try {
            // A ClusterInformationRuntimeException thrown by the MBean reaches callers unwrapped
            // only when it arrives as the cause of an MBeanException.
            Object result = this.connection.getAttribute(new ObjectName(MBEAN_OBJECT_NAME), name);
            debugLogger.fine("Attribute retrieved: attribute=" + name + ", value=" + result);
            return result;
        }
        // unwrap the JMX layer specific MBeanException, then fall through to the generic exception handling.
        catch (MBeanException e) {
            // in the case of a cluster information exception, throw it instead of the wrapper
            if (e.getCause() instanceof ClusterInformationRuntimeException) throw (ClusterInformationRuntimeException) e.getCause();
            debugLogger.error("Attribute retrieval failed", e);
            throw new ClusterInformationAccessFailedException(e);
        } catch (Exception e) {
            debugLogger.error("Attribute retrieval failed", e);
            throw new ClusterInformationAccessFailedException(e);
        }
    }

    /**
     * Sets an attribute's value.
     * 
     * @param attributeName Name of the attribute to set.
     * @param attributeValue Value to associate to the attribute.
     * @throws ClusterInformationRuntimeException Thrown if the MBean reports one; any other failure is thrown as a
     *             ClusterInformationAccessFailedException
     */
    @SuppressWarnings("unused")
    protected void setAttribute(String attributeName, Object attributeValue) {
        debugLogger.fine("Setting remote attribute: attribute=" + attributeName + ", value=" + attributeValue);
        // The Attribute is built outside the try, so any failure while building it is not wrapped.
        Attribute attribute = new Attribute(attributeName, attributeValue);
        try {
            // The error handling here follows the same rules as retrieveAttribute and
            // invokeOperation.
            this.connection.setAttribute(new ObjectName(MBEAN_OBJECT_NAME), attribute);
            debugLogger.fine("Attribute set: attribute=" + attributeName + ", value=" + attributeValue);
        }
        // unwrap the JMX layer specific MBeanException, then fall through to the generic exception handling.
        catch (MBeanException e) {
            // in the case of a cluster information exception, throw it instead of the wrapper
            if (e.getCause() instanceof ClusterInformationRuntimeException) throw (ClusterInformationRuntimeException) e.getCause();
            debugLogger.error("Attribute set failed", e);
            throw new ClusterInformationAccessFailedException(e);
        } catch (Exception e) {
            debugLogger.error("Attribute set failed", e);
            throw new ClusterInformationAccessFailedException(e);
        }
    }

    /**
     * This is a manual connectivity check. Its non-empty properties force the remote JNDI path,
     * and they are merged over the defaults in initialize.
     */
    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        properties.put(Context.PROVIDER_URL, "jnp://127.0.0.1:1099");
        properties.put(Context.SECURITY_PRINCIPAL, "admin");
        properties.put(Context.SECURITY_CREDENTIALS, "PASSWORD_PLACEHOLDER");
        ClusterInformationRemoteClient service = new ClusterInformationRemoteClient(properties);
        // Each of these calls goes to the MBean, so any failure after construction comes out as an
        // unchecked cluster exception.
        debugLogger.info("isClustered=" + service.isClustered());
        debugLogger.info("authValue=" + service.getAuthenticationValue());
        debugLogger.info("cluster=" + service.getClusterName());
    }
}
