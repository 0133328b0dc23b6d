/*
 * Stand-in for the decision platform's authority operation types: the platform is a host outside this program and
 * can't be had. 
 */
package com.fr.decision.authority.base.constant.type.operation;

/**
 * An operation that an authority grants.
 */
public enum OperationType {

    VIEW,
    EDIT
}
