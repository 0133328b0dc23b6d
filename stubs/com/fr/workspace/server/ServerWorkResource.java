/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * Here it reads the files of the current (local) workspace directory.
 */
package com.fr.workspace.server;

import com.fr.workspace.WorkContext;
import com.fr.workspace.resource.WorkResource;

import java.io.File;

/**
 * The files of the server's workspace.
 */
public class ServerWorkResource implements WorkResource {

    private static final ServerWorkResource INSTANCE = new ServerWorkResource();

    private ServerWorkResource() {
    }

    public static ServerWorkResource getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean exist(String path) {
        return path != null && new File(WorkContext.getCurrent().getPath(), path).exists();
    }
}
