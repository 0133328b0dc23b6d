/*
 * Stand-in for the remote-design workspace: the designer-to-server RPC and its services are a host outside this program and can't be had.
 * The designer calls it to list the users and roles of the platform that it may grant authorities to.
 */
package com.fr.workspace.server.authority.decision;

import com.fr.workspace.server.authority.RemoteDesignMember;

import java.util.Collection;

/**
 * The platform's users and custom roles, as the designer lists them to grant remote-design
 * authorities.
 */
public interface DecisionOperator {

    /**
     * @return the first page of users whose name has the keyword, for the designer's user
     */
    Collection<RemoteDesignMember> getMembers(String designId, String keyword);

    /**
     * @return a page of users whose name has the keyword, for the designer's user
     */
    Collection<RemoteDesignMember> getMembers(String designId, String keyword, int pageIndex, int pageSize);

    /**
     * @return the first page of custom roles whose name has the keyword
     */
    Collection<RemoteDesignMember> getCustoms(String designId, String keyword);

    /**
     * @return a page of custom roles whose name has the keyword
     */
    Collection<RemoteDesignMember> getCustoms(String designId, String keyword, int pageIndex, int pageSize);

    /**
     * @return whether the user is a super user
     */
    boolean isRoot(String userId);

    /**
     * @return the id of the user with the name
     */
    String getUserIdByName(String designId);
}
