package com.fr.stable.bridge.event;

import com.fr.stable.bridge.container.ResourceType;

/**
 * Told when resources registered with the stable factory change.
 */
public interface StableFactoryCustomer {

    /**
     * @param type the kind of resources that changed
     */
    void resourceUpdated(ResourceType type);
}
