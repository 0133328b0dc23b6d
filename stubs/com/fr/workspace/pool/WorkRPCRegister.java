/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * It holds one registration: the service interface, its implementation and its side.
 */
package com.fr.workspace.pool;

/**
 * An RPC service registration.
 *
 * @param <T> the service interface
 */
public class WorkRPCRegister<T> {

    private final WorkRPCType type;

    private final Class<T> service;

    private final T implementation;

    private WorkRPCRegister(WorkRPCType type, Class<T> service, T implementation) {
        this.type = type;
        this.service = service;
        this.implementation = implementation;
    }

    /**
     * @return a registration of a service that serves both sides
     */
    public static <T> WorkRPCRegister<T> wrap(Class<T> service, T implementation) {
        return new WorkRPCRegister<T>(null, service, implementation);
    }

    /**
     * @return a registration of a service for one side
     */
    public static <T> WorkRPCRegister<T> wrap(WorkRPCType type, Class<T> service, T implementation) {
        return new WorkRPCRegister<T>(type, service, implementation);
    }

    /**
     * @return the side, or null for both
     */
    public WorkRPCType getType() {
        return type;
    }

    public Class<T> getService() {
        return service;
    }

    public T getImplementation() {
        return implementation;
    }
}
