/*
 * Unchecked base for the cluster errors; the remote client rethrows any such cause unwrapped from
 * an MBeanException, so subclasses reach callers directly.
 */
package com.jaltatia.mgmt.trust.jboss.cluster;

public class ClusterInformationRuntimeException extends RuntimeException {

    public ClusterInformationRuntimeException() {
        super();
    }
    
    public ClusterInformationRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public ClusterInformationRuntimeException(String message) {
        super(message);
    }

    public ClusterInformationRuntimeException(Throwable cause) {
        super(cause);
    }
}
