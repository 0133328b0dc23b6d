package com.fr.stable.bridge.event;

import com.fr.stable.bridge.container.ResourceType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers the customers told when resources of a kind change.
 */
public class StableCustomerRegister {

    private static final StableCustomerRegister INSTANCE = new StableCustomerRegister();

    private final Map<ResourceType, List<StableFactoryCustomer>> customers =
            new ConcurrentHashMap<ResourceType, List<StableFactoryCustomer>>();

    private StableCustomerRegister() {
    }

    public static StableCustomerRegister getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a customer for the kinds of resources.
     *
     * @return this register
     */
    public synchronized StableCustomerRegister add(StableFactoryCustomer customer, ResourceType[] types) {
        for (ResourceType type : types) {
            List<StableFactoryCustomer> list = this.customers.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<StableFactoryCustomer>();
                this.customers.put(type, list);
            }
            list.add(customer);
        }
        return this;
    }

    /**
     * Tells the customers of a kind that its resources changed.
     */
    public void fire(ResourceType type) {
        List<StableFactoryCustomer> list = this.customers.get(type);
        if (list != null) {
            for (StableFactoryCustomer customer : list) {
                customer.resourceUpdated(type);
            }
        }
    }
}
