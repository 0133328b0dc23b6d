/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * The designer calls it to read and grant the remote-design authorities.
 */
package com.fr.workspace.server.authority;

import com.fr.report.data.RemoteDesignAuthority;

import java.util.List;

/**
 * The remote-design authorities of the designer's user (which folders it may design).
 */
public interface AuthorityOperator {

    /**
     * @return all granted authorities
     */
    List<RemoteDesignAuthority> getAuthorities();

    /**
     * @return the authorities of a user, its own and those of its custom roles
     */
    List<RemoteDesignAuthority> getAuthorities(String userName);

    /**
     * Grants authorities.
     */
    void addAuthorities(RemoteDesignAuthority[] authorities);

    /**
     * @return whether the user may design the path
     */
    boolean hasAuthority(String userName, String path);
}
