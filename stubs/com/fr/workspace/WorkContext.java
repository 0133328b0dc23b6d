/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host
 * outside this program and can't be had. Here the current workspace is always the local one: the
 * WEB-INF directory of the web root.
 */
package com.fr.workspace;

import com.fr.base.FRContext;
import com.fr.workspace.connect.WorkspaceConnection;
import com.fr.workspace.resource.WorkResource;
import com.fr.workspace.server.ServerWorkResource;

import java.io.File;

/**
 * The current workspace.
 */
public class WorkContext {

    private static final Workspace LOCAL = new Workspace() {
        public boolean isLocal() {
            return true;
        }

        public String getPath() {
            return new File(FRContext.getCommonOperator().getWebRootPath(), "WEB-INF").getPath();
        }

        public WorkspaceConnection getConnection() {
            return null;
        }
    };

    private WorkContext() {
    }

    /**
     * @return the current workspace
     */
    public static Workspace getCurrent() {
        return LOCAL;
    }

    /**
     * @return the files of the current workspace
     */
    public static WorkResource getWorkResource() {
        return ServerWorkResource.getInstance();
    }
}
