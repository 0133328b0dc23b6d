package com.fr.file;

import com.fr.base.extension.FileExtension;
import com.fr.file.filetree.FileNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The files of the server's workspace (the WEB-INF directory of the web root).
 */
public class FileNodes {

    private final File root;

    public FileNodes(File root) {
        this.root = root;
    }

    /**
     * The files and directories directly in the directory at path, sorted by name; none when it
     * is no directory.
     */
    public FileNode[] list(String path) {
        List<FileNode> nodes = new ArrayList<FileNode>();
        File dir = new File(root, path);
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                nodes.add(new FileNode(path + "/" + f.getName(), f.isDirectory()));
            }
        }
        return nodes.toArray(new FileNode[0]);
    }

    /**
     * The files at path with one of the extensions, also in its subdirectories when recursive.
     */
    public FileNode[] list(String path, FileExtension[] extensions, boolean recursive) {
        List<FileNode> result = new ArrayList<FileNode>();
        collect(path, extensions, recursive, result);
        return result.toArray(new FileNode[0]);
    }

    private void collect(String path, FileExtension[] extensions, boolean recursive, List<FileNode> result) {
        for (FileNode node : list(path)) {
            if (node.isDirectory()) {
                if (recursive) {
                    collect(node.getEnvPath(), extensions, true, result);
                }
            } else if (extensions == null) {
                result.add(node);
            } else {
                for (FileExtension e : extensions) {
                    if (e.matchExtension(node.getName())) {
                        result.add(node);
                        break;
                    }
                }
            }
        }
    }
}
