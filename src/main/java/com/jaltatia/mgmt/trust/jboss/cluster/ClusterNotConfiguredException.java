/*
 * Signals a cluster-only call made while the server runs without a cluster.
 */
package com.jaltatia.mgmt.trust.jboss.cluster;

public class ClusterNotConfiguredException extends ClusterInformationRuntimeException {
    public ClusterNotConfiguredException() {
        super("Operation requires a cluster but one does not exist");
    }
}
