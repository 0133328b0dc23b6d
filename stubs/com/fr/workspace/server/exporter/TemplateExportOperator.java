/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 */
package com.fr.workspace.server.exporter;

/**
 * Exporting a template the designer previews.
 */
public interface TemplateExportOperator {
}
