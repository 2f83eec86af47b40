package com.jaltatia.mgmt.trust.jboss.cluster;

import java.util.List;

/**
 * Returns information on the cluster running in this Application Server container. This provides a common interface that supports five operations for
 * retrieving cluster information.
 * 
 * <ul>
 * <li>isClustered - returns whether Application Server is running as a cluster or not.</li>
 * <li>getClusterName - returns the cluster name.</li>
 * <li>getActiveNodes - returns the active nodes in the cluster.</li>
 * <li>getAuthenticationValue - returns the partition key used to control access to the cluster</li>
 * <li>retrieveJGroupKeyStore - returns the keystore content used for secure cluster node access</li>
 * </ul>
 */
public interface ClusterInformation {

    /**
     * Checks if the Application Server is running in a cluster or not.
     * 
     * @return true if the Application Server is running in a cluster, False otherwise
     */
    public boolean isClustered();

    /**
     * Returns the cluster name.
     * 
     * @return The cluster name if the Application Server is running in a cluster.
     * @throws ClusterNotConfiguredException if the Application Server is not running in a cluster.
     */
    public String getClusterName();

    /**
     * Returns the list of active nodes that are currently part of the cluster.
     * 
     * @return <code>List&lt;ClusterNode&gt;</code> with the current active nodes in the cluster.
     * @throws ClusterNotConfiguredException if the Application Server is not running in a cluster.
     */
    public List<ClusterNode> getActiveNodes();

    /**
     * Returns the partition key used by Application Server cluster nodes to authenticate each other.
     * 
     * @return <code>String</code> the partition key in clear text
     * @throws ClusterNotConfiguredException if the Application Server is not running in a cluster.
     */
    public String getAuthenticationValue();

    /**
     * Retrieves a keystore that is used by Application Server cluster nodes to key the secure socket layer when establishing secure connections with each
     * other.
     * 
     * @return <code>Object</code> with the JGroup keystore content.
     * @throws ClusterNotConfiguredException if the Application Server is not running in a cluster.
     */
    public Object retrieveJGroupKeyStore();
}
