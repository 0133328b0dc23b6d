/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host
 * outside this program and can't be had. This is the file tree service the designer calls.
 */
package com.fr.file.filetree;

import com.fr.base.extension.FileExtension;

/**
 * Lists the files of a workspace.
 */
public interface FileNodes {

    /**
     * @param path a directory, relative to the workspace
     * @return the files and directories in it
     */
    FileNode[] list(String path);

    /**
     * @param path       a directory, relative to the workspace
     * @param extensions the kinds of files wanted
     * @param recursive  whether the directories below are listed too
     * @return the files of those kinds in it (and below)
     */
    FileNode[] list(String path, FileExtension[] extensions, boolean recursive);
}
