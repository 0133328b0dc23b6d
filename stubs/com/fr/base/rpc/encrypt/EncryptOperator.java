/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 */
package com.fr.base.rpc.encrypt;

/**
 * Encrypting what the designer sends to the server.
 */
public interface EncryptOperator {
}
