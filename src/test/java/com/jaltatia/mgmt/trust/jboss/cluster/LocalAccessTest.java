/*
 * Tests local access, where the client finds the cluster information MBean in this JVM's platform
 * MBean server. Each test registers a ClusterInformationService from the sample properties itself,
 * and the @After method unregisters it, so a later registration under the same name does not fail
 * as a duplicate. The tests cover reading all five values, construction with no MBean registered,
 * the not-clustered case and a failure after construction.
 */
package com.jaltatia.mgmt.trust.jboss.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaltatia.mgmt.trust.jboss.standin.ClusterInformationService;
import com.jaltatia.mgmt.trust.jboss.standin.JBossStandIn;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.Test;

/**
 * Local access to the stand-in's cluster information MBean, registered in the test's own JVM.
 */
public class LocalAccessTest {

    private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();

    /**
     * Built from the client's own constant, so cleanup removes exactly what register created.
     */
    private final ObjectName name = ObjectName.getInstance(ClusterInformationRemoteClient.MBEAN_OBJECT_NAME);

    /**
     * Needed because the field initializer's ObjectName.getInstance throws a checked exception,
     * which every constructor must then declare.
     */
    public LocalAccessTest() throws Exception {
    }

    private static Properties sample() throws Exception {
        return JBossStandIn.settings("stubs/cluster.properties");
    }

    @After
    public void unregister() throws Exception {
        // unregisterMBean throws when the name is absent, and two tests end without the MBean
        // registered.
        if (server.isRegistered(name)) {
            server.unregisterMBean(name);
        }
    }

    @Test
    public void localAccessReadsAllFiveValues() throws Exception {
        ClusterInformationService.register(sample());
        ClusterInformation client = new ClusterInformationRemoteClient();
        assertTrue(client.isClustered());
        assertEquals("TrustCluster", client.getClusterName());
        // This is the second entry of the sample's nodes setting.
        assertEquals(new ClusterNode("127.0.0.2"), client.getActiveNodes().get(1));
        assertEquals("sample-partition-key", client.getAuthenticationValue());
        // The operation returns the keystore file's raw bytes, so their count must equal the file
        // size on disk.
        assertEquals(Files.size(Paths.get("stubs/jgroups.keystore")), ((byte[]) client.retrieveJGroupKeyStore()).length);
    }

    @Test
    public void constructorThrowsWithoutTheMBean() {
        try {
            // Even with empty Properties the client looks for the MBean in this JVM, and none is
            // registered in this test.
            new ClusterInformationRemoteClient(new Properties());
            fail("no cluster information MBean is registered");
        } catch (Exception e) {
            assertTrue(e.getMessage().startsWith("Unable to locate local cluster information MBean"));
        }
    }

    @Test(expected = ClusterNotConfiguredException.class)
    public void notClusteredThrowsClusterNotConfiguredItself() throws Exception {
        Properties settings = sample();
        // This override makes every call except isClustered fail.
        settings.setProperty("clustered", "false");
        ClusterInformationService.register(settings);
        ClusterInformation client = new ClusterInformationRemoteClient();
        assertFalse(client.isClustered());
        // The service wraps ClusterNotConfiguredException in an MBeanException, so this expected
        // type shows the client rethrows the wrapped exception itself.
        client.getClusterName();
    }

    @Test(expected = ClusterInformationAccessFailedException.class)
    public void otherFailuresComeOutAsAccessFailed() throws Exception {
        ClusterInformationService.register(sample());
        ClusterInformation client = new ClusterInformationRemoteClient();
        // With the MBean gone after construction, the next call fails for a reason other than not
        // being clustered.
        server.unregisterMBean(name);
        client.getClusterName();
    }
}
