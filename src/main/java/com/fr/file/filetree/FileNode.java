package com.fr.file.filetree;

/**
 * A file or directory of the server's workspace, known by its path inside the workspace
 * ("reportlets/sales/a.cpt").
 */
public class FileNode {

    private final String envPath;

    private final boolean directory;

    public FileNode(String envPath, boolean directory) {
        this.envPath = envPath;
        this.directory = directory;
    }

    public String getEnvPath() {
        return envPath;
    }

    /**
     * The last part of the path.
     */
    public String getName() {
        int i = envPath.lastIndexOf('/');
        return i < 0 ? envPath : envPath.substring(i + 1);
    }

    public boolean isDirectory() {
        return directory;
    }

    @Override
    public String toString() {
        return envPath;
    }
}
