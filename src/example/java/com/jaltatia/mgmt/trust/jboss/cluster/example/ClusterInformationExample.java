package com.jaltatia.mgmt.trust.jboss.cluster.example;

import com.jaltatia.mgmt.trust.jboss.cluster.ClusterInformation;
import com.jaltatia.mgmt.trust.jboss.cluster.ClusterInformationRemoteClient;
import com.jaltatia.mgmt.trust.jboss.standin.ClusterInformationService;
import com.jaltatia.mgmt.trust.jboss.standin.JBossStandIn;

import java.util.Properties;

import javax.naming.Context;

/**
 * Example of the library: prints the five operations of ClusterInformation. With no argument it
 * registers the JBoss AS stand-in's cluster information MBean (stubs/) in this JVM with the
 * sample settings and uses local access; given a jnp URL, it uses remote access to a running
 * stand-in there.
 */
public class ClusterInformationExample {

    public static void main(String[] args) throws Exception {
        ClusterInformation info;
        if (args.length == 0) {
            ClusterInformationService.register(JBossStandIn.settings("stubs/cluster.properties"));
            info = new ClusterInformationRemoteClient();
        } else {
            Properties props = new Properties();
            props.put(Context.PROVIDER_URL, args[0]);
            info = new ClusterInformationRemoteClient(props);
        }
        System.out.println("clustered:      " + info.isClustered());
        System.out.println("cluster name:   " + info.getClusterName());
        System.out.println("active nodes:   " + info.getActiveNodes());
        System.out.println("partition key:  " + info.getAuthenticationValue());
        System.out.println("keystore bytes: " + ((byte[]) info.retrieveJGroupKeyStore()).length);
    }
}
