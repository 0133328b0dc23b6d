/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * It names the key the RPC services are registered under.
 */
package com.fr.workspace.base;

import com.fr.module.MutableKey;
import com.fr.workspace.pool.WorkRPCRegister;

/**
 * Keys of the workspace module.
 */
public class WorkspaceKey {

    /**
     * The RPC services the designer can call on the server.
     */
    public static final MutableKey<WorkRPCRegister> RPC = new MutableKey<WorkRPCRegister>("workspace.rpc");

    private WorkspaceKey() {
    }
}
