package de.mirafen.app_probatone12.service;

import de.mirafen.app_probatone12.network.ServiceInfo;

/**
 * Told by the ServiceDiscovery when another device appears or leaves.
 */
public interface DiscoveryListener {
    void onServiceResolved(ServiceInfo serviceInfo);

    void onServiceRemoved(String name);
}
