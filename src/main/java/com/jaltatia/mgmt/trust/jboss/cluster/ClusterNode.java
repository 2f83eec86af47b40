/*
 * Wraps one IP address for a cluster member; equality, hashing, ordering and the printed form all
 * go by the textual host address, so nodes built from a host name and from its numeric address
 * match.
 */
package com.jaltatia.mgmt.trust.jboss.cluster;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ClusterNode implements Comparable<ClusterNode>, Serializable {
    private static final long serialVersionUID = 1L;

    private InetAddress address;
    
    public ClusterNode(String address) {
        try {
            this.address = InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("A valid address must be specified: " +address,e);
        }
    }
    
    public ClusterNode(InetAddress address) {
        if (address == null) {
            throw new IllegalArgumentException("A valid address must be specified");
        }
        this.address = address;
    }

    public InetAddress getAddress() {
        return this.address;
    }

    public String getHostName() {
        return this.address.getHostName();
    }

    public String getAddressAsString() {
        return this.address.getHostAddress();
    }

    @Override
    public int compareTo(final ClusterNode o) {
        return getAddressAsString().compareTo(o.getAddressAsString());
    }
    
    @Override
    public boolean equals(Object o) {
        if (o instanceof ClusterNode) {
            return getAddressAsString().equals(((ClusterNode)o).getAddressAsString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getAddressAsString().hashCode();
    }
    
    @Override
    public String toString() {
        return this.getClass().getSimpleName() + ": address=" + getAddressAsString();
    }
}
