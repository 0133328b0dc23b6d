/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 */
package com.fr.base.operator.org;

/**
 * The platform's departments and roles, as the designer lists them.
 */
public interface OrganizationOperator {
}
