/*
 * Tests remote access, where the client is given a PROVIDER_URL and reaches the MBean through the
 * JNP naming server and RMI adaptor that JBossStandIn starts and binds. Every test that starts a
 * JBossStandIn stops it in a finally block, so the naming server, the exported adaptor and the
 * MBean registration do not outlast the test. The tests also cover a connection with nothing
 * listening and the client's main method, whose log output is captured by a java.util.logging
 * handler.
 */
package com.jaltatia.mgmt.trust.jboss.cluster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltatia.mgmt.trust.jboss.standin.JBossStandIn;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.naming.CommunicationException;
import javax.naming.Context;

import org.junit.Test;

/**
 * Remote access through the JBoss AS stand-in in stubs/, started inside each test.
 */
public class RemoteAccessTest {

    private static final String SAMPLE = "stubs/cluster.properties";

    /**
     * Binding port 0 lets the system choose a free port, and the socket is closed again so that
     * the number can be reused.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static Properties jndi(int port) {
        Properties props = new Properties();
        props.put(Context.PROVIDER_URL, "jnp://127.0.0.1:" + port);
        return props;
    }

    @Test
    public void remoteAccessReadsTheStandInValues() throws Exception {
        Properties settings = JBossStandIn.settings(SAMPLE);
        int port = freePort();
        // A free port is used instead of the sample's 1099.
        settings.setProperty("port", String.valueOf(port));
        JBossStandIn standIn = new JBossStandIn(settings);
        try {
            ClusterInformation client = new ClusterInformationRemoteClient(jndi(port));
            assertEquals("TrustCluster", client.getClusterName());
            // List equality also checks order, so the nodes must come back in the order the sample
            // lists them.
            assertEquals(List.of(new ClusterNode("127.0.0.1"), new ClusterNode("127.0.0.2")), client.getActiveNodes());
            // The whole keystore content is compared here, not only its length.
            assertArrayEquals(Files.readAllBytes(Paths.get(settings.getProperty("keystore"))), (byte[]) client.retrieveJGroupKeyStore());
        } finally {
            standIn.stop();
        }
    }

    @Test(expected = CommunicationException.class)
    public void constructorThrowsWithNothingListening() throws Exception {
        // The port is freshly freed, so no naming server answers there.
        Properties props = jndi(freePort());
        // no multicast search for another naming server
        props.put("jnp.disableDiscovery", "true");
        // The connection failure surfaces during construction, before any MBean call.
        new ClusterInformationRemoteClient(props);
    }

    @Test
    public void connectivityCheckLogsTheStandInValues() throws Exception {
        List<String> messages = new ArrayList<String>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // getMessage gives the raw message text, before any formatter runs.
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // This is the same named logger that the trust component's Logger writes to, so this
        // handler receives its records.
        Logger logger = Logger.getLogger("com.jaltatia.mgmt.trust");
        logger.addHandler(handler);
        // the initialization properties are logged at FINE
        logger.setLevel(Level.FINE);
        // main connects to jnp://127.0.0.1:1099, the sample's port
        JBossStandIn standIn = new JBossStandIn(JBossStandIn.settings(SAMPLE));
        try {
            ClusterInformationRemoteClient.main(new String[0]);
        } finally {
            standIn.stop();
            // Removing the handler and resetting the level keeps later tests from inheriting them;
            // a null level makes the logger use its parent's level again.
            logger.removeHandler(handler);
            logger.setLevel(null);
        }
        // Messages are compared whole, so each key=value line must match exactly.
        assertTrue(messages.containsAll(List.of("isClustered=true", "authValue=sample-partition-key", "cluster=TrustCluster")));
        // The credentials property is logged with its value masked as eight asterisks.
        assertTrue(messages.contains("java.naming.security.credentials=********"));
    }
}
