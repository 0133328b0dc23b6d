/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * It holds no state of its own.
 */
package com.fr.workspace.server.authority.organization;

import com.fr.base.operator.org.OrganizationOperator;

/**
 * The server's organization service.
 */
public class OrganizationOperatorImpl implements OrganizationOperator {
}
