/*
 * Stand-in for the decision platform's custom role controller of the super user: the platform is a host outside this program and
 * can't be had. It answers from the in-memory AuthorityContext.
 */
package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.CustomRole;
import com.fr.stable.query.QueryFactory;

import java.util.List;

/**
 * The custom roles as the super user manages them.
 */
public class SuperCustomRoleController {

    public static final SuperCustomRoleController KEY = new SuperCustomRoleController();

    private SuperCustomRoleController() {
    }

    /**
     * @param userId  the id of the user asking, or null
     * @param keyword the text looked for in the names, or null for all roles
     * @return the custom roles whose name has the keyword
     */
    public CustomRole[] getAllCustomRoles(String userId, String keyword) throws Exception {
        List<CustomRole> roles = AuthorityContext.getInstance().getCustomRoleController().find(QueryFactory.create());
        roles.removeIf(role -> keyword != null && !role.getName().contains(keyword));
        return roles.toArray(new CustomRole[0]);
    }
}
