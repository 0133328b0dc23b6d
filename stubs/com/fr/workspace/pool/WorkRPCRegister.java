/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * It stands for one registration of a service, its implementation and its side, which only that host reads; it keeps none of them.
 */
package com.fr.workspace.pool;

/**
 * An RPC service registration.
 *
 * @param <T> the service interface
 */
public class WorkRPCRegister<T> {

    private WorkRPCRegister() {
    }

    /**
     * @return a registration of a service that serves both sides
     */
    public static <T> WorkRPCRegister<T> wrap(Class<T> service, T implementation) {
        return new WorkRPCRegister<T>();
    }

    /**
     * @return a registration of a service for one side
     */
    public static <T> WorkRPCRegister<T> wrap(WorkRPCType type, Class<T> service, T implementation) {
        return new WorkRPCRegister<T>();
    }
}
