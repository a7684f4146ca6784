package com.obbetor.jdd.push;

import com.obbetor.jdd.service.cloud.CloudConfigManager;

/**
 * Asks the server again for what the app could not learn while it was offline: when the network
 * comes back and sales are still closed (GlobalState.isReady()), the cloud switches (9008), whose
 * answer opens or keeps closed the sales.
 */
public class ReconnectManager {

    private static ReconnectManager instance;

    public static synchronized ReconnectManager getInstance() {
        if (instance == null) {
            instance = new ReconnectManager();
        }
        return instance;
    }

    public void reconnect() {
        CloudConfigManager.fetchCloudConfig();
    }
}
