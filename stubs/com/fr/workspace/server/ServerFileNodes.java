/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host
 * outside this program and can't be had. This is the file tree service of a designer connected to
 * this server; it lists the server's workspace files.
 */
package com.fr.workspace.server;

import com.fr.base.FRContext;
import com.fr.base.extension.FileExtension;
import com.fr.file.filetree.FileNode;
import com.fr.file.filetree.FileNodes;

/**
 * The file tree of the server's workspace.
 */
public class ServerFileNodes implements FileNodes {

    @Override
    public FileNode[] list(String path) {
        return FRContext.getFileNodes().list(path);
    }

    @Override
    public FileNode[] list(String path, FileExtension[] extensions, boolean recursive) {
        return FRContext.getFileNodes().list(path, extensions, recursive);
    }
}
