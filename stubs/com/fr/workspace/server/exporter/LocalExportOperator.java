/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * It holds no state of its own.
 */
package com.fr.workspace.server.exporter;

/**
 * The export service of a designer on its local files.
 */
public class LocalExportOperator implements TemplateExportOperator {
}
