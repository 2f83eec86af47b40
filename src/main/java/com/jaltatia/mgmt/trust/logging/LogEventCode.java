package com.jaltatia.mgmt.trust.logging;

import com.jaltatia.common.logging.client.Logger;

/**
 * Event codes of the trust management component.
 */
public enum LogEventCode {
    TM_CLUSTER_INFORMATION_MBEAN_NOT_FOUND;

    private static final Logger LOGGER = new Logger("com.jaltatia.mgmt.trust");

    /**
     * @return the trust component's logger
     */
    public static Logger getLogger() {
        return LOGGER;
    }
}
