/*
 * Checks ClusterNode ordering, equality and hashing, and that a host name which cannot be resolved
 * is refused with IllegalArgumentException when the node is constructed.
 */
package com.jaltatia.mgmt.trust.jboss.cluster;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class ClusterNodeTest {

    @Test
    public void nodesCompareAndOrderByAddressText() throws Exception {
        List<ClusterNode> nodes = new ArrayList<ClusterNode>(Arrays.asList(new ClusterNode("127.0.0.9"), new ClusterNode("127.0.0.10")));
        Collections.sort(nodes);
        // text order, not numeric order
        assertEquals("127.0.0.10", nodes.get(0).getAddressAsString());
        // Equality holds across the string and InetAddress constructors when both name the same
        // address.
        assertEquals(new ClusterNode("127.0.0.9"), new ClusterNode(InetAddress.getByAddress(new byte[] { 127, 0, 0, 9 })));
        // Two equal nodes collapse to one set entry, so hashCode agrees with equals.
        assertEquals(1, new HashSet<ClusterNode>(Arrays.asList(new ClusterNode("127.0.0.9"), new ClusterNode("127.0.0.9"))).size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unresolvableHostNameIsRefused() {
        new ClusterNode("no-such-host.invalid");
    }
}
