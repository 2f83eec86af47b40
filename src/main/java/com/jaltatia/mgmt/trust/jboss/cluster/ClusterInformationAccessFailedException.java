package com.jaltatia.mgmt.trust.jboss.cluster;

/**
 * <p>
 * Exception thrown when remote access to the MBean is not available or the method invocation failed.
 * </p>
 */
@Deprecated
public class ClusterInformationAccessFailedException extends ClusterInformationRuntimeException {

    private static final long serialVersionUID = 1L;

    public ClusterInformationAccessFailedException(final Throwable cause) {
        // The fixed message is paired with the underlying JMX or MBean failure, which is kept as
        // the cause.
        super("Cluster access operation failed", cause);
    }
}
